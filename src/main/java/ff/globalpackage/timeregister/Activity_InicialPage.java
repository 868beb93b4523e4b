/*
 * Serves as the app's home screen. onCreate first compares the stored version with the installed
 * one and may open an update popup. It then acts on a "userIntention" code from the launching
 * intent by recording an analytics event and sometimes starting the store, a website, a share
 * chooser or a contact mail. Only after that does it inflate the layout, build the messaging
 * helper and add a banner ad, whose callbacks show or hide the header. Layout buttons are routed
 * through buttonClick, and back presses raise an exit dialog through the helper.
 */
package ff.globalpackage.timeregister;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;

import ff.globalpackage.timeregister.WebServiceConsumer.XML_Parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Registers itself as the banner's listener, so the five AdListener callbacks at the end of the
 * class receive the ad events.
 */
public class Activity_InicialPage extends Activity implements AdListener{
	
	/**
	 * Built in onCreate only after the version and intention checks; onBackPressed and buttonClick
	 * dereference it, so both rely on onCreate having finished.
	 */
	Manager_UserComunication myUC;	
	/**
	 * Assigned inside loadMyAdMoob, not at declaration, and released in onDestroy.
	 */
	private AdView adView;
		private TextView headerTVTitle;
		private ImageView headerIVLogo;
		/**
		 * Looked up at the end of loadMyAdMoob; the ad callbacks switch its visibility, making it
		 * visible when no ad arrives and hiding it when one does.
		 */
		private LinearLayout headerllHeader;
		
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The two checks run before setContentView, so they may only read preferences and intent
        // extras or start activities; neither of them touches a view.
        super.onCreate(savedInstanceState);

    	// Check if there are updates
        checkForUpdates();
        
        // Check Users intention
        checkUserIntention();

        // Show activity
        setContentView(R.layout.inicial_page);
        
        // Constructor   	
    	myUC = new Manager_UserComunication( getApplicationContext() ,this );
    	
    	// Load MyAdmob
        loadMyAdMoob( adView , (LinearLayout)findViewById(R.id.headerllAdMob) );
    }
    
   
    /**
     * Does anything only while Manager_InternetOperations reports the device online. It then
     * parses the remote XML and reads just the first entry, and its result is only written to the
     * log.
     */
    private void loadXmlWebServiceInfo(){
    	if(Manager_InternetOperations.appIsOnline(getApplicationContext())) {
    		XML_Parser parser= new XML_Parser();
			// getting menuInfo from url
			ArrayList<HashMap<String, String>> listMenuItems = parser.loadWebXML();	
			
        	Log.d("Activity_InicialPage.loadWebXML", " 11111 ");
			
        	String downloadedDate="";
			// A null or empty list returns here, before get(0) could fail on it.
			if(listMenuItems==null || listMenuItems.isEmpty() ){return;};
			
		
				HashMap<String, String> xmlInfoValues = new HashMap<String, String>();
				// The empty map built on the previous line is discarded; the variable now refers
				// to the first parsed entry.
				xmlInfoValues = listMenuItems.get(0);
				
	        	Log.d("Activity_InicialPage.loadWebXML", " 2222 ");
				
				// read the date only when both keys are present
				if( xmlInfoValues.containsKey(XML_Parser.KEY_VERSION) && xmlInfoValues.containsKey(XML_Parser.KEY_DATE)) {     
					// The date is taken only when both the version and date keys exist. Otherwise
					// downloadedDate keeps "" and the length check below skips the log line.
					downloadedDate = xmlInfoValues.get(XML_Parser.KEY_DATE);
				}
				// valid data received. Check if it's valid        	
				if( downloadedDate.length() > 0 ){
					Log.d("loadWebXML", XML_Parser.KEY_DATE + " - " + downloadedDate );
				}
 
				Log.d("Activity_InicialPage.loadWebXML", "temos info");
			
    	}
	
	}
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onStart() {
       // Paired with activityStop in onStop, so every visible period of the screen is reported as
       // one session.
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

    @Override
    protected void onDestroy() {
       // The banner is released with the screen.
       if (adView != null) adView.destroy();
       // The banner is torn down before the superclass destroys the activity.
       super.onDestroy();
    }

    
    
    @Override
    public void onBackPressed() {
    	Log.d("Activity_InicialPage.onBackPressed()","1 - try");
        
    	// Any exception thrown while building the dialog falls back to the platform's default back
    	// behaviour, which closes the activity.
    	try {
    		String title ="";
    		String mensagem;
    		String neutralButton="";
    		String language =  Locale.getDefault().getLanguage();
    		    		
    		// For Portuguese or English only the exit message is set, and title and neutral button
    		// stay "". Any other language, for example "fr", also gets a title, a
    		// help-us-translate message and a neutral button label.
    		if((language.toLowerCase().trim()).compareTo("pt") == 0||(language.toLowerCase().trim()).compareTo("en") == 0){
    			mensagem = getString(R.string.usermessage_exit_message);
    		}else{
    			title = getString(R.string.usermessage_exit_message);
    			mensagem = getString(R.string.usermessage_exit_message_helpus_on_translate);
    			neutralButton = getString(R.string.usermessage_exit_neutralbutton);
    		}
    		Log.d("Activity_InicialPage.onBackPressed","language: " + language);    		
    		// Passes the "no" and "yes" labels alongside the text chosen above; an empty title or
    		// neutral label is forwarded as "".
    		myUC.messageCloseActivity(this, mensagem, title, getString(R.string.usermessage_exit_nobutton), getString(R.string.usermessage_exit_yesbutton), neutralButton);
    		Log.d("Activity_InicialPage.onBackPressed()","2 - ok");
    	}catch(Exception e){
        	Log.d("Activity_InicialPage.onBackPressed()","2 - Erro " + e.toString());
    		super.onBackPressed();
    	}
    }
    
    /**
     * Public so it can be called from outside this class. If either lookup throws, the values keep
     * "", and the analytics label and mail text still get built from what was read. With language
     * "fr" and device id X, the label is "helpOnTranslateTo(fr)_" and the mail text is "fr_X".
     */
    public void executeDialogNeutralButtonOperation(){
    	String language="";
    	String device="";
    	Log.d("Activity_InicialPage.onBackPressed()","3 - ok");
    	try{
			language =  Locale.getDefault().getLanguage();
			device = Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    	}catch(Exception e){
    		Log.e("Activity_InicialPage.executeDialogNeutralButtonOperation()","");
    	}
    	Manager_InternetOperations.sendGAnaliticsUSerDate(getApplicationContext(),"OnCloseAction", "helpOnTranslateTo(" + language + ")_" ,1L);
    	
    	Intent inContactUs = Manager_Share.createHelpUsIntentToSendTextMail(getApplicationContext(), language + "_" + device );
    	startActivity(inContactUs);    	
    }
    
    
    /**
     * Compares the version stored under "lastStartAppVersion" with the installed versionName. The
     * stored default is "first", so a first launch always counts as new. For example, stored "1.2"
     * against installed "1.3" saves "1.3" and opens the update popup once; the next launch finds
     * them equal and shows nothing.
     */
    private void checkForUpdates(){
    	// Check if it is a new version
        String Last = Manager_UserData.loadPreference(getApplicationContext(),"lastStartAppVersion","first");
        String actualAppVersion="";
       try {
           PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
           // If the package lookup fails, actualAppVersion stays "", and "" is what gets compared
           // and saved.
           actualAppVersion = pInfo.versionName;
       } catch (PackageManager.NameNotFoundException e) {
            Log.e("Activity_InicialPage.checkForUpdates()","getPackageName\n" + e.toString());
       }
        
    	Log.d("Activity_InicialPage.checkForUpdates()","Last: " + Last + "  actualAppVersion: " + actualAppVersion);
        if(Last.compareTo(actualAppVersion)!=0){
        	// -- Exists a new version 
        	// -- Save the new version
        	Manager_UserData.savePreference(getApplicationContext(),"lastStartAppVersion",actualAppVersion);
        	// -- Show Notice to the user, see what's new!
        	Log.d("Activity_InicialPage.checkForUpdates()","Save new Version");
	        Intent updateIntent = new Intent();
			updateIntent.setClass(Activity_InicialPage.this, PopupActivity_CheckForUpdates.class);
	    	startActivity(updateIntent);
        }
    }
    
    private void checkUserIntention(){
    	// -1 means no intention, both when there are no extras and when the key is absent; it
    	// falls to the default branch.
    	int userIntention=-1;
    	Bundle b = getIntent().getExtras();

    	if(b!= null ){
    		userIntention = b.getInt("userIntention",-1);
    		Log.d("Activity_InicialPage.checkUserIntention()","Extras: " + b.toString());
	    	//Remove extra from the activity's own intent, so a recreated page does not act on it again
	    	getIntent().removeExtra("userIntention");    	    		
    	}
   	
    	// Case labels are the layout ids of the home widgets, so the caller passes the id of the
    	// control the user pressed as the intention code.
    	switch(userIntention){
			// There is no break, so -500 falls into case 0 and both the HomeHidden and HomeWait
			// events are recorded.
			case -500:
				Manager_InternetOperations.sendGAnaliticsUSerDate(getApplicationContext(),"HomeAction", "HomeHidden_" ,1L);
			case 0:
				Manager_InternetOperations.sendGAnaliticsUSerDate(getApplicationContext(),"HomeAction", "HomeWait_" ,1L);
				break;
    		// Rate and update share one branch, which records a different event for each and then
    		// opens the same store page.
    		case R.id.home_btUpdate: 
    		case R.id.home_btRate:
    			if(userIntention==R.id.home_btRate){
    				Manager_InternetOperations.sendGAnaliticsUSerDate(getApplicationContext(),"HomeAction", "HomeRate_" ,1L);
    			}else{
    				Manager_InternetOperations.sendGAnaliticsUSerDate(getApplicationContext(),"HomeAction", "HomeUpdate_" ,1L);
    			}
	    		// Points the store at this app's own package name.
	    		Uri uri = Uri.parse("market://details?id=" + getPackageName());
	    		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	            // Without an app that handles the market: scheme, startActivity throws
	            // ActivityNotFoundException, and the user sees a toast instead of a crash.
	            try {
	                 startActivity(goToMarket);
	            } catch (ActivityNotFoundException e) {
	                 Toast.makeText(this, getString(R.string.about_market_off), Toast.LENGTH_LONG).show();
	            }
	    	    break;
	    	case R.id.home_header:
	    		Manager_InternetOperations.sendGAnaliticsUSerDate(getApplicationContext(),"HomeAction", "HomeHeader_" ,1L);
	    		String webSiteUrl="http://goo.gl/2dYWG";
	    		startActivity(Manager_Share.createIntentToVisitWebSite(webSiteUrl));    		
	    		break;
    		case R.id.home_btShare: 
    			Manager_InternetOperations.sendGAnaliticsUSerDate(getApplicationContext(),"HomeAction", "HomeShare_" ,1L);
    			// The empty first argument leaves the share intent without a recipient; subject,
    			// body and chooser title come from resources.
    			Intent inShare = Manager_Share.createIntentToShareTextEmail("", getString(R.string.sharewithfriends_subject),getString(R.string.sharewithfriends_body),getString(R.string.sharewithfriends_choosertext));    		
    			startActivity(inShare);
			    break;
    		case R.id.home_btContactUs:
    			Manager_InternetOperations.sendGAnaliticsUSerDate(getApplicationContext(),"HomeAction", "HomeContact_" ,1L);
    			Intent inContactUs = Manager_Share.createContactUsIntentToSendTextMail(getApplicationContext());
    			startActivity(inContactUs);
    			break;
    		// Only records the event; no screen is started and the home page stays open.
    		case R.id.home_btJumpToApp:
    			Manager_InternetOperations.sendGAnaliticsUSerDate(getApplicationContext(),"HomeAction", "HomeJump_" ,1L);
    			break;
    		default:
    	        //No User intention
        	    Log.d("Activity_InicialPage.checkUserIntention()","Undefined User Intention");
     }
    	
    	
    }
    
    
	public  void personalizeControlPanel() 
    { 
		LinearLayout layout = ((LinearLayout)findViewById(R.id.headerllHeader));
    }
	
    /**
     * Dispatches on the clicked view's id. Resume and recent adds also toast main_tab_close. Share
     * and CSV export both open the same filter popup, and its "next_step" extra says which action
     * follows. New time starts a registration with empty client, project and task and
     * origin_from_tabs false. Any other id gets the "unimplemented" toast.
     */
    public void buttonClick(View v) { 
        
        switch ( v.getId()) { 
            case R.id.inicial_BtResume:
		        Intent resumeIntent = new Intent();
		    	resumeIntent.setClass(Activity_InicialPage.this, Activity_InicialResume.class);
		    	startActivity(resumeIntent);
		    	myUC.toastLong( getString(R.string.main_tab_close));
		    	break;

            case R.id.inicial_BtRecentAdds:
		        Intent recentAddsIntent = new Intent();
		    	recentAddsIntent.setClass(Activity_InicialPage.this, Activity_InicialRecentsList.class);
		    	startActivity(recentAddsIntent);
		    	myUC.toastLong( getString(R.string.main_tab_close));
		    	break;
		    	
		    case R.id.inicial_BtNewTime:
		        Intent newTimeIntent = new Intent();
		        newTimeIntent.setClass(Activity_InicialPage.this, Activity_NovoRegisto.class);
		        newTimeIntent.putExtra("origin_from_tabs", false);
		        newTimeIntent.putExtra("client", "");
		        newTimeIntent.putExtra("project", "");
		        newTimeIntent.putExtra("task", "");
		    	startActivity(newTimeIntent);
		    	break;
		    	
            case R.id.inicial_BtSeeDetails:
		        Intent detailsIntent = new Intent();
		        detailsIntent.setClass( this , TabActivity_Host.class);
		    	startActivity(detailsIntent);
		    	break;
		    	
            case R.id.inicial_BtShare:
		        Intent shareIntent = new Intent();
		        shareIntent.setClass( this , PopupActivity_FilterAll.class);
		        shareIntent.putExtra("next_step", "share");
		    	startActivity(shareIntent);
		    	break;

            case R.id.inicial_BtDownload_CSV:
            	Log.d("ExcelFileManager","Show filter");
		        Intent csvIntent = new Intent();
		    	csvIntent.setClass(Activity_InicialPage.this, PopupActivity_FilterAll.class);
		    	csvIntent.putExtra("next_step", "download_csv");
		    	startActivity(csvIntent);
		    	break;
		    	
            case R.id.inicial_BtHelp:
		        Intent helpIntent = new Intent();
		    	helpIntent.setClass(Activity_InicialPage.this, MenuActivity_Help.class);
		    	startActivity(helpIntent);
		    	break;
		    	
            case R.id.inicial_BtAbout:
		        Intent aboutIntent = new Intent();
		    	aboutIntent.setClass(Activity_InicialPage.this, MenuActivity_About.class);
		    	startActivity(aboutIntent);
		    	break;
		    	
            default:
		    	myUC.toastLong( getString(R.string.generic_unimplemented));
		}
    }
       
    
    /**
     * The adView parameter is overwritten at once, so the value passed in is ignored and both the
     * field and the local name refer to the new banner.
     */
    private void loadMyAdMoob( AdView adView , LinearLayout linearLayoutToAddMob ){
		// CREATE AdMob VIEW
		this.adView = adView = new AdView( this , AdSize.BANNER , getString(R.string.admob_code) );   
		// The activity itself receives the ad events that toggle headerllHeader.
		adView.setAdListener(this);
		
		// ADICIONAR A VIEW AO LINEARLAYOUT
		linearLayoutToAddMob.addView(adView);      

		// BUILD AND INITIATE AdMob REQUEST
		   AdRequest request = new AdRequest();
		   request.addTestDevice("6.2.1");	
		   // Loading is asynchronous; the result later arrives as onReceiveAd or
		   // onFailedToReceiveAd.
		   adView.loadAd(request);  
		   
		   // ------------------ LOAD PERSONALIZED VALUES ------------
		   headerTVTitle = (TextView)findViewById(R.id.headerTVTitle);
		   headerIVLogo = (ImageView)findViewById(R.id.headerIVLogo);
		   headerllHeader = (LinearLayout)findViewById(R.id.headerllHeader);
	}
    
	@Override
	public void onDismissScreen(Ad arg0) {
		
	}
	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
		// Without an ad the header is shown.
		headerllHeader.setVisibility(View.VISIBLE);
	}
	@Override
	public void onLeaveApplication(Ad arg0) {
		
	}
	@Override
	public void onPresentScreen(Ad arg0) {
		
	}
	@Override
	public void onReceiveAd(Ad arg0) {
		// Once an ad is received the header is hidden.
		headerllHeader.setVisibility(View.GONE);
	}	
	
	/**
	 * Reads from the private "TimeRegisterPreferences" file, which savePreference in the
	 * recent-list screen writes to; a missing key yields "".
	 */
	public String loadPreference( String key) {
		String pref_key = "TimeRegisterPreferences";
		SharedPreferences mPrefs = getSharedPreferences(pref_key,MODE_PRIVATE);
		String value =  mPrefs.getString( key , "" );
		return value;
	}
	

}
