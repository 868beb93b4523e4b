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
	// Adapter para a lista de Projectos por Cliente
	public class Adapter_ListProjectsByClient extends CursorAdapter {
		Context context;
		Manager_UserComunication myUC;
		
	
		//------------------------------------------------------
		public Adapter_ListProjectsByClient(Context ctx, Cursor c, MyDatabaseHelper mDB){
			// Keeps the context and a Manager_UserComunication. The cursor must supply name_cli,
			// name_pro, ProID, DurationSum, firstTime, lastTime and TasksCount.
			super(ctx, c);
			
			context = ctx;
			myUC = new Manager_UserComunication(ctx);
		}
		//------------------------------------------------------
		// preenche um row com os dados do cursor
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// The control fields are looked up again on every bind. They only point to the row
			// being bound at that moment.
			getControlsFromVisual(view);
			
			String nameCli =  cursor.getString(cursor.getColumnIndex("name_cli"));
			String nameProj =  cursor.getString(cursor.getColumnIndex("name_pro"));
			Log.d("Adapter_ListProjectsByClient","readCli:(" + nameCli + ")Proj:(" + nameProj + ")");
			
			
	        //prencher com valores
			rPbC_ProjectName.setText(nameProj);
			rPbC_ProjectID.setText(cursor.getString(cursor.getColumnIndex("ProID")));
			
			// duracao total em minutos, apresentada como horas e minutos
			String timeSeparator = context.getString(R.string.lists_timeSeparator);		
			String duration = cursor.getString(cursor.getColumnIndex("DurationSum"));
			String duration1 = "";
	        // A blank DurationSum leaves the total empty. Otherwise it must be whole minutes, or
	        // parseInt throws.
	        if (duration.trim().length() > 0) {
	        	long tempoint = Integer.parseInt(duration);
		    	long horas = tempoint / 60;
		        // For example, 90 minutes gives horas 1 and minutos 30, shown as 01, separator,
		        // 30.
		        long minutos = tempoint - 60 * horas;
		        duration1 = String.format("%02d" + timeSeparator + "%02d", horas, minutos);
			}
	        rPbC_ProjectTimesSum.setText(duration1);
	        
	        // actualizar os dados dos outros items do ecran
			rPbC_ProjectStart.setText("" + cursor.getString(cursor.getColumnIndex("firstTime")));
			rPbC_ProjectEnd.setText("" + cursor.getString(cursor.getColumnIndex("lastTime")));
			rPbC_ProjectTasksCount.setText(cursor.getString(cursor.getColumnIndex("TasksCount")) + " " + context.getString(R.string.list_clientResume_label_tasks));
			return;
		}
		//-----------------------------------------------------
		// objecto que  constroi um row	
		@Override
		public View newView(final Context context, final Cursor cursor, ViewGroup parent) {
			View v = LayoutInflater.from(context).inflate(R.layout.row_lista_projectos_por_cliente, parent, false);
			// The row is filled before CursorAdapter binds it again; binding twice only resets the
			// same texts.
			bindView(v, context, cursor);
			return v;
		}
		//------------------------------------
				
		
		//CONTROLOS DA VIEW
		TextView rPbC_ProjectName;
		TextView rPbC_ProjectID;
		TextView rPbC_ProjectTasksCount;
		TextView rPbC_ProjectStart;
		TextView rPbC_ProjectEnd;
		TextView rPbC_ProjectTimesSum;
	//-------------------------
		// fun para ligar os controlos ao codigo
		private void getControlsFromVisual(View view) {
			//setar os campos para com objectos da actividade
			this.rPbC_ProjectName = (TextView) view.findViewById(R.id.rPbC_ProjectName);
			this.rPbC_ProjectTasksCount = (TextView) view.findViewById(R.id.rPbC_ProjectTasksCount);		
			this.rPbC_ProjectID = (TextView) view.findViewById(R.id.rPbC_ProjectID);
			this.rPbC_ProjectStart = (TextView) view.findViewById(R.id.rPbC_ProjectStart);		
			this.rPbC_ProjectEnd = (TextView) view.findViewById(R.id.rPbC_ProjectEnd);
			this.rPbC_ProjectTimesSum = (TextView) view.findViewById(R.id.rPbC_ProjectTimesSum);
			
			// Previous leaves this client's projects and returns to the list of all clients.
			ImageButton rPbC_ibPrevious = (ImageButton) view.findViewById(R.id.rPbC_ibPrevious);
			rPbC_ibPrevious.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View view) {
					on_ibPrevious_click(view);
				}
			});
			
			ImageView rPbC_ivNext = (ImageView) view.findViewById(R.id.rPbC_ivNext);
			rPbC_ivNext.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View view) {
					// The handler searches the icon's parent, so the icon must share a container
					// with rPbC_ProjectID.
					on_llProjectRow_click((View)view.getParent());
				}
			});		 

		}
	//------------------------
		// evento click
	    public void on_ibPrevious_click(View _view) {
	    	//mudar o tab activo para a lista de todos os clientes
	    	TabActivity_Host.changeActiveTabToListAllClients();
	    }
	//-------------------------
		// evento click no projecto
		public void on_llProjectRow_click(View _view) {
			//ler o "ID"escondido correspondente ao projecto	
			//desta maneira nao fica dependente da posicao
			TextView edit = (TextView) _view.findViewById(R.id.rPbC_ProjectID);
			// The project id comes from the hidden TextView, so it must parse as an integer.
			int ProID = Integer.parseInt(edit.getText().toString());
			
			// é a actividade host que mostra qual a view activa
			TabActivity_Host.changeActiveTabToProjects(-1, ProID);
		}	
	//------------------------------------
	}
