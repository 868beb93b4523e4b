/*
 * Holds one time record: its project, an optional task, start and end Dates and the pause length
 * in minutes. Two constructors take the id from a static counter and two take it explicitly.
 */
package ff.globalpackage.timeregister;

import java.util.Date;

public class Class_Tempos {

	/**
	 * Shared by every instance in the process and incremented before use, so the first generated
	 * id is 1. The explicit-id constructors leave it unchanged, so a generated id can equal one
	 * that was passed in.
	 */
	private static int lastID = 0;

	private int id;
	private int id_projecto;
	private int id_tarefa;
	private Date inicio;
	private Date fim;
	private int duracao_pausa_minutos;

	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId_projecto() {
		return id_projecto;
	}

	public void setId_projecto(int id_projecto) {
		this.id_projecto = id_projecto;
	}

	public int getId_tarefa() {
		return id_tarefa;
	}

	public void setId_tarefa(int id_tarefa) {
		this.id_tarefa = id_tarefa;
	}

	public Date getInicio() {
		return inicio;
	}

	public void setInicio(Date inicio) {
		this.inicio = inicio;
	}

	public int getDuracao_pausa_minutos() {
		return duracao_pausa_minutos;
	}

	public void setDuracao_pausa_minutos(int duracao_pausa_minutos) {
		this.duracao_pausa_minutos = duracao_pausa_minutos;
	}

	public Date getFim() {
		return fim;
	}

	public void setFim(Date fim) {
		this.fim = fim;
	}

	/**
	 * Without a task argument, id_tarefa stays at its default of 0.
	 */
	Class_Tempos(int id_projecto, Date inicio, Date fim,
			int duracao_pausa_minutos) {
		lastID++;
		setId(lastID);
		setId_projecto(id_projecto);
		setInicio(inicio);
		setFim(fim);
		setDuracao_pausa_minutos(duracao_pausa_minutos);
	}

	Class_Tempos(int id_projecto, int id_tarefa, Date inicio, Date fim,
			int duracao_pausa_minutos) {
		lastID++;
		setId(lastID);
		setId_projecto(id_projecto);
		setId_tarefa(id_tarefa);
		setInicio(inicio);
		setFim(fim);
		setDuracao_pausa_minutos(duracao_pausa_minutos);
	}
	
	/**
	 * Uses idTempo as given and does not advance lastID.
	 */
	Class_Tempos(int id_projecto, Date inicio, Date fim, int duracao_pausa_minutos, int idTempo) {
		setId(idTempo);
		setId_projecto(id_projecto);
		setInicio(inicio);
		setFim(fim);
		setDuracao_pausa_minutos(duracao_pausa_minutos);
	}

	Class_Tempos(int id_projecto, int id_tarefa, Date inicio, Date fim,
			int duracao_pausa_minutos, int idTempo) {
		setId(idTempo);
		setId_projecto(id_projecto);
		setId_tarefa(id_tarefa);
		setInicio(inicio);
		setFim(fim);
		setDuracao_pausa_minutos(duracao_pausa_minutos);
	}
}
