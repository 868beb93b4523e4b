/*
 * Serves as the app's home screen, which lists recorded times and links to the other screens. On
 * creation it first compares the installed version name with the one last stored and opens a
 * what's-new popup when they differ, then acts on an optional "userIntention" int extra, and only
 * then builds the layout, trims the control panel and attaches a banner ad. Each resume reloads
 * the list from MyDatabaseHelper into an Adapter_ListaHoras, using the date filter kept in the
 * "TimeRegisterPreferences" shared preferences, and offers demo data when the database holds no
 * records. personalizeControlPanel must run before getRecentAdds, since it assigns cp_tbFilter,
 * and loadMyAdMoob assigns the header field that the ad callbacks show or hide.
 */
package ff.globalpackage.timeregister;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Locale;

public class Activity_InicialClass extends Activity implements AdListener {

	// -----------colocar nas activy principais da app ------------------/
	static boolean exitApp = false;	
	/**
	 * Assigned in loadMyAdMoob; onReceiveAd and onFailedToReceiveAd toggle headerllHeader so the
	 * header and the banner take turns in the same area.
	 */
	private ImageView headerIVLogo;
	private TextView headerTVTitle;
	private LinearLayout headerllHeader;
	private AdView adView;
	private boolean mYesNoResult;
	/**
	 * Database access shared by the list load, the demo-data dialog and the options menu; created
	 * in onCreate, so it exists before the first onResume.
	 */
	MyDatabaseHelper myDB;	
	Manager_UserComunication myUC;

	// --------------------------------------------------

	// layaut
	ListView listViewHoras;

	/**
	 * Set in personalizeControlPanel and read through isShown() in getRecentAdds, so it must be
	 * assigned before the first onResume.
	 */
	ToggleButton cp_tbFilter;

	// ------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) { // ----------------------------------------------------Create
		// The update check and the intention handling start other activities before
		// setContentView, so the home layout is built underneath whatever they open.
		super.onCreate(savedInstanceState);
		
		// se atualizou a app mostrar uma activity com as novidades desta versao
		checkForUpdates();
		
		// avalia se foi iniciada por uma intencao (botao da popup activity
		checkUserIntention();		
		
		setContentView(R.layout.inicial);
		 
		 myUC = new Manager_UserComunication(getApplicationContext(), this);
		 
		// my Database
		myDB = new MyDatabaseHelper(getApplicationContext());

		personalizeControlPanel();

		// The adView field is still null here; loadMyAdMoob creates the banner and stores it back
		// into the field.
		loadMyAdMoob(adView, (LinearLayout) findViewById(R.id.headerllAdMob));

	}

	@Override
	protected void onResume() { // ---------------------------------onResume
		super.onResume();

		// Reloading on every resume picks up records added or changed on other screens and any
		// filter saved by PopupActivity_Filter.
		getRecentAdds();
		
		myUC = new Manager_UserComunication(getApplicationContext(), this);
	}

	@Override
	protected void onStart() { // ---------------------------------onStart
		super.onStart();
		EasyTracker.getInstance().activityStart(this); 
	}

	@Override
    protected void onStop() { // ---------------------------------onStop
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

	@Override
	protected void onDestroy() {
		// The banner is released with the screen.
		if (adView != null) adView.destroy();
		// The banner is destroyed before super.onDestroy so the ad releases its resources while
		// the activity still exists.
		super.onDestroy();
	}

 
	//-------------------------------------------------------------------------------------------UPDATE SUBTASKS
	/**verify if a new version of the app was intalled.
	 *if so open a new activity and shows it.
	 */
	private void checkForUpdates() {
		// The "first" default never matches a real version name, so a fresh install also shows the
		// popup once.
		String lastStartAppVersion = Manager_UserData.loadPreference(getApplicationContext(), "lastStartAppVersion", "first");
		String actualAppVersion = "";
		
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// If the package lookup fails, actualAppVersion stays "" and "" is saved, so the popup
			// is not shown again until the lookup succeeds with a different name.
			actualAppVersion = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {		
			Log.e("Activity_InicialClass.checkForUpdates()", "getPackageName\n"+e.toString());
		}
		
		Log.d("Activity_InicialClass.checkForUpdates()", "Last: "+lastStartAppVersion+"  actualAppVersion: "+actualAppVersion);
		// Any difference triggers the popup, downgrades included, because only equality is tested.
		if(lastStartAppVersion.compareTo(actualAppVersion)!=0){
			//se saltar para a proxima version passara no teste novamente
			Manager_UserData.savePreference(getApplicationContext(), "lastStartAppVersion", actualAppVersion);
			Log.d("Activity_InicialClass.checkForUpdates()", "Save new Version");
			Intent in = new Intent();
			in.setClass(this,PopupActivity_CheckForUpdates.class);
			startActivity(in);
		}
	}	 
	
	//-------------------------------------------------------------------------------------------PERSONALIZA CP
	private void checkUserIntention() {
				
		int userIntention=-1;
		Bundle bundle = getIntent().getExtras();
				
		// se vier de algum botao para mudar o interface
		if(bundle!=null){							
			// -1 means no intention; it also covers an extras bundle that lacks the key.
			userIntention = bundle.getInt("userIntention", -1);			
			Log.d("Activity_InicialClass.checkUserIntention()", "Extras: "+bundle.toString());
			// The extra is removed so that a later read of this intent does not repeat the action.
			getIntent().removeExtra("userIntention");	
		}			
		
		switch (userIntention) {

		// With no break here, -500 sends its event and then falls into default, which logs the
		// undefined-intention message.
		case -500:{
			Manager_InternetOperations.sendGAnaliticsUSerDate(
					getApplicationContext(), "HomeAction", "HomeHidden_" , 1);			
		}
		
		default: Log.d("Activity_InicialClass.checkUserIntention()","Undefined User Intention");
		break;
		
		case 0:{
			Manager_InternetOperations.sendGAnaliticsUSerDate(
					getApplicationContext(), "HomeAction", "HomeWait_" , 1);			
			break;
		}
		
		case R.id.home_header:{
			Manager_InternetOperations.sendGAnaliticsUSerDate(
					getApplicationContext(), "HomeAction", "HomeHeader_" , 1);
			//abre um novo ecra para consulta do site
			String webSiteUrl = "http://goo.gl/2dYWG";
			startActivity(Manager_Share.createIntentToVisitWebSite(webSiteUrl));
			break;
		}
		
		// Rate sends its own event and falls through into the Update case, so both buttons open
		// the store listing.
		case R.id.home_btRate:{
			Manager_InternetOperations.sendGAnaliticsUSerDate(
					getApplicationContext(), "HomeAction", "HomeRate_" , 1);
			//nao break;
		}
		case R.id.home_btUpdate:{
			
			// The guard stops a Rate click from also sending the Update event during the
			// fall-through.
			if(userIntention==R.id.home_btUpdate){Manager_InternetOperations.sendGAnaliticsUSerDate(
					getApplicationContext(), "HomeAction", "HomeUpdate_" , 1);}
			
			// open the google play store
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

			try {
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				// Devices without an app that can open market: links show a toast instead of
				// crashing.
				Toast.makeText(this, getString(R.string.about_market_off),
						Toast.LENGTH_LONG).show();
			}
			break;
		}
			
		case R.id.home_btShare: {
			Manager_InternetOperations.sendGAnaliticsUSerDate(
					getApplicationContext(), "HomeAction", "HomeShare_" , 1);
			Intent inShare= Manager_Share.createIntentToShareTextEmail("",
					getString(R.string.sharewithfriends_subject),
					getString(R.string.sharewithfriends_body),
					getString(R.string.sharewithfriends_choosertext));

			startActivity(inShare);
			break;
		}

		case R.id.home_btContactUs: {
			Manager_InternetOperations.sendGAnaliticsUSerDate(
					getApplicationContext(), "HomeAction", "HomeContact_" , 1);
			Intent inContactUs = Manager_Share.createContactUsIntentToSendTextMail(getApplicationContext());
			startActivity(inContactUs);
			break;
		}
		
		// Jump to app only records the event; the home screen itself is the destination.
		case R.id.home_btJumpToApp:{Manager_InternetOperations.sendGAnaliticsUSerDate(
				getApplicationContext(), "HomeAction", "HomeJump_" , 1);
				break;
		}
		}
	}

	public void personalizeControlPanel() {

		// header
		LinearLayout headerllHeader = (LinearLayout) findViewById(R.id.headerllHeader);
		TextView headerTVTitle = (TextView) headerllHeader.findViewById(R.id.headerTVTitle);
		headerTVTitle.setText(getString(R.string.header_home));

		// control panel
		ImageButton cp_ibBack = (ImageButton) findViewById(R.id.cp_ibBack); // 1
		ImageButton cp_ibHelp = (ImageButton) findViewById(R.id.cp_ibHelp); // 2
		ImageButton cp_ibNew = (ImageButton) findViewById(R.id.cp_ibNew); // 3
		ImageButton cp_ibSave = (ImageButton) findViewById(R.id.cp_ibSave); // 4
		ImageButton cp_ibListClients = (ImageButton) findViewById(R.id.cp_ibListClients); // 5
		ImageButton cp_ibHome = (ImageButton) findViewById(R.id.cp_ibHome); // 6
		ImageButton cp_ibDiscard = (ImageButton) findViewById(R.id.cp_ibDiscard); // 7
		cp_tbFilter = (ToggleButton) findViewById(R.id.cp_tbFilter); // 8
		ImageButton cp_ibShare = (ImageButton) findViewById(R.id.cp_ibShare); // 9

		// Only List clients, Help and New stay visible on the home panel; the filter toggle is
		// hidden, which makes isShown() false in getRecentAdds.
		cp_ibShare.setVisibility(View.GONE);
		cp_tbFilter.setVisibility(View.GONE);
		cp_ibDiscard.setVisibility(View.GONE);
		cp_ibHome.setVisibility(View.GONE);
		cp_ibListClients.setVisibility(View.VISIBLE);
		cp_ibBack.setVisibility(View.GONE);
		cp_ibHelp.setVisibility(View.VISIBLE);
		cp_ibNew.setVisibility(View.VISIBLE);
		cp_ibSave.setVisibility(View.GONE);
	}

	public void getRecentAdds() {
		 
		//get the list view 
		listViewHoras = (ListView) findViewById(R.id.listViewHoras);
		// Clears the previous adapter, closing its cursor, so an empty result leaves no stale rows.
		if (listViewHoras.getAdapter() != null) ((CursorAdapter) listViewHoras.getAdapter()).changeCursor(null);
		// An empty adapter slot lets the later cursor test decide whether a new adapter is set at
		// all.
		listViewHoras.setAdapter(null);	
		
		//get the filter preferences
		//key,status
		boolean filterStatus=false;
		// Empty dates are passed when the filter preference is not on; loadPreference returns ""
		// for a missing key, which never equals status_on.
		String startDate="",endDate="";

		if(loadPreference(getString(R.string.key_filter_status)).compareTo(getString(R.string.status_on))==0){
			// isShown() is false while the toggle is GONE, so the toggle is left unchecked even
			// when the filter preference is on, while the saved dates are still used for the
			// query.
			if(cp_tbFilter.isShown()){
				filterStatus =true;
			}else {filterStatus =false;	}
			startDate=loadPreference (getString(R.string.key_filter_startDate));
			endDate=  loadPreference (getString(R.string.key_filter_endtDate));
		}		   
	
		//refresh
		ToggleButton cp_tbFilter =(ToggleButton) findViewById(R.id.cp_tbFilter);
		cp_tbFilter.setChecked(filterStatus);
										
		//-----get a cursor-----------------
		Cursor cursor;
		Log.d("GetRecenntAds", "");
		// The cursor is handed to the adapter when it has rows and is closed here otherwise, so no
		// cursor is left open.
		cursor = myDB.getAllTimeInfo(false, startDate, endDate, 0);
		
		if (cursor.moveToFirst()) {
			// ----------ADAPTER--------
			Adapter_ListaHoras adapter = new Adapter_ListaHoras(getApplicationContext(), cursor, myDB);
			//---------SET ADAPTER-----------------------		         				
			listViewHoras.setAdapter(adapter);
		}else{
			cursor.close();
			// A non-zero total with an empty result means the filter excluded every row; a zero
			// total is treated as a first start and leads to the demo-data offer.
			if(myDB.getTimesCount()>0){//se tem horas mas nao tem entre as duas datas
				myUC.toastLong(getString(R.string.filter_result_noData));			
			}else{//sem dados por introduzir, primeira inicializacao
				
				messageAddDemoData(getString(R.string.help_userMessage_demoCreate_message),
						getString(R.string.help_userMessage_demoCreate_title),
						getString(R.string.help_userMessage_demoCreate_nobutton),
						getString(R.string.help_userMessage_demoCreate_yesbutton));

				// The filter is switched off so that demo data added from the dialog is not hidden
				// by a stale date range.
				savePreference(getString(R.string.key_filter_status),getString(R.string.status_off));
						
			}
		}		
	}	
	

	/**
	 * Dispatches control-panel clicks by view id; any id without a case, including visible ones
	 * such as Back or Save if shown, ends in the "unimplemented" toast.
	 */
	public void buttonClick(View v) {
		switch (v.getId()) {
				
		case R.id.cp_ibHelp: {
			Intent in3 = new Intent();
			in3.setClass(this,MenuActivity_Help.class);
			startActivity(in3);
			break;
		}
		// The empty client, project and task extras together with origin_from_tabs=false make
		// Activity_NovoRegisto start a blank record.
		case R.id.cp_ibNew: {
			Intent in = new Intent();
			in.setClass(this, Activity_NovoRegisto.class);
			// origem não foi a partir de uma lista por isso faz azer com que na persistencia seja começado de raiz.
			in.putExtra("origin_from_tabs", false);
			// atributos para deixar tudo em branco, no preenchimento do cabelho e da sub tarefa
			in.putExtra("client", "");		
			in.putExtra("project","");
			in.putExtra("task","");
			startActivity(in);
			break;
		}
		case R.id.cp_tbFilter: {// -----------------tbFilter-----------------------
			ToggleButton tb = (ToggleButton) v;
			// The toggle's new state decides the action: checking it opens the filter popup, whose
			// result is read on the next resume, and unchecking saves the filter as off and
			// reloads the list at once.
			if (tb.isChecked()) {
				Intent in4 = new Intent();
				in4.setClass(this, PopupActivity_Filter.class);
				startActivity(in4);
			} else {
				savePreference(getString(R.string.key_filter_status),
						getString(R.string.status_off));
				getRecentAdds();
			}
			break;
		}
		case R.id.cp_ibListClients: {
			Intent in2 = new Intent();
			in2.setClass(this, TabActivity_Host.class);
			startActivity(in2);
			break;
		}
		default:
			myUC.toastLong(getString(R.string.generic_unimplemented));
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu Move-to Bar
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_principal, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent in;
		switch (item.getItemId()) {
		
							
		// DemoIDs is cleared together with the database, since the demo ids it held no longer
		// exist.
		case R.id.menuClearDB: {			
			myDB.clearDB();
			savePreference("DemoIDs", "");
			break;
		}
		
		case R.id.menuSampleDB: {
			myDB.createDemoData();
			// Turning the filter off after adding sample data keeps the new rows from being
			// filtered out of the list.
			savePreference(getString(R.string.key_filter_status),getString(R.string.status_off));
			break;
		}

		case R.id.menuHelp: {
			in = new Intent();
			in.setClass(this, MenuActivity_Help.class);
			startActivity(in);
			break;
		}

		case R.id.menuAbout: {
			in = new Intent();
			in.setClass(this, MenuActivity_About.class);
			startActivity(in);
			break;
		}



		}
		// Every item, known or not, is reported as handled.
		return true;
	}						

	// -----------colocar nas activy principais da app ------------------/

	// --------------SHARED_PREFERENCES MY TIME REGISTER-----------------//
	private boolean savePreference(String key, String value) {
		// All preferences of this screen live in the private "TimeRegisterPreferences" file;
		// commit writes synchronously, so a read right after sees the value, and the method
		// returns true whatever commit reports.
		SharedPreferences sharedPreferencesF1 = getSharedPreferences(
				"TimeRegisterPreferences", MODE_PRIVATE);
		SharedPreferences.Editor editorF1 = sharedPreferencesF1.edit();
		editorF1.putString(key, value);
		editorF1.commit();
		return true;
	}

	public String loadPreference(String key) { 
		// A missing key yields "", which callers compare against status strings.
		return getSharedPreferences("TimeRegisterPreferences", MODE_PRIVATE).getString(key, "");
	}

	@Override
	public void onBackPressed() {		
		Log.d("-onBackPressed()","1 - try");
			try {
				// get language code
				String language = Locale.getDefault().getLanguage();
				
				String title = "";
				String neutralButton = "";
				String message;
				
				//se nao esta disponivel em pt ou en, pedir ajuda na traducao
				if(language.toLowerCase().trim().compareTo("pt")!=0 && language.toLowerCase().trim().compareTo("en")!=0){
					title = getString(R.string.usermessage_exit_message);
					message = getString(R.string.usermessage_exit_message_helpus_on_translate);
					neutralButton = getString(R.string.usermessage_exit_neutralbutton);
				}else{
					message = getString(R.string.usermessage_exit_message);
				}
				
				
				Log.d("Activity_InicialClass.onBackPressed", "language: "+language);
			
				myUC.messageCloseActivity(this,
						message , //String message,
						title, //String title,
						getString(R.string.usermessage_exit_nobutton),//String negativeButtonText,
						getString(R.string.usermessage_exit_yesbutton),//String positiveButtonText, 
						neutralButton);//String neutralButtonText
				Log.d("Activity_InicialClass.onBackPressed()",
						"2 - ok");
			} catch (Exception e) {				
				Log.d("Activity_InicialClass.onBackPressed()",
						"2 - Erro");
				// If building the exit dialog throws, the default back behaviour runs instead.
				super.onBackPressed();
			}		
	}
		
	/**
	 * Sends a translation-help analytics event and opens a mail intent. If the language or
	 * ANDROID_ID lookup throws, that value stays "", so with language "fr" and no device id the
	 * label is "helpOnTranslateTo(fr)_" and the mail tag is "fr_".
	 */
	public void executeDialogNeutralButtonOperation() {
		
		//send information about what language and device the user want help in
		//googleAnalytics
		//eventName, actionName  //e.g. "ConfigAction"
		//labelName, valueNumber //e.g. "Language Added:"
		
		String language = "";
		String device = "";
		
		try {
			//get phone language
			language = Locale.getDefault().getLanguage();
		
			//get device ID ANDROID_ID
			device = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
			
		} catch (Exception e) {
			Log.e("Activity_InicialClass.executeDialogNeutralButtonOperation()", "");
		}
		
		// send GAnalytics
		Manager_InternetOperations.sendGAnaliticsUSerDate(getApplicationContext(),
				"OnCloseAction", "helpOnTranslateTo("+language+")_", 1);
		
		// Send Email to the developer to help on Transalte
		Intent inContactUs = Manager_Share.createHelpUsIntentToSendTextMail(getApplicationContext(),
				language+"_"+device );
		startActivity(inContactUs);
	}


	// ------------------FINISH----------------

	// --------------------------------------------------------AD_MOOB-----------------------------
	private void loadMyAdMoob(AdView adView, LinearLayout linearLayout) {

		// A new banner is created each time and assigned to both the parameter and the field, so
		// onDestroy releases the same instance that was added to the layout.
		this.adView = adView = new AdView(this, AdSize.BANNER, getString(R.string.admob_code));
		adView.setAdListener(this);

		linearLayout.addView(adView);
		AdRequest adRequest = new AdRequest();

		adRequest.addTestDevice("6.2.1");
		adView.loadAd(adRequest);
		// These lookups come after setContentView in onCreate, so the header views exist when the
		// ad callbacks use them.
		headerTVTitle = (TextView) findViewById(R.id.headerTVTitle);
		headerIVLogo = (ImageView) findViewById(R.id.headerIVLogo);
		headerllHeader = (LinearLayout) findViewById(R.id.headerllHeader);
	}

	@Override
	public void onDismissScreen(Ad arg0) {
	}

	@Override // se a aplicação foi minimizada com o click no AD
	public void onLeaveApplication(Ad arg0) {
	}

	@Override
	public void onPresentScreen(Ad arg0) {
	}

	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
		// no ad, show the header
		headerllHeader.setVisibility(View.VISIBLE);
	}

	@Override
	public void onReceiveAd(Ad arg0) {
		// ad received, hide the header
		headerllHeader.setVisibility(View.GONE);
	}
	// --------------------------------------------------END AD_MOOB-----------------------------
	public void messageAddDemoData(String message,
			String title, String negativeButtonText,
			String positiveButtonText) {
		
		// build the add demo data message		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// build and configure the title
		if(title.trim().length()>0){alertDialogBuilder.setTitle(title);}		
		// build and configure the message
		if(message.trim().length()>0){alertDialogBuilder.setMessage(message);}
		
		// The dialog is not cancelable, so only its two buttons close it on a first start.
		alertDialogBuilder.setCancelable(false);

		alertDialogBuilder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// ok YES
								String demoIDs = myDB.createDemoData();
								// The ids returned by createDemoData are kept under "DemoIDs",
								// which the Clear DB menu item resets.
								savePreference("DemoIDs", demoIDs);
															
								// Reloading after insertion replaces the empty list with the new
								// demo rows.
								getRecentAdds();								
								
							}
						});

		// NO
		alertDialogBuilder.setNegativeButton(negativeButtonText,
				new DialogInterface.OnClickListener() {
					// Declining leaves the database empty, so the offer appears again on the next
					// resume.
					public void onClick(DialogInterface dialog, int id) {						
							// if this button is clicked, just close
							// the dialog box and do nothing
							dialog.cancel();						
					}
				});

		// The dialog is created from this activity, not the application context, because a dialog
		// needs an activity window to show.
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}
		
}
