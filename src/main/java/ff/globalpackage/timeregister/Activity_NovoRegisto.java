package ff.globalpackage.timeregister;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Calendar;

public class Activity_NovoRegisto extends Activity {
	// Date Pickers
	Button btStartDate;
	Button btStartTime;
	Button btEndDate;
	Button btEndTime;
	Button btPauseTime;
	Button tvTotalTime;

	// DB Helper
	MyDatabaseHelper myDB;
	// Notification Manager
	Manager_UserComunication myUC;
	// Buttons
	Button btRegSave;
	// TextFields
	EditText etPausaData, etPausaHora;
	AutoCompleteTextView aC_Cliente, aC_Projecto, aC_Tarefa;
	// Cliente, Projecto, Tarefa
	String[] listaClientes, listaProjectos, listaTarefas;

	//Admin Extra info intent
	Intent intentAdminExtraInfo;
	
	// Activity State Variables
	// ------------------------
	// Validations
	boolean camposValidos = false;
	boolean temposValidos = false;
	// Datas e Tempos
	Calendar startCalendar, endCalendar, pauseCalendar, durationCalendar;
	/**
	 * Dialog ids must stay distinct from each other, since onCreateDialog() switches on them.
	 */
	static final int START_DATE_DIALOG_ID = 99990;
	static final int END_DATE_DIALOG_ID = 99991;
	static final int START_TIME_DIALOG_ID = 99992;
	static final int END_TIME_DIALOG_ID = 99993;
	static final int PAUSE_TIME_DIALOG_ID = 99994;
	static final int TOTAL_TIME_DIALOG_ID = 99995;
	
	//Main page origin
	public enum Origem {MAIN, LISTA_CLIENTES, RESUMO_CLIENTE, RESUMO_PROJETO,RESUMO_TAREFA};
	/**
	 * Static, so shared by every instance; it holds the origin of the most recently created
	 * screen.
	 */
	private static Origem origemActual;
	
	/*******************************************
	 * Activity creation call methods
	 * 
	 * 
	 *******************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters here: the controls must be found before the date and text fields are
		// filled, and myDB must exist before the client lists are read.
		setContentView(R.layout.novo_registo);
		
		// Cria a BD, caso ainda não exista
		myDB = new MyDatabaseHelper(getApplicationContext());
		// Cria o Manager de UC
		myUC = new Manager_UserComunication(getApplicationContext());
		
		// Personalize Control panel
		personalizeControlPanel();

		// Obtém as referências dos controlos
		getControlsFromVisual();
		// Preenche os campos com a data e hora actual
		initializeDataFields();

		//Preenche o cliente, projecto, tarefa se for detectado algum
		initializeTextFields();
		
		//Prepared intent for possible admin extra info activity start
		intentAdminExtraInfo=new Intent();
		// Prepared once here so the date listener can start it without building it each time.
		intentAdminExtraInfo.setClass(this, AdminActivity_ExtraInfo.class);

	}

	@Override
	protected void onStart() {
		// activityStart() and activityStop() are paired with the visible lifetime of the screen.
		super.onStart();
		// GANALS: Inicia a monitorização
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// GANALS: Pára a monitorização
		EasyTracker.getInstance().activityStop(this);
	}

	// ****** Header & ControlPanel ******
	public void personalizeControlPanel() {
		LinearLayout headerllHeader = (LinearLayout) findViewById(R.id.headerllHeader);
		// The header is optional in the layout; only the title is changed when it exists.
		if (headerllHeader != null) {
			// Personalize header
			TextView headerTVTitle = (TextView) headerllHeader
					.findViewById(R.id.headerTVTitle);
			headerTVTitle.setText(getString(R.string.header_createregister));
		}

		// Obter referencias para ControlPanel
		ImageButton cp_ibBack = (ImageButton) findViewById(R.id.cp_ibBack);
		ImageButton cp_ibHelp = (ImageButton) findViewById(R.id.cp_ibHelp);
		ImageButton cp_ibNew = (ImageButton) findViewById(R.id.cp_ibNew);
		ImageButton cp_ibSave = (ImageButton) findViewById(R.id.cp_ibSave);

		// Set default parameters
		ImageButton cp_ibListClients = (ImageButton) findViewById(R.id.cp_ibListClients);
		ImageButton cp_ibHome = (ImageButton) findViewById(R.id.cp_ibHome);
		ImageButton cp_ibDiscard = (ImageButton) findViewById(R.id.cp_ibDiscard);
		ToggleButton cp_tbFilter = (ToggleButton) findViewById(R.id.cp_tbFilter);
		// new invisible generic icons
		ImageButton cp_ibShare = (ImageButton) findViewById(R.id.cp_ibShare);
		// Only Back and Save stay visible, matching the two ids buttonClick() handles.
		cp_ibShare.setVisibility(View.GONE);
		cp_tbFilter.setVisibility(View.GONE);
		cp_ibDiscard.setVisibility(View.GONE);
		cp_ibHome.setVisibility(View.GONE);
		cp_ibListClients.setVisibility(View.GONE);
		// shared visible
		cp_ibBack.setVisibility(View.VISIBLE);
		cp_ibHelp.setVisibility(View.GONE);
		cp_ibNew.setVisibility(View.GONE);
		cp_ibSave.setVisibility(View.VISIBLE);

	}

	// ****** ACTIVITY FIELDS INITIALIZATION ******

	private void getControlsFromVisual() {
		// Obter referencias Time and Date pickers
		this.btStartTime = (Button) findViewById(R.id.btStartTime);
		this.btStartDate = (Button) findViewById(R.id.btStartDate);
		this.tvTotalTime = (Button) findViewById(R.id.tvTotalTime);
		this.btPauseTime = (Button) findViewById(R.id.btPauseTime);
		this.btEndDate = (Button) findViewById(R.id.btEndDate);
		this.btEndTime = (Button) findViewById(R.id.btEndTime);
		// Obter referencia para o botão Gravar
		this.btRegSave = (Button) findViewById(R.id.btRegSave);
		// Obter referencia para AutoComplete text Fields
		this.aC_Cliente = (AutoCompleteTextView) findViewById(R.id.aC_Cliente);
		aC_Cliente
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Cliente alterado > repovoa os projectos deste
						// cliente
						long clientID = myDB.existClientName(parent
								.getItemAtPosition(position).toString());
						getProjectsList(clientID);
						aC_Projecto.requestFocus();
					}
				});
		this.aC_Projecto = (AutoCompleteTextView) findViewById(R.id.aC_Projecto);
		// The project id is looked up with the client id taken from the current client text, not
		// from the earlier pick.
		aC_Projecto
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Projecto alterado > repovoa as tarefas deste projecto
						long projectID = myDB.existProjectName(
								parent.getItemAtPosition(position).toString(),
								myDB.existClientName(aC_Cliente.getText()
										.toString()));
						getTasksList(projectID);
						aC_Tarefa.requestFocus();
					}
				});
		aC_Tarefa = (AutoCompleteTextView) findViewById(R.id.aC_Tarefa);
		aC_Tarefa.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tarefa alterada > Activa o botão Gravar
				// fecha o autocompleteTextField
				btRegSave.setFocusableInTouchMode(true);
				// The save button is made focusable in touch mode so it can take focus from the
				// task field, then made non-focusable again.
				aC_Tarefa.clearFocus();
				btRegSave.requestFocus();
				btRegSave.setFocusable(false);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(aC_Tarefa.getWindowToken(), 0);
			}
		});
	}

	/**
	 * Expects the launching intent to carry "client", "project" and "task" strings; a missing
	 * bundle or key throws on trim(). The deepest filled level decides the origin, and
	 * "origin_from_tabs" only counts when no client is given.
	 */
	private void initializeTextFields() {
		//default origin
		Origem origin=Origem.MAIN;		
		
		Bundle bundle = this.getIntent().getExtras();
		String client = bundle.getString("client");
		String project = bundle.getString("project");
		String task = bundle.getString("task");
		if(bundle.getBoolean("origin_from_tabs", false)){
			//origem a partir de lista de clientes
			origin=Origem.LISTA_CLIENTES;
		}
		// Preenche lista de clientes
		getClientsList();
		// getClientsList() above empties all three fields, and getProjectsList() empties project
		// and task. Each setText() below must therefore come after the list call of its own level.
		if (client.trim().length() > 0) {
			// Preenche campo e obtem os seus projectos
			this.aC_Cliente.setText(client);
			long clientID = myDB.existClientName(client);
			getProjectsList(clientID);
			this.aC_Projecto.requestFocus();
			//definição da origem
			origin=Origem.RESUMO_CLIENTE;
			if (project.trim().length() > 0) {
				// Preenche campo e obtem as suas tareas
				this.aC_Projecto.setText(project);
				long projectID = myDB.existProjectName(project, clientID);
				getTasksList(projectID);
				this.aC_Tarefa.requestFocus();
				//definição da origem
				origin=Origem.RESUMO_PROJETO;
				if (task.trim().length() > 0){
					this.aC_Tarefa.setText(task);
					//definição do foco no calendário
					this.tvTotalTime.requestFocus();
					//definição da origem
					origin=Origem.RESUMO_TAREFA;
				}
			}
		}
		//set the current origin in the origin field
		origemActual = origin;
	}

	/**
	 * Sends one global count and one count per origin; every origin value has its own case.
	 */
	private void detectOrigin(Origem origem) {
		//global statistics
		Manager_InternetOperations.sendGAnaliticsUSerDate(getApplicationContext(), "NewTimeAll", 1L);
		Manager_InternetOperations.sendGAnaliticsUSerDate(getApplicationContext(), "NewTime", "NewTimeALL_", 1L); 
		switch (origem) {
		case MAIN:
			Manager_InternetOperations.sendGAnaliticsUSerDate(getApplicationContext(), "NewTime", "NewTimeMAIN_", 1L);
			break;
		case LISTA_CLIENTES:
			Manager_InternetOperations.sendGAnaliticsUSerDate(getApplicationContext(), "NewTime", "NewTimeLISTCLIENTS_", 1L);
			break;
		case RESUMO_CLIENTE:
			Manager_InternetOperations.sendGAnaliticsUSerDate(getApplicationContext(), "NewTime", "NewTimeRCLIENT_", 1L);
			break;
		case RESUMO_PROJETO:
			Manager_InternetOperations.sendGAnaliticsUSerDate(getApplicationContext(), "NewTime", "NewTimeRPROJECT_", 1L);
			break;
		case RESUMO_TAREFA:
			Manager_InternetOperations.sendGAnaliticsUSerDate(getApplicationContext(), "NewTime", "NewTimeRTASK_", 1L);
			break;
		}
	}
	
	private void initializeDataFields() {
		// Leaves the loop on the first pass where calculeTotalTime() gives zero or less. End is
		// copied from start and the pause is zero, so that is the usual case. A positive total
		// starts a new pass with fresh Calendar instances, for at most 10 passes.
		int count = 0;
		boolean validDuration = true;
		// Obter a data e hora actual
		do {
			this.startCalendar = Calendar.getInstance();
			this.endCalendar = Calendar.getInstance();
			this.pauseCalendar = Calendar.getInstance();
			// The six-argument Calendar.set() calls below leave MILLISECOND as getInstance()
			// returned it. Only hour and minute of the pause are read afterwards, so its 00:00
			// time is what counts.
			this.durationCalendar = Calendar.getInstance();
			// Calculo das datas de referência
			this.startCalendar.set(Calendar.SECOND, 0);
			// end time equal to start time
			this.endCalendar.set(startCalendar.get(Calendar.YEAR),
					startCalendar.get(Calendar.MONTH),
					startCalendar.get(Calendar.DATE),
					startCalendar.get(Calendar.HOUR_OF_DAY),
					startCalendar.get(Calendar.MINUTE), 0);
			// Definir 0 tempos de pausa
			this.pauseCalendar.set(0, 0, 0, 0, 0, 0);
			// Definir 0 para a duração total (inicializar)
			this.durationCalendar.set(0, 0, 0, 0, 0, 0);
			// Add time to totalDuration field
			count++;
			// Overwritten by calculeTotalTime() in the same pass.
			this.tvTotalTime.setText(Manager_DateTime.convertDateToString(
					durationCalendar.getTime(), "HH:mm"));
			if (calculeTotalTime() > 0)
				validDuration = true;
			else
				validDuration = false;
			// escape condition: at most 10 times
			if (count>=10){
				validDuration=false;
				// Setting 1000 ends the loop and lets the log line below show that the cap of 10
				// passes was reached.
				count=1000;
			}
		} while (validDuration);
		Log.d("Activity_NovoRegisto", "initializeFields - " + count);
		// chamar os eventos de actualização dos campos
		btStartDate.setText(Manager_DateTime.convertDateToString(
				startCalendar.getTime(), "dd 'de' MMM 'de' yyyy"));
		btStartTime.setText(Manager_DateTime.convertDateToString(
				startCalendar.getTime(), "HH:mm"));
		btPauseTime.setText(Manager_DateTime.convertDateToString(
				pauseCalendar.getTime(), "HH:mm"));
		btEndDate.setText(Manager_DateTime.convertDateToString(
				endCalendar.getTime(), "dd 'de' MMM 'de' yyyy"));
		btEndTime.setText(Manager_DateTime.convertDateToString(
				endCalendar.getTime(), "HH:mm"));
	}

	// Autocomplete foi desenvolvido sem provider, aproveitando o provider da
	// aplicação
	public void getClientsList() {
		int contador = 0;
		// obter clientes
		Cursor cCli = myDB.getAllClients();
		Log.d("AutoComplete", "Obter Clientes " + cCli.toString());
		// Sized by the cursor count; an empty cursor gives an empty list and the loop below is
		// skipped.
		listaClientes = new String[cCli.getCount()];
		if (cCli.moveToFirst()) {
			do {
				// Column 1 of the cursor holds the name shown in the dropdown.
				listaClientes[contador] = cCli.getString(1);
				contador++;
			} while (cCli.moveToNext());
		}
		cCli.close(); // fecho da variavel que manteve a lista de dados em
						// cursor de dados
		aC_Cliente.setText("");
		// Reloading clients also empties the dependent project and task fields.
		aC_Projecto.setText("");
		aC_Tarefa.setText("");
		aC_Cliente
				.setAdapter(new ArrayAdapter<String>(this,
						android.R.layout.simple_dropdown_item_1line,
						listaClientes));
		// fim de obter clientes
	}

	public void getProjectsList(long clientID) {
		// Popula o segundo campo de autocomplete, com os projectos
		int contador = 0;
		Cursor cur = myDB.getProjectsByClient(clientID);
		Log.d("AutoComplete", "Obter Projectos do cliente " + clientID);
		listaProjectos = new String[cur.getCount()];
		if (cur.moveToFirst()) {
			do {
				listaProjectos[contador] = cur.getString(1);
				contador++;
			} while (cur.moveToNext());
		}
		cur.close(); // fecho da variavel que manteve a lista de dados em cursor
						// de dados
		aC_Projecto.setText("");
		// Changing the project list empties the task field, since old tasks no longer match.
		aC_Tarefa.setText("");
		aC_Projecto.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, listaProjectos));
		// fim de obter projectos
	}

	public void getTasksList(long projectID) {
		// Popula o terceiro campo de autocomplete, com as tarefas
		int contador = 0;
		// obter tarefas do projecto
		Cursor cur = myDB.getTasksByProject(projectID);
		Log.d("AutoComplete", "Obter Tarefas do projecto " + projectID);
		listaTarefas = new String[cur.getCount()];
		if (cur.moveToFirst()) {
			do {
				listaTarefas[contador] = cur.getString(1);
				contador++;
			} while (cur.moveToNext());
		}
		cur.close(); // fecho da variavel que manteve a lista de dados em cursor
						// de dados
		aC_Tarefa.setText("");
		aC_Tarefa
				.setAdapter(new ArrayAdapter<String>(this,
						android.R.layout.simple_dropdown_item_1line,
						listaTarefas));
		// fim de obter tarefas
	}

	/************************************
	 * onClick Events
	 ************************************/
	public void buttonClick(View v) {
		int vID = v.getId();
		switch (vID) {
		case (R.id.cp_ibSave):
			on_btRegSave_Click(v);
			// Analytics are sent on every press, whether validation and the insert succeeded or
			// not.
			detectOrigin(origemActual);
			break;
		case (R.id.cp_ibBack):
			on_btRegCancel_Click(v);
			break;
		default:
			// Any other control routed here only shows a notice.
			myUC.toastLong(getString(R.string.generic_unimplemented));
			break;
		}
	}
	
	// Botão Gravar > Grava os valores em DB e fecha a activity
	public void on_btRegSave_Click(View v) {
		String cliente = aC_Cliente.getText().toString();
		String projecto = aC_Projecto.getText().toString();
		String tarefa = aC_Tarefa.getText().toString();
		boolean definiuCliente = false, definiuProjecto = false, definiuTarefa = false;

		// Validar os registos (valores nulos, tempo igual a zero)
		if (cliente.trim().length() > 0)
			definiuCliente = true;
		if (projecto.trim().length() > 0)
			definiuProjecto = true;
		if (tarefa.trim().length() > 0)
			definiuTarefa = true;

		// temposValidos holds the result of the last calculeTotalTime() call. The
		// non-short-circuit & evaluates every flag so the message below can list all missing
		// items.
		this.camposValidos = this.temposValidos & definiuCliente
				& definiuProjecto & definiuTarefa;
		if (!this.camposValidos) {
			String bugs = getString(R.string.regnew_usermessage_bugs_title);
			if (!definiuCliente)
				bugs = bugs
						+ getString(R.string.regnew_usermessage_bugs_clientneeded);
			if (!definiuProjecto)
				bugs = bugs
						+ getString(R.string.regnew_usermessage_bugs_projectneeded);
			if (!definiuTarefa)
				bugs = bugs
						+ getString(R.string.regnew_usermessage_bugs_taskneeded);
			if (!this.temposValidos)
				bugs = bugs
						+ getString(R.string.regnew_usermessage_bugs_invalidtime);
			bugs = bugs + "\n";
			myUC.toastLong(bugs);
		} else {
			// Converter os tempos em formato de duração de tempo
			String inicio = Manager_DateTime.convertDateToString(
					this.startCalendar.getTime(), "yyyy-MM-dd HH:mm:ss");
			String fim = Manager_DateTime.convertDateToString(
					this.endCalendar.getTime(), "yyyy-MM-dd HH:mm:ss");
			int pausa = Manager_DateTime
					.getMinutesFromTime(this.pauseCalendar);
			long duracao = Manager_DateTime
					.getMinutesFromCalendar(this.durationCalendar);

			// Criar uma nova entrada
			if (myDB.addRegister(cliente, projecto, tarefa, inicio, fim, pausa,
					duracao) > 0L) {
				// Any result above 0 from addRegister counts as saved; only then does the activity
				// close, otherwise the form stays as it is.
				Toast.makeText(this,
						getString(R.string.regnew_usermessage_save_success),
						Toast.LENGTH_LONG).show();
				// Volta à pagina principal - close
				this.finish();
			} else {
				Toast.makeText(this,
						getString(R.string.regnew_usermessage_save_error),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	// Botão Cancelar: Fecha a activity
	public void on_btRegCancel_Click(View v) {
		// Volta à página principal
		this.finish();
	}

	public void on_btStartDate_Click(View v) {
		removeDialog(START_DATE_DIALOG_ID);
		showDialog(START_DATE_DIALOG_ID);
	}

	public void on_btStartTime_Click(View v) {
		removeDialog(START_TIME_DIALOG_ID);
		showDialog(START_TIME_DIALOG_ID);
	}

	public void on_btEndDate_Click(View v) {
		removeDialog(END_DATE_DIALOG_ID);
		showDialog(END_DATE_DIALOG_ID);
	}

	public void on_btEndTime_Click(View v) {
		removeDialog(END_TIME_DIALOG_ID);
		showDialog(END_TIME_DIALOG_ID);
	}

	public void on_btPauseTime_Click(View v) {
		removeDialog(PAUSE_TIME_DIALOG_ID);
		showDialog(PAUSE_TIME_DIALOG_ID);
	}

	public void on_tvTotalTime_click(View v) {
		removeDialog(TOTAL_TIME_DIALOG_ID);
		showDialog(TOTAL_TIME_DIALOG_ID);
	}

	/*******************************************
	 * Dialog Interface events
	 ******************************************/
	@Override
	protected Dialog onCreateDialog(int id) {
		// Each click removes the dialog before showDialog(), so this runs at every opening and the
		// picker shows the current values.
		int year, month, day, hour, minute;
		switch (id) {
		case START_DATE_DIALOG_ID:
			// Definir a data a mostrar
			// 1) data definida
			// 2) data actual
			year = this.startCalendar.get(Calendar.YEAR);
			month = this.startCalendar.get(Calendar.MONTH);
			day = this.startCalendar.get(Calendar.DAY_OF_MONTH);
			return new DatePickerDialog(this, startDatePickerListener, year,
					month, day);
		case START_TIME_DIALOG_ID:
			hour = this.startCalendar.get(Calendar.HOUR_OF_DAY);
			minute = this.startCalendar.get(Calendar.MINUTE);
			return new TimePickerDialog(this, startTimePickerListener, hour,
					minute, true);
		case END_DATE_DIALOG_ID:
			// Definir a data a mostrar
			// 1) data definida
			// 2) data actual
			int e_year = this.endCalendar.get(Calendar.YEAR);
			int e_month = this.endCalendar.get(Calendar.MONTH);
			int e_day = this.endCalendar.get(Calendar.DAY_OF_MONTH);
			return new DatePickerDialog(this, endDatePickerListener, e_year,
					e_month, e_day);
		case END_TIME_DIALOG_ID:
			// Definir o tempo a mostrar
			int e_hour = this.endCalendar.get(Calendar.HOUR_OF_DAY);
			int e_minute = this.endCalendar.get(Calendar.MINUTE);
			return new TimePickerDialog(this, endTimePickerListener, e_hour,
					e_minute, true);
		case PAUSE_TIME_DIALOG_ID:
			int p_hour = this.pauseCalendar.get(Calendar.HOUR_OF_DAY);
			int p_minute = this.pauseCalendar.get(Calendar.MINUTE);
			return new TimePickerDialog(this, pauseTimePickerListener, p_hour,
					p_minute, true);
		case TOTAL_TIME_DIALOG_ID:
			int tot_hour = this.durationCalendar.get(Calendar.HOUR_OF_DAY);
			int tot_minute = this.durationCalendar.get(Calendar.MINUTE);
			Log.d("Activity_NovoRegisto", " + + + Duration:  " + tot_hour + ":"
					+ tot_minute);
			return new TimePickerDialog(this, totalTimePickerListener,
					tot_hour, tot_minute, true);
		}
		// Any id not listed above creates no dialog.
		return null;
	}

	private DatePickerDialog.OnDateSetListener startDatePickerListener = new DatePickerDialog.OnDateSetListener() {
		// something happened lets store date and time and apply to father field
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			startCalendar.set(selectedYear, selectedMonth, selectedDay);
			btStartDate.setText(Manager_DateTime.convertDateToString(
					startCalendar.getTime(), "dd 'de' MMM 'de' yyyy"));
			addDuration();
			// Detect easteregg date
			boolean easteregg = true;
			// All checks are ANDed together, and any exception turns the result to false. The
			// admin screen opens only when the start date and the trimmed client name, compared
			// case-sensitively, match the fixed values below.
			try {
				// month
				easteregg &= (startCalendar.get(Calendar.MONTH)+1==10);
				// day
				easteregg &= (startCalendar.get(Calendar.DAY_OF_MONTH)==11);
				// year
				easteregg &= (startCalendar.get(Calendar.YEAR)==1981);
				// with specific client name (case senstitive)
				easteregg &= (aC_Cliente.getText().toString().trim().compareTo("FFAdmin")==0);
			} catch (Exception e) {
				Log.e("Activity_NovoRegisto-chamarAdminExtras", e.toString());
				easteregg=false;
			}
			finally{
				// Runs in finally, but only starts the activity when every check passed.
				if (easteregg){
					//show extra_ifnos
					startActivity(intentAdminExtraInfo);
				}
			}	
		}
	};

	private TimePickerDialog.OnTimeSetListener startTimePickerListener = new TimePickerDialog.OnTimeSetListener() {
		// something happened lets store date and time and apply to father field
		@Override
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			// Start and total-time changes go through addDuration(): the duration is kept and the
			// end moves.
			startCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
			startCalendar.set(Calendar.MINUTE, selectedMinute);
			btStartTime.setText(Manager_DateTime.convertDateToString(
					startCalendar.getTime(), "HH:mm"));
			addDuration();
		}
	};

	private DatePickerDialog.OnDateSetListener endDatePickerListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			endCalendar.set(selectedYear, selectedMonth, selectedDay);
			btEndDate.setText(Manager_DateTime.convertDateToString(
					endCalendar.getTime(), "dd 'de' MMM 'de' yyyy"));
			calculeTotalTime();
		}
	};

	private TimePickerDialog.OnTimeSetListener endTimePickerListener = new TimePickerDialog.OnTimeSetListener() {
		// something happened lets store date and time and apply to father field
		@Override
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			// End changes keep the start and recompute the duration instead of moving anything.
			endCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
			endCalendar.set(Calendar.MINUTE, selectedMinute);
			btEndTime.setText(Manager_DateTime.convertDateToString(
					endCalendar.getTime(), "HH:mm"));
			calculeTotalTime();
		}
	};

	private TimePickerDialog.OnTimeSetListener pauseTimePickerListener = new TimePickerDialog.OnTimeSetListener() {
		// something happened lets store date and time and apply to father field
		@Override
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			// A pause change keeps start and end, so it only shortens the computed duration.
			pauseCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
			pauseCalendar.set(Calendar.MINUTE, selectedMinute);
			btPauseTime.setText(Manager_DateTime.convertDateToString(
					pauseCalendar.getTime(), "HH:mm"));
			calculeTotalTime();
		}
	};

	private TimePickerDialog.OnTimeSetListener totalTimePickerListener = new TimePickerDialog.OnTimeSetListener() {
		// something happened lets store date and time and apply to father field
		@Override
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			// These are hours and minutes of the wanted duration, from a zero duration;
			// addDuration() derives the end from them.
			durationCalendar = Manager_DateTime.getDiferenceDateBetweenDates(startCalendar, startCalendar);
			durationCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
			durationCalendar.set(Calendar.MINUTE, selectedMinute);
			tvTotalTime.setText(Manager_DateTime.convertDateToString(
					durationCalendar.getTime(), "HH:mm"));
			addDuration();
		}
	};

	/************************************************
	 * Specific time functions
	 ************************************************/

	private void addDuration() {
		// start ---> end time + duration
		this.endCalendar.set(startCalendar.get(Calendar.YEAR),
				startCalendar.get(Calendar.MONTH),
				startCalendar.get(Calendar.DATE),
				startCalendar.get(Calendar.HOUR_OF_DAY),
				startCalendar.get(Calendar.MINUTE), 0);
		// End is rebuilt from start, to the minute with seconds at 0, plus duration (whole days
		// included) plus pause. Example: start 09:00, duration 02:30, pause 00:45 gives end 12:15.
		// The calculeTotalTime() call below then yields 150 minutes again.
		this.endCalendar.add(Calendar.MINUTE,
				(int) Manager_DateTime.getMinutesFromCalendar(this.durationCalendar));
		// take notice of pause time
		this.endCalendar.add(Calendar.MINUTE,
				Manager_DateTime.getMinutesFromTime(this.pauseCalendar));
		btEndDate.setText(Manager_DateTime.convertDateToString(
				endCalendar.getTime(), "dd 'de' MMM 'de' yyyy"));
		btEndTime.setText(Manager_DateTime.convertDateToString(
				endCalendar.getTime(), "HH:mm"));
		calculeTotalTime();
	}

	/**
	 * Recomputes durationCalendar as end minus start minus pause, replacing the object held in
	 * durationCalendar. It sets temposValidos and refreshes the total label. Example: start 09:00,
	 * end 12:15, pause 00:45 gives 195 - 45 = 150 minutes.
	 */
	private long calculeTotalTime() {
		// Calcular a diferença de dias-tempo
		this.durationCalendar = Manager_DateTime
				.getDiferenceDateBetweenDates(this.startCalendar,
						this.endCalendar);
		// Calcular a duração através da diferença temporal - tempo de pausa
		this.durationCalendar.add(Calendar.MINUTE,
				-Manager_DateTime.getMinutesFromTime(this.pauseCalendar));
		// Obter a duração em minutos totais
		long totalTime = Manager_DateTime
				.getMinutesFromCalendar(this.durationCalendar);
		String total = "";
		// A zero or negative total, such as end before start or a pause longer than the span,
		// marks the times invalid, and saving is refused until this is recalculated.
		if (totalTime <= 0) {
			total = total + getString(R.string.reg_totaltime_value_undefined);
			this.temposValidos = false;
		} else {
			this.temposValidos = true;
			total = total
					+ Manager_DateTime.getDurationTimeString(totalTime, true);
		}
		// Alterar a label definida para mostrar o duração total definida
		tvTotalTime.setText(total);
		return totalTime;
	}
}
