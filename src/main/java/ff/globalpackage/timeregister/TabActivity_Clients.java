/*
 * Shows one client's tab: its project list, plus a summary of the register count, the total time
 * and the client name, for the client id held in the static client_ID. On each resume, showClient
 * reads the filter status and dates from the TimeRegisterPreferences shared preferences and
 * mirrors them on the parent's filter toggle. It then refreshes the list and the summary with the
 * same filter. The summary also writes the client name into TabActivity_Host's static fields and
 * clears the project and task names there. The back key switches the host to the all-clients tab.
 */
package ff.globalpackage.timeregister;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.analytics.tracking.android.EasyTracker;

public class TabActivity_Clients extends Activity {

	/**
	 * Static and set from the application context in onCreate, so each new instance replaces the
	 * previous value.
	 */
	static Context ctx;
	static Manager_UserComunication myUC;

	TextView tc_tvParent;
	/* List */
	TextView tc_tvRegsCount;
	TextView tc_tvTimeSum;
	TextView tc_tvNoItensToShow;
	ListView tc_lvClientProjects;

	/* Data */
	static MyDatabaseHelper myDB;

	String[] listaClientes;

	/**
	 * Read on every onResume, so a change made while the tab is hidden shows up the next time it
	 * comes forward; it is 0 until something sets it.
	 */
	public static long client_ID = 0;// Current Client ID

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* Gera conteúdo da tab de clientes */
		setContentView(R.layout.tab_content_clients);
		
		ctx = getApplicationContext();
		myUC = new Manager_UserComunication(ctx);
		
		myDB = new MyDatabaseHelper(ctx);
		getControlsFromVisual();
	}

	@Override
	  protected void onStart() {
	    super.onStart();
	    // Analytics tracking is paired: activityStart here and activityStop in onStop.
	    EasyTracker.getInstance().activityStart(this);
	  }

	  @Override
	  protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance().activityStop(this);
	  }
	
	private void getControlsFromVisual() {
		// From Visual Layout

		// List
		this.tc_tvRegsCount = (TextView) findViewById(R.id.tc_tvRegsCount);
		this.tc_tvTimeSum = (TextView) findViewById(R.id.tc_tvTimeSum);
		this.tc_tvParent = (TextView) findViewById(R.id.tc_tvParent);

		this.tc_tvNoItensToShow = (TextView) findViewById(R.id.tc_tvNoItensToShow);
		this.tc_lvClientProjects = (ListView) findViewById(R.id.tc_lvClientProjects);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing in onResume picks up filter or client changes made while the tab was not
		// showing.
		showClient(client_ID);
	}

	
	
	
	
	
	
	
	private void showClient(long clientID) {

		Log.d("TabActivity_ListClients", "update tab info");

		boolean filterStatus = false;
		String startDate = "", endDate = "";

		// VerificarFiltro
		String strSavedMem1 = loadPreference(getString(R.string.key_filter_status));

		// Se o filtro estiver ativado
		if (strSavedMem1.compareTo(getString(R.string.status_on)) == 0) {
			filterStatus = true;

			// capturar o período seleccionado
			startDate = loadPreference(getString(R.string.key_filter_startDate));
			endDate = loadPreference(getString(R.string.key_filter_endtDate));
		}

		// The toggle lives in the hosting parent activity's layout, so this tab must run inside
		// that host.
		ToggleButton cp_tbFilter = (ToggleButton) getParent().findViewById(
				R.id.cp_tbFilter);
		// The toggle's on-label shows the start and end dates on two lines; with the filter off,
		// both parts are empty.
		cp_tbFilter.setTextOn(startDate + "\n" + endDate);
		cp_tbFilter.setChecked(filterStatus);

		Log.w("TabActivity_Clients-showClient", "FilterStatus: " + filterStatus
				+ " - Start: " + startDate + " - End: " + endDate);

		// Mostra a list
		getProjectsList(clientID, filterStatus, startDate, endDate);

		
		// Chama o método para mostrar o Resumo do Cliente
		getClientResume(clientID, filterStatus, startDate, endDate);
		
	}

	public void getProjectsList(long clientID, boolean filterStatus,
			String startDate, String endDate) {

		/* Prepara o Adapter */

		// Cursor
		Cursor t2CursorProject;
		// The cursor of the adapter being replaced is closed.
		if (tc_lvClientProjects.getAdapter() != null) ((CursorAdapter) tc_lvClientProjects.getAdapter()).changeCursor(null);
		this.tc_lvClientProjects.setAdapter(null);

		// Recebe a lista de Projectos para o Cliente seleccionado
		t2CursorProject = myDB.getProjectsInfoByClient(clientID, filterStatus,
				startDate, endDate);

		 // With no rows, no adapter takes the cursor, so it is closed here. The empty message
		 // shows only when the filter is on, so an unfiltered client with no projects shows
		 // neither the list nor the message.
		 if (t2CursorProject.moveToFirst()) {

		Log.i("TabActivity_Clients-getProjectsList", "FilterStatus: "
				+ filterStatus + " - Regs: " + t2CursorProject.getCount());

		// The adapter now owns the cursor, which is closed on the next refresh by
		// changeCursor(null).
		Adapter_ListProjectsByClient MyProjectsListingAdapter = new Adapter_ListProjectsByClient(
				getApplicationContext(), t2CursorProject, myDB);

		this.tc_lvClientProjects.setAdapter(MyProjectsListingAdapter);

		this.tc_lvClientProjects.setVisibility(View.VISIBLE);
		this.tc_tvNoItensToShow.setVisibility(View.GONE);
		
		 }
		 else {
				t2CursorProject.close();
				tc_lvClientProjects.setVisibility(View.GONE);
				
				if(filterStatus){
					tc_tvNoItensToShow.setVisibility(View.VISIBLE);
				}
				
				
			}

	}

	// Mostra o resumo e o nome do cliente
	public void getClientResume(long clientID, boolean filterStatus,
			String startDate, String endDate) {

			Log.i("TabActivity_Clients-getClientResume", "FilterStatus: "
					+ filterStatus + " - Start: " + startDate + " - End: "
					+ endDate);

		// Cursor
		Cursor t2CursorClientResume;

		// Recebe o resumo do cliente seleccionado
		t2CursorClientResume = myDB.getClientResume(clientID, filterStatus,
				startDate, endDate);

		if (t2CursorClientResume.moveToFirst()) {
			Log.w("TabActivity_Clients-getClientResume", "regs - "
					+ t2CursorClientResume.getCount());

			String ClientDuration = t2CursorClientResume
					.getString(t2CursorClientResume
							.getColumnIndex("DurationSum"));

			String TimeReport = "( "
					+ t2CursorClientResume.getString(t2CursorClientResume
							.getColumnIndex("ProjectsCount")) + " )  ";

			// get duration time(minutes)
			// Médoto convert time
			String separator = getString(R.string.lists_timeSeparator);
			// DurationSum is a whole number of minutes, and a blank value leaves out the time
			// part. Example: 135 gives horas 2 and minutos 15, so with ":" as the separator
			// TimeReport becomes "( 4 )  02:15" when ProjectsCount is 4.
			if (ClientDuration.trim().length() > 0) {
				long minutos = Integer.parseInt(ClientDuration);
				long horas = (minutos / 60);
				minutos -= (horas * 60);

				String HoraFormat = String.format("%02d" + separator + "%02d",
						horas, minutos);
				TimeReport += HoraFormat;

			}

			// SetResumedData
			this.tc_tvRegsCount.setText(t2CursorClientResume.getString(t2CursorClientResume
							.getColumnIndex("ProjectsCount"))+ " regs.");
			this.tc_tvTimeSum.setText(TimeReport);

			// Change Title Text
			TabActivity_Host.clientName = t2CursorClientResume
					.getString(t2CursorClientResume.getColumnIndex("name_cli"));
			this.tc_tvParent.setText(TabActivity_Host.clientName);
			TabActivity_Host.projectName = "";
			TabActivity_Host.taskName = "";

			Log.d("TabActivity_Clients-getClientResume", "" + TimeReport);
		}
		
		// The cursor is closed whether or not it returned a row.
		if(t2CursorClientResume != null && !t2CursorClientResume.isClosed())
			t2CursorClientResume.close();
		
		Log.w("","lol");

	}

	@Override
	public void onBackPressed() {
		
		//Muda o Tab, as the previous button does
		TabActivity_Host.changeActiveTabToListAllClients();
	}
	
	/**
	 * Returns "" when the key has never been saved, and callers rely on that to treat the filter
	 * as off.
	 */
	public String loadPreference(String parameterName) {
		SharedPreferences timeRegisterPref = this.getSharedPreferences(
				"TimeRegisterPreferences", Context.MODE_PRIVATE);

		String strSavedMem1 = timeRegisterPref.getString(parameterName, ""); // default vazio

		Log.d("TabActivity_Clients", "loadPreference:" + parameterName);

		return strSavedMem1;
	}

}
