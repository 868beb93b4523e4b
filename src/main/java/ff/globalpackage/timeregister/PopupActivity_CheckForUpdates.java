/*
 * Shows the update history as a title-less popup, built at creation from two parallel string
 * arrays of version names and change notes. loadUpdates adds a header and a body text view per
 * entry into one container, and the OK button closes the popup.
 */
package ff.globalpackage.timeregister;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PopupActivity_CheckForUpdates extends Activity{
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_updates);
		
		loadUpdates();
	}
	
	
	private void loadUpdates(){
		LinearLayout updatesHistory_LinearContainer = (LinearLayout) findViewById(R.id.updatesHistory_LinearContainer);
		
		String[] itemNames   = getResources().getStringArray(R.array.updateVersionNames);
		String[] itemChanges = getResources().getStringArray(R.array.updateVersionChanges);
		
		
		// Entries pair by index, so when the arrays differ in length nothing is added and the
		// popup shows no history.
		if(itemNames.length==itemChanges.length){
			for(int i = 0 ; i<itemNames.length;i++){
				
				// The first entry of the arrays must describe the current version; log a reminder otherwise.
				if(i==0){
					try {
						PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
						// The exception only serves to reach the log line below; it is caught
						// right away, and a failed package lookup ends up there as well.
						if(itemNames[0].trim().compareTo(pInfo.versionName.trim())!=0)
							throw new Exception (";) Update description needed\n Go to string_updates.xml and add description for current version");
					}
					catch (Exception e) {
						Log.e("PopupActivity_CheckForUpdates","MyBug:  "+e.getMessage());
					}
				}
	
				
				TextView header = new TextView(getApplicationContext());
				header.setTextAppearance(getApplicationContext(), R.style.updatehistory_header);
				// The leading newline puts a blank line above every version name.
				header.setText("\n"+itemNames[i]);


				TextView content = new TextView(getApplicationContext());
				content.setTextAppearance(getApplicationContext(), R.style.updatehistory_changes);
				content.setText(""+itemChanges[i]);
				
				updatesHistory_LinearContainer.addView(header);
				updatesHistory_LinearContainer.addView(content);
				
			}

			// With three entries, the container receives six text views and then this trailing
			// blank one.
			TextView endSpace = new TextView(getApplicationContext());
			endSpace.setText("\n");
			updatesHistory_LinearContainer.addView(endSpace);
		}
	}
	
	
	
	
	public void buttonClick(View v ){
		switch (v.getId()) {
			case R.id.updatesHistory_btOk:
				finish();
			break;
		}
	}
}
