package ff.globalpackage.timeregister;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

//-----------------------
// Adapter para a lista de Tarefas por Projecto
public class Adapter_ListTasksByProject extends CursorAdapter {
	
	Context context;
	Manager_UserComunication myUC;
	
	//------------------------------------------------------
	public Adapter_ListTasksByProject(Context ctx, Cursor c, MyDatabaseHelper mDB){
		// Keeps the context and a Manager_UserComunication. The toast it provides is used when the
		// client id is not positive.
		super(ctx, c);
		
		context = ctx;
		myUC = new Manager_UserComunication(ctx);
	}
	//------------------------------------------------------
	// preenche um row com os dados do cursor
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The control fields are looked up again on every bind. They only point to the row being
		// bound right now.
		getControlsFromVisual(view);
		
		String nameCli =  cursor.getString(cursor.getColumnIndex("name_cli"));
		// The task name is what the name field displays.
		String nameTask =  cursor.getString(cursor.getColumnIndex("name_task"));
		Log.d("Adapter_ListProjectsByClient","readCli:(" + nameCli + ")Proj:(" + nameTask + ")");
		
		
        //prencher com valores CliID
        rTbP_ClientID.setText(cursor.getString(cursor.getColumnIndex("CliID")));		
		// The client id is stored in a hidden view so that Previous can return to the client.
		rTbP_ProjectName.setText(nameTask);
		rTbP_ProjectID.setText(cursor.getString(cursor.getColumnIndex("ProID")));
		rTbP_TaskID.setText(cursor.getString(cursor.getColumnIndex("TasID")));
		
		// duracao total em minutos, apresentada como horas e minutos
		String timeSeparator = context.getString(R.string.lists_timeSeparator);		
		String duration = cursor.getString(cursor.getColumnIndex("DurationSum"));
		String duration1 = "";
        // A blank DurationSum leaves the total empty. Otherwise it must be whole minutes: 61 gives
        // 01, separator, 01.
        if (duration.trim().length() > 0) {
        	long tempoint = Integer.parseInt(duration);
	    	long horas = tempoint / 60;
	        long minutos = tempoint - 60 * horas;
	        duration1 = String.format("%02d" + timeSeparator + "%02d", horas, minutos);
		}
        rTbP_ProjectTimesSum.setText(duration1);
        
        // actualizar os dados dos outros items do ecran
		rTbP_ProjectStart.setText("" + cursor.getString(cursor.getColumnIndex("firstTime")));
		rTbP_ProjectEnd.setText("" + cursor.getString(cursor.getColumnIndex("lastTime")));
		// Despite the field name, this shows the TimesCount column with the registers label.
		rTbP_ProjectTasksCount.setText(cursor.getString(cursor.getColumnIndex("TimesCount")) + " " + context.getString(R.string.list_projectResume_label_registers));
		return;
	}
	//-----------------------------------------------------
	// objecto que  constroi um row	
	@Override
	public View newView(final Context context, final Cursor cursor, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(R.layout.row_lista_tarefas_por_projecto, parent, false);
		// The row is filled before CursorAdapter binds it again.
		bindView(v, context, cursor);
		return v;
	}
	//------------------------------------
			
	
	//CONTROLOS DA VIEW
	TextView rTbP_ProjectName;
	TextView rTbP_ProjectID;
	TextView rTbP_ProjectTasksCount;
	TextView rTbP_ProjectStart;
	TextView rTbP_ProjectEnd;
	TextView rTbP_ProjectTimesSum;
	TextView rTbP_TaskID;
	TextView rTbP_ClientID;
//-------------------------
	// fun para ligar os controlos ao codigo
	private void getControlsFromVisual(View view) {
		//setar os campos para com objectos da actividade
		this.rTbP_ClientID = (TextView) view.findViewById(R.id.rTbP_ClientID);
		this.rTbP_ProjectName = (TextView) view.findViewById(R.id.rTbP_ProjectName);
		this.rTbP_ProjectTasksCount = (TextView) view.findViewById(R.id.rTbP_ProjectTasksCount);		
		this.rTbP_ProjectID = (TextView) view.findViewById(R.id.rTbP_ProjectID);
		this.rTbP_TaskID = (TextView) view.findViewById(R.id.rTbP_TaskID);
		this.rTbP_ProjectStart = (TextView) view.findViewById(R.id.rTbP_ProjectStart);		
		this.rTbP_ProjectEnd = (TextView) view.findViewById(R.id.rTbP_ProjectEnd);
		this.rTbP_ProjectTimesSum = (TextView) view.findViewById(R.id.rTbP_ProjectTimesSum);
		
		ImageButton rTbP_ibPrevious = (ImageButton) view.findViewById(R.id.rTbP_ibPrevious);
		rTbP_ibPrevious.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View view) {
				on_ibPrevious_click(view);
			}
		});
		
		ImageView rTbP_ivNext = (ImageView) view.findViewById(R.id.rTbP_ivNext);
		rTbP_ivNext.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View view) {
				// The handler searches the icon's parent, which must contain both rTbP_ProjectID
				// and rTbP_TaskID.
				on_llProjectRow_click((View)view.getParent());
			}
		});		 

	}
//------------------------
	// evento click
    public void on_ibPrevious_click(View _view) {
    	//mudar o tab activo para o cliente da linha
		TextView edit = (TextView) ((View) _view.getParent()).findViewById(R.id.rTbP_ClientID);
		// The Previous button must share its parent with rTbP_ClientID. An id of zero or less
		// shows a toast instead of switching tabs.
		int CliID = Integer.parseInt(edit.getText().toString());
		if (CliID > 0)
			TabActivity_Host.changeActiveTabToClients(CliID);
		else
			myUC.toastShort("Não foi possível realizar a operação pretendida!");
		    	
    }
//-------------------------
	// evento click na tarefa
	public void on_llProjectRow_click(View _view) {
		//ler os "ID"escondidos correspondentes ao projecto e tarefa	
		//desta maneira nao fica dependente da posicao
		TextView edit = (TextView) _view.findViewById(R.id.rTbP_ProjectID);
		// Both hidden ids must parse as integers, or the click throws.
		int ProID = Integer.parseInt(edit.getText().toString());
		
		edit = (TextView) _view.findViewById(R.id.rTbP_TaskID);
		int TasID = Integer.parseInt(edit.getText().toString());		
		
		// é a actividade host que mostra qual a view activa
		TabActivity_Host.changeActiveTabToTasks(-1, ProID, TasID);
	}	
//------------------------------------
}
