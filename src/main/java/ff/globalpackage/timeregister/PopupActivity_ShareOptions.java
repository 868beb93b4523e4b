/*
 * Builds a report of the time registers selected by the filter values in the launching intent and
 * hands it to a mail or share app in one of four forms: a plain text body, an HTML body, an HTML
 * attachment or an XLS attachment. A click on the share button runs createEmail. It reads the
 * radio buttons, builds the subject from the date filter, queries the database for the matching
 * cursor and picks an intent builder. The two attachment builders in this class write their file
 * first and return null when that fails. The popup finishes after every button click, whatever the
 * outcome.
 */
package ff.globalpackage.timeregister;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import ff.globalpackage.timeregister.storagemanager.ExcelFileManager;
import ff.globalpackage.timeregister.storagemanager.StorageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class PopupActivity_ShareOptions extends Activity {
	/**
	 * Created in onCreate and used by createEmail to fetch the registers for the report.
	 */
	MyDatabaseHelper myDB;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_options);
        
        
        //Gera a base de dados
		myDB = new MyDatabaseHelper(getApplicationContext());
		
		
    }
    
    
    
    
    /*	BUTTON CLICK	*/
    public void buttonClick(View v){
		 Log.d("PopupActivity_ShareOptions", "buttonClick");
		 // Only share_btOkapa leads to createEmail; a click from any other view id skips to finish
		 // and so acts as a cancel.
		 switch(v.getId()){
		 
		 case R.id.share_btOkapa:
			 Log.d("PopupActivity_ShareOptions", "Go");
				
				createEmail();
			 break;
		 }
		 // Runs for every click, so the popup also closes when createEmail returned early after
		 // showing the failure toast.
		 finish();
	 }
    
    
    
    private void createEmail(){
    	
    	// Manager_Share gets the application context before any of its builders below are called.
    	Manager_Share.setContext(getApplicationContext());
    	
    	RadioButton share_RBSendMail_Html =  (RadioButton)findViewById(R.id.share_RBSendMail_Html);
    	RadioButton share_RBSendMail_AtatchHtml = (RadioButton)findViewById(R.id.share_RBSendMail_Attachhtml);
    	RadioButton share_RBSendMail_Attachxls = (RadioButton)findViewById(R.id.share_RBSendMail_Attachxls);
		
		//Get Filters Data
		Bundle bundle = getIntent().getExtras();
		//Correct Subject by Filter Status && Date
			String emailSubject = getString(R.string.sharebymail_email_subject_part_list);
			//Se Checked
			if(bundle.getBoolean("filterStatus")){
				String DefaultStartDate  = getString(R.string.date_min_year_month_day);
				String DefaultEndDate = getString(R.string.date_max_year_month_day);
				
				String StartDate = bundle.getString("startDate");
				String EndDate = bundle.getString("endDate");
				
				// A date equal to the default minimum or maximum string counts as no limit on that
				// side. When filterStatus is true, both extras must be non-null, or compareTo
				// throws.
				boolean existStartDate = StartDate.compareTo(DefaultStartDate) == 0 ? false : true;
				boolean existEndDate = EndDate.compareTo(DefaultEndDate) == 0 ? false : true;
				
				Log.d("PopupActivity_ShareOptions", "existStartDate: "+existStartDate+"  existEndDate: "+existEndDate);
				
				// Example: with a real start date and the default end date, only the second branch
				// runs, and the subject becomes the base text + " " + the after-text + " " + start
				// + " ". When both dates are defaults, the subject stays the base text.
				if(existStartDate && existEndDate){
					emailSubject+=" "+getString(R.string.sharebymail_email_subject_part_between);
					emailSubject+=" "+StartDate+" ";
					emailSubject+=getString(R.string.sharebymail_email_subject_part_and);
					emailSubject+=" "+EndDate;
	 		   	}
	 		   	else if(existStartDate && !existEndDate){
	 		   		emailSubject+=" "+getString(R.string.sharebymail_email_subject_part_after);
	 		   		emailSubject+=" "+StartDate+" ";
	 		   	}
	 		   	else if(!existStartDate && existEndDate){
	 		   		emailSubject+=" "+getString(R.string.sharebymail_email_subject_part_before);
	 		   		emailSubject+=" "+EndDate;
	 		   	}
			}
			
			
			
			//Get Registers
			Cursor cursor = myDB.getAllRegisters(
					bundle.getBoolean("filterStatus"), 
					bundle.getString("startDate"),
					bundle.getString("endDate"),
					bundle.getLong("clientId"),
					bundle.getLong("projectID"),
					bundle.getLong("taskID"));
			Log.d("PopupActivity_ShareOptions", "Status: "+bundle.getBoolean("filterStatus")+
					"  Start: "+bundle.getString("startDate")+
					"  End: "+bundle.getString("endDate")+
					" Cli: "+bundle.getLong("clientId")+
					" Pro: "+bundle.getLong("projectID")+
					" Tas: "+bundle.getLong("taskID"));
			
			
		
		//emailsToSendMessage
		String emailsToSendMessage = "";
		String EmailBody = "";
		String SchareIntentTitle = getString(R.string.sharebymail_selectapp_title);
		
		Intent emailIntent;
		
		
		 // The radio buttons are tested in this order; when none of the three is checked, the
		 // plain text branch at the end is used.
		 if(share_RBSendMail_AtatchHtml.isChecked()){
			 //File Attach
			 
			 EmailBody = Manager_Share.createHtmlList(cursor);
			 // Returns null if writing report.html fails, and the null check below then stops the
			 // send.
			 emailIntent = createIntentToSendEmailWithHtmlAttachment(emailSubject, EmailBody, SchareIntentTitle);
			 Manager_InternetOperations.sendGAnaliticsUSerDate( getApplicationContext(), 
						"DetailShare", 
						"DShareAttachHtml_", 
						1);
		 }
		 else if(share_RBSendMail_Html.isChecked()){
			 //EMail Body html
			 EmailBody = Manager_Share.createHtmlList(cursor);
			 
			 emailIntent = Manager_Share.createIntentToSendHtmlEmail(emailsToSendMessage,
					 emailSubject,
					 EmailBody,
					 SchareIntentTitle);
			 
			 Manager_InternetOperations.sendGAnaliticsUSerDate( getApplicationContext(), 
						"DetailShare", 
						"DShareHtmlMail_", 
						1);
		 }
		 else if(share_RBSendMail_Attachxls.isChecked()){
			 // The cursor goes straight to the XLS writer; no body text is built for this form.
			 emailIntent = createIntentToSendEmailWithXlsAttachment(emailSubject, 
					 SchareIntentTitle,
					 cursor);
			 
			 Manager_InternetOperations.sendGAnaliticsUSerDate( getApplicationContext(), 
						"DetailShare", 
						"DShareXlsMail_", 
						1);
		 }
		 else{
			 //EMail Body text
			 //Create normal text list
			 EmailBody = Manager_Share.createTextEmailBody(cursor).toString();
			 
			 
			 emailIntent = Manager_Share.createIntentToShareTextEmail(emailsToSendMessage,
					 emailSubject,
					 EmailBody,
					 SchareIntentTitle);
			 
			 Manager_InternetOperations.sendGAnaliticsUSerDate( getApplicationContext(), 
						"DetailShare", 
						"DShareTextlMail_", 
						1);
		 }

		 // An attachment that could not be written is not sent; the user is told.
		 if (emailIntent == null) {
			 Toast.makeText(this, getString(R.string.download_prefs_op_fail), Toast.LENGTH_LONG).show();
			 return;
		 }
	  	
			finish();
	  	//Send Intent
	startActivity(emailIntent);
	// Only a non-null intent gets this far, so this event counts launched shares on top of the
	// per-format event sent earlier.
	Manager_InternetOperations.sendGAnaliticsUSerDate( getApplicationContext(), 
				"DetailShare", 
				"DShareAllMail_", 
				1);
	  	
	  	return;
    }
	     	
	
	/**
	 * Writes the cursor to report.xls in the app's default folder through ExcelFileManager, then
	 * builds an ACTION_SEND with a file Uri to that path, wrapped in a chooser. Returns null when
	 * saveExcelFile reports failure or any exception is thrown on the way.
	 */
	public Intent createIntentToSendEmailWithXlsAttachment(String emailSubject,
			String SchareIntentTitle,
			Cursor cursor){
		
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		try {
			 

    		Log.d("PopupActivity_ShareOptions","Try ");
	    	 ContextWrapper cw = new ContextWrapper(this);
	 	    String directory = getString(R.string.app_default_folder);
	 	    String FileNAme = "report.xls";
	 	   Log.d("PopupActivity_ShareOptions","Save to ( "+directory+FileNAme+" )" );
	 	    StorageManager.isFolderAvailable(directory, true);
	 	   boolean done = ExcelFileManager.saveExcelFile(cursor,
					 getApplicationContext(),
					 directory+"/",
					 FileNAme);
	 	  Log.d("PopupActivity_ShareOptions","Save Success: "+done);
	 	  if (!done)
	 		  return null;
	            
	            emailIntent.setType("application/vnd.ms-excel");
	            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
	            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.sharebymail_email_body_for_attach_xls));
	            
	            // This path must name the same file saveExcelFile wrote: the external storage
	            // root, then the directory, then report.xls. A change on either side must be
	            // copied to the other.
	            File myFile = new File(Environment.getExternalStorageDirectory()+"/"+directory, FileNAme);
	            Uri uri = Uri.fromFile(myFile);

	            Log.d("PopupActivity_ShareOptions","Send from ( "+uri.getPath()+" )" );
	            Log.d("PopupActivity_ShareOptions","File Content ( "+uri.toString()+" )" );
	            
	            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
	            
	            Log.d("PopupActivity_ShareOptions","done" );
        } 
        catch(Exception ioe) {
            ioe.printStackTrace();
            Log.d("PopupActivity_ShareOptions","Exception" );
            return null;
        }
		
		// The chooser makes the user pick the target app on each share.
		return Intent.createChooser(emailIntent, SchareIntentTitle);
	}
	
	
	
	/**
	 * Writes the HTML body to report.html in the app's private files folder, replacing any earlier
	 * report. It then builds an ACTION_SEND that points at a content Uri under
	 * Provider_ReportFile.AUTHORITY with read permission granted. Returns null on an IOException.
	 */
	public Intent createIntentToSendEmailWithHtmlAttachment(String emailSubject,
			String EmailBody,
			String SchareIntentTitle){
		
		
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		try {
		    String htmlString = new String(EmailBody);
		    // Private; the chosen mail app reads it through Provider_ReportFile, by the grant below
		    FileOutputStream fOut = openFileOutput("report.html", Context.MODE_PRIVATE);
		    // No charset is given, so the platform default encoding is used for the HTML text.
		    OutputStreamWriter osw = new OutputStreamWriter(fOut);
		    osw.write(htmlString);
		    osw.flush();
		    osw.close();
		
		    
	            emailIntent.setType("application/octet-stream");
	            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
	            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.sharebymail_email_body_for_attach_html));
		
		    File myFile = new File(getFilesDir(), "report.html");
		    // The Uri carries only the file name, so the provider has to resolve names against
		    // getFilesDir(); myFile is used just for its name.
		    Uri uri = Uri.parse("content://" + Provider_ReportFile.AUTHORITY + "/" + myFile.getName());
		    
		    emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
		    emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} catch (IOException ioe) {
		    ioe.printStackTrace();
		    return null;
		}
		
		return Intent.createChooser(emailIntent, SchareIntentTitle);
		
	
	}
     
    
    
	
}
