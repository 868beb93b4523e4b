package ff.globalpackage.timeregister;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

//-----------------------------------------------
// Adapter para a lista de Clientes
public class Adapter_ListClients extends CursorAdapter {
	
	Context context;
	Manager_UserComunication myUC;
	
	/**
	 * Keeps the context and a Manager_UserComunication for this adapter. The cursor must supply
	 * name_cli, CliID, DurationSum, ProjectsCount, TasksCount and TimesCount.
	 */
	public Adapter_ListClients(Context ctx, Cursor c, MyDatabaseHelper mDB){
		super(ctx, c);
        
        context = ctx;
        myUC = new Manager_UserComunication(ctx);     
	}
//------------------------------------------------------
	// preenche um row com os dados do cursor
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The control fields are looked up again on every bind. They only point to the row being
		// bound right now, so they must not be treated as per-row state.
		getControlsFromVisual(view);
		
		String nameCli =  cursor.getString(cursor.getColumnIndex("name_cli"));
		Log.d("Adapter_ListClients","readCli:(" + nameCli + ")");
		
        //prencher com valores
		rCs_ClientName.setText(nameCli);
		rCs_ClientId.setText(cursor.getString(cursor.getColumnIndex("CliID")));
		
		// duracao total em minutos, apresentada como horas e minutos
		String timeSeparator = context.getString(R.string.lists_timeSeparator);		
		String duration = cursor.getString(cursor.getColumnIndex("DurationSum"));
		String duration1 = "";
        // A blank DurationSum leaves the total time empty. Otherwise it must hold a whole number
        // of minutes, or parseInt throws.
        if (duration.trim().length() > 0) {
        	long tempoint = Integer.parseInt(duration);
	    	long horas = tempoint / 60;
	        // For example, 125 minutes gives horas 2 and minutos 125 - 120 = 5, shown as 02,
	        // separator, 05. %02d only pads, so 100 or more hours show all their digits.
	        long minutos = tempoint - 60 * horas;
	        duration1 = String.format("%02d" + timeSeparator + "%02d", horas, minutos);
		}
        rCs_TotalTime.setText(duration1);
        
        // actualizar os dados dos outros items do ecran
		rCs_ProjectsCount.setText(context.getString(R.string.list_clients_label_projects) + " " + cursor.getString(cursor.getColumnIndex("ProjectsCount")));
		rCs_TasksCount.setText(context.getString(R.string.list_clients_label_tasks) + " " + cursor.getString(cursor.getColumnIndex("TasksCount")));
		rCs_RegistersCount.setText(context.getString(R.string.list_clients_label_registers) + "  " + cursor.getString(cursor.getColumnIndex("TimesCount")));
		
        return;
	}
	
//-----------------------------------------------------
	// objecto que  constroi um row	
	@Override
	public View newView(final Context context, final Cursor cursor, ViewGroup parent) {
		Log.d("Adapter_ListClients","newView");

		View v = LayoutInflater.from(context).inflate(R.layout.row_lista_clientes, parent, false);
		
		// The row is filled here, and CursorAdapter binds it again afterwards. This is harmless
		// because binding only sets texts and listeners.
		bindView(v, context, cursor);
		return v;
	}
	//------------------------------------
			
	
	//CONTROLOS DA VIEW
	TextView rCs_ClientName;
	TextView rCs_ClientId;
	TextView rCs_ProjectsCount;
	TextView rCs_TasksCount;
	TextView rCs_RegistersCount;
	TextView rCs_TotalTime;
	
//-------------------------
	// fun para ligar os controlos ao codigo
	private void getControlsFromVisual(View view) {
		Log.d("Adapter_ListClients","getControlsFromVisual");
		
		//setar os campos para com objectos da actividade
		this.rCs_ClientName = (TextView) view.findViewById(R.id.rCs_ClientName);
		this.rCs_ClientId = (TextView) view.findViewById(R.id.rCs_ClientId);
		this.rCs_ProjectsCount = (TextView) view.findViewById(R.id.rCs_ProjectsCount);
		this.rCs_TasksCount = (TextView) view.findViewById(R.id.rCs_TasksCount);		
		this.rCs_RegistersCount = (TextView) view.findViewById(R.id.rCs_RegistersCount);
		this.rCs_TotalTime = (TextView) view.findViewById(R.id.rCs_TotalTime);
		
		
		// Clicks on the outer and the inner layout both go to the same handler.
		LinearLayout rCs_llClient = (LinearLayout) view.findViewById(R.id.rCs_llClient);
		rCs_llClient.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View view) {
				on_llClientRow_click(view);
			}
		});
		
		LinearLayout rCs_llClientRow = (LinearLayout) view.findViewById(R.id.rCs_llClientRow);
		rCs_llClientRow.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View view) {
				on_llClientRow_click(view);
			}
		});		  
	}
//------------------------
	// evento click no cliente
	public void on_llClientRow_click(View _view) {
		//ler o "ID"escondido correspondente ao cliente	
		//desta maneira nao fica dependente da posicao
		TextView edit = (TextView) _view.findViewById(R.id.rCs_ClientId);
		// The id is read back from the hidden TextView of the clicked view, not from the list
		// position. That view must hold a plain integer, or parseInt throws.
		int CliID = Integer.parseInt(edit.getText().toString());
		
		// é a actividade host que mostra qual a view activa
		TabActivity_Host.changeActiveTabToClients(CliID);
	}	
	
//------------------------------------
}
