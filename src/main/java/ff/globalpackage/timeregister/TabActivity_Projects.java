/*
 * Shows one project's tasks and totals as a tab inside the host. Before selecting this tab, the
 * host's changeActiveTabTo methods write clientId and projectId into the static fields here.
 * onResume then refreshes the screen only when projectId is not 0. The refresh reads the filter
 * preferences, updates the host's filter toggle, fills the task list and shows the project totals,
 * and it passes the client and project names back to the host for its New button.
 */
package ff.globalpackage.timeregister;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.analytics.tracking.android.EasyTracker;

public class TabActivity_Projects extends Activity {
	/**
	 * Written from outside by the host; a projectId of 0 means no project is chosen, so nothing is
	 * loaded.
	 */
	public static long clientId = 0;
	public static long projectId = 0;
	static Manager_UserComunication myUC;
	MyDatabaseHelper myDB;
	String[] listaClientes;
	String[] listaProjectos;
	private static String clientName = "";
	private static String projectName = "";	
	
	AutoCompleteTextView tp_aCProjecto;
	AutoCompleteTextView tp_aCCliente;
	
	// Visual Interface Declarations	
	ListView tp_lvProjectTasks; 
	TextView tp_tvRegsCount;
	TextView tp_tvTimeSum;  
	TextView tp_tvParent; 
	TextView tp_tvNoItensToShow;

	static Context ctx;	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);	
        this.setContentView(R.layout.tab_content_projects);
        
        // Contexts Loading
        ctx = this.getApplicationContext();
		myUC = new Manager_UserComunication(ctx);
		myDB = new MyDatabaseHelper(ctx);		
		
		this.getControlsFromVisual();
    }
    
    @Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
    
    private void getControlsFromVisual(){
    	tp_tvTimeSum = (TextView) this.findViewById(R.id.tp_tvTimeSum);
		tp_tvRegsCount = (TextView) this.findViewById(R.id.tp_tvRegsCount);
		tp_tvParent = (TextView) this.findViewById(R.id.tp_tvParent);
		tp_tvNoItensToShow = (TextView) this.findViewById(R.id.tp_tvNoItensToShow);
    	tp_lvProjectTasks = (ListView) this.findViewById(R.id.tp_lvProjectTasks);
    }
	
    @Override
	protected void onResume() {
		super.onResume();
		this.showInfo();
	}
    
    

    private void showInfo(){
    	if(projectId != 0){
    		Log.d("TabActivity_Projects", "update tab info");
    		boolean filterStatus = false;
    		String startDate = "";
    		String endDate = "";
    		
    		// The filter applies only when the stored status equals status_on; otherwise both
    		// dates stay empty and the queries get filterStatus false.
    		if ( loadPreference(getString(R.string.key_filter_status)).compareTo(getString(R.string.status_on)) == 0 ){
    			filterStatus = true;
    			startDate = this.loadPreference(this.getString(R.string.key_filter_startDate));
    			endDate = this.loadPreference(this.getString(R.string.key_filter_endtDate));
    		}
    		
    		// Write in the button the time interval that is using
    		ToggleButton cp_tbFilter = (ToggleButton) this.getParent().findViewById(R.id.cp_tbFilter);
    		// The toggle lives in the host's layout and is reached through getParent; its on-text
    		// shows the start and end dates on two lines.
    		cp_tbFilter.setTextOn(startDate + "\n" + endDate);
    		cp_tbFilter.setChecked(filterStatus);
    		
    		this.getTasksList(projectId, filterStatus, startDate, endDate);	
    		this.getProjectResume(projectId, filterStatus, startDate, endDate);		
    	}
    }
    
    /**
	 * Get tasks information to show 	
	 */
    public void getTasksList(long projectID, boolean filterStatus, String startDate, String endDate){
    	// Changing the old adapter's cursor to null closes it before the new query, so repeated
    	// resumes do not leave cursors open.
    	if (tp_lvProjectTasks.getAdapter() != null) ((CursorAdapter) tp_lvProjectTasks.getAdapter()).changeCursor(null);
    	tp_lvProjectTasks.setAdapter(null);
		Log.d("GetRecenntAds", "");
		Cursor cursor = myDB.getTasksInfoByProject(projectID, filterStatus, startDate, endDate);
		// A non-empty cursor is handed to the new adapter and stays open; an empty one is closed
		// and the list hidden. The no-items message is shown only while a filter is on; otherwise
		// its visibility is left unchanged.
		if(cursor.moveToFirst()){
			// Inicializate data adapter
			final Adapter_ListTasksByProject adapter = new Adapter_ListTasksByProject(this.getApplicationContext(), cursor, myDB);
			tp_lvProjectTasks.setAdapter(adapter);
			
			tp_lvProjectTasks.setVisibility(View.VISIBLE);
			tp_tvNoItensToShow.setVisibility(View.GONE);
		}
		else{
			cursor.close();
			tp_lvProjectTasks.setVisibility(View.GONE);
			
			// Define view that will be visible to people know that doens't exists any data
			if(filterStatus)
				tp_tvNoItensToShow.setVisibility(View.VISIBLE);
		}
    }
    
    /**
	 * Get project resume information to show 	
	 */
    public void getProjectResume(long projectID, boolean filterStatus, String startDate, String endDate){
    	Log.d("GetRecenntAds", "");
		Cursor cursor = myDB.getProjectResume(projectID, filterStatus, startDate, endDate);
		if(cursor.moveToFirst()){  
			// DurationSum is a total in minutes; for example, 135 gives 2 hours and 15 minutes,
			// written as 02 and 15 around the separator after the bracketed task count. A blank
			// sum leaves only the count, and a non-numeric one makes parseInt throw.
			String duration = cursor.getString(cursor.getColumnIndex("DurationSum"));
			String result = "";
			result += "( " + cursor.getString(cursor.getColumnIndex("TasksCount"))+" )  ";
			
			String timeSeparator = this.getString(R.string.lists_timeSeparator);
			if(duration.trim().length() > 0){
				long minutos = Integer.parseInt(duration);
				long horas = minutos / 60;
				minutos = minutos - (60*horas);
				result += String.format("%02d" + timeSeparator + "%02d", horas, minutos);
			}
			tp_tvTimeSum.setText(result);
			
			// Besides labelling this tab, the names go to the host so its New button presets
			// client and project; the task name is cleared because no task is selected here.
			projectName = cursor.getString(cursor.getColumnIndex("name_pro"));
			tp_tvParent.setText(projectName);
			
			TabActivity_Host.clientName = cursor.getString(cursor.getColumnIndex("name_cli"));
			TabActivity_Host.projectName = projectName;
			TabActivity_Host.taskName = "";
		}
		cursor.close();
    }
    
    /**
     * Back returns to the client tab
     */
    @Override
    public void onBackPressed() {
    	// Switches to the client tab (index 1) as the previous button does, instead of calling
    	// super, so Back does not finish the host. This relies on the static tabHost having been set.
    	TabActivity_Host.changeActiveTabToClients((int) TabActivity_Clients.client_ID);
    }
        
	/**
	 * Returns an empty string for a key never saved.
	 */
	public String loadPreference(String key){
		String strSavedMem1;
		SharedPreferences sharedPreferencesF1 = this.getSharedPreferences("TimeRegisterPreferences", MODE_PRIVATE);		
		strSavedMem1 = sharedPreferencesF1.getString(key, "");		
		
		Log.d("TabActivity_Projects", "loadPreference:" + key);
		return strSavedMem1;
	}	
}
