package ff.globalpackage.timeregister;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

public class Manager_UserComunication
{
	/**
	 * Static, so every instance shares it; each constructor overwrites it and the last one
	 * created wins. The activity belongs to each instance, so none outlives its screen here.
	 */
	static Context context;
	Activity actualActivity;
	
	
	public Manager_UserComunication(Context c){
		context = c;	
	}
	public Manager_UserComunication (Context c, Activity act){
		context = c;
		actualActivity = act;
	}
	
	public void toastShort(String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}
	public void toastLong(String str) {
		Toast.makeText(context, str, Toast.LENGTH_LONG).show();
	}
	
	
	/**
	 * Title, message or any button that is blank after trimming is left out; a null argument
	 * throws NullPointerException. A neutral button runs the executeDialogNeutralButtonOperation of
	 * act, an Activity_InicialPage or an Activity_InicialClass.
	 */
	public void messageCloseActivity(Activity act,String message, String title, String negativeButtonText, String positiveButtonText, String neutralButtonText) {
		
		actualActivity = act;
		Log.d("Activity_InicialPage.onBackPressed()","ShowDialog");
	
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(actualActivity);
		// set title
		if (title.trim().length()>0)alertDialogBuilder.setTitle(title);

		// set dialog message
		if (message.trim().length()>0)alertDialogBuilder.setMessage(message);			
		// The dialog can only be closed through its buttons, not with back or an outside tap.
		alertDialogBuilder.setCancelable(false);
		
		if (positiveButtonText.trim().length()!=0)alertDialogBuilder.setPositiveButton(positiveButtonText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						actualActivity.finish();
						Log.d("Activity_InicialPage.onBackPressed()","yes");
					}
				});
		if (negativeButtonText.trim().length()!=0)alertDialogBuilder.setNegativeButton(negativeButtonText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
						Log.d("Activity_InicialPage.onBackPressed()","no");
					}
				});
		if (neutralButtonText.trim().length()!=0)alertDialogBuilder.setNeutralButton(neutralButtonText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
						if (actualActivity instanceof Activity_InicialClass)
							((Activity_InicialClass)actualActivity).executeDialogNeutralButtonOperation();
						else
							((Activity_InicialPage)actualActivity).executeDialogNeutralButtonOperation();
						Log.d("Activity_InicialPage.onBackPressed()","contact");
					}
				});
		
			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
			Log.d("Activity_InicialPage.onBackPressed()","ShowDialog- create");
			// show it
			alertDialog.show();
		
	}
}
