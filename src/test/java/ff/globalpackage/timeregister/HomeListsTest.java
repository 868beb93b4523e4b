/*
 * Drives the summary screen, the recent-records list and the alternate home screen under
 * Robolectric, with records written through MyDatabaseHelper, and checks what each displays and
 * which screen each tap starts. Started activities are read back from the application's shadow in
 * order through next, so each check consumes the intent it inspects, and a null means nothing more
 * was started. Dialogs are answered through the latest AlertDialog, and the main looper is then
 * idled so the click's work runs before the asserts.
 */
package ff.globalpackage.timeregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The summary, the recent records and the alternate home page, which list the stored records.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeListsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Takes the next intent started since the last call, or null when there is none.
	 */
	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	private static String className(Intent in) {
		return in.getComponent().getClassName();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The row the list shows at position, built by the list's own adapter. */
	private static View row(ListView list, int position) {
		// Builds the row straight from the adapter, with no recycled view, so the test reads what
		// the list would show without laying the list out.
		return list.getAdapter().getView(position, null, list);
	}

	private void answerLatestDialog(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs the work the button click posted to the main thread before the caller's asserts.
		ShadowLooper.idleMainLooper();
	}

	// The summary counts clients, projects, tasks and records and totals the time.
	@Test
	public void summaryShowsCountsAndTotalTime() throws Exception {
		MyDatabaseHelper db = new MyDatabaseHelper(app);
		// Durations are 90, 45 (an hour less a 15-minute pause), 120 and 30, a total of 285
		// minutes; there are 2 clients, 3 projects (Site, App, Shop) and 3 tasks (Design, Build,
		// Fix).
		db.addRegister("Acme", "Site", "Design", "2024-03-01 09:00", "2024-03-01 10:30", 0, 90);
		db.addRegister("Acme", "Site", "Design", "2024-03-02 09:00", "2024-03-02 10:00", 15, 45);
		db.addRegister("Acme", "App", "Build", "2024-03-03 09:00", "2024-03-03 11:00", 0, 120);
		db.addRegister("Beta", "Shop", "Fix", "2024-03-04 09:00", "2024-03-04 09:30", 0, 30);

		// setup runs the screen through create, start and resume, so its views are filled before
		// reading.
		Activity_InicialResume summary = Robolectric.buildActivity(Activity_InicialResume.class,
				new Intent(app, Activity_InicialResume.class)).setup().get();
		View v = summary.getWindow().getDecorView();
		assertEquals("2", text(v, R.id.inicialResume_TVTotalClients));
		assertEquals("3", text(v, R.id.inicialResume_TVTotalProjects));
		assertEquals("3", text(v, R.id.inicialResume_TVTotalTasks));
		assertEquals("4", text(v, R.id.inicialResume_TVRegsCount));
		// 285 minutes show as 4 hours and 45 minutes.
		assertEquals("4", text(v, R.id.inicialResume_TVTotalHours));
		assertEquals("45", text(v, R.id.inicialResume_TVTotalMinutes));
		assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
				text(v, R.id.inicialResume_TVVersiom));
		// The update date is shown as two digits, two digits and four digits, separated by " / ".
		assertTrue(text(v, R.id.inicialResume_TVUpdated).matches("\\d\\d / \\d\\d / \\d{4}"));

		// The Recent adds button opens the recent list and closes the summary itself.
		summary.findViewById(R.id.inicialResumeList_BtRecentAdds).performClick();
		assertEquals(Activity_InicialRecentsList.class.getName(), className(next()));
		assertTrue(summary.isFinishing());
		// A fresh summary is needed because the first one is already finishing.
		Activity again = Robolectric.buildActivity(Activity_InicialResume.class,
				new Intent(app, Activity_InicialResume.class)).setup().get();
		again.findViewById(R.id.inicialResumeList_BtResume).performClick();
		// The summary's own Resume button starts nothing but still closes the screen.
		assertNull(next());
		assertTrue(again.isFinishing());
	}

	// An empty database offers demo data; Yes fills it and lists the 10 newest records.
	@Test
	public void recentListOffersDemoDataWhenEmptyAndListsTheTenNewest() {
		Activity_InicialRecentsList recents = Robolectric.buildActivity(Activity_InicialRecentsList.class,
				new Intent(app, Activity_InicialRecentsList.class)).setup().get();
		// On an empty database the list screen offers demo data at once and leaves the list
		// without an adapter.
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.help_userMessage_demoCreate_message), shadowOf(offer).getMessage().toString());
		ListView list = recents.findViewById(R.id.inicialRecentsList_listViewHoras);
		assertNull(list.getAdapter());

		answerLatestDialog(DialogInterface.BUTTON_POSITIVE);

		MyDatabaseHelper db = new MyDatabaseHelper(app);
		int stored = db.getTimesCount();
		assertTrue(stored > 10);
		// The ids of the demo records are kept in the shared preferences under "DemoIDs", one per
		// stored record.
		String demoIds = app.getSharedPreferences("TimeRegisterPreferences", Activity.MODE_PRIVATE).getString("DemoIDs", "");
		assertEquals(stored, demoIds.split(":").length);
		// More than ten records are stored, but only ten rows are listed.
		assertEquals(10, list.getAdapter().getCount());
		View newest = row(list, 0);
		// In an empty database the ids run from 1, so the highest id equals the record count, and
		// row 0 carries it.
		assertEquals(String.valueOf(stored), text(newest, R.id.retTimeID));
		assertEquals(app.getString(R.string.demo_cliente_1), text(newest, R.id.retClienteName));
		assertEquals(app.getString(R.string.demo_task_2_p3_c1), text(newest, R.id.retTaskName));
		assertTrue(text(newest, R.id.retTimes).startsWith("2012/08/12"));
		// Row 9 carries id stored - 9, so each row down holds the next lower id.
		assertEquals(String.valueOf(stored - 9), text(row(list, 9), R.id.retTimeID));
	}

	// A client, project or task row opens the tabs there; a record row opens the editor.
	@Test
	public void recentRowsOpenTheTabsOrTheEditorAndSummaryButtonSwitches() {
		MyDatabaseHelper db = new MyDatabaseHelper(app);
		db.addRegister("Acme", "Site", "Design", "2024-03-01 09:00", "2024-03-01 10:30", 0, 90);
		// Beta's record is dated last and added last, so it is row 0.
		long timeId = db.addRegister("Beta", "Shop", "Fix", "2024-03-04 09:00", "2024-03-04 10:15", 0, 75);

		Activity_InicialRecentsList recents = Robolectric.buildActivity(Activity_InicialRecentsList.class,
				new Intent(app, Activity_InicialRecentsList.class)).setup().get();
		ListView list = recents.findViewById(R.id.inicialRecentsList_listViewHoras);
		assertEquals(2, list.getAdapter().getCount());
		View row = row(list, 0);
		assertEquals("Beta", text(row, R.id.retClienteName));
		assertEquals("Shop", text(row, R.id.retProjectName));
		// The times line is the start date as yyyy/MM/dd, "  >>  ", then the duration text without
		// days.
		assertEquals("2024/03/04  >>  " + Manager_DateTime.getDurationTimeString(75, false), text(row, R.id.retTimes));
		int clientId = Integer.parseInt(text(row, R.id.retClientID));
		int projectId = Integer.parseInt(text(row, R.id.retProjectID));
		int taskId = Integer.parseInt(text(row, R.id.retTaskID));

		int[] sections = { R.id.llClientRow, R.id.llProjectRow, R.id.llTaskRow };
		// Tapping the client, project or task part of a row opens the tab host on tab 1, 2 or 3,
		// and each tap sets the client id that TabActivity_Clients holds.
		for (int tab = 1; tab <= 3; tab++) {
			row.findViewById(sections[tab - 1]).performClick();
			Intent tabs = next();
			assertEquals(TabActivity_Host.class.getName(), className(tabs));
			assertEquals(tab, tabs.getIntExtra("TAB_TO_ACTIVATE", -1));
			assertEquals(clientId, TabActivity_Clients.client_ID);
		}
		// After the project and task taps the tab classes hold that row's project and task ids in
		// their static fields.
		assertEquals(projectId, TabActivity_Tasks.projectId);
		assertEquals(taskId, TabActivity_Tasks.taskId);

		row.findViewById(R.id.llTimeRow).performClick();
		Intent edit = next();
		assertEquals(Activity_EditarRegisto.class.getName(), className(edit));
		// The record part of a row opens the editor with that record's id in TIME_ID.
		assertEquals(timeId, edit.getIntExtra("TIME_ID", -1));

		recents.findViewById(R.id.inicialRecentsList_BtResume).performClick();
		assertEquals(Activity_InicialResume.class.getName(), className(next()));
		assertTrue(recents.isFinishing());
	}

	// The alternate home lists all records newest first; its menu and buttons work; Back asks.
	@Test
	public void alternateHomeListsAllRecordsAndItsMenuAndButtonsWork() throws Exception {
		// Stores the current version as the last started one, as homeStartsFor in HomeScreensTest
		// does before opening a home screen.
		SharedPreferences prefs = app.getSharedPreferences("TimeRegisterPreferences", Activity.MODE_PRIVATE);
		prefs.edit().putString("lastStartAppVersion",
				app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName).commit();
		ActivityController<Activity_InicialClass> controller = Robolectric.buildActivity(
				Activity_InicialClass.class, new Intent(app, Activity_InicialClass.class)).setup();
		Activity_InicialClass home = controller.get();
		// With no records the alternate home offers demo data; No leaves the database empty.
		assertEquals(app.getString(R.string.help_userMessage_demoCreate_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answerLatestDialog(DialogInterface.BUTTON_NEGATIVE);
		MyDatabaseHelper db = new MyDatabaseHelper(app);
		assertEquals(0, db.getTimesCount());

		// The filter is turned on first, so the check below shows the demo menu item turning it
		// off.
		prefs.edit().putString(app.getString(R.string.key_filter_status), app.getString(R.string.status_on)).commit();
		shadowOf(home).clickMenuItem(R.id.menuSampleDB);
		int stored = db.getTimesCount();
		assertTrue(stored > 10);
		assertEquals(app.getString(R.string.status_off), prefs.getString(app.getString(R.string.key_filter_status), ""));
		// Pausing and resuming the screen makes the list show the records the menu just added.
		controller.pause().resume();
		ListAdapter adapter = ((ListView) home.findViewById(R.id.listViewHoras)).getAdapter();
		assertEquals(stored, adapter.getCount());
		// Item ids run from the highest, stored, down to 1 at the last position, so the newest
		// record comes first.
		assertEquals(stored, adapter.getItemId(0));
		assertEquals(1, adapter.getItemId(stored - 1));

		shadowOf(home).clickMenuItem(R.id.menuHelp);
		assertEquals(MenuActivity_Help.class.getName(), className(next()));
		shadowOf(home).clickMenuItem(R.id.menuAbout);
		assertEquals(MenuActivity_About.class.getName(), className(next()));
		// DemoIDs is set first so the clear menu item can be seen blanking it as it empties the
		// database.
		prefs.edit().putString("DemoIDs", "1:2").commit();
		shadowOf(home).clickMenuItem(R.id.menuClearDB);
		assertEquals(0, db.getTimesCount());
		assertEquals("", prefs.getString("DemoIDs", null));

		int[] buttons = { R.id.cp_ibHelp, R.id.cp_ibNew, R.id.cp_ibListClients };
		Class<?>[] screens = { MenuActivity_Help.class, Activity_NovoRegisto.class, TabActivity_Host.class };
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(View.VISIBLE, home.findViewById(buttons[i]).getVisibility());
			home.findViewById(buttons[i]).performClick();
			Intent opened = next();
			assertEquals(screens[i].getName(), className(opened));
			// getBooleanExtra is given true as its default, so the check passes only when the
			// new-record screen receives an explicit false.
			if (buttons[i] == R.id.cp_ibNew)
				assertFalse(opened.getBooleanExtra("origin_from_tabs", true));
		}

		home.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.usermessage_exit_message), shadowOf(exit).getMessage().toString());
		// With the default locale the exit dialog has no visible neutral button; Yes closes the
		// screen.
		assertTrue(exit.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility() != View.VISIBLE);
		answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
	}
}
