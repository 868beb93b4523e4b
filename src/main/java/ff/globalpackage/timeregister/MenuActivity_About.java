/*
 * Shows the about screen: the application and database version numbers, plus buttons that open the
 * store page, compose an email and open a web page. onCreate builds the user-message and database
 * helpers before initializeFields, which reads the database version through myDB. It then trims
 * the shared control panel and sends an "AboutOpen_" analytics event. Button presses arrive in
 * onClick for the three content buttons and in buttonClick for the control panel, and each handled
 * content action is followed by its own analytics event.
 */
package ff.globalpackage.timeregister;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

public class MenuActivity_About extends Activity implements View.OnClickListener{

	/**
	 * Database helper, created in onCreate and used only to read the schema version for display.
	 */
	MyDatabaseHelper myDB;
	/**
	 * Shows the toast messages raised by buttonClick.
	 */
	Manager_UserComunication myUC;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_about);
		
		myUC = new Manager_UserComunication(getApplicationContext());
		

		myDB = new MyDatabaseHelper(getApplicationContext());
		
		initializeFields();
		personalizeControlPanel();
		
		Manager_InternetOperations.sendGAnaliticsUSerDate(getApplicationContext(), "AboutAction", "AboutOpen_", 1L);
	}
	@Override
	protected void onStart() {
	    super.onStart();
	}
	@Override
	protected void onStop() {
	    super.onStop();
	}
	
	/**
	 * Both values are set inside one try, with the database version first. An exception while
	 * reading it therefore leaves the app version label unset too, and any failure is only
	 * printed, never shown to the user.
	 */
	private void initializeFields() {
		TextView about_tv_AppVersion, about_tv_DBVersion;
		about_tv_AppVersion = (TextView) findViewById(R.id.about_tv_AppVersion);
		about_tv_DBVersion  = (TextView) findViewById(R.id.about_tv_DBVersion);
		
		try {
			// DataBase version
			about_tv_DBVersion.setText(""+myDB.getDATABASE_VERSION());
			
			// Application version
	    	PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			about_tv_AppVersion.setText(pInfo.versionName);

		} catch (Exception e) { e.printStackTrace(); }
		
	}
	
	/**
	 * Handles the rate, email and web buttons by view id; any other id matches no case and nothing
	 * happens.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.about_bt_rateApp:
				// The store link is built from this package's own name, so it points at the
				// listing of whatever package is installed.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(this,getString(R.string.about_market_off),Toast.LENGTH_LONG).show();  
				}
				Log.d("MenuActivity_About - Open market","market://details?id=" + getPackageName());
				Manager_InternetOperations.sendGAnaliticsUSerDate(getApplicationContext(), "AboutAction", "AboutRate_", 1L);

			break;
			
			case R.id.about_bt_email:
				Log.d("000000","end - "+v.getId());
				Intent intent = new Intent(Intent.ACTION_SEND);
				// The chooser lists the apps that accept an ACTION_SEND intent of this type.
				intent.setType("plain/text");
				Log.d("1","end - "+v.getId());

				// Joins five string resources, each followed by three line breaks, so the body
				// ends with trailing newlines.
				String bodyEmail = getString(R.string.contact_app_email_body_part0)+"\n\n\n"+
								   getString(R.string.contact_app_email_body_part1)+"\n\n\n"+
								   getString(R.string.contact_app_email_body_part2)+"\n\n\n"+
								   getString(R.string.contact_app_email_body_part3)+"\n\n\n"+
								   getString(R.string.contact_app_email_body_part4)+"\n\n\n";
				Log.d("2","end - "+v.getId());

				// EXTRA_EMAIL takes an array of recipients; here it holds the single address from
				// resources.
				intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.contact_app_emailAdress)});
				Log.d("3","end - "+v.getId());

				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.contact_app_email_subject));
				Log.d("4","end - "+v.getId());

				intent.putExtra(Intent.EXTRA_TEXT, bodyEmail);
				Log.d("5","end - "+v.getId());

				startActivity(Intent.createChooser(intent, getString(R.string.contact_app_email_objective)));
				Log.d("6","end - "+v.getId());
				Manager_InternetOperations.sendGAnaliticsUSerDate(getApplicationContext(), "AboutAction", "AboutEmailDev_", 1L);
			
			break;
			
			case R.id.about_bt_web:
				String myUrl = "https://"+getString(R.string.contact_author_webPage_aboutMe);  
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl)));
				Manager_InternetOperations.sendGAnaliticsUSerDate(getApplicationContext(), "AboutAction", "AboutDevPage_", 1L);
			
			break;
		}
	}

	
	/**
	 * Sets the header title and hides every control panel button except home, which is forced
	 * visible even if the layout hides it.
	 */
	public void personalizeControlPanel(){
		// Get Header TextView
		LinearLayout headerllHeader = (LinearLayout) findViewById(R.id.headerllHeader);
		TextView headerTVTitle = (TextView) headerllHeader.findViewById(R.id.headerTVTitle);

		// Set main text
		headerTVTitle.setText(getString(R.string.header_about));
		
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

	/**
	 * Back and home both close the screen; any other id shows an "unimplemented" toast.
	 */
	public void buttonClick(View v ){	
		switch (v.getId()) {
			case R.id.cp_ibBack:
			case R.id.cp_ibHome:
				finish();
			break;
		
			default:
				myUC.toastLong(getString(R.string.generic_unimplemented));
			break;
		}
	}


}
