package ff.globalpackage.timeregister;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the user's values in "TimeRegisterPreferences", the preferences file that
 * every screen shares.
 */
public class Manager_UserData {

	static final String PREFERENCES_FILE = "TimeRegisterPreferences";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
	}

	/**
	 * @return the long stored under key, or defaultValue when there is none
	 */
	public static long loadPreference(Context context, String key, long defaultValue) {
		return getPreferences(context).getLong(key, defaultValue);
	}

	/**
	 * @return the text stored under key, or defaultValue when there is none
	 */
	public static String loadPreference(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public static void savePreference(Context context, String key, long value) {
		getPreferences(context).edit().putLong(key, value).commit();
	}

	public static void savePreference(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}
}
