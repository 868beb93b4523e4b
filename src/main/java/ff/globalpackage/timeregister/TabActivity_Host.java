/*
 * Hosts the four tabs of the time register (client list, client, project, task) in one
 * TabActivity. The current client, project and task are kept in static fields, so the tab
 * activities can switch tabs and pass ids without holding a reference to the host. onCreate binds
 * the control panel, builds the tabs and selects the starting one. The static changeActiveTabTo
 * methods write the ids into the tab classes' static fields before selecting a tab index.
 * buttonClick handles the shared control panel buttons, and getInfo gathers the stored filter and
 * the current ids for the share popup.
 */
package ff.globalpackage.timeregister;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Hashtable;

public class TabActivity_Host extends TabActivity {
	
	/**
	 * Static so the static setHeader can reach it; it stays null until personalizeControlPanel
	 * runs, so setHeader must not be called before that point in onCreate.
	 */
	static TextView headerTVTitle = null;
	MyDatabaseHelper myDB;	
	ToggleButton cp_tbFilter; 
	Manager_UserComunication myUC;
	
	/**
	 * Names of the current selection, set by the tab activities and handed to the new record
	 * screen by the New button; an empty string means no preset.
	 */
	static String clientName = "";
	static String projectName = "";
	static String taskName = "";
	
	/**
	 * Static so the static tab-changing methods can select a tab; it is null until onCreate runs,
	 * which is why those methods check it first.
	 */
	static TabHost tabHost = null;
	/**
	 * Ids of the current selection, 0 meaning none; getInfo passes them to the share popup.
	 */
	private static long hostClientID = 0;
	private static long hostProjectID = 0;
	private static long hostTaskID = 0;
	
	static Context context = null;	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);	
        
        this.setContentView(R.layout.tab_host);
        myUC = new Manager_UserComunication(this.getApplicationContext());
        myDB = new MyDatabaseHelper(this.getApplicationContext());
        context = this.getApplicationContext();
        
        Resources ressources = this.getResources(); 
        tabHost = this.getTabHost(); 

        // Must come before the setHeader call below, because it binds headerTVTitle.
        this.personalizeControlPanel();
        
        // Create an Intent to launch an Activity for the tab (to be reused)
        // Tab 1
        Intent intentTabContent1 = new Intent().setClass(this, TabActivity_ListClients.class);
        // Initialize a TabSpec for each tab and add it to the TabHost
        TabHost.TabSpec tabSpecTab1 = tabHost
        		.newTabSpec("List")
        		.setIndicator("", 
        							ressources.getDrawable(R.drawable.list)) 
                .setContent(intentTabContent1);
        
    	// Create an Intent to launch an Activity for the tab (to be reused)
        // Tab 2
    	Intent intentTabContent2 = new Intent().setClass(this, TabActivity_Clients.class);
        // Initialize a TabSpec for each tab and add it to the TabHost
    	TabHost.TabSpec tabSpecTab2 = tabHost
    			.newTabSpec("Clients")
    			.setIndicator("", 
    									ressources.getDrawable(R.drawable.clients)) 
    			.setContent(intentTabContent2);
    	
    	// Tab 3
    	Intent intentTabContent3 = new Intent().setClass(this, TabActivity_Projects.class);
        // Initialize a TabSpec for each tab and add it to the TabHost
        TabHost.TabSpec tabSpecTab3 = tabHost.newTabSpec("Projects")
        								.setIndicator("", ressources.getDrawable(R.drawable.project_folder)) 
        								.setContent(intentTabContent3);
        
       
    	// Create an Intent to launch an Activity for the tab (to be reused)
        // Tab 4
    	Intent intentTabContent4 = new Intent().setClass(this, TabActivity_Tasks.class);

        // Initialize a TabSpec for each tab and add it to the TabHost
    	TabHost.TabSpec tabSpecTab4 = tabHost
    			.newTabSpec("Tasks")
    			.setIndicator("", 
    									ressources.getDrawable(R.drawable.task)) 
    			.setContent(intentTabContent4);
    	
    	// Adding all TabSpec to TabHost
        tabHost.addTab(tabSpecTab1);
        tabHost.addTab(tabSpecTab2);
        tabHost.addTab(tabSpecTab3);
        tabHost.addTab(tabSpecTab4);
        
        // The caller may choose the starting tab; without the extra it is 0, the client list.
        // Indices follow the add order above (0 list, 1 clients, 2 projects, 3 tasks), and
        // setHeader shows the home title for any other index.
        int tab = this.getIntent().getIntExtra("TAB_TO_ACTIVATE", 0);
        tabHost.setCurrentTab(tab);
        setHeader(tab);
        this.verifyFilter();
    }// end of onCreate Method
    
// /////////////////////////////////////////////////////////////
// Filter 
// /////////////////////////////////////////////////////////////
    public void verifyFilter(){
    	Log.d("TabActivity_Host", "onCreate");
    }
    
    // /////////////////////////////////////////////////////////////
	// Tab Manipulation
	// /////////////////////////////////////////////////////////////
    
    
    public static void setHeader(int tab){
    	// Picks the header text for a tab index, using the same index order as the tabs were
    	// added, e.g. 2 gives the project resume title.
    	switch (tab) {
    	case 0:
    		headerTVTitle.setText(R.string.header_clientslist);
    		break;
    	case 1:
    		headerTVTitle.setText(R.string.header_clientresume);
    		break;
    	        		     		
    	case 2:
    		headerTVTitle.setText(R.string.header_projectresume);
    		break;
    		
    	case 3:
    		headerTVTitle.setText(R.string.header_taskresume);
    		break;
    		
		default:
			headerTVTitle.setText(R.string.header_home);
		}
    	Log.d("TabActivity_Host.setHeader()", headerTVTitle.getText() +
				"  C: " + hostClientID +
				"  P: " + hostProjectID + 
				"  T: " + hostTaskID);    	
    }
    
    

	/**
	 * Binds the header title into the static field and sets which control panel buttons this
	 * screen offers: share, filter, home and new are shown, the others are gone.
	 */
	public void personalizeControlPanel(){
		headerTVTitle = (TextView) ((LinearLayout) this.findViewById(R.id.headerllHeader)).findViewById(R.id.headerTVTitle);
		// Identification of all controlPanel buttons
		ImageButton cp_ibBack = (ImageButton) this.findViewById(R.id.cp_ibBack);
		ImageButton cp_ibHelp = (ImageButton) this.findViewById(R.id.cp_ibHelp);
		ImageButton cp_ibNew = (ImageButton) this.findViewById(R.id.cp_ibNew);
		ImageButton cp_ibSave = (ImageButton) this.findViewById(R.id.cp_ibSave);
		ImageButton cp_ibListClients = (ImageButton) this.findViewById(R.id.cp_ibListClients);
		ImageButton cp_ibHome = (ImageButton) this.findViewById(R.id.cp_ibHome);		
		ImageButton cp_ibDiscard = (ImageButton) this.findViewById(R.id.cp_ibDiscard);
		cp_tbFilter = (ToggleButton) this.findViewById(R.id.cp_tbFilter);
		ImageButton cp_ibShare = (ImageButton) this.findViewById(R.id.cp_ibShare);
		
		cp_ibShare.setVisibility(View.VISIBLE);
		cp_tbFilter.setVisibility(View.VISIBLE);
		cp_ibDiscard.setVisibility(View.GONE);
		cp_ibHome.setVisibility(View.VISIBLE);
		cp_ibListClients.setVisibility(View.GONE);
		cp_ibBack.setVisibility(View.GONE);
		cp_ibHelp.setVisibility(View.GONE);
		cp_ibNew.setVisibility(View.VISIBLE);
		cp_ibSave.setVisibility(View.GONE);
	}
	
	/**
	 * Clears every selected id before showing tab 0, so Share reports no client, project or task;
	 * without a host only the ids are reset.
	 */
	public static void changeActiveTabToListAllClients(){
		hostClientID = 0;
		hostProjectID = 0;
		hostTaskID = 0;
		if (tabHost != null) {
			tabHost.setCurrentTab(0);
			setHeader(0);
		}
	}
	
	/**
	 * The client tab reads its id from its own static field, so it is written there as well;
	 * project and task are cleared because they belonged to the earlier selection.
	 */
	public static void changeActiveTabToClients(int clientId){
		TabActivity_Clients.client_ID = clientId;
		hostClientID = clientId;
		hostProjectID = 0;
		hostTaskID = 0;
		if (tabHost != null) {
			tabHost.setCurrentTab(1);
			setHeader(1);
		}
	}
	
	public static void changeActiveTabToProjects(int clientId, int projectId){	
		// A clientId of -1 leaves the stored client as it was. For example, (-1, 7) keeps the
		// current client, sets project 7, clears the task and shows tab 2.
		if (clientId != -1){
			TabActivity_Clients.client_ID = clientId;
			TabActivity_Projects.clientId = clientId;
			hostClientID = clientId;
		}		
		TabActivity_Projects.projectId = projectId;
		hostProjectID = projectId;
		hostTaskID = 0;
		if (tabHost != null) {
			tabHost.setCurrentTab(2);
			setHeader(2);
		}
	}
	
	public static void changeActiveTabToTasks(int clientId, int projectId, int taskId){
		// Same -1 rule as for projects; project and task ids are written unconditionally, the
		// project to both the project and task tabs.
		if (clientId != -1){
			TabActivity_Clients.client_ID = clientId;
			TabActivity_Projects.clientId = clientId;
			TabActivity_Tasks.clientId = clientId;
			hostClientID = clientId;
		}
		TabActivity_Projects.projectId = projectId;
		TabActivity_Tasks.projectId = projectId;
		hostProjectID = projectId;
		TabActivity_Tasks.taskId = taskId;
		hostTaskID = taskId;
		
		if (tabHost != null) {
			tabHost.setCurrentTab(3);
			setHeader(3);
		}		
		
		Log.d("TabActivity_Host.changeActiveTabToTasks()", "Chamge To - " +
				"C: " + clientId +
				" P: " + projectId +
				" T: " + taskId);
	}
	
	/**
	 * Dispatches control panel clicks by view id; an id without a case shows a not-implemented
	 * toast.
	 */
	public void buttonClick(View v) {
		switch (v.getId()) {
		
		case R.id.cp_ibNew:
			// Goto to the Activity New Record			
			Intent in = new Intent();
			in.setClass(TabActivity_Host.this, Activity_NovoRegisto.class);
			// Flags that the new record screen was opened from the tabs and passes the current
			// names, which are empty when nothing is selected.
			in.putExtra("origin_from_tabs", true);
			in.putExtra("client", clientName);
			in.putExtra("project", projectName);
			in.putExtra("task", taskName);
			startActivity(in);
			
			break;
		
		case R.id.cp_tbFilter:	
			Intent in4 = new Intent();
			in4.setClass(TabActivity_Host.this, PopupActivity_Filter.class);			
			startActivity(in4);
						
			break;
			
		case R.id.cp_ibBack:
		case R.id.cp_ibHome:
			finish();
			break;			
			
		case R.id.cp_ibShare:
			// The share popup gets the filter state, the stored dates and the current ids
			// collected by getInfo.
			Hashtable<String, Object> hash = this.getInfo();
			
			Intent in5 = new Intent();
			in5.setClass(TabActivity_Host.this, PopupActivity_ShareOptions.class);
			in5.putExtra("filterStatus", (Boolean) hash.get("filterStatus"));
			in5.putExtra("startDate", (String) hash.get("startDate"));
			in5.putExtra("endDate", (String) hash.get("endDate"));
			in5.putExtra("clientId", (Long) hash.get("clientId"));
			in5.putExtra("projectID", (Long) hash.get("projectID"));
			in5.putExtra("taskID", (Long) hash.get("taskID"));
			startActivity(in5);
			break;			
			
			
		default:
			myUC.toastLong(this.getString(R.string.generic_unimplemented));
			break;
		}
	}
	
	/**
	 * Collects the share values under fixed keys: filterStatus as a Boolean, the two dates as
	 * strings, and the three ids boxed from the static fields.
	 */
	private Hashtable<String,Object> getInfo(){
		Hashtable<String,Object> hash = new Hashtable<String,Object>();
		String key;
		Object obj;
		
		key = "filterStatus";
		// The filter counts as on only when the stored status equals status_on exactly; a status
		// never saved loads as an empty string and gives false.
		obj = ( this.loadPreference(this.getString(R.string.key_filter_status)).compareTo(this.getString(R.string.status_on)) == 0 );
		hash.put(key,obj);
		
		key = "startDate";
		obj = this.loadPreference( this.getString(R.string.key_filter_startDate) );
		hash.put(key,obj);
		
		key = "endDate";
		obj = this.loadPreference(this.getString(R.string.key_filter_endtDate));
		hash.put(key,obj);
		
		key = "clientId";
		obj = hostClientID;
		hash.put(key,obj);
		
		key = "projectID";
		obj = hostProjectID;
		hash.put(key,obj);
		
		key = "taskID";
		obj = hostTaskID;
		hash.put(key,obj);	
		
		return hash;
	}
	
	// /////////////////////////////////////////////////////////////
	// Preferences Methods
	// /////////////////////////////////////////////////////////////
	public boolean savePreference(String key, String value){	
		// Writes synchronously with commit, so a later loadPreference sees the value; the returned
		// flag is always true.
		boolean sucess = true;
		SharedPreferences sharedPreferencesF1 = this.getSharedPreferences("TimeRegisterPreferences", MODE_PRIVATE);
		SharedPreferences.Editor editorF1 = sharedPreferencesF1.edit();
		editorF1.putString(key, value);
		editorF1.commit();
		
		Log.d("TabActivity_Host", "savePreference:" + key + ":" +value);
		return sucess;
	}
	
	/**
	 * Reads the same preferences file that savePreference writes; a key never saved gives an empty
	 * string, not null.
	 */
	public String loadPreference(String key){
		String strSavedMem1;
		SharedPreferences sharedPreferencesF1 = this.getSharedPreferences("TimeRegisterPreferences", MODE_PRIVATE);		
		strSavedMem1 = sharedPreferencesF1.getString(key, "");		
		
		Log.d("TabActivity_Host", "loadPreference:" + key);
		return strSavedMem1;
	}
}
