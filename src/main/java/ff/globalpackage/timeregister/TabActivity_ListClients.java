package ff.globalpackage.timeregister;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * The tab at index 0. It lists all clients, optionally limited by the date filter saved in
 * preferences.
 */
public class TabActivity_ListClients extends Activity {
	
	static MyDatabaseHelper myDB;
	static Manager_UserComunication myUC; 
	static Context ctx;
	
	// Visual Interface Declarations
	TextView tcl_etClientName;
	TextView tcl_tvParent;
	TextView tcl_tvRegsCount;
	TextView tcl_tvTimeSum;
	TextView tcl_tvNoItensToShow;
	ListView tcl_lvClients;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);	
        this.setContentView(R.layout.tab_content_list_clients);
        
        // Contexts Loading
        ctx = this.getApplicationContext();
		myUC = new Manager_UserComunication(ctx);
		myDB = new MyDatabaseHelper(ctx);        
        
        this.getControlsFromVisual();        
        Log.w("TabActivity_ListClients-onCreate()", "");
    }// end of onCreate Method
    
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
    	tcl_etClientName = (TextView) this.findViewById(R.id.tcl_tvParent);
    	tcl_tvRegsCount = (TextView) this.findViewById(R.id.tcl_tvRegsCount);
    	tcl_tvTimeSum = (TextView) this.findViewById(R.id.tcl_tvTimeSum);
    	tcl_lvClients = (ListView) this.findViewById(R.id.tcl_lvClients);
    	tcl_tvNoItensToShow = (TextView) this.findViewById(R.id.tcl_tvNoItensToShow);
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		
		Log.w("TabActivity_ListClients-onResume()", "");		
		// Reloading on every resume picks up filter changes made in the filter popup when it
		// closes.
		this.showClient();
	}
	
	public void showClient(){
		Log.d("TabActivity_ListClients-showClient()", "");
		boolean filterStatus = false;
		String startDate = "";
		String endDate = "";
		
		// Identify if has some filter parameter in memory
		if (this.loadPreference(this.getString(R.string.key_filter_status)).compareTo(this.getString(R.string.status_on))==0){
			filterStatus = true;
			startDate = this.loadPreference(this.getString(R.string.key_filter_startDate));
			endDate = this.loadPreference(this.getString(R.string.key_filter_endtDate));
		}
		
		// Write in the button the time interval that is using
		ToggleButton cp_tbFilter = (ToggleButton) this.getParent().findViewById(R.id.cp_tbFilter);
		// When checked, the button shows the start date and end date on two lines.
		cp_tbFilter.setTextOn(startDate + "\n" + endDate);
		cp_tbFilter.setChecked(filterStatus);
		
		// Get the clients data and resume
		this.getClientsList(filterStatus, startDate, endDate);
		this.getClientsResume(filterStatus, startDate, endDate);
	}
    
	/**
	 * Fills the clients list, optionally restricted to the filter dates
	 */
	public void getClientsList(boolean filterStatus, String startDate, String endDate){
		// The cursor of the adapter being replaced is closed.
		if (tcl_lvClients.getAdapter() != null) ((CursorAdapter) tcl_lvClients.getAdapter()).changeCursor(null);
		Cursor cursor = myDB.getAllClientsDetail(filterStatus, startDate, endDate);
		Log.i("TabActivity_ListClients-getClientsList", "FilterStatus: "  + filterStatus + " - Regs: " + cursor.getCount());
		
		// Identify if has or hasn't data to show
		if(cursor.moveToFirst()){			
			// Create data adapter
			final Adapter_ListClients adapter = new Adapter_ListClients(this.getApplicationContext(), cursor, myDB);
			// Apply adapter data to the list
			tcl_lvClients.setAdapter(adapter);
			
			tcl_lvClients.setVisibility(View.VISIBLE);
			tcl_tvNoItensToShow.setVisibility(View.GONE);

		}
		else{
			cursor.close();
			tcl_lvClients.setVisibility(View.GONE);

			// Define view that will be visible to people know that doens't exists any data
			if(filterStatus)
				tcl_tvNoItensToShow.setVisibility(View.VISIBLE);
		}
	}	
	
	/**
	 * Shows the clients count and the total time, optionally restricted to the filter dates
	 */
	public void getClientsResume(boolean filterStatus, String startDate, String endDate){		
		Cursor cursor = myDB.getAllClientsResume(filterStatus, startDate, endDate);
		Log.i("TabActivity_ListClients-getClientsResume", "FilterStatus: " + filterStatus  + " - Regs: " + cursor.getCount());		
		if(cursor.moveToFirst()){
			String duration = cursor.getString(cursor.getColumnIndex("DurationSum"));
			String result = "";
	    	result += "( " + cursor.getString(cursor.getColumnIndex("ClientsCount"))+" )  ";
	    	
	    	String timeSeparator = this.getString(R.string.lists_timeSeparator);			
			// An empty DurationSum leaves only the count. The value is in minutes, for example 135
			// gives horas 2, minutos 15, printed as 02, separator, 15. Sums of 100 hours or more
			// print three or more hour digits.
			if(duration.trim().length() > 0){
				long minutos = Integer.parseInt(duration);
				long horas = minutos / 60;
				minutos = minutos - (60*horas);
				result += String.format("%02d" + timeSeparator + "%02d", horas, minutos);
			}
	    	
			Log.d("TabActivity_ListClients-getClientsResume", "" + result);
			tcl_tvTimeSum.setText(result);			
			
			// With no client selected, a new record started from the host gets no preset names,
			// and Share gets no client, project or task left from an earlier visit.
			TabActivity_Host.clientName = "";
			TabActivity_Host.projectName = "";
			TabActivity_Host.taskName = "";
			TabActivity_Host.changeActiveTabToListAllClients();
		}		
		cursor.close();
	}
		
	// ///////////////////////////////////////////////////////////////////////////////
	// Preferences Methods
	// ///////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Allows load again some value saved before to the memory
	 */
	public String loadPreference(String key){
		String strSavedMem1;
		SharedPreferences sharedPreferencesF1 = getSharedPreferences("TimeRegisterPreferences", MODE_PRIVATE);		
		strSavedMem1 = sharedPreferencesF1.getString(key, "");		
		
		return strSavedMem1;
	}
	
	// /////////////////////////////////////////////////////////////
	// Events Methods - Button Click
	// /////////////////////////////////////////////////////////////
	public void buttonClick(View v) {
		Log.w("TabActivity_ListClients-buttonClick()", "");
	}
	
}
