/*
 * Shows the time records and a summary for the task whose ID is in the static taskId, inside a
 * parent activity that owns the filter toggle. onCreate binds the views and helpers once. Every
 * onResume calls showInfo, which reads the saved filter state and dates, shows them on the
 * parent's toggle, then fills the list with getTimesList and the totals with getTaskResume.
 * getTaskResume also copies the client, project and task names into TabActivity_Host's static
 * fields, so the host holds the names of the task last shown.
 */
package ff.globalpackage.timeregister;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.analytics.tracking.android.EasyTracker;

public class TabActivity_Tasks extends Activity {

	/**
	 * These static IDs are shared by all instances. showInfo reads taskId and onBackPressed reads
	 * projectId, so both must be set before this tab resumes.
	 */
	public static long clientId = 0;
	public static long projectId = 0;
	public static long taskId = 0;
	/**
	 * These names come from the last getTaskResume that found a row, and are kept static and
	 * copied into TabActivity_Host.
	 */
	private static String taskName = "";
	private static String projectName = "";
	private static String clientName = "";
	
	//Global Components
	MyDatabaseHelper myDB;
	
	TextView tt_tvTimeSum;
	TextView tt_tvRegsCount;
	TextView tt_tvParent;
	
	TextView tt_tvNoItensToShow;
	ListView tt_lvTimes;
	
	static Manager_UserComunication myUC;
	static Context ctx;
	
	String [] listaClientes;
	String [] listaProjectos;
	String [] listaTarefas;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_content_tasks);
        
        ctx = getApplicationContext(); 
		myUC = new Manager_UserComunication(ctx);
		
		myDB = new MyDatabaseHelper(ctx);
		
		getControlsFromVisual();
		
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Analytics start here and stop in onStop, so each period on screen is reported as one
        // pair.
        EasyTracker.getInstance().activityStart(this);
    }
    @Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
    
    private void getControlsFromVisual(){
		tt_tvTimeSum = (TextView)findViewById(R.id.tt_tvTimeSum);
		tt_tvRegsCount = (TextView)findViewById(R.id.tt_tvRegsCount);
		tt_tvParent = (TextView)findViewById(R.id.tt_tvParent);
		
		tt_tvNoItensToShow = (TextView)findViewById(R.id.tt_tvNoItensToShow);
		tt_lvTimes = (ListView)findViewById(R.id.tt_lvTimes);
		
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// This runs on every resume, not only on creation, so returning to the tab reloads records
		// and totals with the current filter.
		showInfo();
	}
	
	private void showInfo() {
		Log.d("TabActivity_Tasks-showInfo()", "update tab info");
		boolean filterOn = false;
		String startDate = "";
		String endDate = "";
		
		// Filter dates are read only when the stored status equals status_on; otherwise both stay
		// empty and the filterOn argument passed on is false.
		if(loadPreference(getString(R.string.key_filter_status)).compareTo(getString(R.string.status_on))==0){
			filterOn=true;
			startDate = loadPreference(getString(R.string.key_filter_startDate));
			endDate = loadPreference(getString(R.string.key_filter_endtDate));
		}
		
		// The toggle is looked up in the parent's layout, so this activity must run inside a
		// parent. Its "on" text shows the start and end dates on two lines.
		ToggleButton cp_tbFilter = (ToggleButton)getParent().findViewById(R.id.cp_tbFilter);
		cp_tbFilter.setTextOn(startDate+"\n"+endDate);
		cp_tbFilter.setChecked(filterOn);
		
		getTimesList(taskId, filterOn, startDate, endDate);
		getTaskResume(taskId, filterOn, startDate, endDate);
	}
	
	public void getTimesList(long taskID, boolean filterOn, String startDate, String endDate){
		// Changing the old adapter's cursor to null closes the previous cursor before the list is
		// cleared, so repeated resumes do not leave cursors open.
		if (tt_lvTimes.getAdapter() != null) ((CursorAdapter) tt_lvTimes.getAdapter()).changeCursor(null);
		tt_lvTimes.setAdapter(null);
		
		Log.d("GetRecenntAds", "getTimesList");
		Cursor theCursor = myDB.getTimesInfoByTask(taskID, filterOn, startDate, endDate);
		// When there are records, the adapter keeps the cursor. When there are none, the cursor is
		// closed here and the list is hidden. The no-items message is shown only when a filter is
		// on, and otherwise keeps its previous visibility.
		if(theCursor.moveToFirst()){
			Adapter_ListTimesByTask listAdapter = new Adapter_ListTimesByTask(getApplicationContext(),theCursor, myDB);
			tt_lvTimes.setAdapter(listAdapter);
			
			tt_lvTimes.setVisibility(android.widget.ListView.VISIBLE);
			tt_tvNoItensToShow.setVisibility(android.widget.TextView.GONE);
		}else{
			theCursor.close();
			//Nao foram encontradas ocorrencias
			tt_lvTimes.setVisibility(android.widget.ListView.GONE);
			if(filterOn){
				tt_tvNoItensToShow.setVisibility(android.widget.TextView.VISIBLE);
			}
		}
	}
	
	public void getTaskResume(long taskID, boolean filterOn, String startDate, String endDate){
		
		Log.d("GetRecenntAds", "getTaskResume");
		Cursor theCursor = myDB.getTaskResume(taskID, filterOn, startDate, endDate);
		if(theCursor.moveToFirst()){
			String durationSum = theCursor.getString(theCursor.getColumnIndex("DurationSum"));
			String timesCount = theCursor.getString(theCursor.getColumnIndex("TimesCount"));
			
			String timeTotal = "( "+ timesCount +" )  ";
			String timeSeparator = getString(R.string.lists_timeSeparator);
			
			// DurationSum is a count of minutes split into hours and remaining minutes. For
			// example, 135 gives 2 and 15, shown for three records as "( 3 )  02", then the
			// separator, then "15". An empty sum leaves only the count.
			if(durationSum.trim().length()>0){
				long minutos = Integer.parseInt(durationSum);
				long horas = minutos/60;
				minutos = minutos - (60 * horas);
				timeTotal += 
						String.format("%02d" + timeSeparator + "%02d", horas, minutos);		
			}			
			tt_tvTimeSum.setText(timeTotal);
			
			clientName = theCursor.getString(theCursor.getColumnIndex("name_cli"));
			projectName = theCursor.getString(theCursor.getColumnIndex("name_pro"));
			taskName = theCursor.getString(theCursor.getColumnIndex("name_task"));

			tt_tvParent.setText(taskName);
			
			//Actualizar dados na Tabctivity_host
			TabActivity_Host.clientName = clientName;
			TabActivity_Host.projectName = projectName;
			TabActivity_Host.taskName = taskName;
		}
		// The cursor is closed whether or not a row was found; when none was found, the views and
		// names keep their previous values.
		theCursor.close();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so Back switches to tab 2, as the previous button does, instead of
		// closing this activity.
		TabActivity_Host.changeActiveTabToProjects(-1, (int) projectId);
	}
	
	public String loadPreference(String var_Name){
		// A missing key returns "", which never matches status_on, so an
		// unsaved filter counts as off.
		SharedPreferences preference = getSharedPreferences("TimeRegisterPreferences", MODE_PRIVATE); 
	    String strSavedMem1 = preference.getString(var_Name, "");
	    Log.d("TabActivity_Tasks", "loadPreference:"+var_Name);
	    return strSavedMem1;
	}

}
