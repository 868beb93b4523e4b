/*
 * Collects an optional client, project, task and date range, then opens either the share screen or
 * the CSV download screen, chosen by the "next_step" intent extra. Client names are loaded from
 * the database into an autocomplete field. Picking a client loads and shows that client's
 * projects, and picking a project loads and shows its tasks. The two date buttons open
 * DatePickerDialogs whose callbacks fill in the button text and the filterStartDate/filterEndDate
 * strings. On activate, the typed names are resolved to ids through myDB and sent as intent
 * extras, and any empty date is replaced by a string resource.
 */
package ff.globalpackage.timeregister;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

public class PopupActivity_FilterAll extends Activity {
    AutoCompleteTextView aCTV_Cli;
    AutoCompleteTextView aCTV_Pro;
    AutoCompleteTextView aCTV_Tas;
    MyDatabaseHelper myDB;

    /**
     * These arrays back the autocomplete adapters and are rebuilt on every load.
     */
    String[] listaClientes;
    String[] listaProjectos;
    String[] listaTarefas;

    /**
     * These hold the last picked dates and supply the initial values of the date dialogs.
     */
    Calendar startCalendar;
    Calendar endCalendar;

    Button buttonStartDate;
    Button buttonEndDate;

    /**
     * These ids link showDialog to onCreateDialog and must stay distinct.
     */
    static final int START_DATE_DIALOG_ID = 99990;
    static final int END_DATE_DIALOG_ID = 99991;
    /**
     * These hold yyyy-MM-dd strings that are sent as extras. They stay empty until a date is
     * picked.
     */
    String filterStartDate;
    String filterEndDate;

    Manager_UserComunication myUC;
    /**
     * The field is static, so every instance of this activity shares it. It is overwritten on each
     * onCreate.
     */
    static int FilterObjective = 0;  //possible values are undefined(0) , filter to share(1) , filter to download cvs (2)
    TextView tvProject;
    TextView tvTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_all_fields);

        myDB = new MyDatabaseHelper(this.getApplicationContext());
        myUC = new Manager_UserComunication(getApplicationContext(),this);
        // This is read from the launching intent before the views are bound, and it also sets the
        // window title.
        FilterObjective = detectFilterObjective();
        getControlsFromVisual();
        InitializeDates();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    private void getControlsFromVisual() {
        tvProject = (TextView) findViewById(R.id.filterAll_tvProject);
        tvTask = (TextView) findViewById(R.id.filterAll_tvTask);

        aCTV_Cli = (AutoCompleteTextView) findViewById(R.id.filterAll_aC_Cliente);
        aCTV_Cli.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The client is found by its displayed name. The project field shows only if the
                // client has at least one project. The task field is hidden because any earlier
                // task choice no longer applies.
                long clientID = myDB.existClientName(parent.getItemAtPosition(position).toString());
                if (getProjectsList(clientID) > 0) {
                    aCTV_Pro.setVisibility(View.VISIBLE);
                    tvProject.setVisibility(View.VISIBLE);
                    aCTV_Tas.setVisibility(View.GONE);
                    tvTask.setVisibility(View.GONE);
                    aCTV_Pro.requestFocus();
                } else {
                    aCTV_Pro.setVisibility(View.GONE);
                    tvProject.setVisibility(View.GONE);
                    aCTV_Tas.setVisibility(View.GONE);
                    tvTask.setVisibility(View.GONE);
                }
            }
        });

        aCTV_Pro = (AutoCompleteTextView) findViewById(R.id.filterAll_aC_Projecto);
        aCTV_Pro.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The project is looked up by its name together with the id of whatever client
                // name is currently in the client field. When the project has no tasks, the task
                // field is left in its previous state.
                long projectID = myDB.existProjectName(parent.getItemAtPosition(position).toString(),
                        myDB.existClientName(aCTV_Cli.getText().toString()));
                if (getTasksList(projectID) > 0) {
                    aCTV_Tas.setVisibility(View.VISIBLE);
                    tvTask.setVisibility(View.VISIBLE);
                    aCTV_Tas.requestFocus();
                }
            }
        });

        aCTV_Tas = (AutoCompleteTextView) findViewById(R.id.filterAll_aC_Tarefa);
        aCTV_Tas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Picking a task ends the input, so focus is cleared and the soft keyboard is
                // hidden.
                aCTV_Tas.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(aCTV_Tas.getWindowToken(), 0);
            }
        });


        // This must run after all three fields are bound, because getClientsList clears the text
        // of the project and task fields as well. Those two fields stay hidden until a client is
        // picked.
        getClientsList();
        tvProject.setVisibility(View.GONE);
        aCTV_Pro.setVisibility(View.GONE);
        tvTask.setVisibility(View.GONE);
        aCTV_Tas.setVisibility(View.GONE);

        buttonStartDate = (Button) findViewById(R.id.filterAll_btStartDate);
        buttonEndDate = (Button) findViewById(R.id.filterAll_btEndDate);
    }

    private void InitializeDates() {

        // Both calendars start at the current time, so the dialogs first open on today. The empty
        // button text and empty strings mean that no date has been chosen.
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();

        //Update the buttons dates and the strings with the date
        buttonStartDate.setText("");
        filterStartDate = "";

        buttonEndDate.setText("");
        filterEndDate = "";

    }


    /**
     * Maps the trimmed "next_step" extra to a number: "share" gives 1, "download_csv" gives 2, and
     * anything else gives 0. The window title is set to match.
     */
    private int detectFilterObjective(){
        int objective=0;
        //possible values for objective are 0:non defined   1:share    2:download csv
        String strObjective = this.getIntent().getExtras().getString("next_step").trim();
        Log.d(PopupActivity_FilterAll.class.getSimpleName(), "strObjective: (" + strObjective + ")");
        if (strObjective.compareTo("share")==0){
            objective=1;
            this.setTitle(getString(R.string.filterall_dialog_title_to_share));
        }else if (strObjective.compareTo("download_csv")==0){
            objective=2;
            this.setTitle(getString(R.string.filterall_dialog_title_to_download_csv));
        }else{
            this.setTitle(" . . . ");
        }
        Log.d(PopupActivity_FilterAll.class.getSimpleName(), "returned  objective: " + objective);
        return objective;
    }


    @Override
    public void onBackPressed() {
        // The back key goes through the cancel path, which only finishes the activity.
        View v = new View(this);
        v.setId(R.id.filterAll_btCancel);
        buttonClick(v);
    }

    public void buttonClick(View v){
        switch (v.getId())
        {
            default: {
                Log.d(PopupActivity_FilterAll.class.getSimpleName(), "Non defined button action");
                myUC.toastLong(getString(R.string.generic_unimplemented));
                break;
            }
            case (R.layout.filter_fields):
            case (R.id.filterAll_btCancel): {
                Log.d(PopupActivity_FilterAll.class.getSimpleName(), "cancel");
                //TODO:reset values
                break;
            }
            case(R.id.filterAll_btActivate):{
                Log.d(PopupActivity_FilterAll.class.getSimpleName(), "Activate FilterObjective: " + FilterObjective);


                // Every branch here finishes and returns. The finish() after the outer switch is
                // therefore reached only by the default and cancel cases.
                switch (FilterObjective){
                    //possible values for objective are 0:non defined   1:share    2:download csv
                    case(1):{
                        filterToShare() ;
                        finish();
                        return;
                    }
                    case(2):{
                        filterToDownloadCSV();
                        finish();
                        return;
                    }
                    default:{
                        Log.d(PopupActivity_FilterAll.class.getSimpleName(), "Non defined filter obejective");
                        myUC.toastLong(getString(R.string.generic_unimplemented));
                        finish();
                        return;
                    }
                }
            }
        }

        //ToDo: Verificar por que razão não chega aqui
        finish();

    }





    /**
     * Names are resolved in order client, project, task, and each lookup is scoped by the id of
     * its parent. The button text decides whether a date was picked. If the text is empty, the
     * date falls back to the min or max date resource. Otherwise filterStartDate and filterEndDate
     * already hold the yyyy-MM-dd value set by the dialog callback.
     */
    private void filterToShare(){
        String cliente = aCTV_Cli.getText().toString();
        String projeto = aCTV_Pro.getText().toString();
        String tarefa = aCTV_Tas.getText().toString();
        String inicio = buttonStartDate.getText().toString();
        String fim = buttonEndDate.getText().toString();

        Log.d(PopupActivity_FilterAll.class.getSimpleName(), "cliente: " + cliente + "  projeto: " + projeto + "  tarefa: " + tarefa);
        Log.d(PopupActivity_FilterAll.class.getSimpleName(), "ini: " + inicio + "  fim: " + fim);


        long idCliente = myDB.existClientName(cliente);
        long idProjeto = myDB.existProjectName(projeto, idCliente);
        long idTarefa = myDB.existTaskName(tarefa, idProjeto);

        if (inicio.trim().length() <= 0){
            filterStartDate = getString(R.string.date_min_year_month_day);
        }
        if (fim.trim().length() <= 0){
            filterEndDate = getString(R.string.date_max_year_month_day);
        }
        Intent intent = new Intent();
        intent.setClass(this, PopupActivity_ShareOptions.class);
        intent.putExtra("filterStatus", true);
        intent.putExtra("startDate", filterStartDate);
        intent.putExtra("endDate", filterEndDate);
        intent.putExtra("clientId",idCliente);
        intent.putExtra("projectID",idProjeto);
        intent.putExtra("taskID",idTarefa);
        startActivity(intent);
    }

    /**
     * This is the same resolution and date fallback as filterToShare, but the extras go to
     * PopupActivity_Download.
     */
    private void filterToDownloadCSV(){
        String cli = aCTV_Cli.getText().toString();
        String pro = aCTV_Pro.getText().toString();
        String tar = aCTV_Tas.getText().toString();
        String ini = buttonStartDate.getText().toString();
        String fi = buttonEndDate.getText().toString();


        long idCli = myDB.existClientName(cli);
        long idPro = myDB.existProjectName(pro, idCli);
        long idTar = myDB.existTaskName(tar, idPro);
        if (ini.trim().length() <= 0){
            filterStartDate = getString(R.string.date_min_year_month_day);
        }
        if (fi.trim().length() <= 0){
            filterEndDate = getString(R.string.date_max_year_month_day);
        }


        Intent intent = new Intent();
        intent.setClass(this, PopupActivity_Download.class);
        intent.putExtra("filterStatus", true);
        intent.putExtra("startDate", filterStartDate);
        intent.putExtra("endDate", filterEndDate);
        intent.putExtra("clientId",idCli);
        intent.putExtra("projectID",idPro);
        intent.putExtra("taskID",idTar);
        startActivity(intent);
        Log.d("ExcelFileManager", "Done");
    }


    /**
     * Column 1 of each client row fills the array. The array is sized from getCount, so contador
     * ends equal to the row count, and that count is returned. All three fields are cleared
     * because a new client list makes the earlier choices stale.
     */
    public int getClientsList() {
        int contador=0;
        Cursor cCli = myDB.getAllClients();
        Log.d("AutoComplete","Obter Clientes " +  cCli.toString());
        listaClientes = new String[cCli.getCount()];
        if (cCli.moveToFirst()) {
            do {
                listaClientes[contador] = cCli.getString(1);
                contador++;
            }while (cCli.moveToNext());
        }
        cCli.close();
        aCTV_Cli.setText("");
        aCTV_Pro.setText("");
        aCTV_Tas.setText("");
        aCTV_Cli.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, listaClientes));

        return contador;
    }

    /**
     * The client listener uses the returned count to decide whether the project field is shown.
     * The task field is cleared too, since its tasks belonged to the previous project.
     */
    public int getProjectsList(long clientID){
        int contador=0;
        Cursor cur = myDB.getProjectsByClient(clientID);
        Log.d("AutoComplete", "Obter Projectos do cliente "+ clientID);
        listaProjectos = new String[cur.getCount()];
        if (cur.moveToFirst()) {
            do {
                listaProjectos[contador] = cur.getString(1);
                contador++;
            }while (cur.moveToNext());
        }
        cur.close();
        aCTV_Pro.setText("");
        aCTV_Tas.setText("");
        aCTV_Pro.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, listaProjectos));
        return contador;
    }

    /**
     * The project listener shows the task field only when this returns a count above zero.
     */
    public int getTasksList(long projectID){
        int contador=0;
        Cursor cur = myDB.getTasksByProject(projectID);
        Log.d("AutoComplete","Obter Tarefas do projecto " +  projectID);
        listaTarefas = new String[cur.getCount()];
        if (cur.moveToFirst()) {
            do {
                listaTarefas[contador] = cur.getString(1);
                contador++;
            }while (cur.moveToNext());
        }
        cur.close();
        aCTV_Tas.setText("");
        aCTV_Tas.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, listaTarefas));
        return contador;
    }



    /**
     * Activity.showDialog calls onCreateDialog only the first time for each id and reuses that
     * dialog afterwards.
     */
    public void on_btStartDate_Click(View v) {
        showDialog(START_DATE_DIALOG_ID);
    }

    public void on_btEndDate_Click(View v) {
        showDialog(END_DATE_DIALOG_ID);
    }

    //callback for dialogsStartDateListener
    private DatePickerDialog.OnDateSetListener startDatePickerListener = new DatePickerDialog.OnDateSetListener(){
        //the new dates are set at the button and the corresponding strings are updated
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            //start dialog callback
            startCalendar.set(selectedYear, selectedMonth, selectedDay);
            // The button shows a readable form of the date, while the string keeps the yyyy-MM-dd
            // form that is sent as an extra.
            buttonStartDate.setText(Manager_DateTime.convertDateToString(startCalendar.getTime(), "dd 'de' MMM 'de' yyyy"));
            filterStartDate = Manager_DateTime.convertDateToString(startCalendar.getTime(), "yyyy-MM-dd");
        }
    };

    //callback for dialogsEndDateListener
    private DatePickerDialog.OnDateSetListener endDatePickerListener = new DatePickerDialog.OnDateSetListener(){
        //the new dates are set at the button and the corresponding strings are updated
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            //end dialog callback
            endCalendar.set(selectedYear, selectedMonth, selectedDay);
            // The end date is handled like the start date: readable text on the button, yyyy-MM-dd
            // in filterEndDate.
            buttonEndDate.setText(Manager_DateTime.convertDateToString(endCalendar.getTime(), "dd 'de' MMM 'de' yyyy"));
            filterEndDate = Manager_DateTime.convertDateToString(endCalendar.getTime(), "yyyy-MM-dd");
            Log.d("PopupActivity_FilterAll", "lol");
        }
    };


    @Override
    protected Dialog onCreateDialog(int id) {
        DatePickerDialog dialog=null;
        int year;
        int month;
        int day;
        // Each dialog opens on its own calendar's current value. An unknown id returns null.
        switch (id) {
            case START_DATE_DIALOG_ID:
                year = startCalendar.get(Calendar.YEAR);
                month = startCalendar.get(Calendar.MONTH);
                day = startCalendar.get(Calendar.DAY_OF_MONTH);
                //TODO:Aqui, se não existir início apresenta a data actual
                dialog = new DatePickerDialog(this, startDatePickerListener, year, month, day);
                break;
            case END_DATE_DIALOG_ID:
                int e_year = endCalendar.get(Calendar.YEAR);
                int e_month = endCalendar.get(Calendar.MONTH);
                int e_day = endCalendar.get(Calendar.DAY_OF_MONTH);
                dialog = new DatePickerDialog(this, endDatePickerListener, e_year, e_month, e_day);
                break;

        }
        return dialog;
    }

}
