/*
 * Entry screen that counts app starts and decides whether to show an opening layout first. After
 * more than 30 recorded starts it shows application_open and starts a 15-second background timer.
 * The timer ends early when a button calls on_main_btIgnoreClick; either way it then saves the
 * checkbox choice and opens Activity_InicialPage. With fewer starts it opens that page at once.
 * The chosen view id travels as the userIntention extra, and this activity finishes itself after
 * launching.
 */
package ff.globalpackage.timeregister;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.google.analytics.tracking.android.EasyTracker;

public class MainActivity_RegistoHoras extends Activity {

	Thread timer;
	/** Set when the screen goes before the wait ends: the timer then opens nothing. */
	private volatile boolean timerCancelled = false;
	/**
	 * Static, so it outlives activity instances; onCreate resets it to 0. It ends up as -500 when
	 * the opening screen is skipped, or as the id of the tapped view.
	 */
	private static int userIntention = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		userIntention = 0;
		long startsCount = Manager_UserData.loadPreference(
				getApplicationContext(), "internalStartsCount", 0L);

		// The counter is incremented before the check, which uses the old value: a stored 31 is
		// saved as 32 and the screen is shown.
		Manager_UserData.savePreference(getApplicationContext(),
				"internalStartsCount", startsCount + 1);

		// the opening screen is only shown after more than 30 starts
		if (startsCount > 30) {
			showCorrectView();
			startAplicationOn(15);
			if (BuildConfig.DEBUG)
				Log.d("", "count: " + startsCount);
		} else {
			userIntention = -500;
			startActivity();
		}

		if (BuildConfig.DEBUG)
			Log.d("", " loooooooooll: " + startsCount);
		// Sets the filter status to off in TimeRegisterPreferences on every start.
		savePreference(getString(R.string.key_filter_status), getString(R.string.status_off));

		startGoogleAnalitics();

	}

	private void startGoogleAnalitics() {
		Manager_InternetOperations.sendGAnaliticsUSerDate(
				getApplicationContext(), "V1.8Plus_AllStartsApp", 1L);

		Manager_InternetOperations.appIsOnDebugMode(getApplicationContext());

	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	protected void onDestroy() {
		// Back or leaving during the wait stops the timer without opening the initial page.
		if (timer != null) {
			timerCancelled = true;
			timer.interrupt();
		}
		super.onDestroy();
	}

	public void showCorrectView() {
		setContentView(R.layout.application_open);
	}

	public void on_main_btIgnoreClick(View v) {
		userIntention = v.getId();

		// Waking the sleeping timer makes its finally block open the next page without waiting out
		// the delay.
		timer.interrupt();
	}

	public void startAplicationOn(final double seconds) {
		timer = new Thread() {
			public void run() {
				try {
					// seconds is converted to milliseconds, so 15 becomes 15000.
					sleep((long) (seconds * 1000));

				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					
					// Runs after both a full sleep and an interruption, unless the screen is gone.
					if (!timerCancelled) {
						verifyUserSelectionForNextTime();
						startActivity();
					}
				}
			}
		};
		timer.start();
	}

	private void startActivity() {
		Intent intent = new Intent();
		intent.setClass(MainActivity_RegistoHoras.this,
				Activity_InicialPage.class);
		intent.putExtra("userIntention", userIntention);
		startActivity(intent);
		try {
			// This block only logs the tapped button's label; for 0 or -500 no view is found and
			// the exception is swallowed, so the launch is unaffected.
			if (userIntention != R.id.home_header) {
				View v = findViewById(userIntention);
				String txt = (String) ((Button) v).getText();
				if (BuildConfig.DEBUG)
					Log.d("MainActivity_RegistoHoras.verifyUserSelectionForNextTime()", "userIntention: " + txt);
			} else {
				if (BuildConfig.DEBUG)
					Log.d("MainActivity_RegistoHoras.verifyUserSelectionForNextTime()", "userIntention: Header Click");
			}
		} catch (Exception ex) {
		}
		if (BuildConfig.DEBUG)
			Log.d("MainActivity_RegistoHoras.verifyUserSelectionForNextTime()", "Contador: "
				+ Manager_UserData.loadPreference(getApplicationContext(),
						"internalStartsCount", -1L) + " de 10");
		// Finishing removes this screen from the back stack, so Back from the next page does not
		// return here.
		finish();
	}

	private void verifyUserSelectionForNextTime() {
		CheckBox ch;
		ch = (CheckBox)  findViewById(R.id.home_checkHideNExtTime);
		// Resetting to 0 means the next 31 starts load 0 to 30 and skip the opening screen.
		if (ch.isChecked()) {
			Manager_UserData.savePreference(getApplicationContext(),
					"internalStartsCount", 0L);
		}
		if (BuildConfig.DEBUG)
			Log.d("MainActivity_RegistoHoras.verifyUserSelectionForNextTime()", "HideNextTimes: " + ch.isChecked());
	}

	private boolean savePreference(String key, String value) {
		SharedPreferences sharedPreferencesF1 = getSharedPreferences(
				"TimeRegisterPreferences", MODE_PRIVATE);
		SharedPreferences.Editor editorF1 = sharedPreferencesF1.edit();

		editorF1.putString(key, value);
		// commit writes synchronously; the method returns true whatever commit reports.
		editorF1.commit();

		return true;
	}
}
