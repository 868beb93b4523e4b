/*
 * Lists up to ten recent time registrations read through MyDatabaseHelper, and rebuilds the list
 * on every onStart so entries added elsewhere show up on return. When the query is empty, it
 * toasts if the database still holds registrations and otherwise offers to create demo data.
 * Accepting the offer creates the data, stores the returned ids under "DemoIDs" and reloads the
 * list. Preferences go to the same "TimeRegisterPreferences" file the home screen reads.
 */
package ff.globalpackage.timeregister;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;

public class Activity_InicialRecentsList extends Activity {

	Manager_UserComunication myUC;	
	/**
	 * Created in onCreate; getRecentAdds and the demo dialog both use it, so neither may run
	 * before onCreate.
	 */
	MyDatabaseHelper myDB;
	ListView listViewHoras;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.inicial_recents_list);
       	myUC = new Manager_UserComunication( getApplicationContext() ,this );
     	myDB = new MyDatabaseHelper( getApplicationContext() );
    	Log.d("Activity_InicialRecentsList","onCreate");
}
	
	@Override
    protected void onStart() {
       super.onStart();
       // Google Analytics support
       EasyTracker.getInstance().activityStart(this);    	
    	Log.d("Activity_InicialRecentsList","onStart");
       // Reloading in onStart rather than onCreate refreshes the list each time the screen becomes
       // visible again.
       getRecentAdds();
   }
   
	
	
	@Override
    protected void onStop() {
       super.onStop();
       // Google Analytics support
       EasyTracker.getInstance().activityStop(this);
   }

	
	  /**
	   * The Resume case has no break, so after opening the summary it falls into finish() and this
	   * screen closes. The recent-adds button just finishes, because this is already that screen.
	   */
	  public void buttonClick(View v) { 
	        switch ( v.getId()) { 
	        case R.id.inicialRecentsList_BtResume:
	        	Intent resumeIntent = new Intent();
	        	resumeIntent.setClass(Activity_InicialRecentsList.this, Activity_InicialResume.class);
	        	startActivity(resumeIntent);
	        	myUC.toastLong( getString(R.string.main_tab_close));
	        case R.id.inicialRecentsList_BtRecentAdds:
	            finish();
	            break;
	        default:
	        	myUC.toastLong( getString(R.string.generic_unimplemented));
			}
	    }  

	
 	 public void getRecentAdds(){
		    Log.d("Activity_InicialRecentsList"," + + Update List + + ");
	   	    listViewHoras = (ListView) findViewById(R.id.inicialRecentsList_listViewHoras);
		    // The cursor of the adapter being replaced is closed.
		    if (listViewHoras.getAdapter() != null) ((CursorAdapter) listViewHoras.getAdapter()).changeCursor(null);
		    listViewHoras.setAdapter(null);
	    
		    String TimeFilterStart="";
		    String TimeFilterEnd="";
		    
		    int MaxNumberByDefault=10;
		    Log.d( "GetRecenntAds" ,"");
		    
		    // Empty start and end filters are passed with a limit of 10 rows.
		    Cursor cursor = myDB.getAllTimeInfo( false , TimeFilterStart , TimeFilterEnd , MaxNumberByDefault);    
		    
		    // With rows, the adapter takes the cursor, which is closed when the next reload
		    // replaces it. With no rows, nothing owns the cursor, so it is closed right here.
		    if (cursor.moveToFirst()) {
		    	Adapter_ListaHoras mAdapter = new Adapter_ListaHoras(getApplicationContext(), cursor , myDB );
		    	listViewHoras.setAdapter(mAdapter);

		    }else{ 
		    	cursor.close();
		    	// A count above zero means data exists but none of it came back, so only a toast
		    	// is shown. A count of zero leads to the demo offer and turns the filter status
		    	// off.
		    	if(myDB.getTimesCount()>0){
		    		myUC.toastLong( getString(R.string.filter_result_noData));		    		
		    	}else{
		    		messageAddDemoData(getString(R.string.help_userMessage_demoCreate_message), getString(R.string.help_userMessage_demoCreate_title), getString(R.string.help_userMessage_demoCreate_nobutton), getString(R.string.help_userMessage_demoCreate_yesbutton));
			    	// MARK THAT DATABASE IS EMPTY
		    		savePreference(getString(R.string.key_filter_status), getString(R.string.status_off));
		    	}
		    }	
	 } 
	 
		/**
		 * Title and message are set only when not blank. The dialog cannot be cancelled, so the
		 * user has to press one of the two buttons.
		 */
		public void messageAddDemoData( String message, String title , String negativeButton , String positiveButton ){
		        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( this) ;
		        //Set Dialog Title
		    	if(title.trim().length()>0){
		    		alertDialogBuilder.setTitle(title);
		    	}
		    		    	
		    	if(message.trim().length()>0){
		    		alertDialogBuilder.setMessage(message);
		    	}
		    	
		        // set dialog message
		        alertDialogBuilder
		            .setCancelable(false)
		            .setPositiveButton( positiveButton ,new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog,int id) {
		                	// CREATE DATABASE DEMO DATA
		                	String DemoIDs_received = myDB.createDemoData();
		                	// SAVE THE LIST OF THE RECEIVED IDS
		                	savePreference("DemoIDs", DemoIDs_received);
		                	// Reloads at once so the new demo rows appear without leaving the
		                	// screen.
		                	getRecentAdds();
		                }
		              })
		            .setNegativeButton( negativeButton ,new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog,int id) {
		                    dialog.cancel();
		            }
		        });

		        // create alert dialog
		        AlertDialog alertDialog = alertDialogBuilder.create();

		        // show it
		        alertDialog.show();  	
		}	       
		

		 /**
		  * commit() writes synchronously; the method returns true without checking commit's
		  * result.
		  */
		 private boolean savePreference( String key , String value ){
			 String sFileNameF1 = "TimeRegisterPreferences"; // name of the preferences file
			 SharedPreferences sharedPreferencesF1 = getSharedPreferences( sFileNameF1 , MODE_PRIVATE );
			 SharedPreferences.Editor editorF1 = sharedPreferencesF1.edit();
			 editorF1.putString( key , value );
			 editorF1.commit();
			 return true;
		 }

		
}
