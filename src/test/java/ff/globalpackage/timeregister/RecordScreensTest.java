/*
 * Robolectric tests for the new record screen, the edit record screen and the admin info screen
 * they can open. Pickers are driven through setTime and setDate, which click a field, set the
 * dialog that opens and press its OK button. Results are read from the fields' text and from
 * queries on viewInfoHoras. The rules checked are these. Setting the total moves the end, and
 * setting the pause keeps the end and shortens the total. Moving the start shifts the end and
 * keeps the total, and a total of zero or below blocks saving with one toast. The last test
 * repeats under three default time zones and restores the default afterwards.
 */
package ff.globalpackage.timeregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTimePickerDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * The new record, edit record and admin info screens, and the total time that keeps its
 * value when the start moves, in any time zone.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordScreensTest {

	/**
	 * Application context, used to open the database, read strings and build intents.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	// ---------------------------------------------------------------- new record

	@Test
	public void newRecord_suggestsNamesKeepsTimesInStepAndStores() {
		MyDatabaseHelper db = new MyDatabaseHelper(ctx);
		// Two clients give the suggestion lists more than one name.
		db.addRegister("Acme", "Web", "Design", "2024-01-15 09:00:00", "2024-01-15 10:00:00", 0, 60);
		db.addRegister("Bolt", "App", "Code", "2024-01-16 09:00:00", "2024-01-16 10:00:00", 0, 60);
		Activity_NovoRegisto a = newRecord(false, "", "", "");

		// Client suggestions list every client. Picking Acme narrows the project suggestions to
		// Acme's projects only.
		assertEquals(Arrays.asList("Acme", "Bolt"), items(a.aC_Cliente));
		pick(a.aC_Cliente, "Acme");
		assertEquals(Arrays.asList("Web"), items(a.aC_Projecto));
		pick(a.aC_Projecto, "Web");
		assertEquals(Arrays.asList("Design"), items(a.aC_Tarefa));
		// A task name that is typed, not picked, is stored as a new task under Acme/Web.
		a.aC_Tarefa.setText("Testing");

		// total 01:00 moves the end; a pause of 00:15 keeps the end and shortens the total;
		// one more day on the end date adds a day to the total
		Calendar end = (Calendar) a.startCalendar.clone();
		// The expected end is the screen's own start plus 60 minutes, so the check holds whatever
		// start the screen defaults to.
		end.add(Calendar.MINUTE, 60);
		setTime(a.tvTotalTime, 1, 0);
		assertEquals("01:00", text(a.tvTotalTime));
		assertEquals(format(end, "HH:mm"), text(a.btEndTime));
		// A 15-minute pause keeps the end where it is, so the total drops to 60 - 15 = 45 minutes.
		setTime(a.btPauseTime, 0, 15);
		assertEquals("00:45", text(a.tvTotalTime));
		assertEquals(format(end, "HH:mm"), text(a.btEndTime));
		// One more day on the end date gives 24 h + 60 - 15 = 1485 minutes, shown as "1d 00:45".
		end.add(Calendar.DAY_OF_MONTH, 1);
		setDate(a.btEndDate, end);
		assertEquals("1d 00:45", text(a.tvTotalTime));

		a.findViewById(R.id.cp_ibSave).performClick();
		assertEquals(ctx.getString(R.string.regnew_usermessage_save_success),
				ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// Still two clients: saving under Acme reuses it instead of adding one.
		assertEquals(2, db.getClientsCount());
		Cursor c = db.getReadableDatabase().rawQuery("select name_cli, name_pro, name_task,"
				+ " duracao_time, duracao_pausa_time, fim_time from viewInfoHoras where name_task = ?",
				new String[] { "Testing" });
		assertTrue(c.moveToFirst());
		// The stored duration is 1485 minutes and the pause 15. The end is stored as yyyy-MM-dd
		// HH:mm:ss, a day after the start.
		assertEquals("Acme|Web|1485|15|" + format(end, "yyyy-MM-dd HH:mm:ss"), c.getString(0) + "|"
				+ c.getString(1) + "|" + c.getLong(3) + "|" + c.getInt(4) + "|" + c.getString(5));
		c.close();
	}

	@Test
	public void newRecord_fromTabsIsPrefilled() {
		MyDatabaseHelper db = new MyDatabaseHelper(ctx);
		// Acme/Web gets two tasks, so the task suggestions can be checked for that project alone.
		db.addRegister("Acme", "Web", "Design", "2024-01-15 09:00:00", "2024-01-15 10:00:00", 0, 60);
		db.addRegister("Acme", "Web", "Review", "2024-01-15 11:00:00", "2024-01-15 12:00:00", 0, 60);
		// from the projects tab: client and project, with the project's tasks to choose from
		Activity_NovoRegisto a = newRecord(true, "Acme", "Web", "");
		// From the projects tab, client and project are filled and the task is left empty.
		assertEquals("Acme|Web|", text(a.aC_Cliente) + "|" + text(a.aC_Projecto) + "|"
				+ text(a.aC_Tarefa));
		// The task suggestions hold only Web's tasks, Design and Review, in that order.
		assertEquals(Arrays.asList("Design", "Review"), items(a.aC_Tarefa));
		// from the tasks tab: all three
		a = newRecord(true, "Acme", "Web", "Review");
		assertEquals("Acme|Web|Review", text(a.aC_Cliente) + "|" + text(a.aC_Projecto) + "|"
				+ text(a.aC_Tarefa));
	}

	/** Rule: one toast lists every missing part; names given leave only the time complaint. */
	@Test
	public void newRecord_saveListsEverythingMissingInOneMessage() {
		// All three names are empty and the total is undefined on a fresh screen.
		Activity_NovoRegisto a = newRecord(false, "", "", "");
		a.findViewById(R.id.cp_ibSave).performClick();
		// Exactly one toast, however many problems there are.
		assertEquals(1, ShadowToast.shownToastCount());
		// The toast is the title followed by each complaint in order: client, project, task, time,
		// then a final newline.
		assertEquals(ctx.getString(R.string.regnew_usermessage_bugs_title)
				+ ctx.getString(R.string.regnew_usermessage_bugs_clientneeded)
				+ ctx.getString(R.string.regnew_usermessage_bugs_projectneeded)
				+ ctx.getString(R.string.regnew_usermessage_bugs_taskneeded)
				+ ctx.getString(R.string.regnew_usermessage_bugs_invalidtime) + "\n",
				ShadowToast.getTextOfLatestToast());

		a.aC_Cliente.setText("Acme");
		a.aC_Projecto.setText("Web");
		a.aC_Tarefa.setText("Design");
		setTime(a.tvTotalTime, 1, 0);
		// A two-hour pause on a one-hour span would make the total negative, so it is shown as
		// undefined.
		setTime(a.btPauseTime, 2, 0); // pause longer than the span: negative total
		assertEquals(ctx.getString(R.string.reg_totaltime_value_undefined), text(a.tvTotalTime));
		// btRegSave gives the same check as cp_ibSave, with only the time complaint left.
		a.findViewById(R.id.btRegSave).performClick();
		assertEquals(ctx.getString(R.string.regnew_usermessage_bugs_title)
				+ ctx.getString(R.string.regnew_usermessage_bugs_invalidtime) + "\n",
				ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// Nothing was stored by either attempt.
		assertEquals(0, count("select * from viewInfoHoras"));
	}

	/** A picker opened again shows the current values, not those of its first opening. */
	@Test
	public void newRecord_pickerOpensAtTheEndThatTheStartMoved() {
		Activity_NovoRegisto a = newRecord(false, "", "", "");
		setTime(a.tvTotalTime, 1, 0);
		a.btEndTime.performClick();
		// The end picker is opened once and dismissed, so it has an old value that a stale dialog
		// could show again.
		ShadowDialog.getLatestDialog().dismiss();
		setTime(a.btStartTime, 10, 0);
		// With the total at 01:00, moving the start to 10:00 moves the end to 11:00.
		assertEquals("11:00", text(a.btEndTime));
		a.btEndTime.performClick();
		ShadowTimePickerDialog end = shadowOf((TimePickerDialog) ShadowDialog.getLatestDialog());
		// The reopened picker must show 11:00. The minute is zero-padded to match that text.
		assertEquals("11:00", end.getHourOfDay() + ":" + String.format("%02d", end.getMinute()));
	}

	// ---------------------------------------------------------------- admin screen

	@Test
	public void ffAdminWithStartDate11Oct1981_opensAdminInfo() {
		MyDatabaseHelper db = new MyDatabaseHelper(ctx);
		db.addRegister("Acme", "Web", "Design", "2024-01-15 09:00:00", "2024-01-15 10:00:00", 0, 60);
		// The two durations sum to 60 + 150 = 210 minutes, and the records span 2024-01-15 to
		// 2024-02-03.
		db.addRegister("Acme", "App", "Code", "2024-02-03 09:00:00", "2024-02-03 11:30:00", 0, 150);
		ctx.getSharedPreferences("TimeRegisterPreferences", Context.MODE_PRIVATE).edit()
				.putLong("internalStartsCount", 7L).putLong("V1.8Plus_AllStartsApp", 42L).commit();
		Activity_NovoRegisto a = newRecord(false, "", "", "");
		// The client name FFAdmin together with a start date of 11 October 1981 starts the admin
		// info screen instead of setting a normal date.
		a.aC_Cliente.setText("FFAdmin");
		Calendar day = Calendar.getInstance();
		day.set(1981, Calendar.OCTOBER, 11);
		setDate(a.btStartDate, day);

		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AdminActivity_ExtraInfo.class.getName(), next.getComponent().getClassName());
		String info = text(Robolectric.buildActivity(AdminActivity_ExtraInfo.class, next).setup().get()
				.findViewById(R.id.admin_tv));
		// The expected fragments: 1 client, 2 projects, 2 tasks, 2 records, 210 minutes and the
		// first and last record dates, among other lines.
		for (String part : new String[] { "ID: ", "system: en", "Strings: " + ctx.getString(R.string.app_language),
				"\t1\tClientes\t2\tProjectos", "\t2\tTarefas\t2\tTempos", "\t210\tMinutos",
				"2024-01-15  e  2024-02-03", "todas:7", "offline: 42" })
			assertTrue(part + " in " + info, info.contains(part));
	}

	// ---------------------------------------------------------------- edit record

	@Test
	public void editRecord_showsLockedNamesAndSavesChangedTimes() {
		long id = new MyDatabaseHelper(ctx).addRegister("Acme", "Web", "Design",
				"2024-01-15 09:00:00", "2024-01-15 12:15:00", 15, 180);
		Activity_EditarRegisto a = editRecord(id);
		assertEquals("Acme|Web|Design", text(a.aC_Cliente) + "|" + text(a.aC_Projecto) + "|"
				+ text(a.aC_Tarefa));
		// All three name fields are disabled, so only times can be changed.
		assertFalse(a.aC_Cliente.isEnabled() || a.aC_Projecto.isEnabled() || a.aC_Tarefa.isEnabled());
		assertEquals("09:00|12:15|00:15|03:00", text(a.btStartTime) + "|" + text(a.btEndTime) + "|"
				+ text(a.btPauseTime) + "|" + text(a.tvTotalTime));

		// An end of 13:00 gives 240 - 15 = 225 minutes, or 03:45.
		setTime(a.btEndTime, 13, 0);
		assertEquals("03:45", text(a.tvTotalTime));
		a.findViewById(R.id.cp_ibSave).performClick();
		assertEquals(ctx.getString(R.string.regedit_usermessage_save_success),
				ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		Cursor c = new MyDatabaseHelper(ctx).getTimeInfo(id);
		assertTrue(c.moveToFirst());
		// The new end is stored in full with seconds, and the duration as 225.
		assertEquals("2024-01-15 13:00:00", c.getString(c.getColumnIndex("fim_time")));
		c.close();
		assertEquals(1, count("select * from viewInfoHoras where duracao_time = 225"));
	}

	/** The picked total decides whether the record can be saved. */
	@Test
	public void editRecord_pickedTotalDecidesWhetherItSaves() {
		long id = new MyDatabaseHelper(ctx).addRegister("Acme", "Web", "Design",
				"2024-01-15 09:00:00", "2024-01-15 10:00:00", 0, 60);
		Activity_EditarRegisto a = editRecord(id);
		// A total of 00:00 is refused with the edit screen's own time complaint, and the screen
		// stays open.
		setTime(a.tvTotalTime, 0, 0);
		a.findViewById(R.id.cp_ibSave).performClick();
		assertEquals(ctx.getString(R.string.regedit_usermessage_bugs_title)
				+ ctx.getString(R.string.regedit_usermessage_bugs_invalidtime) + "\n",
				ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		// A total of 01:30 moves the end to 10:30 and is stored as 90 minutes.
		setTime(a.tvTotalTime, 1, 30);
		a.findViewById(R.id.cp_ibSave).performClick();
		assertTrue(a.isFinishing());
		assertEquals(1, count("select * from viewInfoHoras where duracao_time = 90"
				+ " and fim_time = '2024-01-15 10:30:00'"));
	}

	@Test
	public void editRecord_discardAsksThenDeletes() {
		long id = new MyDatabaseHelper(ctx).addRegister("Acme", "Web", "Design",
				"2024-01-15 09:00:00", "2024-01-15 10:00:00", 0, 60);
		Activity_EditarRegisto a = editRecord(id);
		a.findViewById(R.id.cp_ibDiscard).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(ctx.getString(R.string.regedit_usermessage_removequestion_message),
				shadowOf(ask).getMessage().toString());
		// Discard only asks, and the record stays until the positive button is pressed.
		assertEquals(1, count("select * from viewInfoHoras"));

		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the work started by the dialog click finish before the row count is checked.
		ShadowLooper.idleMainLooper();
		assertEquals(0, count("select * from viewInfoHoras"));
		assertEquals(ctx.getString(R.string.regedit_usermessage_removeresult_success),
				ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void editRecord_unknownIdSaysSoAndCloses() {
		// No record has id 999, so the editor says it cannot open it and finishes.
		Activity_EditarRegisto a = editRecord(999);
		assertEquals(ctx.getString(R.string.regedit_usermessage_notopentoedit),
				ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	// ---------------------------------------------------------------- total time when the start moves

	/**
	 * A total of 02:30 stays 02:30 and the end follows when the start moves, and the edit screen's
	 * total picker opens at the record's duration, in UTC and in zones west and east of it.
	 */
	@Test
	public void totalTimeFollowsStart_inEveryZone() {
		long id = new MyDatabaseHelper(ctx).addRegister("Acme", "Web", "Design",
				"2024-01-15 09:00:00", "2024-01-15 12:15:00", 0, 195);
		// The JVM default zone is restored in finally, so later tests run in the zone they started
		// with.
		TimeZone saved = TimeZone.getDefault();
		try {
			for (String zone : new String[] { "UTC", "America/New_York", "Asia/Tokyo" }) {
				// Calendar and SimpleDateFormat use the default zone, so each pass renders and
				// computes times in that zone.
				TimeZone.setDefault(TimeZone.getTimeZone(zone));

				// new record: total, then start time an hour later
				Activity_NovoRegisto n = newRecord(false, "", "", "");
				setTime(n.tvTotalTime, 2, 30);
				assertEquals(zone, "02:30", text(n.tvTotalTime));
				// One hour after the screen's start. The modulo turns 23 into 0, and the minute is
				// kept.
				int hour = (n.startCalendar.get(Calendar.HOUR_OF_DAY) + 1) % 24;
				int minute = n.startCalendar.get(Calendar.MINUTE);
				setTime(n.btStartTime, hour, minute);
				// Cloned after the start moved, so the expected end is the new start plus 150
				// minutes.
				Calendar end = (Calendar) n.startCalendar.clone();
				assertEquals(zone, String.format("%02d:%02d", hour, minute), text(n.btStartTime));
				end.add(Calendar.MINUTE, 150);
				// The end date uses the literal "de" between day, month and year, formatted in the
				// same default locale and zone as the screen.
				assertEquals(zone, "02:30|" + format(end, "HH:mm") + "|" + format(end, "dd 'de' MMM 'de' yyyy"),
						text(n.tvTotalTime) + "|" + text(n.btEndTime) + "|" + text(n.btEndDate));

				// edit: the picker opens at 03:15; total 02:30, then start 10:00 and 20 Feb 2024
				Activity_EditarRegisto e = editRecord(id);
				e.tvTotalTime.performClick();
				ShadowTimePickerDialog total = shadowOf((TimePickerDialog) ShadowDialog.getLatestDialog());
				// getHourOfDay and getMinute are unpadded, so 195 minutes reads as 3:15.
				assertEquals(zone, "3:15", total.getHourOfDay() + ":" + total.getMinute());
				setTime(e.tvTotalTime, 2, 30);
				// A total of 02:30 from the stored start of 09:00 puts the end at 11:30.
				assertEquals(zone, "02:30|11:30", text(e.tvTotalTime) + "|" + text(e.btEndTime));
				setTime(e.btStartTime, 10, 0);
				// Moving the start to 10:00 shifts the end to 12:30 and keeps the total.
				assertEquals(zone, "02:30|12:30", text(e.tvTotalTime) + "|" + text(e.btEndTime));
				Calendar day = Calendar.getInstance();
				day.set(2024, Calendar.FEBRUARY, 20);
				// A new start date moves the end to the same day, since 10:00 + 02:30 stays before
				// midnight.
				setDate(e.btStartDate, day);
				assertEquals(zone, "02:30|12:30|" + format(day, "dd 'de' MMM 'de' yyyy"),
						text(e.tvTotalTime) + "|" + text(e.btEndTime) + "|" + text(e.btEndDate));
			}
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	// ---------------------------------------------------------------- helpers

	/** Starts the new-record screen with the extras its callers (home pages, tabs) pass. */
	private Activity_NovoRegisto newRecord(boolean fromTabs, String client, String project, String task) {
		// The same four extras the callers pass. Empty names leave the fields blank.
		Intent in = new Intent(ctx, Activity_NovoRegisto.class).putExtra("origin_from_tabs", fromTabs)
				.putExtra("client", client).putExtra("project", project).putExtra("task", task);
		return Robolectric.buildActivity(Activity_NovoRegisto.class, in).setup().get();
	}

	/** Starts the editor as the list adapters do: an int TIME_ID extra. */
	private Activity_EditarRegisto editRecord(long id) {
		// The editor reads TIME_ID as an int, so the long id is cast here.
		Intent in = new Intent(ctx, Activity_EditarRegisto.class).putExtra("TIME_ID", (int) id);
		return Robolectric.buildActivity(Activity_EditarRegisto.class, in).setup().get();
	}

	/**
	 * The click must open a TimePickerDialog, or the cast below fails. Idling the looper after OK
	 * lets the listener update the linked fields before the test reads them.
	 */
	private static void setTime(TextView button, int hour, int minute) {
		button.performClick();
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(hour, minute);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Same steps as setTime for a DatePickerDialog, with the month passed zero-based as Calendar
	 * holds it.
	 */
	private static void setDate(TextView button, Calendar day) {
		button.performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Picks a suggestion from the field's drop-down, as a tap on it does. */
	private static void pick(AutoCompleteTextView field, String name) {
		// Focus and showDropDown make the field fill and show its suggestion list, as typing
		// would.
		field.requestFocus();
		field.showDropDown();
		ShadowLooper.idleMainLooper();
		// Selects the name's position in the list. A name not listed gives -1, and the check at
		// the end then fails.
		field.setListSelection(items(field).indexOf(name));
		// Completing from the selection acts as a tap on the suggestion, so the field's item
		// listener runs and can narrow the next field's suggestions.
		field.performCompletion();
		ShadowLooper.idleMainLooper();
		assertEquals(name, text(field));
	}

	private static List<String> items(AutoCompleteTextView field) {
		// The field must already have a suggestion adapter. Its items are read as strings, in
		// adapter order.
		ListAdapter adapter = field.getAdapter();
		assertNotNull(adapter);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			names.add(String.valueOf(adapter.getItem(i)));
		return names;
	}

	private int count(String sql) {
		// Counts the rows a raw query returns, closing the cursor before returning.
		Cursor c = new MyDatabaseHelper(ctx).getReadableDatabase().rawQuery(sql, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	private static String text(Object view) {
		return ((TextView) view).getText().toString();
	}

	private static String format(Calendar c, String pattern) {
		// Formats in the default zone and locale, matching how the screens render under the same
		// defaults.
		return new SimpleDateFormat(pattern).format(c.getTime());
	}
}
