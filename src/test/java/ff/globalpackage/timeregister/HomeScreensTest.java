/*
 * Covers the launcher screen, the home page Activity_InicialPage with its what's-new popup and
 * exit dialog, and a few plain screens under Robolectric. The launcher screen counts starts in the
 * long preference internalStartsCount and opens the home page with a "userIntention" extra: -500
 * when it opens at once, the tapped button's id when it waited for a tap. The home page starts the
 * what's-new popup when lastStartAppVersion differs from the installed version name, then acts on
 * that intention. Tests share state through the "TimeRegisterPreferences" file and read started
 * activities one at a time through next.
 */
package ff.globalpackage.timeregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * The opening screen, the home page, its what's-new popup, the exit dialog and the plain screens.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The same preferences file Manager_UserData reads and writes.
	 */
	private SharedPreferences prefs() {
		return app.getSharedPreferences("TimeRegisterPreferences", Activity.MODE_PRIVATE);
	}

	/**
	 * Takes the next intent started since the last call, or null when there is none.
	 */
	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	private static String className(Intent in) {
		return in.getComponent().getClassName();
	}

	/**
	 * The installed version name is what lastStartAppVersion is compared with.
	 */
	private String versionName() throws Exception {
		return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
	}

	/** Starts the manifest's launcher activity as the device does. */
	private MainActivity_RegistoHoras launch() {
		// Resolves the launcher entry the way the device does, so the test also checks that
		// MainActivity_RegistoHoras is the manifest's first launcher match.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
		assertEquals(MainActivity_RegistoHoras.class.getName(), launchers.get(0).activityInfo.name);
		return Robolectric.buildActivity(MainActivity_RegistoHoras.class, launch).setup().get();
	}

	/** Opens the home page with the intention the opening screen hands over, past the popup. */
	private Intent homeStartsFor(int intention) throws Exception {
		// With the current version stored, no what's-new popup is started, so the one intent
		// started is the intention's own; null when the intention starts nothing.
		prefs().edit().putString("lastStartAppVersion", versionName()).commit();
		Robolectric.buildActivity(Activity_InicialPage.class,
				new Intent(app, Activity_InicialPage.class).putExtra("userIntention", intention)).setup();
		Intent started = next();
		// Checks the intention started at most one activity.
		assertNull(next());
		return started;
	}

	// Up to 30 starts the home page opens at once; the count persists.
	@Test
	public void openingCountsStartsOpensHomeAtOnceAndTurnsFilterOff() {
		// The filter is turned on first so the test can see the launcher screen turn it off.
		prefs().edit().putString(app.getString(R.string.key_filter_status), app.getString(R.string.status_on)).commit();

		MainActivity_RegistoHoras opening = launch();

		Intent home = next();
		assertEquals(Activity_InicialPage.class.getName(), className(home));
		// Within 30 starts the home page opens at once with the intention -500.
		assertEquals(-500, home.getIntExtra("userIntention", 0));
		assertTrue(opening.isFinishing());
		assertEquals(app.getString(R.string.status_off),
				prefs().getString(app.getString(R.string.key_filter_status), null));
		// The first start stores a count of 1.
		assertEquals(1L, Manager_UserData.loadPreference(app, "internalStartsCount", -1L));
		// Passes if any log line carries the tag "Tracker".
		boolean tracked = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			tracked |= "Tracker".equals(item.tag);
		assertTrue("analytics events reach the log", tracked);

		launch();
		assertEquals(-500, next().getIntExtra("userIntention", 0));
		assertEquals(2L, Manager_UserData.loadPreference(app, "internalStartsCount", -1L));
	}

	// Past 30 starts the opening screen waits for a button; its check box resets the count.
	@Test
	public void openingPastThirtyStartsShowsScreenWhoseButtonOpensHome() throws Exception {
		// 31 stored starts means this launch is the 32nd, past the 30 at which the screen opens
		// home at once.
		Manager_UserData.savePreference(app, "internalStartsCount", 31L);

		MainActivity_RegistoHoras opening = launch();
		// Past the limit nothing is started until a button is tapped.
		assertNull(next());
		assertEquals(32L, Manager_UserData.loadPreference(app, "internalStartsCount", -1L));

		((CheckBox) opening.findViewById(R.id.home_checkHideNExtTime)).setChecked(true);
		opening.findViewById(R.id.home_btShare).performClick();
		// The button hands over on a thread held in the screen's timer field; joining it, with a
		// 5-second limit, waits until the home page has been started.
		opening.timer.join(5000);
		assertFalse(opening.timer.isAlive());

		Intent home = next();
		assertEquals(Activity_InicialPage.class.getName(), className(home));
		// The intention passed on is the tapped button's id.
		assertEquals(R.id.home_btShare, home.getIntExtra("userIntention", 0));
		// The ticked check box resets the start count to 0.
		assertEquals(0L, Manager_UserData.loadPreference(app, "internalStartsCount", -1L));
		assertTrue(opening.isFinishing());
	}

	// First start shows what's new, the header stays, the eight buttons open their screens,
	// Back asks before leaving.
	@Test
	public void homePageShowsWhatsNewKeepsHeaderOpensScreensAndAsksOnBack() throws Exception {
		// No version is stored yet, so this first start opens the popup, then stores the version
		// name.
		Activity_InicialPage home = Robolectric.buildActivity(Activity_InicialPage.class,
				new Intent(app, Activity_InicialPage.class).putExtra("userIntention", -500)).setup().get();
		assertEquals(PopupActivity_CheckForUpdates.class.getName(), className(next()));
		assertNull(next());
		assertEquals(versionName(), prefs().getString("lastStartAppVersion", null));

		// Idling the looper runs posted view work before the header and its single ad child are
		// checked.
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, home.findViewById(R.id.headerllHeader).getVisibility());
		assertEquals(1, ((LinearLayout) home.findViewById(R.id.headerllAdMob)).getChildCount());

		// Share and Download CSV both open PopupActivity_FilterAll; only next_step tells them
		// apart.
		int[] buttons = { R.id.inicial_BtResume, R.id.inicial_BtRecentAdds, R.id.inicial_BtNewTime,
				R.id.inicial_BtSeeDetails, R.id.inicial_BtShare, R.id.inicial_BtDownload_CSV,
				R.id.inicial_BtHelp, R.id.inicial_BtAbout };
		Class<?>[] screens = { Activity_InicialResume.class, Activity_InicialRecentsList.class,
				Activity_NovoRegisto.class, TabActivity_Host.class, PopupActivity_FilterAll.class,
				PopupActivity_FilterAll.class, MenuActivity_Help.class, MenuActivity_About.class };
		Intent[] opened = new Intent[buttons.length];
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			opened[i] = next();
			assertEquals(screens[i].getName(), className(opened[i]));
		}
		assertFalse(opened[2].getBooleanExtra("origin_from_tabs", true));
		// The new-record screen gets an empty client name and origin_from_tabs false.
		assertEquals("", opened[2].getStringExtra("client"));
		assertEquals("share", opened[4].getStringExtra("next_step"));
		assertEquals("download_csv", opened[5].getStringExtra("next_step"));

		home.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.usermessage_exit_message), shadowOf(exit).getMessage().toString());
		assertTrue(exit.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility() != View.VISIBLE);
		// Back only shows the dialog; the screen closes only after Yes.
		assertFalse(home.isFinishing());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(home.isFinishing());
	}

	// The what's-new popup shows once per version name.
	@Test
	public void whatsNewAppearsOnlyWhenTheVersionNameChanges() {
		// Intention 0 starts no action of its own, so any intent started is the popup.
		Intent in = new Intent(app, Activity_InicialPage.class).putExtra("userIntention", 0);
		Robolectric.buildActivity(Activity_InicialPage.class, in).setup();
		assertEquals(PopupActivity_CheckForUpdates.class.getName(), className(next()));

		// The version is now stored, so a second start opens nothing.
		Robolectric.buildActivity(Activity_InicialPage.class, in).setup();
		assertNull(next());

		// Any stored name that differs from the installed one brings the popup back.
		prefs().edit().putString("lastStartAppVersion", "0.1-older").commit();
		Robolectric.buildActivity(Activity_InicialPage.class, in).setup();
		assertEquals(PopupActivity_CheckForUpdates.class.getName(), className(next()));
	}

	// The home page acts on the intention the opening screen's button gave it.
	@Test
	public void homePageActsOnTheIntentionItWasGiven() throws Exception {
		String market = "market://details?id=" + app.getPackageName();
		// Rate and Update both open the store page for this package.
		for (int intention : new int[] { R.id.home_btRate, R.id.home_btUpdate }) {
			Intent store = homeStartsFor(intention);
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals(market, store.getDataString());
		}

		// Share opens a chooser around a send intent with the share subject.
		Intent share = homeStartsFor(R.id.home_btShare);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent shareMail = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, shareMail.getAction());
		assertEquals(app.getString(R.string.sharewithfriends_subject), shareMail.getStringExtra(Intent.EXTRA_SUBJECT));

		// Contact opens a chooser around a send intent whose first address is the contact address
		// string.
		Intent contact = homeStartsFor(R.id.home_btContactUs);
		assertEquals(Intent.ACTION_CHOOSER, contact.getAction());
		Intent contactMail = contact.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, contactMail.getAction());
		assertEquals(app.getString(R.string.contact_app_emailAdress),
				contactMail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// Tapping the header opens a web page over http or https.
		Intent web = homeStartsFor(R.id.home_header);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertTrue(web.getData().getScheme().startsWith("http"));
		assertNotNull(web.getData().getHost());

		// Jump to app starts nothing.
		assertNull(homeStartsFor(R.id.home_btJumpToApp));

		// Recreated (a rotation), the page does not act on the intention again.
		ActivityController<Activity_InicialPage> page = Robolectric.buildActivity(Activity_InicialPage.class,
				new Intent(app, Activity_InicialPage.class).putExtra("userIntention", R.id.home_btShare)).setup();
		assertNotNull(next());
		// After recreation the page must not start the intention's activity a second time.
		page.recreate();
		assertNull(next());
	}

	// The popup the home page opens lists each version with its changes; OK closes it.
	@Test
	public void whatsNewListsVersionsWithTheirChangesAndOkCloses() throws Exception {
		// No version is stored, so this start opens the popup, whose intent builds the popup
		// screen below.
		Robolectric.buildActivity(Activity_InicialPage.class, new Intent(app, Activity_InicialPage.class)).setup();
		PopupActivity_CheckForUpdates popup = Robolectric
				.buildActivity(PopupActivity_CheckForUpdates.class, next()).setup().get();

		String[] names = app.getResources().getStringArray(R.array.updateVersionNames);
		String[] changes = app.getResources().getStringArray(R.array.updateVersionChanges);
		// The first name in the list must be the installed version.
		assertEquals(versionName(), names[0]);
		LinearLayout box = popup.findViewById(R.id.updatesHistory_LinearContainer);
		// Each version adds a name and a changes view, in that order, plus one more child: three
		// versions give 7 children.
		assertEquals(2 * names.length + 1, box.getChildCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((TextView) box.getChildAt(2 * i)).getText().toString().trim());
			assertEquals(changes[i], ((TextView) box.getChildAt(2 * i + 1)).getText().toString());
		}

		popup.findViewById(R.id.updatesHistory_btOk).performClick();
		assertTrue(popup.isFinishing());
	}

	// In a language without a translation, Back offers a translate-help
	// mail on both home screens.
	@Test
	public void backInAnUntranslatedLanguageOffersTranslateHelpMailOnBothHomeScreens() throws Exception {
		// The default locale is JVM-wide, so it is saved and restored in finally, and later tests
		// are not run in French.
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.FRENCH);
		try {
			// A stored record keeps the alternate home from offering demo data on an empty
			// database, so the latest dialog is the exit one.
			new MyDatabaseHelper(app).addRegister("Acme", "Site", "Design", "2024-03-01 09:00",
					"2024-03-01 10:00", 0, 60);
			prefs().edit().putString("lastStartAppVersion", versionName()).commit();
			Activity[] screens = {
					Robolectric.buildActivity(Activity_InicialPage.class, new Intent(app, Activity_InicialPage.class)).setup().get(),
					Robolectric.buildActivity(Activity_InicialClass.class, new Intent(app, Activity_InicialClass.class)).setup().get() };
			for (Activity screen : screens) {
				// The version was stored, so neither screen starts anything before Back.
				assertNull(next());
				screen.onBackPressed();
				AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
				assertEquals(app.getString(R.string.usermessage_exit_message), shadowOf(exit).getTitle().toString());
				assertEquals(app.getString(R.string.usermessage_exit_message_helpus_on_translate),
						shadowOf(exit).getMessage().toString());
				assertEquals(app.getString(R.string.usermessage_exit_neutralbutton),
						exit.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

				// The neutral button opens a mail to the contact address and leaves the screen
				// open.
				exit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
				ShadowLooper.idleMainLooper();
				Intent chooser = next();
				assertEquals(screen.getClass().getSimpleName(), Intent.ACTION_CHOOSER, chooser.getAction());
				Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
				assertEquals(Intent.ACTION_SEND, mail.getAction());
				assertEquals(app.getString(R.string.contact_app_emailAdress), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
				String subject = mail.getStringExtra(Intent.EXTRA_SUBJECT);
				// The subject starts with "fr_" and ends with the translation subject string.
				assertTrue(subject, subject.startsWith("fr_"));
				assertTrue(subject, subject.endsWith(app.getString(R.string.contact_to_translate_email_subject)));
				assertFalse(screen.isFinishing());
			}
		} finally {
			Locale.setDefault(before);
		}
	}

	// The plain screens open their layouts; Help2 keeps only Home, which closes it.
	@Test
	public void plainScreensOpenTheirLayoutsAndHelp2KeepsOnlyHome() {
		MenuActivity_Help2 help2 = Robolectric.buildActivity(MenuActivity_Help2.class,
				new Intent(app, MenuActivity_Help2.class)).setup().get();
		// Help2 shows only the Home button of the shared bar, and Home closes it.
		assertEquals(View.VISIBLE, help2.findViewById(R.id.cp_ibHome).getVisibility());
		for (int id : new int[] { R.id.cp_ibBack, R.id.cp_ibHelp, R.id.cp_ibNew, R.id.cp_ibSave,
				R.id.cp_ibListClients, R.id.cp_ibDiscard, R.id.cp_ibShare, R.id.cp_tbFilter })
			assertEquals(View.GONE, help2.findViewById(id).getVisibility());
		help2.findViewById(R.id.cp_ibHome).performClick();
		assertTrue(help2.isFinishing());

		Activity list = Robolectric.buildActivity(Activity_ListaFiltrada.class,
				new Intent(app, Activity_ListaFiltrada.class)).setup().get();
		// The filtered list screen shows its help title somewhere in its view tree.
		assertTrue(containsText(list.getWindow().getDecorView(), app.getString(R.string.help_filtereddata_title)));

		Activity payment = Robolectric.buildActivity(Activity_NovoPagamento.class,
				new Intent(app, Activity_NovoPagamento.class)).setup().get();
		assertTrue(payment.findViewById(R.id.etValor) instanceof EditText);
		// The payment screen starts with the hourly option checked.
		assertTrue(((RadioButton) payment.findViewById(R.id.rbHora)).isChecked());
	}

	/**
	 * Depth-first search of the view tree for a TextView whose text equals the given text exactly;
	 * true on the first match.
	 */
	private static boolean containsText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return true;
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
				if (containsText(((android.view.ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}
}
