/*
 * Shows a one-screen summary: the date the installed APK file was last modified, the version name,
 * and counts of clients, projects, tasks and registrations plus total time as hours and minutes.
 * The figures come from the first row of a query on "viewInfoHoras". showResume fills the views
 * during onCreate, before the messaging helper exists; only buttonClick uses that helper.
 */
package ff.globalpackage.timeregister;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Activity_InicialResume extends Activity {
	
	Manager_UserComunication myUC;	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView( R.layout.inicial_resume );
    	showResume();
    	// Built after showResume, which does not use it.
    	myUC = new Manager_UserComunication( getApplicationContext() );
    }
    
    @Override
    protected void onStart() {
       super.onStart();
       // Google Analytics support
       EasyTracker.getInstance().activityStart(this);    	
   }
   
	
	
	@Override
    protected void onStop() {
       super.onStop();
       // Google Analytics support
       EasyTracker.getInstance().activityStop(this);
   }

	
	  /**
	   * The recent-adds case has no break, so after opening the list it falls into finish(). Both
	   * buttons therefore close this screen, and any other id does nothing.
	   */
	  public void buttonClick(View v) { 
	        switch ( v.getId()) { 
	        case R.id.inicialResumeList_BtRecentAdds:
	        	Intent recentAddsIntent = new Intent();
	        	recentAddsIntent.setClass(Activity_InicialResume.this, Activity_InicialRecentsList.class);
	        	startActivity(recentAddsIntent);
	        	myUC.toastLong( getString(R.string.main_tab_close));
	        case R.id.inicialResumeList_BtResume:
	            finish();
	        default:
			}
	    }  

	
    /**
     * Any exception, for example a missing column, a null or non-numeric DurationSum, or a parse
     * error, skips the rest and leaves those fields as in the layout; the cursor is closed all the same.
     */
    private void showResume(){
    	// Declared outside the try so the catch block can close it.
    	Cursor c = null;
    	try{
    		TextView tvUpdate    = (TextView)findViewById(R.id.inicialResume_TVUpdated);
    		TextView tvVersion   = (TextView)findViewById(R.id.inicialResume_TVVersiom);

    		TextView tvRegs      = (TextView)findViewById(R.id.inicialResume_TVRegsCount);
    		TextView tvClis      = (TextView)findViewById(R.id.inicialResume_TVTotalClients);
    		TextView tvProjs     = (TextView)findViewById(R.id.inicialResume_TVTotalProjects);
    		TextView tvTasks     = (TextView)findViewById(R.id.inicialResume_TVTotalTasks);
    		TextView tvHours     = (TextView)findViewById(R.id.inicialResume_TVTotalHours);
    		TextView tvMinuts    = (TextView)findViewById(R.id.inicialResume_TVTotalMinutes);

    		
    	 	tvUpdate.setText( getLastUpdate());
    	 	tvVersion.setText( getAppVersion() );
    		
    		
    		MyDatabaseHelper myDB = new MyDatabaseHelper( getApplicationContext() );
    		Log.d("Activity_InicialResume","1");
    		c = myDB.getMaxIdsFromTable("viewInfoHoras");
    		Log.d("Activity_InicialResume","2");    		
    		// With no row, the count and time views keep their layout text.
    		if(c.moveToFirst()){
    			Log.d("Activity_InicialResume","3");
    			tvClis.setText("" + c.getInt(c.getColumnIndex("CountClient")) );
    			tvProjs.setText("" + c.getInt(c.getColumnIndex("CountProject")) );
    			tvTasks.setText("" + c.getInt(c.getColumnIndex("CountTask")) );
    			tvRegs.setText("" + c.getInt(c.getColumnIndex("CountTime")) );
    			Log.d("Activity_InicialResume","4");
    	    	// DurationSum is read as a string of total minutes and split by getDuration.
    	    	String[] durationParts = getDuration(c.getString(c.getColumnIndex("DurationSum")));
    	    	Log.d("Activity_InicialResume","5");
    	    	tvHours.setText(durationParts[0]);
    	    	tvMinuts.setText(durationParts[1]);    			
    	    	Log.d("Activity_InicialResume","6");
    		}
    		c.close();
    	}catch(Exception e){
    		if (c != null) c.close();
    		Log.d("Activity_InicialResume","Excep");
    	}
    }
    
    
    /**
     * Takes the last-modified time of the installed APK file (sourceDir) and formats it as day /
     * month / year with a four-digit year. If the package lookup fails, "" is returned.
     */
    private String getLastUpdate(){
    	PackageManager pm = getPackageManager();
    	String appFile ="";
    	ApplicationInfo appInfo;
    	long updated =0;
    	String dateString="";
		try {
			appInfo = pm.getApplicationInfo(getPackageName(), 0);
	    	appFile = appInfo.sourceDir;
	    	updated = new File(appFile).lastModified();
	    	SimpleDateFormat formatter = new SimpleDateFormat("dd / MM / yyyy"); 
	    	// Date Format Reference
	    	//yyyy MM dd EEE - hh:mm:ss.FFF - PDT     Z    zzzz
	    	dateString = formatter.format(new Date(updated));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

    	
    	return dateString;
    	
    }	

    /**
     * Returns "" when the package lookup throws.
     */
    private String getAppVersion(){
    	String versionName="";
    	try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    	return versionName;
    }
    
	/**
	 * Splits a total of minutes into whole hours and the remaining minutes; for example "135"
	 * gives 135/60 = 2 hours and 135 - 120 = 15, that is {"2", "15"}. A blank input returns {"",
	 * ""}. A non-numeric value throws NumberFormatException, which showResume's catch absorbs.
	 */
	private String[] getDuration( String duration){
    	String[] durationParts = new String[2];
    	durationParts[0]="";
    	durationParts[1]="";
    	
		if(duration.trim().length()>0){
			long minutos = Integer.parseInt(duration); 
			long horas = minutos/60;
			minutos -= (60*horas);
		    
		    durationParts[0] = "" + horas ;
		    durationParts[1] = "" + minutos;
		}
	    return durationParts;

    }
}
