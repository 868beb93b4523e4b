/*
 * Edits one stored time record: initializeFields loads it by the TIME_ID extra, shows client,
 * project and task locked, and shows start, end, pause and total on buttons that open date and
 * time pickers. Four calendars hold the shared state. Start changes and a picked total keep the
 * duration and move the end through addDuration, while end and pause changes keep the end and
 * recompute the total in calculeTotalTime. calculeTotalTime also sets the flag that lets the
 * record be saved. Save writes the times back and closes; discard asks for confirmation and then
 * deletes the record, and each panel action sends an analytics event.
 */
package ff.globalpackage.timeregister;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Calendar;
import java.util.Hashtable;

public class Activity_EditarRegisto extends Activity {

	/**
	 * Keys passed to removeDialog and showDialog and switched on in onCreateDialog; they only need
	 * to differ from each other.
	 */
	static final int START_DATE_DIALOG_ID = 99990;
	static final int END_DATE_DIALOG_ID = 99991;
	static final int START_TIME_DIALOG_ID = 99992;
	static final int END_TIME_DIALOG_ID = 99993;
	static final int PAUSE_TIME_DIALOG_ID = 99994;
	static final int TOTAL_TIME_DIALOG_ID = 99995;

	Button btRegSave;
	Button btStartTime;
	Button btStartDate;
	Button btEndTime;
	Button btEndDate;
	/**
	 * Typed as a Button because the total label is clickable: on_tvTotalTime_click opens a picker
	 * that sets the duration directly.
	 */
	Button tvTotalTime;
	EditText etPausaData;
	EditText etPausaHora;

	Button btPauseTime;

	AutoCompleteTextView aC_Cliente;
	AutoCompleteTextView aC_Projecto;
	AutoCompleteTextView aC_Tarefa;

	/**
	 * Shared editing state: start and end are full date-times, pauseCalendar carries only the
	 * pause as hour and minute, and durationCalendar is replaced by calculeTotalTime after every
	 * change.
	 */
	Calendar startCalendar;
	Calendar endCalendar;
	Calendar pauseCalendar;
	Calendar durationCalendar;
	MyDatabaseHelper myDB;

	Manager_UserComunication myUC;

	/**
	 * Stays -1 until initializeFields reads the TIME_ID extra, which also defaults to -1 when
	 * absent; it is the row key for both update and delete.
	 */
	long timeID = -1;
	/**
	 * temposValidos is set only by calculeTotalTime and is true only when the total is positive;
	 * camposValidos merely copies it on save.
	 */
	boolean camposValidos = false;
	boolean temposValidos = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.novo_registo);
		myDB = new MyDatabaseHelper(getApplicationContext());
		myUC = new Manager_UserComunication(this.getApplicationContext());

		personalizeControlPanel();
		// Must run before initializeFields, which writes into these views; personalizeControlPanel
		// looks up its own views.
		getControlsFromVisual();

		initializeFields();

	}
	@Override
	protected void onStart() {
		super.onStart();
		// activityStart here and activityStop in onStop pair up for screen tracking while the
		// activity is visible.
		EasyTracker.getInstance()
				.activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance()
				.activityStop(this);
	}
	/**
	 * Titles the shared header for editing, but only if the header layout exists, and leaves back,
	 * discard and save as the only visible panel buttons, which are the three ids buttonClick
	 * handles. All nine panel buttons must exist in the layout, since their lookups are used
	 * without null checks.
	 */
	public void personalizeControlPanel() {
		LinearLayout headerllHeader = (LinearLayout) findViewById(R.id.headerllHeader);
		if (headerllHeader != null) {
			TextView headerTVTitle = (TextView) headerllHeader
					.findViewById(R.id.headerTVTitle);
			headerTVTitle.setText(getString(R.string.header_editregister));
		}
		ImageButton cp_ibBack = (ImageButton) findViewById(R.id.cp_ibBack);
		ImageButton cp_ibHelp = (ImageButton) findViewById(R.id.cp_ibHelp);
		ImageButton cp_ibNew = (ImageButton) findViewById(R.id.cp_ibNew);
		ImageButton cp_ibSave = (ImageButton) findViewById(R.id.cp_ibSave);
		ImageButton cp_ibListClients = (ImageButton) findViewById(R.id.cp_ibListClients);
		ImageButton cp_ibHome = (ImageButton) findViewById(R.id.cp_ibHome);
		ImageButton cp_ibDiscard = (ImageButton) findViewById(R.id.cp_ibDiscard);
		ToggleButton cp_tbFilter = (ToggleButton) findViewById(R.id.cp_tbFilter);
		ImageButton cp_ibShare = (ImageButton) findViewById(R.id.cp_ibShare);

		cp_ibShare.setVisibility(View.GONE);
		cp_tbFilter.setVisibility(View.GONE);
		cp_ibDiscard.setVisibility(View.VISIBLE);
		cp_ibHome.setVisibility(View.GONE);
		cp_ibListClients.setVisibility(View.GONE);
		cp_ibBack.setVisibility(View.VISIBLE);
		cp_ibHelp.setVisibility(View.GONE);
		cp_ibNew.setVisibility(View.GONE);
		cp_ibSave.setVisibility(View.VISIBLE);

	}

	private void getControlsFromVisual() {
		btStartTime = (Button) findViewById(R.id.btStartTime);
		btStartDate = (Button) findViewById(R.id.btStartDate);
		tvTotalTime = (Button) findViewById(R.id.tvTotalTime);
		btPauseTime = (Button) findViewById(R.id.btPauseTime);
		btEndDate = (Button) findViewById(R.id.btEndDate);
		btEndTime = (Button) findViewById(R.id.btEndTime);
		btRegSave = (Button) findViewById(R.id.btRegSave);
		aC_Cliente = (AutoCompleteTextView) findViewById(R.id.aC_Cliente);
		aC_Projecto = (AutoCompleteTextView) findViewById(R.id.aC_Projecto);
		aC_Tarefa = (AutoCompleteTextView) findViewById(R.id.aC_Tarefa);

	}

	private void initializeFields() {

		// getIntExtra reads the extra as an int, which is widened to long; a missing extra gives
		// -1, and that is passed to getTimeInfo as well.
		timeID = this.getIntent().getIntExtra("TIME_ID", -1);
		Log.d("initializeFields", "TimeID: " + timeID);

		Cursor cursor = myDB.getTimeInfo(timeID);

		// With no row for this id, the else branch shows a message and finishes without setting up
		// the calendars.
		if (cursor.moveToFirst()) {
			Log.d("Activity_EditarRegisto-initializeFields", "cursor ok");
			String dbTimeID = cursor.getString(cursor
					.getColumnIndex("_id"));
			String cli = cursor.getString(cursor
					.getColumnIndex("name_cli"));
			String proj = cursor.getString(cursor
					.getColumnIndex("name_pro"));
			String task = cursor.getString(cursor
					.getColumnIndex("name_task"));

			aC_Cliente.setText(cli);
			aC_Projecto.setText(proj);
			aC_Tarefa.setText(task);

			Log.d("Activity_EditarRegisto-initializeFields", "Info 1 ID: "
					+ dbTimeID + " c:" + cli + " p:" + proj + " t:" + task);

			String strStartDate = cursor.getString(cursor
					.getColumnIndex("inicio_time"));
			String strEndDate = cursor.getString(cursor
					.getColumnIndex("fim_time"));
			String strPausetDate = cursor.getString(cursor
					.getColumnIndex("duracao_pausa_time"));

			// Closed once every column has been read, before the date strings are parsed.
			cursor.close();

			Log.d("Activity_EditarRegisto-initializeFields",
					"Info 2 () (" + strStartDate + ") (" + strEndDate + ") ("
							+ strPausetDate + ")");

			initializeDateFields(strStartDate, strEndDate, strPausetDate);

			// Client, project and task are shown but locked; only the times can change, and
			// updateTime is given no names.
			aC_Cliente.setFocusable(false);
			aC_Projecto.setFocusable(false);
			aC_Tarefa.setFocusable(false);

			aC_Cliente.setEnabled(false);
			aC_Projecto.setEnabled(false);
			aC_Tarefa.setEnabled(false);
			btRegSave.setFocusableInTouchMode(true);
			btRegSave.requestFocus();
			btRegSave.setFocusable(false);

		} else {
			cursor.close();
			myUC.toastLong(getString(R.string.regedit_usermessage_notopentoedit));
			this.finish();
		}

	}

	private void initializeDateFields(String strStartDate, String strEndDate,
			String strPausetDate) {
		// Fresh calendars on each load; durationCalendar is first set to year 0, month 0, day 0 at
		// midnight, and calculeTotalTime then replaces it.
		startCalendar = Calendar.getInstance();
		endCalendar = Calendar.getInstance();
		pauseCalendar = Calendar.getInstance();
		durationCalendar = Calendar.getInstance();
		durationCalendar.set(0, 0, 0, 0, 0, 0);

		startCalendar = stringToCalendar(strStartDate, startCalendar);
		endCalendar = stringToCalendar(strEndDate, endCalendar);

		// calculation of pause time
		int pauseDuration = Integer.parseInt(strPausetDate);
		// The pause is stored as whole minutes: 75 becomes 1 hour and 15 minutes in pauseCalendar,
		// whose date part is ignored. A null or non-numeric value makes parseInt throw.
		int horas = pauseDuration / 60;
		int minutos = pauseDuration - (horas * 60);
		pauseCalendar.set(0, 0, 0, horas, minutos, 0);
		// Runs only after start, end and pause are all set, because it reads all three and sets
		// temposValidos, which decides whether the record can be saved even if nothing is edited.
		calculeTotalTime();

		Log.d("Activity_EditarRegisto", "initializeFields - ");

		// Dates are shown with literal 'de' words between day, month name and year; times are
		// shown in 24-hour HH:mm.
		btStartDate
				.setText(Manager_DateTime.convertDateToString(
						startCalendar.getTime(), "dd 'de' MMM 'de' yyyy"));
		btStartTime.setText(Manager_DateTime.convertDateToString(
				startCalendar.getTime(), "HH:mm"));
		btPauseTime.setText(Manager_DateTime.convertDateToString(
				pauseCalendar.getTime(), "HH:mm"));
		btEndDate
				.setText(Manager_DateTime.convertDateToString(
						endCalendar.getTime(), "dd 'de' MMM 'de' yyyy"));
		btEndTime.setText(Manager_DateTime.convertDateToString(
				endCalendar.getTime(), "HH:mm"));
	}

	// parses a "yyyy-MM-dd HH:mm:ss" string into the given calendar
	private Calendar stringToCalendar(String strDate, Calendar c) {
		// Reads fixed character offsets, so the string needs at least 16 characters in that
		// layout. Seconds and milliseconds are set to 0, so start and end differ by whole minutes
		// and a zero total reads as zero.
		int YEAR = Integer.parseInt(strDate.substring(0, 4));
		int MONTH = Integer.parseInt(strDate.substring(5, 7));
		int DAY_OF_MONTH = Integer.parseInt(strDate.substring(8, 10));
		int HOUR_OF_DAY = Integer.parseInt(strDate.substring(11, 13));
		int MINUTE = Integer.parseInt(strDate.substring(14, 16));

		// Calendar months are 0-based, so a stored month of 03 is set as 2.
		c.set(YEAR, MONTH - 1, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/**
	 * Dispatches the panel buttons by view id. Each analytics event is sent after its handler
	 * returns, whatever the outcome, so a failed save still reports TimeEdited, and TimeRemoved is
	 * sent when the confirmation opens, before the user answers.
	 */
	public void buttonClick(View v) {
		switch (v.getId()) {
		case R.id.cp_ibSave:
			this.on_btRegSave_Click(v);
			Manager_InternetOperations.sendGAnaliticsUSerDate(
					getApplicationContext(),
					"TimeEdited", 1L);
			break;
		case R.id.cp_ibBack:
			this.on_btRegCancel_Click(v);
			Manager_InternetOperations.sendGAnaliticsUSerDate(
					getApplicationContext(),
					"TimeViewed", 1L);
			break;
		case R.id.cp_ibDiscard:
			this.on_btRegDiscard_Click(v);
			Manager_InternetOperations.sendGAnaliticsUSerDate(
					getApplicationContext(),
					"TimeRemoved", 1L);
			break;
		default:
			myUC.toastLong(getString(R.string.generic_unimplemented));
			break;
		}

	}

	public void on_btRegSave_Click(View v) {
		// Validity comes only from temposValidos, last set by calculeTotalTime; nothing else is
		// checked before writing.
		camposValidos = temposValidos;
		if (!camposValidos) {
			String bugs = getString(R.string.regedit_usermessage_bugs_title);
			// The message is the title plus the invalid-time text and a newline; the if always
			// holds here, since camposValidos equals temposValidos.
			if (!temposValidos)
				bugs += getString(R.string.regedit_usermessage_bugs_invalidtime);
			bugs += "\n";
			myUC.toastLong(bugs);
		} else {
			// Written in the same yyyy-MM-dd HH:mm:ss layout that stringToCalendar reads when the
			// record is opened again.
			String inicio = Manager_DateTime.convertDateToString(
					startCalendar.getTime(), "yyyy-MM-dd HH:mm:ss");
			String fim = Manager_DateTime.convertDateToString(
					endCalendar.getTime(), "yyyy-MM-dd HH:mm:ss");
			// Pause and duration are stored as minute counts, next to the two date strings.
			int pausa = Manager_DateTime.getMinutesFromTime(pauseCalendar);
			long duracao = Manager_DateTime
					.getMinutesFromCalendar(durationCalendar);

			// On success the activity closes; on failure it stays open with the edits in place, so
			// saving can be tried again.
			if (myDB.updateTime(timeID, inicio, fim, pausa, duracao)) {
				myUC.toastLong(getString(R.string.regedit_usermessage_save_success));
				this.finish();
			} else {
				myUC.toastLong(getString(R.string.regedit_usermessage_save_error));
			}

		}

	}

	public void on_btRegCancel_Click(View v) {
		this.finish();
	}

	public void on_btRegDiscard_Click(View v) {
		// Nothing is deleted here: only the dialog's yes button deletes the record behind timeID.
		messageRemoveConfirmation(RemoveStep.REMOVE_TIME, timeID, getString(R.string.regedit_usermessage_removequestion_message),
				getString(R.string.regedit_usermessage_removequestion_title),
				getString(R.string.regedit_usermessage_removequestion_nobutton),
				getString(R.string.regedit_usermessage_removequestion_yesbutton));
	}

	/**
	 * Show a confirmation remove message
	 * 
	 * @param itemID
	 */
	public void messageRemoveConfirmation(final RemoveStep step,
			final long itemID, String message, String title,
			String negativeButtonText, String positiveButtonText) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set dialog message
		if (title.trim().length() > 0) {
			alertDialogBuilder.setTitle(title);
		}
		// A title or message that is blank after trimming is left off the dialog rather than shown
		// empty.
		if (message.trim().length() > 0) {
			alertDialogBuilder.setMessage(message);
		}
		// Not cancelable, so back or a touch outside does nothing, and one of the two buttons must
		// be chosen.
		alertDialogBuilder.setCancelable(false);

		final Activity registo = this;
		alertDialogBuilder
				.setPositiveButton(positiveButtonText,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// removeItem always fills both keys, so the cast and the switch
								// get a value. Only REMOVE_SUCCESS closes the activity, and the
								// result text is toasted in every case, including after finish on
								// success.
								Hashtable result = removeItem(step, itemID);
								switch ((RemoveStep) result.get("step")) {
								case REMOVE_SUCCESS:
									registo.finish();
									break;
								default:
									break;
								}
								myUC.toastLong(""
										+ result.get("stepText"));
							}
						});

		// Declining only closes the dialog and leaves the record and the activity as they were.
		alertDialogBuilder.setNegativeButton(negativeButtonText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Returns a table with two entries: "step", either REMOVE_SUCCESS or REMOVE_ERROR, and
	 * "stepText", the message to show. Only REMOVE_TIME reaches the database; any other step gives
	 * REMOVE_ERROR with the undefined-operation text.
	 */
	private Hashtable removeItem(RemoveStep step, long itemId) {
		Hashtable result = new Hashtable();
		switch (step) {
		case REMOVE_TIME:
			if (myDB.deleteTime(itemId)) {
				result.put("step", RemoveStep.REMOVE_SUCCESS);
				result.put("stepText",
						getString(R.string.regedit_usermessage_removeresult_success));
			} else {
				result.put("step", RemoveStep.REMOVE_ERROR);
				result.put("stepText",
						getString(R.string.regedit_usermessage_removeresult_error));
			}
			break;

		default:
			result.put("step", RemoveStep.REMOVE_ERROR);
			result.put("stepText",
					getString(R.string.regedit_usermessage_removeoperation_undefined));

		}
		return result;
	}

	public void on_btStartDate_Click(View v) {
		removeDialog(START_DATE_DIALOG_ID);
		showDialog(START_DATE_DIALOG_ID);
	}

	public void on_btStartTime_Click(View v) {
		removeDialog(START_TIME_DIALOG_ID);
		showDialog(START_TIME_DIALOG_ID);
	}

	public void on_btEndDate_Click(View v) {
		removeDialog(END_DATE_DIALOG_ID);
		showDialog(END_DATE_DIALOG_ID);
	}

	public void on_btEndTime_Click(View v) {
		removeDialog(END_TIME_DIALOG_ID);
		showDialog(END_TIME_DIALOG_ID);
	}

	public void on_btPauseTime_Click(View v) {
		removeDialog(PAUSE_TIME_DIALOG_ID);
		showDialog(PAUSE_TIME_DIALOG_ID);
	}

	/**
	 * Opens a picker seeded from durationCalendar's hour and minute, whose choice goes to
	 * totalTimePickerListener.
	 */
	public void on_tvTotalTime_click(View v) {
		removeDialog(TOTAL_TIME_DIALOG_ID);
		showDialog(TOTAL_TIME_DIALOG_ID);
	}

	/**
	 * Setting only year, month and day keeps the start's time of day; addDuration then shifts the
	 * end so that the duration stays the same.
	 */
	private DatePickerDialog.OnDateSetListener startDatePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			startCalendar.set(selectedYear, selectedMonth, selectedDay);
			btStartDate.setText(Manager_DateTime.convertDateToString(
					startCalendar.getTime(), "dd 'de' MMM 'de' yyyy"));
			addDuration();
		}
	};

	/**
	 * Same rule as the start date: the end follows the start, and the total is unchanged.
	 */
	private TimePickerDialog.OnTimeSetListener startTimePickerListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			startCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
			startCalendar.set(Calendar.MINUTE, selectedMinute);
			btStartTime.setText(Manager_DateTime.convertDateToString(
					startCalendar.getTime(), "HH:mm"));
			addDuration();
		}
	};

	/**
	 * Changing the end keeps the start and recomputes the total, which can drop to zero or below
	 * and block saving.
	 */
	private DatePickerDialog.OnDateSetListener endDatePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			endCalendar.set(selectedYear, selectedMonth, selectedDay);
			btEndDate.setText(Manager_DateTime.convertDateToString(
					endCalendar.getTime(), "dd 'de' MMM 'de' yyyy"));
			calculeTotalTime();
		}
	};

	private TimePickerDialog.OnTimeSetListener endTimePickerListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			endCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
			endCalendar.set(Calendar.MINUTE, selectedMinute);
			btEndTime.setText(Manager_DateTime.convertDateToString(
					endCalendar.getTime(), "HH:mm"));
			calculeTotalTime();
		}
	};

	/**
	 * The end stays put, so a longer pause shortens the total: with start 09:00 and end 17:30,
	 * raising the pause from 1:00 to 2:00 takes the total from 7:30 to 6:30.
	 */
	private TimePickerDialog.OnTimeSetListener pauseTimePickerListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			pauseCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
			pauseCalendar.set(Calendar.MINUTE, selectedMinute);
			btPauseTime.setText(Manager_DateTime.convertDateToString(
					pauseCalendar.getTime(), "HH:mm"));
			calculeTotalTime();

		}
	};

	private TimePickerDialog.OnTimeSetListener totalTimePickerListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			// The picked hours and minutes, from a zero duration.
			durationCalendar = Manager_DateTime.getDiferenceDateBetweenDates(startCalendar, startCalendar);
			durationCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
			durationCalendar.set(Calendar.MINUTE, selectedMinute);
			// addDuration then sets the end to start plus the picked total plus the pause and
			// recomputes the total from it. A 24-hour picker caps a total entered this way at
			// 23:59.
			addDuration();
		}
	};

	/**
	 * Each click removes the dialog before showDialog, so this runs at every opening and the
	 * picker shows the current values. Ids not listed return null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case START_DATE_DIALOG_ID:
			// Calendar and DatePickerDialog both use 0-based months, so the values pass through
			// unchanged in both directions.
			int year = startCalendar.get(Calendar.YEAR);
			int month = startCalendar.get(Calendar.MONTH);
			int day = startCalendar.get(Calendar.DAY_OF_MONTH);
			dialog = new DatePickerDialog(this, startDatePickerListener, year,
					month, day);
			break;
		case END_DATE_DIALOG_ID:
			year = endCalendar.get(Calendar.YEAR);
			month = endCalendar.get(Calendar.MONTH);
			day = endCalendar.get(Calendar.DAY_OF_MONTH);
			dialog = new DatePickerDialog(this, endDatePickerListener, year,
					month, day);
			break;
		case START_TIME_DIALOG_ID:
			int hour = startCalendar.get(Calendar.HOUR_OF_DAY);
			int minute = startCalendar.get(Calendar.MINUTE);
			boolean timeFormat = true; // true=24h ; false=12h (AM/PM)

			dialog = new TimePickerDialog(this, startTimePickerListener, hour,
					minute, timeFormat);
			break;
		case END_TIME_DIALOG_ID:
			hour = endCalendar.get(Calendar.HOUR_OF_DAY);
			minute = endCalendar.get(Calendar.MINUTE);
			timeFormat = true; // true=24h ; false=12h (AM/PM)

			dialog = new TimePickerDialog(this, endTimePickerListener, hour,
					minute, timeFormat);
			break;
		case PAUSE_TIME_DIALOG_ID:
			hour = pauseCalendar.get(Calendar.HOUR_OF_DAY);
			minute = pauseCalendar.get(Calendar.MINUTE);
			timeFormat = true; // true=24h ; false=12h (AM/PM)

			dialog = new TimePickerDialog(this, pauseTimePickerListener, hour,
					minute, timeFormat);
			break;
		case TOTAL_TIME_DIALOG_ID:
			hour = durationCalendar.get(Calendar.HOUR_OF_DAY);
			minute = durationCalendar.get(Calendar.MINUTE);
			timeFormat = true; // true=24h ; false=12h (AM/PM)

			dialog = new TimePickerDialog(this, totalTimePickerListener, hour,
					minute, timeFormat);
			break;
		}
		return dialog;
	}

	/**
	 * Recomputes the end from start, duration and pause, for the cases where the start or the
	 * total was changed. The debug logs dump all four calendars before and after.
	 */
	private void addDuration() {
		Log.d("Activity_NovoRegisto", "Start----");
		Log.d("Activity_NovoRegisto",
				"startCalendar: "
						+ Manager_DateTime.convertDateToString(
								startCalendar.getTime(), "dd/MM/yyyy HH:mm:ss"));
		Log.d("Activity_NovoRegisto",
				"pauseCalendar: "
						+ Manager_DateTime.convertDateToString(
								pauseCalendar.getTime(), "dd/MM/yyyy HH:mm:ss"));
		Log.d("Activity_NovoRegisto",
				"endCalendar: "
						+ Manager_DateTime.convertDateToString(
								endCalendar.getTime(), "dd/MM/yyyy HH:mm:ss"));
		Log.d("Activity_NovoRegisto",
				"durationCalendar: "
						+ Manager_DateTime.convertDateToString(
								durationCalendar.getTime(),
								"dd/MM/yyyy HH:mm:ss"));

		// End is rebuilt from the start rather than shifted by a delta: end = start (seconds
		// zeroed) + duration (whole days included) + pause. With start 09:00, a 7:30 duration and
		// a 1:00 pause, end becomes 17:30, possibly on a later day.
		endCalendar.set(startCalendar.get(Calendar.YEAR),
				startCalendar.get(Calendar.MONTH),
				startCalendar.get(Calendar.DAY_OF_MONTH),
				startCalendar.get(Calendar.HOUR_OF_DAY),
				startCalendar.get(Calendar.MINUTE), 0);

		// The duration's minutes are narrowed to int for Calendar.add.
		endCalendar.add(Calendar.MINUTE,
				(int) Manager_DateTime.getMinutesFromCalendar(durationCalendar));

		endCalendar.add(Calendar.MINUTE,
				Manager_DateTime.getMinutesFromTime(pauseCalendar));

		// The end labels are refreshed here, since this method moves the end without going through
		// the end listeners.
		btEndDate
				.setText(Manager_DateTime.convertDateToString(
						endCalendar.getTime(), "dd 'de' MMM 'de' yyyy"));
		btEndTime.setText(Manager_DateTime.convertDateToString(
				endCalendar.getTime(), "HH:mm"));
		Log.d("Activity_NovoRegisto", "Final----");
		Log.d("Activity_NovoRegisto",
				"startCalendar: "
						+ Manager_DateTime.convertDateToString(
								startCalendar.getTime(), "dd/MM/yyyy HH:mm:ss"));
		Log.d("Activity_NovoRegisto",
				"pauseCalendar: "
						+ Manager_DateTime.convertDateToString(
								pauseCalendar.getTime(), "dd/MM/yyyy HH:mm:ss"));
		Log.d("Activity_NovoRegisto",
				"endCalendar: "
						+ Manager_DateTime.convertDateToString(
								endCalendar.getTime(), "dd/MM/yyyy HH:mm:ss"));
		Log.d("Activity_NovoRegisto",
				"durationCalendar: "
						+ Manager_DateTime.convertDateToString(
								durationCalendar.getTime(),
								"dd/MM/yyyy HH:mm:ss"));
		// Refreshes the total label and temposValidos from the moved end.
		calculeTotalTime();
	}

	/**
	 * Recomputes the worked minutes from the gap between start and end, minus the pause, and
	 * writes them to the total label and temposValidos. For example, start 09:00, end 17:30 and a
	 * 60-minute pause give 510 − 60 = 450 minutes. Every edit path calls this, directly or through
	 * addDuration.
	 */
	private long calculeTotalTime() {

		durationCalendar = Manager_DateTime.getDiferenceDateBetweenDates(
				startCalendar, endCalendar);

		// The pause is taken off the span itself, so durationCalendar holds net working time, and
		// that is the value saved as the duration.
		durationCalendar.add(Calendar.MINUTE,
				-Manager_DateTime.getMinutesFromTime(pauseCalendar));

		long totalTime = Manager_DateTime
				.getMinutesFromCalendar(durationCalendar);

		String total = "";
		// Zero or negative, meaning the end is not later than the start plus the pause, shows the
		// undefined label and makes saving refuse.
		if (totalTime <= 0) {
			total += getString(R.string.reg_totaltime_value_undefined);
			temposValidos = false;
		} else {
			temposValidos = true;
			total += Manager_DateTime.getDurationTimeString(totalTime, true);
		}
		tvTotalTime.setText(total);

		// The same minute count stored in durationCalendar, returned to the caller.
		return totalTime;
	}
	
	/**
	 * removeItem takes a request value such as REMOVE_TIME and answers with REMOVE_SUCCESS or
	 * REMOVE_ERROR in its result table.
	 */
	public enum RemoveStep {
		REMOVE_TIME, REMOVE_TASK, REMOVE_PROJECT, REMOVE_CLIENT, REMOVE_ERROR, REMOVE_SUCCESS, REMOVE_STOP
	}
	
	@Override
	public void onBackPressed() {
		// The hardware back key sends the same TimeViewed event as the panel back button, then
		// finishes as usual.
		Manager_InternetOperations.sendGAnaliticsUSerDate(
				getApplicationContext(),
				"TimeViewed", 1L);
		super.onBackPressed();
	}
	
}
