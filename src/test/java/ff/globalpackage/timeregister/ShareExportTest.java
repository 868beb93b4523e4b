/*
 * Robolectric tests that drive the app's three popups against a small database. The first popup
 * picks a client, project, task and dates. The second shares the chosen records by mail. The third
 * writes them to an .xls file. Each test builds an activity from an intent, clicks its buttons,
 * and checks what comes out: the next started intent, the mail's subject, text or attachment, or
 * the written sheet. Every hand-built intent carries the same six extras that the popups pass to
 * each other: filterStatus, startDate, endDate, clientId, projectID and taskID. data() runs before
 * every test, so each test starts from the same five records and ids.
 */
package ff.globalpackage.timeregister;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RadioButton;

/**
 * Choosing what to share or export, sharing and the .xls export, with the grouped
 * totals of Manager_Share and the sheet of ExcelFileManager.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareExportTest {

	private Context ctx;
	private MyDatabaseHelper db;
	/**
	 * Ids of Acme, its Web project and Web's Design task, read back in data() so tests can pass
	 * them as extras and compare them with what the popups send.
	 */
	private long acme, web, design;

	@Before
	public void data() {
		ctx = RuntimeEnvironment.getApplication();
		db = new MyDatabaseHelper(ctx);
		// Acme: Web/Design 90 + 45, Web/Code 30, App/Test 60 = 225 min; Beta: 120 min.
		db.addRegister("Acme", "Web", "Design", "2013-03-10 09:00", "2013-03-10 10:30", 0, 90);
		db.addRegister("Acme", "Web", "Design", "2013-05-20 14:00", "2013-05-20 14:45", 0, 45);
		db.addRegister("Acme", "Web", "Code", "2013-03-11 08:00", "2013-03-11 08:30", 0, 30);
		db.addRegister("Acme", "App", "Test", "2013-04-01 10:00", "2013-04-01 11:00", 0, 60);
		db.addRegister("Beta", "Site", "Copy", "2013-06-01 09:00", "2013-06-01 11:00", 0, 120);
		// The ids are looked up by name after the inserts, the project under the client's id and
		// the task under the project's id, so they match whatever rows addRegister produced.
		acme = db.existClientName("Acme");
		web = db.existProjectName("Web", acme);
		design = db.existTaskName("Design", web);
	}

	/** Picks a suggestion from the field's drop-down, as a tap on it does. */
	private static void pick(AutoCompleteTextView field, String name) {
		// The project and task fields start GONE and only appear after the field above them is
		// chosen, so picking from a hidden field fails here.
		assertEquals(View.VISIBLE, field.getVisibility());
		ListAdapter a = field.getAdapter();
		// pos keeps the last index whose item equals name, and stays -1 when nothing matches.
		int pos = -1;
		for (int i = 0; i < a.getCount(); i++)
			if (name.equals(a.getItem(i)))
				pos = i;
		assertTrue(name + " is suggested", pos >= 0);
		// The drop-down is shown and the looper idled before selecting, because performCompletion
		// uses the list selection only while the popup is showing; it then replaces the text and
		// notifies the item-click listener as a tap does.
		field.requestFocus();
		field.showDropDown();
		ShadowLooper.idleMainLooper();
		field.setListSelection(pos);
		field.performCompletion();
		assertEquals(name, field.getText().toString());
	}

	/**
	 * Returns the adapter's items in adapter order, so the array asserts below also check order,
	 * e.g. Acme before Beta and Web before App.
	 */
	private static String[] items(AutoCompleteTextView field) {
		String[] s = new String[field.getAdapter().getCount()];
		for (int i = 0; i < s.length; i++)
			s[i] = (String) field.getAdapter().getItem(i);
		return s;
	}

	/**
	 * next_step chooses the popup's title and what it starts next: "share" leads to
	 * PopupActivity_ShareOptions and "download_csv" to PopupActivity_Download, as the first test
	 * checks.
	 */
	private static Intent filterAll(String nextStep) {
		// Activity_InicialPage opens the popup with only the next_step extra.
		return new Intent(RuntimeEnvironment.getApplication(), PopupActivity_FilterAll.class).putExtra("next_step", nextStep);
	}

	/**
	 * The key spellings (clientId but projectID, taskID) must match what the activities read. The
	 * tests use 0 or -1 ids to mean nothing chosen, and filterStatus false with empty dates as the
	 * tabs pass it.
	 */
	private static Intent shareExtras(boolean filter, String start, String end, long c, long p, long t) {
		return new Intent(RuntimeEnvironment.getApplication(), PopupActivity_ShareOptions.class)
				.putExtra("filterStatus", filter).putExtra("startDate", start).putExtra("endDate", end)
				.putExtra("clientId", c).putExtra("projectID", p).putExtra("taskID", t);
	}

	/** Opens the share options, checks the radio button (0: the default) and sends; returns the mail intent. */
	private Intent share(Intent extras, int radioId) {
		// setup() runs the activity through create, start and resume, so its views are ready to
		// click.
		PopupActivity_ShareOptions a = Robolectric.buildActivity(PopupActivity_ShareOptions.class, extras).setup().get();
		// With 0 the radio group keeps its default choice, which the second test shows sends a
		// plain-text mail.
		if (radioId != 0)
			((RadioButton) a.findViewById(radioId)).setChecked(true);
		a.findViewById(R.id.share_btOkapa).performClick();
		assertTrue(a.isFinishing());
		// The popup finishes itself and starts a chooser that wraps the actual ACTION_SEND intent
		// in EXTRA_INTENT.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(ctx.getString(R.string.sharebymail_selectapp_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		return mail;
	}

	/**
	 * Only for the .xls attachment, whose Uri path is a real file; the HTML attachment is a
	 * content Uri and is read through the resolver instead.
	 */
	private static File streamed(Intent mail) {
		Uri uri = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		File f = new File(uri.getPath());
		assertTrue(f + " exists", f.isFile());
		return f;
	}

	/**
	 * Fails with an exception if the row or cell was never created, and getStringCellValue needs a
	 * text cell.
	 */
	private static String cell(Sheet sheet, int row, int col) {
		return sheet.getRow(row).getCell(col).getStringCellValue();
	}

	@Test
	public void chooseClientProjectTaskAndDatesThenShareOrExport() {
		PopupActivity_FilterAll a = Robolectric.buildActivity(PopupActivity_FilterAll.class, filterAll("share")).setup().get();
		AutoCompleteTextView cli = (AutoCompleteTextView) a.findViewById(R.id.filterAll_aC_Cliente);
		AutoCompleteTextView pro = (AutoCompleteTextView) a.findViewById(R.id.filterAll_aC_Projecto);
		AutoCompleteTextView tas = (AutoCompleteTextView) a.findViewById(R.id.filterAll_aC_Tarefa);
		assertEquals(ctx.getString(R.string.filterall_dialog_title_to_share), a.getTitle().toString());
		assertEquals(View.GONE, pro.getVisibility());
		assertEquals(View.GONE, tas.getVisibility());

		// Client, then that client's projects, then that project's tasks.
		assertArrayEquals(new String[] { "Acme", "Beta" }, items(cli));
		pick(cli, "Acme");
		assertArrayEquals(new String[] { "Web", "App" }, items(pro));
		assertEquals(View.GONE, tas.getVisibility());
		pick(pro, "Web");
		assertArrayEquals(new String[] { "Design", "Code" }, items(tas));
		pick(tas, "Design");

		// A start date from its picker; the end stays empty (no bound).
		a.findViewById(R.id.filterAll_btStartDate).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at zero, so 3 is April and the start date sent becomes
		// "2013-04-01".
		d.updateDate(2013, 3, 1);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The looper is idled so the dialog's date-set callback, posted on the main thread,
		// reaches the activity before Activate is pressed.
		ShadowLooper.idleMainLooper();

		a.findViewById(R.id.filterAll_btActivate).performClick();
		assertTrue(a.isFinishing());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PopupActivity_ShareOptions.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("filterStatus", false));
		assertEquals("2013-04-01", next.getStringExtra("startDate"));
		// An empty end date is sent as the date_max string, an unbounded end; an empty start
		// becomes date_min, as the export case below checks.
		assertEquals(ctx.getString(R.string.date_max_year_month_day), next.getStringExtra("endDate"));
		assertEquals(acme, next.getLongExtra("clientId", 0));
		assertEquals(web, next.getLongExtra("projectID", 0));
		assertEquals(design, next.getLongExtra("taskID", 0));

		// Nothing chosen for the export: no bounds, no client, project or task.
		a = Robolectric.buildActivity(PopupActivity_FilterAll.class, filterAll("download_csv")).setup().get();
		assertEquals(ctx.getString(R.string.filterall_dialog_title_to_download_csv), a.getTitle().toString());
		a.findViewById(R.id.filterAll_btActivate).performClick();
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(PopupActivity_Download.class.getName(), next.getComponent().getClassName());
		assertEquals(ctx.getString(R.string.date_min_year_month_day), next.getStringExtra("startDate"));
		assertEquals(ctx.getString(R.string.date_max_year_month_day), next.getStringExtra("endDate"));
		// An unchosen id is only required to be 0 or negative, since the tests pass both forms for
		// nothing chosen.
		assertTrue(next.getLongExtra("clientId", 0) <= 0);
		assertTrue(next.getLongExtra("projectID", 0) <= 0);
		assertTrue(next.getLongExtra("taskID", 0) <= 0);
	}

	@Test
	public void textMailGroupsRecordsByClientProjectTaskWithTotals() {
		// As the tabs pass it with the filter off and nothing selected: every record.
		Intent mail = share(shareExtras(false, "", "", 0, 0, 0), 0);
		assertEquals(ctx.getString(R.string.sharebymail_email_subject_part_list), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.startsWith(ctx.getString(R.string.sharebymail_email_body_messageheader)));
		// Text layout: three newlines before each client line, "HH:MM Name" with "» " for projects
		// and "»__ " for tasks, then "__»__ date\tHH:MM" per record. Each level shows its summed
		// time.
		assertTrue(body, body.contains("\n\n\n02:00 Beta\n\n» 02:00 Site\n\n»__ 02:00 Copy\n__»__ 2013-06-01\t02:00"));
		// Within Design the 2013-05-20 record comes before 2013-03-10. Design 01:30 + 00:45 =
		// 02:15, Web 02:15 + 00:30 = 02:45, and Acme 02:45 + App's 01:00 = 03:45.
		assertTrue(body, body.contains("\n\n\n03:45 Acme\n\n» 02:45 Web\n\n»__ 02:15 Design"
				+ "\n__»__ 2013-05-20\t00:45\n__»__ 2013-03-10\t01:30\n\n»__ 00:30 Code\n__»__ 2013-03-11\t00:30"
				+ "\n\n» 01:00 App\n\n»__ 01:00 Test\n__»__ 2013-04-01\t01:00"));

		// As the chooser passes both dates: the subject names them and only that range is sent.
		mail = share(shareExtras(true, "2013-03-10", "2013-04-01", -1, -1, -1), 0);
		assertEquals(ctx.getString(R.string.sharebymail_email_subject_part_list) + " "
				+ ctx.getString(R.string.sharebymail_email_subject_part_between) + " 2013-03-10 "
				+ ctx.getString(R.string.sharebymail_email_subject_part_and) + " 2013-04-01",
				mail.getStringExtra(Intent.EXTRA_SUBJECT));
		body = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertFalse(body, body.contains("Beta"));
		// Both bounds are inclusive: 2013-03-10 Design 90 + 2013-03-11 Code 30 + 2013-04-01 Test
		// 60 = 180 min = 03:00. The 2013-05-20 record and Beta's June record fall outside.
		assertTrue(body, body.contains("\n\n\n03:00 Acme\n\n» 02:00 Web\n\n»__ 01:30 Design\n__»__ 2013-03-10\t01:30\n\n»__ 00:30 Code"));
	}

	@Test
	public void htmlMailHtmlAttachmentAndXlsAttachment() throws Exception {
		// External storage is marked mounted before any attachment is written; the export test
		// shows that writing fails without it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String list = ctx.getString(R.string.sharebymail_email_subject_part_list);

		// HTML mail of one task from a start date on.
		Intent mail = share(shareExtras(true, "2013-04-01", ctx.getString(R.string.date_max_year_month_day), acme, web, design),
				R.id.share_RBSendMail_Html);
		assertEquals("text/html", mail.getType());
		// With only a start bound, the subject uses the "after" word and ends with a space. The
		// end-only subject below uses "before" and has none.
		assertEquals(list + " " + ctx.getString(R.string.sharebymail_email_subject_part_after) + " 2013-04-01 ",
				mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// For the HTML mail, EXTRA_TEXT holds a Spanned, not a String, so it is read as a
		// CharSequence.
		String html = ((Spanned) mail.getCharSequenceExtra(Intent.EXTRA_TEXT)).toString();
		assertTrue(html, html.contains("Design"));
		assertTrue(html, html.contains("2013-05-20 >> 00:45"));
		// The start of 2013-04-01 drops the 2013-03-10 record, leaving only the 2013-05-20 one
		// under Design.
		assertFalse(html, html.contains("2013-03-10"));

		// HTML attachment up to an end date.
		mail = share(shareExtras(true, ctx.getString(R.string.date_min_year_month_day), "2013-03-10", 0, 0, 0),
				R.id.share_RBSendMail_Attachhtml);
		assertEquals("application/octet-stream", mail.getType());
		assertEquals(list + " " + ctx.getString(R.string.sharebymail_email_subject_part_before) + " 2013-03-10",
				mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(ctx.getString(R.string.sharebymail_email_body_for_attach_html), mail.getStringExtra(Intent.EXTRA_TEXT));
		// A private file, read by the chosen app through the app's provider and its grant.
		Uri report = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", report.getScheme());
		assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		try (InputStream in = ctx.getContentResolver().openInputStream(report)) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// Ending at 2013-03-10 keeps just that day's 90-minute Design record, so the Acme total is
		// 01:30.
		assertTrue(html, html.contains(">Acme<") && html.contains(">01:30<") && html.contains("2013-03-10  >>  01:30"));
		assertFalse(html, html.contains("Beta"));

		// .xls attachment of one client.
		mail = share(shareExtras(false, "", "", db.existClientName("Beta"), 0, 0), R.id.share_RBSendMail_Attachxls);
		assertEquals("application/vnd.ms-excel", mail.getType());
		assertEquals(list, mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(ctx.getString(R.string.sharebymail_email_body_for_attach_xls), mail.getStringExtra(Intent.EXTRA_TEXT));
		try (FileInputStream in = new FileInputStream(streamed(mail))) {
			Sheet sheet = new HSSFWorkbook(in).getSheetAt(0);
			// Row 4 holds the client and row 5 the project; the task is in column 2 of row 6 and
			// the record in column 3 of row 7.
			assertEquals("Beta", cell(sheet, 4, 0));
			assertEquals("Copy", cell(sheet, 6, 2));
			assertEquals("2013-06-01  :  02:00", cell(sheet, 7, 3));
		}
	}

	@Test
	public void exportWritesTheChosenRecordsToAnXlsFileOrSaysItFailed() throws Exception {
		// As PopupActivity_FilterAll passes it: one client, no date bounds.
		Intent extras = new Intent(ctx, PopupActivity_Download.class).putExtra("filterStatus", true)
				.putExtra("startDate", ctx.getString(R.string.date_min_year_month_day))
				.putExtra("endDate", ctx.getString(R.string.date_max_year_month_day))
				.putExtra("clientId", acme).putExtra("projectID", -1L).putExtra("taskID", -1L);
		Calendar c = Calendar.getInstance();
		// The file name field is prefilled with today as yyyy_MM_dd-, with Calendar's zero-based
		// month plus one, so January gives 01.
		String today = String.format("%d_%02d_%02d-", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));

		// No card: the failure is shown and nothing is written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		PopupActivity_Download a = Robolectric.buildActivity(PopupActivity_Download.class, extras).setup().get();
		EditText name = (EditText) a.findViewById(R.id.down_prefs_ETFileName);
		assertEquals(today, name.getText().toString());
		a.findViewById(R.id.down_prefs_btActivate).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.down_prefs_opFail).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.down_prefs_opSuccess).getVisibility());
		// This is the file the mounted run below writes (the prefill plus "acme", then .xls), so
		// this check proves the failed run left nothing behind.
		File file = new File(Environment.getExternalStorageDirectory() + "/" + ctx.getString(R.string.app_default_folder), today + "acme.xls");
		assertFalse(file.exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a = Robolectric.buildActivity(PopupActivity_Download.class, extras).setup().get();
		name = (EditText) a.findViewById(R.id.down_prefs_ETFileName);
		// Appending keeps the date prefix, so the typed name only extends the prefilled one.
		name.append("acme");
		a.findViewById(R.id.down_prefs_btActivate).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.down_prefs_opSuccess).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.down_prefs_opFail).getVisibility());
		// Activate is hidden after a successful export, so the same popup cannot write again.
		assertEquals(View.GONE, a.findViewById(R.id.down_prefs_btActivate).getVisibility());
		assertTrue(file + " written", file.isFile());

		// The sheet: title, column headers, then client, project and task rows with totals above their records.
		try (FileInputStream in = new FileInputStream(file)) {
			Sheet sheet = new HSSFWorkbook(in).getSheetAt(0);
			assertEquals(ctx.getString(R.string.file_excel_sheetname), sheet.getSheetName());
			assertEquals(ctx.getString(R.string.file_excel_sheetheader), cell(sheet, 0, 0));
			assertEquals(ctx.getString(R.string.file_excel_rowheader_client), cell(sheet, 3, 0));
			assertEquals(ctx.getString(R.string.file_excel_rowheader_totals), cell(sheet, 3, 4));
			// Rows 4 to 13: a group row fills only its name column and column 4 with its total,
			// and a record row fills only column 3 with "date  :  HH:MM". The totals match the
			// text mail.
			String[][] rows = {
					{ "Acme", "", "", "", "03:45" },
					{ "", "Web", "", "", "02:45" },
					{ "", "", "Design", "", "02:15" },
					{ "", "", "", "2013-05-20  :  00:45", "" },
					{ "", "", "", "2013-03-10  :  01:30", "" },
					{ "", "", "Code", "", "00:30" },
					{ "", "", "", "2013-03-11  :  00:30", "" },
					{ "", "App", "", "", "01:00" },
					{ "", "", "Test", "", "01:00" },
					{ "", "", "", "2013-04-01  :  01:00", "" } };
			for (int r = 0; r < rows.length; r++)
				for (int col = 0; col < 5; col++)
					assertEquals("row " + (4 + r) + " col " + col, rows[r][col], cell(sheet, 4 + r, col));
			// The footer sits in row 15, one row below the last record row 13.
			assertTrue(cell(sheet, 15, 0).startsWith(ctx.getString(R.string.file_excel_sheetfooter)));
		}

		a.findViewById(R.id.down_prefs_btClosee).performClick();
		assertTrue(a.isFinishing());
	}
}
