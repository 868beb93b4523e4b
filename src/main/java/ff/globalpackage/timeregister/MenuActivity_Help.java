/*
 * Shows the help screen and lets the user add or remove demo data in the database. The IDs
 * returned when demo data is created are kept in the "DemoIDs" entry of the private
 * "TimeRegisterPreferences" store. A non-blank value means demo data exists, and it decides both
 * the demo button's label and whether a press removes or creates. verifyDemoData loads that value
 * into demoIDs at creation, and buttonClick keeps the field, the preference and the label in step
 * after each successful change. Analytics tracking is started and stopped with the activity's
 * visible lifetime.
 */
package ff.globalpackage.timeregister;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.analytics.tracking.android.EasyTracker;

public class MenuActivity_Help extends Activity{

	MyDatabaseHelper myDB;

	/**
	 * In-memory copy of the "DemoIDs" preference; blank means no demo data is recorded.
	 */
	String demoIDs;

	ScrollView help_scrollView;

	/**
	 * The demo button. Its label shows whether demo data exists.
	 */
	Button help_bt_Demo;
	
	Manager_UserComunication myUC;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_help);
		
		myUC = new Manager_UserComunication(getApplicationContext());
		

		// Must exist before buttonClick runs, since both demo paths call it.
		myDB= new MyDatabaseHelper(getApplicationContext());

		// Both calls look up views, so they run after setContentView.
		personalizeControlPanel();
		verifyDemoData();
	
		help_scrollView = (ScrollView) findViewById(R.id.help_scrollView);

		Manager_InternetOperations.sendGAnaliticsUSerDate(getApplicationContext(), "HelpAction", "HelpOpen_", 1L);
	}
	
	@Override
    protected void onStart() {
        super.onStart();
        // Paired with activityStop in onStop so the tracker sees when this screen is shown and
        // hidden.
        EasyTracker.getInstance().activityStart(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }
	
	private void verifyDemoData(){
		help_bt_Demo = (Button) findViewById(R.id.help_bt_Demo);
		demoIDs   = loadPreference("DemoIDs");
		// Whitespace-only values count as empty, so a stored "  " labels the button for creation.
		if(demoIDs.trim().length() > 0){
			help_bt_Demo.setText(R.string.help_button_demoRemove);
		}
		else{
			help_bt_Demo.setText(R.string.help_button_demoCreate);
		}
	}
	
	public void personalizeControlPanel(){
		// Get Header TextView
		LinearLayout headerllHeader = (LinearLayout) findViewById(R.id.headerllHeader);
		TextView headerTVTitle = (TextView) headerllHeader.findViewById(R.id.headerTVTitle);

		// Set main text
		headerTVTitle.setText(getString(R.string.header_help));
		
		// Get components
		ImageButton cp_ibBack = (ImageButton) findViewById(R.id.cp_ibBack);
		ImageButton cp_ibHelp = (ImageButton) findViewById(R.id.cp_ibHelp);
		ImageButton cp_ibNew = (ImageButton) findViewById(R.id.cp_ibNew);
		ImageButton cp_ibSave = (ImageButton) findViewById(R.id.cp_ibSave);
		ImageButton cp_ibListClients = (ImageButton) findViewById(R.id.cp_ibListClients);
		ImageButton cp_ibHome 		 = (ImageButton) findViewById(R.id.cp_ibHome);
		ImageButton cp_ibDiscard 	 = (ImageButton) findViewById(R.id.cp_ibDiscard);
		ToggleButton cp_tbFilter = (ToggleButton) 	 findViewById(R.id.cp_tbFilter);
		ImageButton cp_ibShare 		 = (ImageButton) findViewById(R.id.cp_ibShare);
		
		// Remove unwanted
		cp_ibShare.setVisibility(View.GONE);
		cp_tbFilter.setVisibility(View.GONE);
		cp_ibDiscard.setVisibility(View.GONE);
		cp_ibHome.setVisibility(View.VISIBLE);
		cp_ibListClients.setVisibility(View.GONE);
		cp_ibBack.setVisibility(View.GONE);
		cp_ibHelp.setVisibility(View.GONE);
		cp_ibNew.setVisibility(View.GONE);
		cp_ibSave.setVisibility(View.GONE);
		
	}
	
	public void buttonClick(View v ){	
		
		switch (v.getId()) {
			case R.id.cp_ibBack:
			case R.id.cp_ibHome:
				finish();
			break;
		
			
			case R.id.help_bt_Demo:
				// Uses the same blank test as verifyDemoData, so the action matches the label
				// shown.
				if(demoIDs.trim().length() > 0){
					// On failure the stored IDs are kept, so the next press tries the removal
					// again.
					if(myDB.removeDemoData(demoIDs)){
						savePreference("DemoIDs","");
						demoIDs="";
						myUC.toastLong(getString(R.string.help_userMessage_demoRemoved));
						help_bt_Demo.setText(R.string.help_button_demoCreate);
					}
					else{
						myUC.toastShort(getString(R.string.generic_error));
					}
					Manager_InternetOperations.sendGAnaliticsUSerDate(getApplicationContext(), "HelpAction", "HelpRemoveDemo_", 1L);
				}
				else{
					// An empty result from the helper is treated as a failed creation, and nothing
					// is saved.
					demoIDs = myDB.createDemoData();
					if(demoIDs.trim().length() > 0){
						savePreference("DemoIDs",demoIDs);
						// The screen closes after a successful creation, so the button is not
						// relabelled here; the next opening reads the saved IDs again.
						finish();
						myUC.toastLong(getString(R.string.help_userMessage_demoCreated));
					}
					else{
						myUC.toastShort(getString(R.string.generic_error));
					}
					Manager_InternetOperations.sendGAnaliticsUSerDate(getApplicationContext(), "HelpAction", "HelpAddDemo_", 1L);
				}
			break;
			
			default:
				myUC.toastLong(getString(R.string.generic_unimplemented));
			break;
		}
	}
	
	/**
	 * Writes to "TimeRegisterPreferences" in MODE_PRIVATE using a synchronous commit. Returns true
	 * whatever commit reports.
	 */
	private boolean savePreference(String variable,String value ){
		SharedPreferences sharedPreferencesF1= getSharedPreferences("TimeRegisterPreferences",MODE_PRIVATE);
		SharedPreferences.Editor editorF1=sharedPreferencesF1.edit();	
		editorF1.putString(variable, value);
		editorF1.commit();
		return true;
	}
	
	/**
	 * Returns "" when the key has never been written, so callers can trim the result without a
	 * null check.
	 */
	private String loadPreference(String variable ){
		SharedPreferences sharedPreferencesF1= getSharedPreferences("TimeRegisterPreferences",MODE_PRIVATE);
		String value = sharedPreferencesF1.getString(variable, "");
		return value;
	}

	/**
	 * Toggles the long description that sits in the same parent as the clicked button and swaps
	 * the button's icon to match. Only GONE counts as hidden, so a description that is INVISIBLE
	 * is set to GONE on the next click.
	 */
	public void on_ibShowHideDecription_click(View v){
		
		View help_tvLargeDecription = ((View) v.getParent()).findViewById(R.id.help_LargeDecription);

		if (help_tvLargeDecription.getVisibility()== View.GONE)
		{
		    help_tvLargeDecription.setVisibility(View.VISIBLE);
		    ((ImageButton) v).setImageResource(R.drawable.ic_1_navigation_collapse);		    
		}
		else 
		{
		    help_tvLargeDecription.setVisibility(View.GONE);
		    ((ImageButton) v).setImageResource(R.drawable.ic_1_navigation_expand);
		}
	}
}
