/*
 * Robolectric tests that seed five time records for two clients and then drive the tab host as a
 * user would. tabsWalkDownToARecordAndBackUp clicks rows to go from all clients to a client, a
 * project, a task and its records, and back up again, checking each header, total and row. It also
 * checks the intents started by New, Share, Filter and a record row.
 * allClientsTabSharesEverythingEvenAfterAClientWasOpened checks that a reopened host shares with
 * zero ids. dateFilterKeepsOnlyRecordsInRangeUntilCancelled sets a date range through
 * PopupActivity_Filter and SharedPreferences, and watches the list shrink, empty and recover.
 * After every click that changes the tab, tab(host) is called again to get the activity that the
 * new tab shows.
 */
package ff.globalpackage.timeregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * The clients, projects and tasks tabs and the date filter. Robolectric's TabHost never starts
 * a tab's activity, so the test starts the current tab's activity as the device would.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsFilterTest {

	/**
	 * Application context, used to read strings and preferences and to open the database.
	 */
	private Context ctx;
	/**
	 * Helper used to seed the records and to look up client, project and task ids for the intent
	 * checks.
	 */
	private MyDatabaseHelper db;

	@Before
	public void data() {
		// Seeded before each test, and every total asserted below follows from these five rows.
		ctx = RuntimeEnvironment.getApplication();
		db = new MyDatabaseHelper(ctx);
		// Acme: Web/Design 90 (pause 15) + 45, Web/Code 30, App/Test 60 = 225 min; Beta 120 min.
		db.addRegister("Acme", "Web", "Design", "2013-03-10 09:00", "2013-03-10 10:45", 15, 90);
		// This second Design record has no pause, so Design totals 90 + 45 = 135 min, shown as
		// 02:15.
		db.addRegister("Acme", "Web", "Design", "2013-05-20 14:00", "2013-05-20 14:45", 0, 45);
		// Web therefore totals 90 + 45 + 30 = 165 min (02:45), and App 60 min, for 225 min (03:45)
		// under Acme.
		db.addRegister("Acme", "Web", "Code", "2013-03-11 08:00", "2013-03-11 08:30", 0, 30);
		db.addRegister("Acme", "App", "Test", "2013-04-01 10:00", "2013-04-01 11:00", 0, 60);
		// Beta's single record is 120 min (02:00), bringing all clients to 225 + 120 = 345 min, or
		// 05:45.
		db.addRegister("Beta", "Site", "Copy", "2013-06-01 09:00", "2013-06-01 11:00", 0, 120);
	}

	/** Starts the host's current tab activity, as the device's TabHost would. */
	private static Activity tab(TabActivity_Host host) {
		// The current tab spec's content intent names the activity class the tab would start, and
		// carries any extras the host set for it.
		Intent in = shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		ActivityController<? extends Activity> c;
		try {
			// The class is loaded from the intent's component name and narrowed to Activity. The
			// intent is passed along so the tab activity sees the same extras.
			c = Robolectric.buildActivity(Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class), in);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		// With the host as parent, getParent() inside the tab activity returns the host, as it
		// would under a real TabHost.
		shadowOf(c.get()).setParent(host);
		// setup() drives the activity through create, start and resume. Each call builds a new
		// instance, so the lists are read fresh from the database.
		return c.setup().get();
	}

	/** The list's row whose nameId view shows name, built by the list's own adapter. */
	private static View row(Activity a, int listId, int nameId, String name) {
		ListView lv = (ListView) a.findViewById(listId);
		// The list must be visible before its rows are read, because an empty result hides it.
		assertEquals(View.VISIBLE, lv.getVisibility());
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a new row for each index. The returned
			// view carries the adapter's click listeners, so clicking it acts as a tap.
			View v = lv.getAdapter().getView(i, null, lv);
			if (name.equals(text(v, nameId)))
				return v;
		}
		// Fails the test when no row shows the name.
		throw new AssertionError(name + " not listed");
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String header(TabActivity_Host host) {
		// The title lives in the host's own header, not in the tab activity, so it shows which
		// level the host is on.
		return text(host.findViewById(R.id.headerllHeader), R.id.headerTVTitle);
	}

	private static TabActivity_Host openHost() {
		// Activity_InicialPage opens the host with no extras.
		return Robolectric.buildActivity(TabActivity_Host.class,
				new Intent(RuntimeEnvironment.getApplication(), TabActivity_Host.class)).setup().get();
	}

	@Test
	public void tabsWalkDownToARecordAndBackUp() {
		TabActivity_Host host = openHost();
		// With no extras, the host opens at the all-clients level.
		assertEquals(ctx.getString(R.string.header_clientslist), header(host));

		// Tab 0: all clients with their totals.
		Activity list = tab(host);
		assertTrue(list instanceof TabActivity_ListClients);
		// The shape is "( count )  total": two clients and 345 minutes.
		assertEquals("( 2 )  05:45", shown(list, R.id.tcl_tvTimeSum));
		assertEquals(2, ((ListView) list.findViewById(R.id.tcl_lvClients)).getAdapter().getCount());
		assertEquals("02:00", text(row(list, R.id.tcl_lvClients, R.id.rCs_ClientName, "Beta"), R.id.rCs_TotalTime));
		View acme = row(list, R.id.tcl_lvClients, R.id.rCs_ClientName, "Acme");
		assertEquals("03:45", text(acme, R.id.rCs_TotalTime));
		// Acme has two projects, Web and App.
		assertEquals(ctx.getString(R.string.list_clients_label_projects) + " 2", text(acme, R.id.rCs_ProjectsCount));

		// A client row shows its projects.
		acme.findViewById(R.id.rCs_llClientRow).performClick();
		// The click changes the header at once, but the client tab's activity exists only after
		// tab(host) below.
		assertEquals(ctx.getString(R.string.header_clientresume), header(host));
		Activity client = tab(host);
		assertTrue(client instanceof TabActivity_Clients);
		assertEquals("Acme", shown(client, R.id.tc_tvParent));
		// Acme's two projects and its 225 minutes.
		assertEquals("( 2 )  03:45", shown(client, R.id.tc_tvTimeSum));
		assertEquals(2, ((ListView) client.findViewById(R.id.tc_lvClientProjects)).getAdapter().getCount());
		View web = row(client, R.id.tc_lvClientProjects, R.id.rPbC_ProjectName, "Web");
		// Web is 90 + 45 + 30 = 165 min.
		assertEquals("02:45", text(web, R.id.rPbC_ProjectTimesSum));

		// A project row shows its tasks.
		web.findViewById(R.id.rPbC_ivNext).performClick();
		assertEquals(ctx.getString(R.string.header_projectresume), header(host));
		Activity project = tab(host);
		assertTrue(project instanceof TabActivity_Projects);
		assertEquals("Web", shown(project, R.id.tp_tvParent));
		assertEquals(2, ((ListView) project.findViewById(R.id.tp_lvProjectTasks)).getAdapter().getCount());
		View design = row(project, R.id.tp_lvProjectTasks, R.id.rTbP_ProjectName, "Design");
		// Design is 90 + 45 = 135 min.
		assertEquals("02:15", text(design, R.id.rTbP_ProjectTimesSum));

		// A task row shows its records; a pause of 0 is hidden.
		design.findViewById(R.id.rTbP_ivNext).performClick();
		assertEquals(ctx.getString(R.string.header_taskresume), header(host));
		Activity task = tab(host);
		assertTrue(task instanceof TabActivity_Tasks);
		assertEquals("Design", shown(task, R.id.tt_tvParent));
		// The two Design records, 135 minutes in all.
		assertEquals("( 2 )  02:15", shown(task, R.id.tt_tvTimeSum));
		assertEquals(2, ((ListView) task.findViewById(R.id.tt_lvTimes)).getAdapter().getCount());
		// Record rows are found by their duration text. The 45-minute record has a pause of 0, so
		// its pause view is INVISIBLE, not GONE.
		View newest = row(task, R.id.tt_lvTimes, R.id.rTbT_TimeTitle, "00:45");
		assertEquals(View.INVISIBLE, newest.findViewById(R.id.rTbT_TimePause).getVisibility());
		View older = row(task, R.id.tt_lvTimes, R.id.rTbT_TimeTitle, "01:30");
		// The start is shown as dd/MM/yyyy, then two spaces, then HH:mm.
		assertEquals("10/03/2013  09:00", text(older, R.id.rTbT_TimeStart));
		assertEquals(View.VISIBLE, older.findViewById(R.id.rTbT_TimePause).getVisibility());
		// The 15-minute pause is shown, and its text ends with the pause as HH:mm.
		assertTrue(text(older, R.id.rTbT_TimePause).endsWith("00:15"));

		// New opens a record prefilled with the task; Share passes what is selected; Filter opens the filter.
		host.findViewById(R.id.cp_ibNew).performClick();
		// getNextStartedActivity removes the intent it returns, so each click below is checked
		// against its own intent.
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(Activity_NovoRegisto.class.getName(), started.getComponent().getClassName());
		// The new record screen is told it comes from the tabs, and gets the names of the task now
		// shown.
		assertTrue(started.getBooleanExtra("origin_from_tabs", false));
		assertEquals("Acme", started.getStringExtra("client"));
		assertEquals("Web", started.getStringExtra("project"));
		assertEquals("Design", started.getStringExtra("task"));

		host.findViewById(R.id.cp_ibShare).performClick();
		started = shadowOf(host).getNextStartedActivity();
		assertEquals(PopupActivity_ShareOptions.class.getName(), started.getComponent().getClassName());
		// No filter was turned on, so Share is told the filter is off. The -9 defaults below make
		// a missing extra fail rather than match.
		assertFalse(started.getBooleanExtra("filterStatus", true));
		// existClientName returns the client's id here, and project and task ids are looked up
		// under their parent id.
		assertEquals(db.existClientName("Acme"), started.getLongExtra("clientId", -9));
		long webId = db.existProjectName("Web", db.existClientName("Acme"));
		assertEquals(webId, started.getLongExtra("projectID", -9));
		assertEquals(db.existTaskName("Design", webId), started.getLongExtra("taskID", -9));

		host.findViewById(R.id.cp_tbFilter).performClick();
		started = shadowOf(host).getNextStartedActivity();
		assertEquals(PopupActivity_Filter.class.getName(), started.getComponent().getClassName());

		// A record opens the editor with its id.
		older.findViewById(R.id.rTbP_llEditBox).performClick();
		// The record row starts the editor through the application context, so the intent is read
		// from the application's shadow, not the host's.
		started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Activity_EditarRegisto.class.getName(), started.getComponent().getClassName());
		// TIME_ID is an int extra equal to the id text the row holds in rTbT_TimeID.
		assertEquals(Integer.parseInt(text(older, R.id.rTbT_TimeID)), started.getIntExtra("TIME_ID", -9));

		// The previous buttons go back up: record -> project -> client -> all clients.
		older.findViewById(R.id.rTbP_ibPrevious).performClick();
		// The previous button on a record row goes up one level, to the project's tasks.
		assertEquals(ctx.getString(R.string.header_projectresume), header(host));
		project = tab(host);
		assertEquals("Web", shown(project, R.id.tp_tvParent));
		// The Code row is used to show that any task row's previous button goes up, not only the
		// one last opened.
		row(project, R.id.tp_lvProjectTasks, R.id.rTbP_ProjectName, "Code").findViewById(R.id.rTbP_ibPrevious).performClick();
		assertEquals(ctx.getString(R.string.header_clientresume), header(host));
		client = tab(host);
		assertEquals("Acme", shown(client, R.id.tc_tvParent));
		// Likewise any project row goes back to the all-clients list.
		row(client, R.id.tc_lvClientProjects, R.id.rPbC_ProjectName, "App").findViewById(R.id.rPbC_ibPrevious).performClick();
		assertEquals(ctx.getString(R.string.header_clientslist), header(host));
		assertTrue(tab(host) instanceof TabActivity_ListClients);

		host.findViewById(R.id.cp_ibHome).performClick();
		// Home finishes the host.
		assertTrue(host.isFinishing());
	}

	@Test
	public void allClientsTabSharesEverythingEvenAfterAClientWasOpened() {
		// This first host opens Acme's tab and then closes, so any client state it kept would
		// still be around for the next host.
		TabActivity_Host first = openHost();
		row(tab(first), R.id.tcl_lvClients, R.id.rCs_ClientName, "Acme").findViewById(R.id.rCs_llClientRow).performClick();
		tab(first);
		first.findViewById(R.id.cp_ibHome).performClick();

		// Opened again, the host lists all clients, so Share must not keep the old client.
		TabActivity_Host host = openHost();
		// The all-clients tab is started before Share is clicked, as it would be on a device.
		tab(host);
		host.findViewById(R.id.cp_ibShare).performClick();
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(PopupActivity_ShareOptions.class.getName(), started.getComponent().getClassName());
		// All three ids are 0 for the all-clients level, not Acme's, project or task ids.
		assertEquals(0, started.getLongExtra("clientId", -9));
		assertEquals(0, started.getLongExtra("projectID", -9));
		assertEquals(0, started.getLongExtra("taskID", -9));
	}

	@Test
	public void dateFilterKeepsOnlyRecordsInRangeUntilCancelled() {
		// The same preferences file the filter writes, read and edited directly below.
		SharedPreferences prefs = ctx.getSharedPreferences("TimeRegisterPreferences", Context.MODE_PRIVATE);
		TabActivity_Host host = openHost();
		tab(host);
		host.findViewById(R.id.cp_tbFilter).performClick();
		// This filter intent is reused to build the filter screen three times.
		Intent toFilter = shadowOf(host).getNextStartedActivity();

		// DatePicker months count from zero, so (2013, 2, 10) is 10 March and (2013, 3, 1) is 1
		// April.
		PopupActivity_Filter filter = Robolectric.buildActivity(PopupActivity_Filter.class, toFilter).setup().get();
		((DatePicker) filter.findViewById(R.id.filterStartDate)).updateDate(2013, 2, 10);
		((DatePicker) filter.findViewById(R.id.filterEndDate)).updateDate(2013, 3, 1);
		// Activate saves both dates and the on status, then finishes the filter screen.
		filter.findViewById(R.id.filter_btActivate).performClick();
		assertTrue(filter.isFinishing());
		// Dates are stored as yyyy-MM-dd, so month index 2 is written as 03.
		assertEquals("2013-03-10", prefs.getString(ctx.getString(R.string.key_filter_startDate), ""));
		assertEquals("2013-04-01", prefs.getString(ctx.getString(R.string.key_filter_endtDate), ""));
		assertEquals(ctx.getString(R.string.status_on), prefs.getString(ctx.getString(R.string.key_filter_status), ""));

		// Both ends are inclusive: Acme keeps 90 + 30 + 60 minutes, Beta (June) is gone.
		Activity list = tab(host);
		// In range: Design on 10 March (90 min), Code on 11 March (30) and Test on 1 April (60),
		// so 180 min or 03:00 for one client. Design on 20 May and Beta in June drop out.
		assertEquals("( 1 )  03:00", shown(list, R.id.tcl_tvTimeSum));
		assertEquals(1, ((ListView) list.findViewById(R.id.tcl_lvClients)).getAdapter().getCount());
		assertEquals("03:00", text(row(list, R.id.tcl_lvClients, R.id.rCs_ClientName, "Acme"), R.id.rCs_TotalTime));
		ToggleButton toggle = (ToggleButton) host.findViewById(R.id.cp_tbFilter);
		assertTrue(toggle.isChecked());
		// The toggle's on-text shows the start and end dates on two lines.
		assertEquals("2013-03-10\n2013-04-01", toggle.getTextOn().toString());
		long design = db.existTaskName("Design", db.existProjectName("Web", db.existClientName("Acme")));
		// Only the 10 March Design record lies in the range for that task.
		assertEquals(1, db.getTimesInfoByTask(design, true, "2013-03-10", "2013-04-01").getCount());

		// A range with no records says so.
		prefs.edit().putString(ctx.getString(R.string.key_filter_startDate), "2014-01-01")
				.putString(ctx.getString(R.string.key_filter_endtDate), "2014-12-31").commit();
		// Status is still on, and the new tab activity reads the changed dates from preferences.
		list = tab(host);
		// With no records in range, the list is GONE and the no-items text takes its place.
		assertEquals(View.GONE, list.findViewById(R.id.tcl_lvClients).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.tcl_tvNoItensToShow).getVisibility());

		// Reopened, the pickers show the saved dates; Cancel turns the filter off.
		prefs.edit().putString(ctx.getString(R.string.key_filter_startDate), "2013-03-10")
				.putString(ctx.getString(R.string.key_filter_endtDate), "2013-04-01").commit();
		// A new filter screen reads the saved start, 2013-03-10, into its picker, with month index
		// 2 for March.
		filter = Robolectric.buildActivity(PopupActivity_Filter.class, toFilter).setup().get();
		DatePicker start = (DatePicker) filter.findViewById(R.id.filterStartDate);
		assertEquals(2013, start.getYear());
		assertEquals(2, start.getMonth());
		assertEquals(10, start.getDayOfMonth());
		// Cancel sets the status to off, and the next list shows all 345 minutes again.
		filter.findViewById(R.id.filter_btCancel).performClick();
		assertTrue(filter.isFinishing());
		assertEquals(ctx.getString(R.string.status_off), prefs.getString(ctx.getString(R.string.key_filter_status), ""));
		list = tab(host);
		assertEquals("( 2 )  05:45", shown(list, R.id.tcl_tvTimeSum));
		// This is the same toggle instance found earlier, so it follows the status without being
		// looked up again.
		assertFalse(toggle.isChecked());

		// Back turns it off as well.
		prefs.edit().putString(ctx.getString(R.string.key_filter_status), ctx.getString(R.string.status_on)).commit();
		// The status was set back on directly, so Back can be seen turning it off.
		filter = Robolectric.buildActivity(PopupActivity_Filter.class, toFilter).setup().get();
		filter.onBackPressed();
		assertTrue(filter.isFinishing());
		assertEquals(ctx.getString(R.string.status_off), prefs.getString(ctx.getString(R.string.key_filter_status), ""));
	}
}
