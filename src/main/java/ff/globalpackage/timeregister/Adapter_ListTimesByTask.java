/*
 * Turns each time-register row of the cursor into a row view showing its start, end, duration and
 * pause, and hides the pause when it is zero. Each bindView call first runs getControlsFromVisual,
 * which points the shared view fields at that row's widgets and attaches its click listeners, and
 * then fills the widgets from cursor columns. Because those fields end up holding only the most
 * recently bound row, the click handlers read the hidden IDs from the clicked view's own hierarchy
 * instead. The back button asks TabActivity_Host to show the row's project, and the edit box opens
 * Activity_EditarRegisto with the row's time ID.
 */
package ff.globalpackage.timeregister;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

//-----------------------
// Adapter para a lista de Tempos por Tarefa
public class Adapter_ListTimesByTask extends CursorAdapter {
	
	/**
	 * Kept so on_llTimetRow_click, which gets no context argument, can build and start the edit
	 * Intent.
	 */
	Context context;
	Manager_UserComunication myUC;
	String timeSeparator;
	
	public Adapter_ListTimesByTask(Context ctx, Cursor c, MyDatabaseHelper mDB){
		super(ctx, c);
		
		context = ctx;
		// Read once here and reused in bindView to build the zero-pause text "00" + separator +
		// "00".
		timeSeparator = context.getString(R.string.lists_timeSeparator);		
		myUC = new Manager_UserComunication(ctx);
	}
//------------------------------------------------------
	// preenche um row com os dados do cursor
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Must run before any setText below, because the fields still point at whichever row was
		// bound last.
		getControlsFromVisual(view);
		
		String nameCli =  cursor.getString(cursor.getColumnIndex("name_cli"));
		String nameProj =  cursor.getString(cursor.getColumnIndex("name_pro"));
		Log.d("Adapter_ListProjectsByClient","readCli:(" + nameCli + ")Proj:(" + nameProj + ")");
		
		// obter valores de time start e das duracoes
		String startDate = cursor.getString(cursor.getColumnIndex("tistartdt"));
		
		String duration = cursor.getString(cursor.getColumnIndex("duracao_time"));
		// The zero-pause check further down only hides the pause if getDurationTimeString produces
		// exactly "00" + timeSeparator + "00" for a zero value.
		String duration1 = Manager_DateTime.getDurationTimeString(duration);
		String duration2 = "";
		
		String durationPause = cursor.getString(cursor.getColumnIndex("duracao_pausa_time"));
		String durationPause1 = Manager_DateTime.getDurationTimeString(durationPause);

		
        //prencher com valores
        rTbP_ProjectID.setText(cursor.getString(cursor.getColumnIndex("ProID")));
        
		// The hidden _id is what on_llTimetRow_click parses to pick the record to edit, so the
		// edit target does not depend on list position.
		rTbT_TimeID.setText(cursor.getString(cursor.getColumnIndex("_id")));
		rTbT_TimeTitle.setText(""+duration1);
		rTbT_TimesSum.setText(""+duration2);
		rTbT_TimeStart.setText("" + startDate);
		rTbT_TimeEnd.setText("" + cursor.getString(cursor.getColumnIndex("tienddt")));
		rTbT_TimePause.setText(context.getString(R.string.list_taskResume_label_pause) + "  " + durationPause1);
	
		// esconder a pausa quando for zero
		if(durationPause1.compareTo("00" + timeSeparator + "00") == 0)		
			rTbT_TimePause.setVisibility(View.INVISIBLE);
		else
			rTbT_TimePause.setVisibility(View.VISIBLE);
        
		return;
	}
	//-----------------------------------------------------
	// objecto que  constroi um row	
	@Override
	public View newView(final Context context, final Cursor cursor, ViewGroup parent) {
		// attachToRoot is false so the list's layout params apply while the list itself adds the
		// row.
		View v = LayoutInflater.from(context).inflate(R.layout.row_lista_tempos_por_tarefa, parent, false);
		bindView(v, context, cursor);
		return v;
	}
	//------------------------------------
			
	
	//CONTROLOS DA VIEW
	TextView rTbT_TimeTitle;
	TextView rTbT_TimeID;
	TextView rTbT_TimeStart;
	TextView rTbT_TimeEnd;
	TextView rTbT_TimePause;
	TextView rTbT_TimesSum;

	TextView rTbP_ProjectID;
	TextView rTbT_ProjectName;
	TextView rTbT_ClientName;
	TextView rTbT_TaskName;
	
//-------------------------
	// fun para ligar os controlos ao codigo
	private void getControlsFromVisual(View view) {
		//setar os campos para com objectos da actividade
		this.rTbP_ProjectID = (TextView) view.findViewById(R.id.rTbP_ProjectID);
		this.rTbT_TimeTitle = (TextView) view.findViewById(R.id.rTbT_TimeTitle);
		this.rTbT_TimeID = (TextView) view.findViewById(R.id.rTbT_TimeID);
		this.rTbT_TimeStart = (TextView) view.findViewById(R.id.rTbT_TimeStart);		
		this.rTbT_TimeEnd = (TextView) view.findViewById(R.id.rTbT_TimeEnd);
		this.rTbT_TimePause = (TextView) view.findViewById(R.id.rTbT_TimePause);
		this.rTbT_TimesSum = (TextView) view.findViewById(R.id.rTbT_TimesSum);
		
		ImageButton rTbP_ibPrevious = (ImageButton) view.findViewById(R.id.rTbP_ibPrevious);
		// The handler searches the button's parent for rTbP_ProjectID, so the button and that
		// field must share a parent in the row layout.
		rTbP_ibPrevious.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View view) {
				on_ibPrevious_click(view);
			}
		});
		
		LinearLayout rTbP_llEditBox = (LinearLayout) view.findViewById(R.id.rTbP_llEditBox);
		rTbP_llEditBox.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View view) {
				// The edit box's parent is passed because on_llTimetRow_click looks there for
				// rTbT_TimeID.
				on_llTimetRow_click((View)view.getParent());
			}
		});
	}
	//------------------------
	// evento click
    public void on_ibPrevious_click(View _view) {
    	//mudar o tab activo para o projecto da linha
    	TextView edit = (TextView) ((View) _view.getParent()).findViewById(R.id.rTbP_ProjectID);
		// An empty or non-numeric hidden text makes parseInt throw NumberFormatException.
		int ProID = Integer.parseInt(edit.getText().toString());
		
		// An ID of zero or below is treated as missing and only shows a short toast.
		if (ProID > 0)
			TabActivity_Host.changeActiveTabToProjects(-1, ProID);
		else
			myUC.toastShort("Não foi possível realizar a operação pretendida!");
    }
//--------------------------
	// evento click no tempo
	public void on_llTimetRow_click(View _view) {
		//ler o "ID"escondido correspondente ao tempo	
		//desta maneira nao fica dependente da posicao
		TextView edit = (TextView) _view.findViewById(R.id.rTbT_TimeID);
		// As with the project ID, an empty hidden field makes this parse throw.
		int TisID = Integer.parseInt(edit.getText().toString());
		
		// lancar activity para edicao do tempo
		Intent in = new Intent();
		in.setClass(this.context, Activity_EditarRegisto.class);
        // Android needs this flag when startActivity is called from a Context that is not an
        // Activity.
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 

        // Pass the ID
        in.putExtra("TIME_ID", TisID);
        
        // Start Edit_time
        this.context.startActivity(in);    
	}	
//------------------------------------
}
