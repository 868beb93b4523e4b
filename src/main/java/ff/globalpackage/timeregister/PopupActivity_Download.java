/*
 * Exports time registers to an Excel file on external storage. The launching intent's extras carry
 * the filter: "startDate" and "endDate" strings and "clientId", "projectID" and "taskID" longs.
 * The screen opens with a date-prefixed file name for the user to complete, and with Activate and
 * Cancel shown. Activate runs operationProceed, which writes the file, shows a success or failure
 * message and replaces the buttons with Close.
 */
package ff.globalpackage.timeregister;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import ff.globalpackage.timeregister.storagemanager.ExcelFileManager;
import ff.globalpackage.timeregister.storagemanager.StorageManager;

import java.io.File;
import java.util.Calendar;

public class PopupActivity_Download extends Activity{

	MyDatabaseHelper myDB;

	/**
	 * Holds the file name without extension; ".xls" is appended both when saving and when opening
	 * the file.
	 */
	EditText down_prefs_ETFileName;
	TextView down_prefs_opFail;
	TextView down_prefs_opSuccess;
	ProgressBar down_prefs_progress;

	Button down_prefs_btActivate;
	Button down_prefs_btCancel;

	Button down_prefs_btClose;
	Button down_prefs_btShowFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_preferences);

		myDB = new MyDatabaseHelper(getApplicationContext());
		
		getControlsFromVisual();
		// Runs after getControlsFromVisual, since it dereferences every field that method assigns.
		InitializeFields();
	}
	
	private void getControlsFromVisual(){
		down_prefs_ETFileName = (EditText) findViewById(R.id.down_prefs_ETFileName);
		down_prefs_opFail= (TextView) findViewById(R.id.down_prefs_opFail);
		down_prefs_opSuccess= (TextView) findViewById(R.id.down_prefs_opSuccess);
		down_prefs_progress= (ProgressBar) findViewById(R.id.down_prefs_progress);

		down_prefs_btActivate = (Button) findViewById(R.id.down_prefs_btActivate);
		down_prefs_btCancel= (Button) findViewById(R.id.down_prefs_btCancel);

		down_prefs_btClose= (Button) findViewById(R.id.down_prefs_btClosee);
		down_prefs_btShowFile= (Button) findViewById(R.id.down_prefs_btShowFilee);
	}

	private void InitializeFields() {
		down_prefs_progress.setVisibility(View.GONE);
		down_prefs_opFail.setVisibility(View.GONE);
		down_prefs_opSuccess.setVisibility(View.GONE);
		
		down_prefs_btActivate.setVisibility(View.VISIBLE);
		down_prefs_btCancel.setVisibility(View.VISIBLE);
		down_prefs_btClose.setVisibility(View.GONE);
		down_prefs_btShowFile.setVisibility(View.GONE);
		
		// Clearing first means the field holds only the generated prefix.
		down_prefs_ETFileName.setText("");
		down_prefs_ETFileName.append(createFileName());


	}
	
	/**
	 * Calendar.MONTH counts from zero, hence the +1. "%02d" pads, so the third month and fifth day
	 * become "03" and "05", and the result ends with "-" so the user can add a suffix.
	 */
	private String createFileName(){
		Calendar c = Calendar.getInstance();
		return 	c.get(Calendar.YEAR)+"_"+
				String.format("%02d",c.get(Calendar.MONTH)+1)+"_"+
				String.format("%02d",c.get(Calendar.DAY_OF_MONTH))+"-";
	}
	
	public void buttonClick(View v ){
		switch (v.getId()) {
			
			case R.id.down_prefs_btActivate:
				Log.d("PopupActivity_Download","Activate");
				operationProceed();
			break;

			case R.id.down_prefs_btClosee:
			case R.id.down_prefs_btCancel:
				Log.d("PopupActivity_Download","Cancel/Close");
				finish();
			break;
			
			case R.id.down_prefs_btShowFilee:
				Log.d("PopupActivity_Download","View File");
				String path ="";

				try {
					// Rebuilds the path from the text field's current contents, so it names the
					// saved file only while the name is unchanged.
					File myFile = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_default_folder), down_prefs_ETFileName.getText().toString()+".xls");
					Uri uri = Uri.fromFile(myFile);
					path = uri.getPath();
					
					Log.d("PopupActivity_Download","Show file ("+path+")");
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(uri, "application/vnd.ms-excel");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Log.d("PopupActivity_Download","Go to XLS File");

					startActivity(intent);
				}				
				
				catch (ActivityNotFoundException e) {
					Toast.makeText(this,getString(R.string.download_prefs_view_xls_fail),Toast.LENGTH_LONG).show();  
					Log.d("PopupActivity_Download","Exception "+e.getMessage());
					down_prefs_opSuccess.setText(getString(R.string.download_prefs_message_xls_fail)+path);
				}
			break;
			
			default:
				Log.d("PopupActivity_Download", "Non defined button action");
			break;
		}
	}
	
	/**
	 * The export runs on the calling thread, and the progress bar is hidden again as soon as it
	 * returns. Whatever the result, Activate and Cancel are removed so the export cannot be
	 * started twice from this screen.
	 */
	private void operationProceed(){
		
		Boolean result = false;
		
		down_prefs_progress.setVisibility(View.VISIBLE);
		
		result = saveXLSFile();
		
		down_prefs_progress.setVisibility(View.GONE);

		if (result){
			down_prefs_opSuccess.setVisibility(View.VISIBLE);
			Log.d("PopupActivity_Download","Operation sucess");
		}
		else{
			down_prefs_opFail.setVisibility(View.VISIBLE);
			Log.d("PopupActivity_Download","Operation fail ........");
		}
		
		down_prefs_btActivate.setVisibility(View.GONE);
		down_prefs_btCancel.setVisibility(View.GONE);
		down_prefs_btClose.setVisibility(View.VISIBLE);
		down_prefs_btShowFile.setVisibility(View.GONE);
	}
	
	
	private Boolean saveXLSFile(){
		
		Bundle b = getIntent().getExtras();

		// Without extras there is no filter to query with, so the export fails before touching
		// storage.
		if(b==null){
			return false;
		}
		else{
			String pathDirectory= getString(R.string.app_default_folder);

			StorageManager.isFolderAvailable(pathDirectory, true);
			
			String filename = down_prefs_ETFileName.getText().toString();
			// Bundle.getLong returns 0 for a missing key, so an absent id reaches the query as 0.
			Cursor cursor = myDB.getAllRegisters(true, b.getString("startDate"), b.getString("endDate"), b.getLong("clientId"), b.getLong("projectID"), b.getLong("taskID"));
			Log.d("PopupActivity_Download","Go to");
			// Returns the save result, which operationProceed turns into the success or failure
			// message.
			return ExcelFileManager.saveExcelFile(cursor, getApplicationContext(), pathDirectory, filename+".xls");
		}
	}
}
