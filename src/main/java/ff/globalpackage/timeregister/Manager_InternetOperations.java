package ff.globalpackage.timeregister;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.Date;
import java.util.Locale;

public class Manager_InternetOperations {
	
	/**
	 * Holds whichever context was passed last; every public method overwrites it.
	 */
	static Context context;
	
	
	private static Tracker myGaTracker;
	private static GoogleAnalytics mGaInstance;
	
	static String android_id;
	static String mydate;
	
	/**
	 * Método responsável por iniciar as operaçőes no google Analitics
	 */
	private static void startGoogleAnalitics() {
		
		android_id = Locale.getDefault().getLanguage() + "_User-" ;
		android_id+= Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
		
		// Set only when the tracker is first created, so every event in the process carries that
		// first date and the language read then.
		mydate = "on-" + (String) DateFormat.format("yyyy-MM-dd", new Date());
		
		Log.d("Manager_InternetOperations.startGoogleAnalitics()" , "User: " + android_id + " - data: " + mydate);
		
		mGaInstance = GoogleAnalytics.getInstance(context);
		myGaTracker = mGaInstance.getTracker(context.getString(R.string.ga_trackingId));
		
	}	
	
	/**
	 * Envia informaçăo para o google analitics para análise de estatisticas.
	 * @param applicationContext Contexto da aplicaçăo
	 * @param gaCategory (ga_category)Categoria que ser quer recolher a informaçăo
	 * @param gaAction (ga_action)Acçăo que ser quer recolher a informaçăo
	 * @param gaValue (ga_value)Valor que ser quer recolher a informaçăo
	 */
	public static void sendGAnaliticsUSerDate(Context applicationContext,
										String gaCategory, 
										String gaAction, 
										long gaValue) {		
		
		Tracker gaTracker = getGoogleAnaliticsTracker(applicationContext);
			
		long value = getCountForGACategory(gaCategory,gaValue);
		
		// For HomeAction the device id and date go in the label; other categories append the id to
		// the action and send the date alone as label.
		if(gaCategory.trim().compareTo("HomeAction") == 0){						
				
			// The event is sent even when offline, with value 0.
			gaTracker.sendEvent(gaCategory, gaAction, android_id +"_"+ mydate, value);
			
			Log.d("Manager_InternetOperations.sendGAnaliticsUSerDate()" , "2.0 - " + gaCategory + " #a# " + gaAction + " #l# " + android_id +"_"+ mydate + " #v# " + value);
		}
		else{
			gaTracker.sendEvent(gaCategory, gaAction + android_id, ""+ mydate, value);
			
			Log.d("Manager_InternetOperations.sendGAnaliticsUSerDate()" , gaCategory + " #a# " + gaAction + android_id + " #l# " + mydate + " #v# " + value);
		}
	}
	
	/**
	 * Envia informaçăo para o google analitics para análise de estatisticas.
	 * @param applicationContext Contexto da aplicaçăo
	 * @param gaCategory (ga_category)Categoria que ser quer recolher a informaçăo
	 * @param gaValue (ga_value)Valor que ser quer recolher a informaçăo
	 */
	public static void sendGAnaliticsUSerDate(Context applicationContext,
										String gaCategory, 
										long gaValue) {	
		sendGAnaliticsUSerDate(applicationContext, gaCategory,  "", gaValue);
	}

	/**
	 * Recebe o tracker do Google analitycs e se este ainda năo existir, criálo e retorna-lo.
	 * @param applicationContext Contexto da aplicaçăo
	 * @return (Tracker)Tracker de gestăo dos dados do analitycs;
	 */
	private static Tracker getGoogleAnaliticsTracker(Context applicationContext) {
		context = applicationContext;
		
		if (myGaTracker == null) {							
			startGoogleAnalitics();
		}
			
		return myGaTracker;
	}
	
	/**
	 * Método responsável por dar o valor actual do contador de uma categoria.
	 * Estes valores vŕo sendo acumulados localmente para depois serem enviados ao google analitics
	 * @param gaCategory (ga_category)Categoria que ser quer recolher a informaçăo
	 * @param value (ga_value)Valor que ser quer recolher a informaçăo
	 * @return o valor acumulado se estiver online, senăo 0
	 */
	private static long getCountForGACategory(String gaCategory,long value) {
				
		long result = 0;
								
		// Reads the static context, so getGoogleAnaliticsTracker must run before this to set it.
		boolean isOnline = appIsOnline(context);
		
		
		// The preference key is the category name, so each category keeps its own pending count.
		result = Manager_UserData.loadPreference(context,"" + gaCategory, (long)0);
		
		Log.d("getCountForGACategory()" , gaCategory + ": " + result);
		
		
		// Counts add up locally while offline: offline with value 1 stores 1 and sends 0; a later
		// online call with 1 sends 2 and resets the stored count to 0.
		result += value;
		
		
		if(isOnline){
			value = result;
			result = 0;
		}else
			value=0;
											
		Manager_UserData.savePreference(context,"" + gaCategory, result);	
					
		return value;
	}
	
	
	//================================
	//Operaçoes a nivel da internet com apoio a Analitics
	//================================
	
	/**
	 * Verifica se a aplicaçăo está Onnline ou Offline.
	 * @param applicationContext Contexto da aplicaçăo a usar
	 * @return true=online, false= offline
	 */
	public static boolean appIsOnline(Context applicationContext) {
		context = applicationContext;
			
		boolean result = false;
		
		try {			
			ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conMgr.getActiveNetworkInfo();						
		    
			// getActiveNetworkInfo returns null when there is no active network.
			if (netInfo != null && netInfo.isConnected())
				result =  true;					
		
		} catch (Exception e) {
			Log.e("Manager_InternetOperations.appIsOnline()" , "Erro a verificar ligaçăo á internet\n"+e.toString());
		}
		return result;
	}
	
	/**
	 * Regista o modelo e o produto do aparelho e envia-os para o google analitics.
	 * @param contextApplication Contexto da aplicaçăo
	 * @return	<b>boolean</b> sempre False
	 */
	public static boolean appIsOnDebugMode(
			Context contextApplication) {
		context = contextApplication;

		// Never changed, so the method always returns false.
		boolean result = false;

		final String tag = "Manager_InternetOperations.appIsOnDebugMode()";
		try {

			String model = Build.MODEL;
			Log.d("", "model=" + model);
			String product = Build.PRODUCT;
			Log.d("", "product=" + product);

			// Not HomeAction, so the action becomes model + "_" + the device id.
			Manager_InternetOperations.sendGAnaliticsUSerDate(
					contextApplication, "AplicationModel", model + "_", 1);

			Manager_InternetOperations.sendGAnaliticsUSerDate(
					contextApplication, "AplicationProduct", product + "_", 1);
			

		} catch (Exception e) {
			Log.e(tag, "Erro a verificar Debug Mode\n" + e.toString());
		}
		return result;
	}
}
