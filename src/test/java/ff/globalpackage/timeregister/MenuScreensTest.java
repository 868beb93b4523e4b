/*
 * Robolectric tests for the Help and About screens. The Help test opens each of the eight section
 * descriptions in turn and checks that only that one shows. It then creates demo data with the
 * demo button, checking counts, the "DemoIDs" preference and the toast. Reopened, the same button
 * removes that data. The About test checks the versions shown, the view, chooser and send intents
 * started by the rate, mail and web buttons, and Home.
 */
package ff.globalpackage.timeregister;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

/** The Help and About screens. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

	/**
	 * Application context, shared by the helpers and used to read strings, preferences and package
	 * info.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/** Started as Activity_InicialPage's inicial_BtHelp / inicial_BtAbout start them. */
	private <T extends Activity> T open(Class<T> cls) {
		// Built with a plain intent and no extras.
		T activity = Robolectric.buildActivity(cls, new Intent(context, cls)).setup().get();
		// Runs anything the activity posted to the main looper during setup, so its views hold
		// their final state before they are read.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/**
	 * Depth-first walk that adds every ImageButton under view, in the order the layout holds them.
	 */
	private static void collectImageButtons(View view, List<ImageButton> found) {
		if (view instanceof ImageButton)
			found.add((ImageButton) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectImageButtons(((ViewGroup) view).getChildAt(i), found);
	}

	private String demoIDsPreference() {
		// Mode 0 is MODE_PRIVATE. The empty default means no demo ids are stored.
		return context.getSharedPreferences("TimeRegisterPreferences", 0).getString("DemoIDs", "");
	}

	// Help: demo data button (create, then remove), section expanders, Home.
	@Test
	public void help_createsAndRemovesDemoData_togglesSections_homeCloses() {
		MyDatabaseHelper db = new MyDatabaseHelper(context);

		MenuActivity_Help help = open(MenuActivity_Help.class);
		Button demo = help.findViewById(R.id.help_bt_Demo);
		assertEquals(context.getString(R.string.help_button_demoCreate), demo.getText().toString());

		// Every section's expand button shows, then hides, only its own description.
		List<ImageButton> expanders = new ArrayList<>();
		collectImageButtons(help.findViewById(R.id.help_scrollView), expanders);
		// Eight image buttons under the scroll view, each taken as one section's expander.
		assertEquals(8, expanders.size());
		List<View> descriptions = new ArrayList<>();
		for (ImageButton expander : expanders) {
			// Each expander's description is looked up in the expander's parent, so every
			// section's layout must hold its own help_LargeDecription.
			View description = ((View) expander.getParent()).findViewById(R.id.help_LargeDecription);
			assertNotNull(description);
			assertFalse("one description per section", descriptions.contains(description));
			descriptions.add(description);
		}
		// Each expander is clicked open and then closed, so all descriptions are hidden again
		// before the next one is tried.
		for (int i = 0; i < expanders.size(); i++) {
			expanders.get(i).performClick();
			for (int j = 0; j < descriptions.size(); j++)
				assertEquals("section " + j + " after opening " + i,
						i == j ? View.VISIBLE : View.GONE, descriptions.get(j).getVisibility());
			expanders.get(i).performClick();
			assertEquals(View.GONE, descriptions.get(i).getVisibility());
		}

		// Create: 3 clients, 7 projects, 16 tasks; the ids are kept in "DemoIDs"; the screen closes.
		demo.performClick();
		// Creating demo data closes the Help screen.
		assertTrue(help.isFinishing());
		assertEquals(3, db.getClientsCount());
		assertEquals(7, db.getAllProjects().getCount());
		assertEquals(16, db.getAllTasks().getCount());
		int records = db.getTimesCount();
		assertTrue(records > 0);
		String ids = demoIDsPreference();
		// DemoIDs holds one id per created record, joined by ':', so the split count equals the
		// record count.
		assertEquals(records, ids.split(":").length);
		assertEquals(context.getString(R.string.help_userMessage_demoCreated), ShadowToast.getTextOfLatestToast());

		// Reopened, the button offers removal; a click removes the demo data and stays open.
		help = open(MenuActivity_Help.class);
		demo = help.findViewById(R.id.help_bt_Demo);
		assertEquals(context.getString(R.string.help_button_demoRemove), demo.getText().toString());
		demo.performClick();
		// Unlike creation, removal leaves the screen open and flips the button text back.
		assertFalse(help.isFinishing());
		assertEquals(0, db.getClientsCount());
		assertEquals(0, db.getAllProjects().getCount());
		assertEquals(0, db.getAllTasks().getCount());
		assertEquals(0, db.getTimesCount());
		// The stored ids are cleared along with the data.
		assertEquals("", demoIDsPreference());
		assertEquals(context.getString(R.string.help_button_demoCreate), demo.getText().toString());
		assertEquals(context.getString(R.string.help_userMessage_demoRemoved), ShadowToast.getTextOfLatestToast());

		help.findViewById(R.id.cp_ibHome).performClick();
		assertTrue(help.isFinishing());
	}

	// About: versions shown, rate / mail / web intents, Home.
	@Test
	public void about_showsVersions_startsRateMailWeb_homeCloses() throws Exception {
		MenuActivity_About about = open(MenuActivity_About.class);

		// The app version is read from the package manager, so the check follows whatever version
		// the build declares.
		String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		assertEquals(versionName, ((TextView) about.findViewById(R.id.about_tv_AppVersion)).getText().toString());
		// The database version is shown as the text 2.4.
		assertEquals("2.4", ((TextView) about.findViewById(R.id.about_tv_DBVersion)).getText().toString());

		about.findViewById(R.id.about_bt_rateApp).performClick();
		Intent rate = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=" + context.getPackageName(), rate.getDataString());

		about.findViewById(R.id.about_bt_email).performClick();
		// The mail button starts a chooser whose EXTRA_INTENT holds the SEND intent, with the
		// chooser title taken from resources.
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(context.getString(R.string.contact_app_email_objective),
				chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { context.getString(R.string.contact_app_emailAdress) },
				mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(context.getString(R.string.contact_app_email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body.startsWith(context.getString(R.string.contact_app_email_body_part0)));
		// Only the start of the body and one of its parts are checked.
		assertTrue(body.contains(context.getString(R.string.contact_app_email_body_part4)));

		about.findViewById(R.id.about_bt_web).performClick();
		Intent web = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://" + context.getString(R.string.contact_author_webPage_aboutMe), web.getDataString());

		about.findViewById(R.id.cp_ibHome).performClick();
		assertTrue(about.isFinishing());
	}
}
