/*
 * Binds rows of a cursor of time records to the row_listahoras layout and turns taps on a row into
 * navigation. bindView copies each record's client, project and task names into the row's text
 * views. It also writes a "date  >>  duration" summary and the raw ids and times there. The click
 * handlers later read those ids back from the views, not from the cursor. The client, project and
 * task sections open TabActivity_Host on tab 1, 2 or 3 and then tell it which item to show, while
 * the time section opens Activity_EditarRegisto for that record.
 */
package ff.globalpackage.timeregister;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Adapter_ListaHoras extends CursorAdapter {

	/**
	 * Shared across rows: getControlsFromVisual reassigns all of these on every bindView, so they
	 * only refer to the row being bound during that call.
	 */
	TextView retClienteName;
	TextView retClienteTime;
	TextView retClientID;

	TextView retProjectName;
	TextView retProjectTime;
	TextView retProjectID;

	TextView retTaskName;
	TextView retTaskTime;
	TextView retTaskID;

	TextView retTimes;
	TextView retTimeID;
	TextView retTimeStart;
	TextView retTimeEnd;
	TextView retTimePause;

	/**
	 * Kept so the click handlers, which run long after construction, can start activities.
	 */
	Context context;

	Manager_UserComunication myUC;

	public Adapter_ListaHoras(Context context, Cursor c,
			MyDatabaseHelper myDatabaseHelper) {
		// The cursor is handed to CursorAdapter, which calls newView and bindView as rows are
		// needed.
		super(context, c);
		this.context = context;
		myUC = new Manager_UserComunication(context);
		if (BuildConfig.DEBUG)
			Log.d("Adapter_ListaHoras.Constructor", "");

	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// Looks up this row's views and attaches fresh click listeners on every bind, since a
		// recycled row view may previously have shown another record.
		getControlsFromVisual(view);

		String nameCli, namePro, nameTas;
		int duracaoTempo;
		nameCli = cursor.getString(cursor.getColumnIndex("name_cli"));
		retClienteName.setText(nameCli);
		namePro = cursor.getString(cursor.getColumnIndex("name_pro"));
		retProjectName.setText(namePro);
		nameTas = cursor.getString(cursor.getColumnIndex("name_task"));
		retTaskName.setText(nameTas);

		// The date part is the text before the first space, with dashes turned into slashes:
		// "YYYY-MM-DD hh:mm" gives "YYYY/MM/DD". A value with no space makes indexOf return -1 and
		// substring throw.
		String data = cursor.getString(cursor.getColumnIndex("inicio_time"));
		data = data.substring(0, data.indexOf(" "));
		data = data.replace("-", "/");

		data += "  >>  ";

		// The duration column is read as text and parsed, so a null or non-numeric value throws
		// here.
		duracaoTempo = Integer.parseInt(cursor.getString(cursor
				.getColumnIndex("duracao_time")));

		String tempoFomatado = Manager_DateTime.getDurationTimeString(
				duracaoTempo, false);

		data += tempoFomatado;
		retTimes.setText(data);

		// These views keep the ids and raw times on the row itself; the click handlers depend on
		// the id views holding plain integers.
		retClientID.setText(cursor.getString(cursor.getColumnIndex("CliID")));
		retProjectID.setText(cursor.getString(cursor.getColumnIndex("ProID")));
		retTaskID.setText(cursor.getString(cursor.getColumnIndex("TasID")));
		retTimeID.setText(cursor.getString(cursor.getColumnIndex("_id")));
		retTimeStart.setText(cursor.getString(cursor
				.getColumnIndex("inicio_time")));
		retTimeEnd.setText(cursor.getString(cursor.getColumnIndex("fim_time")));
		retTimePause.setText(cursor.getString(cursor
				.getColumnIndex("duracao_pausa_time")));

		if (BuildConfig.DEBUG)
			Log.d("Adapter_ListaHoras.bindView", "DB"
					+ retTimeID.getText().toString() + " - "
					+ retClienteName.getText().toString() + " .... "
					+ retProjectName.getText().toString() + " ----- "
					+ retTaskName.getText().toString());

		retClienteTime.setText("?");
		retProjectTime.setText("?");
		retTaskTime.setText("?");
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		if (BuildConfig.DEBUG)
			Log.d("Adapter_ListaHoras", "Rows: " + cursor.getCount());
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with attachToRoot false because the list adds the row itself; the row is then
		// filled at once.
		View v = inflater.inflate(R.layout.row_listahoras, parent, false);
		bindView(v, context, cursor);

		return v;
	}

	/**
	 * Besides caching the views, installs one listener on each of the four sections; each listener
	 * passes its section's LinearLayout as v, which the handlers search for ids.
	 */
	private void getControlsFromVisual(View view) {
		if (BuildConfig.DEBUG)
			Log.d("Adapter_ListaHoras", "getControlsFromVisual");

		retClienteName = (TextView) view.findViewById(R.id.retClienteName);
		retClienteTime = (TextView) view.findViewById(R.id.retClienteTime);
		retClientID = (TextView) view.findViewById(R.id.retClientID);

		retProjectName = (TextView) view.findViewById(R.id.retProjectName);
		retProjectTime = (TextView) view.findViewById(R.id.retProjectTime);
		retProjectID = (TextView) view.findViewById(R.id.retProjectID);

		retTaskName = (TextView) view.findViewById(R.id.retTaskName);
		retTaskTime = (TextView) view.findViewById(R.id.retTaskTime);
		retTaskID = (TextView) view.findViewById(R.id.retTaskID);

		retTimes = (TextView) view.findViewById(R.id.retTimes);
		retTimeID = (TextView) view.findViewById(R.id.retTimeID);
		retTimeStart = (TextView) view.findViewById(R.id.retTimeStart);
		retTimeEnd = (TextView) view.findViewById(R.id.retTimeEnd);
		retTimePause = (TextView) view.findViewById(R.id.retTimePause);

		LinearLayout llClientRow = (LinearLayout) view
				.findViewById(R.id.llClientRow);
		llClientRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				on_llClientRow_click(v);
			}
		});

		LinearLayout llProjectRow = (LinearLayout) view
				.findViewById(R.id.llProjectRow);
		llProjectRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				on_llProjectRow_click(v);
			}
		});

		LinearLayout llTaskRow = (LinearLayout) view
				.findViewById(R.id.llTaskRow);
		llTaskRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				on_llTaskRow_click(v);
			}
		});

		LinearLayout llTimeRow = (LinearLayout) view
				.findViewById(R.id.llTimeRow);
		llTimeRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				on_llTimeRow_click(v);
			}
		});
	}

	private void showTabs(int tab) {
		Intent in = new Intent();
		in.setClass(context, TabActivity_Host.class);
		// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that may not
		// be an Activity.
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The tab index travels as the TAB_TO_ACTIVATE extra; the handlers pass 1 for clients, 2
		// for projects and 3 for tasks.
		in.putExtra("TAB_TO_ACTIVATE", tab);
		context.startActivity(in);
	}

	public void on_llClientRow_click(View v) {
		// Searches inside the clicked client section, so retClientID must be nested in
		// llClientRow; empty or non-numeric text makes parseInt throw.
		TextView tvId = (TextView) v.findViewById(R.id.retClientID);
		int id = Integer.parseInt(tvId.getText().toString());
		showTabs(1);
		// startActivity only queues the launch, so this static call runs before the host activity
		// is shown.
		TabActivity_Host.changeActiveTabToClients(id);
	}

	public void on_llProjectRow_click(View v) {
		// The client id view lies outside the project section, so it is found through the
		// section's parent; the project id is inside the section itself.
		View parentRow = (View) v.getParent();
		TextView tvId = (TextView) parentRow.findViewById(R.id.retClientID);
		int clientId = Integer.parseInt(tvId.getText().toString());

		tvId = (TextView) v.findViewById(R.id.retProjectID);
		int projectId = Integer.parseInt(tvId.getText().toString());

		showTabs(2);
		TabActivity_Host.changeActiveTabToProjects(clientId, projectId);
	}

	public void on_llTaskRow_click(View v) {
		// The client and project ids are found through the parent view and only the task id inside
		// the task section, so the task section's parent must contain both id views.
		View parentRow = (View) v.getParent();

		TextView tvId = (TextView) parentRow.findViewById(R.id.retClientID);
		int clientId = Integer.parseInt(tvId.getText().toString());

		tvId = (TextView) parentRow.findViewById(R.id.retProjectID);
		int projectId = Integer.parseInt(tvId.getText().toString());

		tvId = (TextView) v.findViewById(R.id.retTaskID);
		int id = Integer.parseInt(tvId.getText().toString());
		showTabs(3);
		if (BuildConfig.DEBUG)
			Log.d("Adapter_ListaHoras.on_llTaskRow_click", "C: " + clientId
					+ " P: " + projectId + " T: " + id);
		TabActivity_Host.changeActiveTabToTasks(clientId, projectId, id);
	}

	public void on_llTimeRow_click(View v) {
		// The record's _id, stored in retTimeID by bindView, is passed as the TIME_ID extra to the
		// editing screen.
		TextView tvId = (TextView) v.findViewById(R.id.retTimeID);
		int idToEdit = Integer.parseInt(tvId.getText().toString());

		Intent in = new Intent();
		in.setClass(context, Activity_EditarRegisto.class);
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		in.putExtra("TIME_ID", idToEdit);
		context.startActivity(in);
	}
}
