/*
 * Shows a diagnostics screen built once in onCreate. It covers the device's Android ID, details of
 * the default locale, the app_language string and the date the installed APK was last modified. It
 * adds record totals from the viewInfoHoras query and two start counters kept by Manager_UserData.
 * All of it is concatenated into the single admin_tv text view.
 */
package ff.globalpackage.timeregister;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AdminActivity_ExtraInfo extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.admin_extras);

		getDeviceInfo();
	}

	private void getDeviceInfo() {
		String android_id = Settings.Secure.getString(getApplicationContext()
				.getContentResolver(), Settings.Secure.ANDROID_ID);

		String maxs = "";
		MyDatabaseHelper mDB = new MyDatabaseHelper(getApplicationContext());
		// The query is expected to return one row; when it is empty the records section stays an
		// empty string and is left out of the text. The cursor is closed on both paths.
		Cursor c = mDB.getMaxIdsFromTable("viewInfoHoras");
		if (c.moveToFirst()) {
			maxs = "\nRegistos criados ";
			maxs += "\n\t" + c.getInt(c.getColumnIndex("MaxClient"))
					+ "\tClientes";

			maxs += "\t" + c.getInt(c.getColumnIndex("MaxProject"))
					+ "\tProjectos";

			maxs += "\n\t" + c.getInt(c.getColumnIndex("MaxTask"))
					+ "\tTarefas";
			maxs += "\t" + c.getInt(c.getColumnIndex("MaxTime")) + "\tTempos";

			maxs += "\n\nRegistos actuais ";
			maxs += "\n\t" + c.getInt(c.getColumnIndex("CountClient"))
					+ "\tClientes";
			maxs += "\t" + c.getInt(c.getColumnIndex("CountProject"))
					+ "\tProjectos";

			maxs += "\n\t" + c.getInt(c.getColumnIndex("CountTask"))
					+ "\tTarefas";
			maxs += "\t" + c.getInt(c.getColumnIndex("CountTime")) + "\tTempos";
			maxs += "\n\t" + c.getInt(c.getColumnIndex("DurationSum"))
					+ "\tMinutos";

			maxs += "\n\nAplicação utilizada entre:";
			// Keeps the first ten characters, the YYYY-MM-DD part of a date-time string; a shorter
			// value throws StringIndexOutOfBoundsException.
			maxs += "\n  "
					+ c.getString(c.getColumnIndex("FirstDate")).substring(0,
							10);
			maxs += "  e  "
					+ c.getString(c.getColumnIndex("LastDate")).substring(0,
							10);
		}
		c.close();

		TextView tv = (TextView) findViewById(R.id.admin_tv);
		tv.setText("ID: "
				+ android_id
				+ "\nLanguage"
				+ " \n\t system: "
				+ Locale.getDefault().getLanguage()
				+ "\n\t display: "
				+ Locale.getDefault().getDisplayLanguage()
				+ "\n\t ISO: "
				+ Locale.getDefault().getISO3Language()
				+ "\n\t Country: "
				+ Locale.getDefault().getCountry()
				+ "\n\t Strings: " + getString(R.string.app_language) + "\n"
				+ "\nUpdated on:" + getLastUpdate() + "\n" + maxs
				+ "\n\nVisitas desde a versão 1.8"
				+ "\n\ttodas:"
				+ Manager_UserData.loadPreference(getApplicationContext(),
						"internalStartsCount", 0L)
				+ "\t\toffline: "
				+ Manager_UserData.loadPreference(getApplicationContext(),
						"V1.8Plus_AllStartsApp", 0L));
	}

	/**
	 * Returns an empty string when the package cannot be found, so the "Updated on:" line then
	 * ends blank.
	 */
	private String getLastUpdate() {
		String dateString = "";
		try {
			PackageManager pm = this.getPackageManager();
			ApplicationInfo appInfo;

			appInfo = pm.getApplicationInfo(this.getPackageName(), 0);
			String appFile = appInfo.sourceDir;
			long updated;

			// the APK file's modification time marks the last install/update
			updated = new File(appFile).lastModified();
			// The pattern gives day, month and four-digit year separated by " / ", using the
			// default locale and the device time zone.
			SimpleDateFormat formatter = new SimpleDateFormat("dd / MM / yyyy");
			dateString = formatter.format(new Date(updated));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return dateString;
	}
}
