/*
 * Checks the storage rules of MyDatabaseHelper under Robolectric: how addRegister reuses clients,
 * projects and tasks by name, how removeRegister cascades upward and reports how far it went, how
 * the date filter picks records, and that demo data is consistent and can be removed again. Each
 * test adds records through add and compares counts after every step, so a change in any of the
 * four tables shows in one assertion. The first counts check in each test expects an empty
 * database, so every test starts from none.
 */
package ff.globalpackage.timeregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.database.Cursor;

/** Rules of MyDatabaseHelper that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseRulesTest {

	/**
	 * JUnit builds a new instance for each test, so each test gets its own helper on the test
	 * application's context.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final MyDatabaseHelper db = new MyDatabaseHelper(context);

	/** clients / projects / tasks / records */
	private String counts() {
		// Clients and records come from count methods, projects and tasks from the row count of a
		// cursor over all of them; two records of one task in an empty database give "1/1/1/2".
		return db.getClientsCount() + "/" + db.getAllProjects().getCount() + "/" + db.getAllTasks().getCount()
				+ "/" + db.getTimesCount();
	}

	/**
	 * The last two arguments are fixed at 0 and 60 for every record these tests add, so only names
	 * and dates vary; the result is the new record's id, which removeRegister takes.
	 */
	private long add(String client, String project, String task, String start, String end) {
		return db.addRegister(client, project, task, start, end, 0, 60);
	}

	/**
	 * A sorted set makes the comparison ignore row order and collapse duplicates; an empty cursor
	 * fails moveToFirst and gives an empty set, and the cursor is closed here.
	 */
	private static TreeSet<String> column(Cursor c, String name) {
		TreeSet<String> values = new TreeSet<>();
		for (boolean ok = c.moveToFirst(); ok; ok = c.moveToNext())
			values.add(c.getString(c.getColumnIndexOrThrow(name)));
		c.close();
		return values;
	}

	// addRegister: names are reused within their parent only.
	@Test
	public void addRegister_reusesClientProjectTaskByNameWithinParent() {
		long t1 = add("Acme-Ltd", "Web", "Design", "2013-01-02 09:00", "2013-01-02 10:00");
		long t2 = add("Acme-Ltd", "Web", "Design", "2013-01-03 09:00", "2013-01-03 10:00");
		// The second call reuses the client, project and task, but each call still stores its own
		// record with its own id.
		assertNotEquals(t1, t2);
		assertEquals("1/1/1/2", counts());
		// Projects are looked up by name inside a client id and tasks inside a project id, so the
		// ids are chained.
		long client = db.existClientName("Acme-Ltd");
		long project = db.existProjectName("Web", client);
		assertEquals(2, db.getTimesInfoByTask(db.existTaskName("Design", project), false, "", "").getCount());

		// Same task name under another project of the same client: a new task.
		add("Acme-Ltd", "Shop", "Design", "2013-01-04 09:00", "2013-01-04 10:00");
		// Shop is new under Acme-Ltd, and Design under Shop is a new task, since task names are
		// matched only within their project.
		assertEquals("1/2/2/3", counts());
		// Same project and task names under another client: a new project and a new task.
		add("Other", "Web", "Design", "2013-01-05 09:00", "2013-01-05 10:00");
		assertEquals("2/3/3/4", counts());
		// The original Design task still holds just its two records, so neither later record was
		// attached to it.
		assertEquals(2, db.getTimesInfoByTask(db.existTaskName("Design", project), false, "", "").getCount());
	}

	// removeRegister: cascade time -> empty task -> empty project -> empty client, and its result code.
	@Test
	public void removeRegister_cascadesAndReportsWhatWasRemoved() {
		long a1 = add("C1", "P1", "T1", "2013-02-01 09:00", "2013-02-01 10:00");
		long a2 = add("C1", "P1", "T1", "2013-02-02 09:00", "2013-02-02 10:00");
		long b = add("C1", "P1", "T2", "2013-02-03 09:00", "2013-02-03 10:00");
		long c = add("C1", "P2", "T3", "2013-02-04 09:00", "2013-02-04 10:00");
		long d = add("C2", "P3", "T4", "2013-02-05 09:00", "2013-02-05 10:00");
		// C1 has P1 with T1 (two records) and T2, plus P2 with T3; C2 has P3 with T4.
		assertEquals("2/3/4/5", counts());

		// An id that was never issued still gives 1 and changes nothing.
		assertEquals("unknown id", 1, db.removeRegister(d + 100));
		assertEquals("2/3/4/5", counts());

		// Each level removed adds a digit: 1 for the record alone, 11 when its task went too, 111
		// with the project, 1111 with the client.
		assertEquals("task keeps another record", 1, db.removeRegister(a1));
		assertEquals("2/3/4/4", counts());
		// a2 was T1's last record, so T1 goes while P1 keeps T2: 11.
		assertEquals("task removed, project keeps T2", 11, db.removeRegister(a2));
		assertEquals("2/3/3/3", counts());
		// -1 is what the exist lookups give for a name not found under its parent.
		assertEquals(-1, db.existTaskName("T1", db.existProjectName("P1", db.existClientName("C1"))));
		// b was T2's last record and T2 was P1's last task, so both go while C1 keeps P2: 111.
		assertEquals("project removed, client keeps P2", 111, db.removeRegister(b));
		assertEquals("2/2/2/2", counts());
		assertEquals(-1, db.existProjectName("P1", db.existClientName("C1")));
		// c empties T3, P2 and C1 in turn: 1111.
		assertEquals("client removed", 1111, db.removeRegister(c));
		assertEquals("1/1/1/1", counts());
		assertEquals(-1, db.existClientName("C1"));
		// With the first argument false and empty dates, all remaining records are listed; only d
		// is left.
		assertEquals(1, db.getAllTimeInfo(false, "", "", 0).getCount());
	}

	// Date filter: a record is kept when its days [start, end] overlap the filter's days, ends included.
	@Test
	public void dateFilter_keepsRecordsOverlappingTheRange() {
		// Filter days are 2012-08-01 to 2012-08-10; "before" ends the day before, "after" starts
		// the day after, the ends-on and starts-on records touch the edge days, and spansRange
		// covers the whole range.
		add("A", "P", "before", "2012-07-20 09:00", "2012-07-31 23:59");
		add("A", "P", "endsOnFirstDay", "2012-07-31 22:00", "2012-08-01 02:00");
		add("A", "P", "inside", "2012-08-05 09:00", "2012-08-05 17:00");
		add("B", "P", "startsOnLastDay", "2012-08-10 23:00", "2012-08-11 01:00");
		add("B", "P", "after", "2012-08-11 00:00", "2012-08-11 08:00");
		add("B", "P", "spansRange", "2012-07-30 08:00", "2012-08-12 08:00");
		add("C", "P", "farAfter", "2012-09-01 08:00", "2012-09-01 09:00");

		// With the first argument false the dates given are ignored and all seven records come
		// back.
		assertEquals(new TreeSet<>(java.util.Arrays.asList("before", "endsOnFirstDay", "inside", "startsOnLastDay",
				"after", "spansRange", "farAfter")),
				column(db.getAllTimeInfo(false, "2012-08-01", "2012-08-10", 0), MyDatabaseHelper.V_INFHOR_TA_NAME));
		// With true only overlapping days count: endsOnFirstDay ends on 08-01 and startsOnLastDay
		// starts on 08-10, so both are kept, while before (07-31) and after (08-11) are not.
		assertEquals(new TreeSet<>(java.util.Arrays.asList("endsOnFirstDay", "inside", "startsOnLastDay", "spansRange")),
				column(db.getAllTimeInfo(true, "2012-08-01", "2012-08-10", 0), MyDatabaseHelper.V_INFHOR_TA_NAME));
		// The far-past / far-future defaults keep everything.
		assertEquals(7, db.getAllTimeInfo(true, context.getString(R.string.date_min_year_month_day),
				context.getString(R.string.date_max_year_month_day), 0).getCount());

		// Per-client totals count only the kept records; a client with none is not listed.
		Cursor c = db.getAllClientsDetail(true, "2012-08-01", "2012-08-10");
		Map<String, Integer> perClient = new HashMap<>();
		for (boolean ok = c.moveToFirst(); ok; ok = c.moveToNext())
			perClient.put(c.getString(c.getColumnIndexOrThrow(MyDatabaseHelper.V_INFHOR_C_NAME)),
					c.getInt(c.getColumnIndexOrThrow(MyDatabaseHelper.V_INFHOR_TIMES_COUNT_FIELD)));
		c.close();
		Map<String, Integer> expected = new HashMap<>();
		// A keeps endsOnFirstDay and inside, B keeps startsOnLastDay and spansRange; C's only
		// record is outside, so C has no row.
		expected.put("A", 2);
		expected.put("B", 2);
		assertEquals(expected, perClient);
	}

	// Demo data: 3 clients, 7 projects, 16 tasks of consistent records; removing it restores the database.
	@Test
	public void demoData_isConsistent_andRemovalRestoresTheDatabase() throws Exception {
		// The returned text is the demo record ids joined by ":", one per record, so its piece
		// count equals the record count.
		String ids = db.createDemoData();
		assertEquals("3/7/16/" + ids.split(":").length, counts());
		// No id in the list is -1, so no demo insert reported a failure.
		assertFalse(ids.contains("-1"));

		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Parsing in UTC keeps daylight-saving shifts out of the minute difference.
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		Cursor c = db.getAllTimeInfo(false, "", "", 0);
		for (boolean ok = c.moveToFirst(); ok; ok = c.moveToNext()) {
			String start = c.getString(c.getColumnIndexOrThrow(MyDatabaseHelper.TIME_START));
			String end = c.getString(c.getColumnIndexOrThrow(MyDatabaseHelper.TIME_END));
			// A record from 09:00 to 10:30 with a 15-minute pause gives 90 - 15 = 75, which must
			// equal its stored duration.
			long minutes = (f.parse(end).getTime() - f.parse(start).getTime()) / 60000;
			long worked = minutes - c.getInt(c.getColumnIndexOrThrow(MyDatabaseHelper.TIME_PAUSE_DURATION));
			assertEquals("record " + start + " -> " + end, worked,
					c.getLong(c.getColumnIndexOrThrow(MyDatabaseHelper.TIME_DURATION)));
			assertTrue("record " + start + " -> " + end, worked > 0);
		}
		c.close();

		assertTrue(db.removeDemoData(ids));
		// Removing the demo on an otherwise empty database leaves all four tables empty.
		assertEquals("0/0/0/0", counts());

		// With the user's own records, some under the demo's names, removal leaves them as they were.
		add(context.getString(R.string.demo_cliente_2), context.getString(R.string.demo_project_2_c2),
				context.getString(R.string.demo_task_1_p2_c2), "2013-03-01 09:00", "2013-03-01 10:00");
		add(context.getString(R.string.demo_cliente_3), "Own project", "Own task", "2013-03-02 09:00",
				"2013-03-02 10:00");
		add("Own client", "Own project", "Own task", "2013-03-03 09:00", "2013-03-03 10:00");
		// The dump of all stored rows is the snapshot that must come back unchanged after the demo
		// is added and removed.
		String before = db.showAllRegisters();
		ids = db.createDemoData();
		assertNotEquals(before, db.showAllRegisters());
		assertTrue(db.removeDemoData(ids));
		// The user's client, project and task that share demo names, and their records, must be
		// left exactly as they were.
		assertEquals(before, db.showAllRegisters());
	}
}
