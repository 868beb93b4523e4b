/*
 * Keeps a time-tracking log in SQLite as a chain of clients, projects, tasks and time entries,
 * where each child row holds its parent's id, and answers reports through a view that inner-joins
 * the four tables. Writes go through addRegister, which finds or creates the client, project and
 * task by name before it inserts the time entry. Deletes go through removeRegister, which removes
 * one entry and then each parent left without children. Report methods query the view, can keep
 * only entries whose dates overlap a filter range, and return open cursors that the caller reads
 * and closes. The helpers that work on one table close the database before they return; the view
 * queries and getMaxIdsFromTable do not.
 */
package ff.globalpackage.timeregister;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * SQLiteOpenHelper builds the schema on first open and rebuilds it when the stored version is
 * lower than DATABASE_VERSION; ctx is kept only to load the demo strings in createDemoData.
 */
public class MyDatabaseHelper extends SQLiteOpenHelper{
	
	public static final String DATABASE_NAME			= "dbtimeregi";
	/**
	 * When this number is raised, existing installs go through onUpgrade, which drops and
	 * recreates every table, so all stored entries are lost.
	 */
	public static final int DATABASE_VERSION			= 24;  // Version 2.4
	
	// REFERENCIA AO CONTEXTO DA TELA - ATIVIDADE
	Context ctx;

	/**
	 * Turns the integer version into a decimal one by dividing by ten, so 24 becomes 2.4.
	 */
	public float getDATABASE_VERSION() {
		return (float) DATABASE_VERSION / (float) 10;
	}
	
	
    /**
     * Table names stay private, while the column names are public so callers can read cursor
     * columns by name; every table calls its key _id.
     */
    private static final String CLIENT_DB_TABLE 		= "clientes";
    public static final String CLIENT_ROW_ID			= "_id";
	public static final String CLIENT_NAME				= "name_cli";
	
    /**
     * PROJECT_CLIENT_ID links each project to one client row.
     */
    private static final String PROJECT_DB_TABLE 		= "projectos";
    public static final String PROJECT_ROW_ID			= "_id";
	public static final String PROJECT_NAME				= "name_pro";
	public static final String PROJECT_CLIENT_ID		= "id_cliente";
	
    /**
     * TASK_PROJECT_ID links each task to one project row; TASK_DESC is read by position in
     * showAllRegisters.
     */
    private static final String TASK_DB_TABLE 			= "tarefas";
    public static final String TASK_ROW_ID				= "_id";
	public static final String TASK_NAME				= "name_task";
	public static final String TASK_DESC				= "descricao_task";
	public static final String TASK_PROJECT_ID			= "id_projecto_on_task";

    private static final String TIME_DB_TABLE 			= "tempos";
    public static final String TIME_ROW_ID				= "_id";
    public static final String TIME_START				= "inicio_time";
    public static final String TIME_END					= "fim_time";
    /**
     * Pause length in minutes, as passed to addRegister through pausaMinutos.
     */
    public static final String TIME_PAUSE_DURATION	= "duracao_pausa_time";
    /**
     * Net worked minutes, stored as given by the caller; in the demo data it is the span minus the
     * pause, so 09:25 to 18:45 is 560 minutes, less 45, giving 515.
     */
    public static final String TIME_DURATION			= "duracao_time";
	/**
	 * Project id kept on the time row beside the task id; no foreign key or trigger checks it, and
	 * removeRegister reads it to find the project to check after a delete.
	 */
	public static final String TIME_PROJECT_ID			= "id_projecto_time";
	/**
	 * The one link of a time row that the schema declares as a foreign key, to the task.
	 */
	public static final String TIME_TASK_ID				= "id_tarefa_on_time";
	
	/**
	 * Name of the joined view used by every report query; its column names follow.
	 */
	public static final String VIEW_INFOHORAS					= "viewInfoHoras";
    /**
     * The client, project and task keys are renamed in the view because all four tables call their
     * key _id; the time key keeps the name _id, so each view row is named by its time entry.
     */
    public static final String V_INFHOR_C_ID					= "CliID";
    public static final String V_INFHOR_P_ID					= "ProID";
    public static final String V_INFHOR_TA_ID					= "TasID";
    public static final String V_INFHOR_TI_ID					= "_id";
	/**
	 * These names equal the source column names because the view selects them without aliases.
	 */
	public static final String V_INFHOR_C_NAME				= "name_cli";      
    public static final String V_INFHOR_P_NAME				= "name_pro";
	public static final String V_INFHOR_TA_NAME				= "name_task";
    public static final String V_INFHOR_TI_START			= "inicio_time";
    public static final String V_INFHOR_TI_END				= "fim_time";
    public static final String V_INFHOR_TI_PAUSE 			= "duracao_pausa_time";
    public static final String V_INFHOR_TI_DURATION 		= "duracao_time";
    
    // PROJECTION(select) - NAME
	public static final String V_INFHOR_TI_STARTDT_FIELD	= "tistartdt";
    /**
     * Alias names of computed columns; callers read the report cursors by these names, and each
     * must match the AS name in its expression below.
     */
    public static final String V_INFHOR_TI_ENDDT_FIELD		= "tienddt";
    /**
     * Names of the earliest start and latest end dates in the aggregate reports.
     */
    public static final String V_INFHOR_FIRST_TIME_FIELD	= "firstTime"; 
    public static final String V_INFHOR_LAST_TIME_FIELD	= "lastTime";       
    /**
     * Names of the per-group counts and the duration total in the aggregate reports.
     */
    public static final String V_INFHOR_CLIENTS_COUNT_FIELD	= "ClientsCount";
	public static final String V_INFHOR_PROJECTS_COUNT_FIELD = "ProjectsCount";
	public static final String V_INFHOR_TASKS_COUNT_FIELD	= "TasksCount"; 
	public static final String V_INFHOR_TIMES_COUNT_FIELD	= "TimesCount";
	public static final String V_INFHOR_DURATION_SUM_FIELD = "DurationSum"; 
	
	// PROJECTION(select)  -  EXPRESSION 
    private static final String V_INFHOR_TI_STARTDT_EXPRESSION = " strftime('%d/%m/%Y  %H:%M',"+TIME_START+" ) AS "+V_INFHOR_TI_STARTDT_FIELD+" "; 
    /**
     * Formats a stored start or end such as '2012-08-06 09:25' as '06/08/2012  09:25', with two
     * spaces between date and time.
     */
    private static final String V_INFHOR_TI_ENDDT_EXPRESSION   = " strftime('%d/%m/%Y  %H:%M', "+TIME_END+" ) AS "+V_INFHOR_TI_ENDDT_FIELD+" "; 
    /**
     * Aggregates over the rows of the group first, then keeps only the day, so a group whose
     * starts run from 2012-07-10 to 2012-08-12 shows first date 10/07/2012.
     */
    private static final String V_INFHOR_FIRST_TIME_EXPRESSION = " strftime('%d/%m/%Y', min("+TIME_START+")  ) AS "+V_INFHOR_FIRST_TIME_FIELD+" "; 
    private static final String V_INFHOR_LAST_TIME_EXPRESSION  = " strftime('%d/%m/%Y', max("+TIME_END+")  ) AS "+V_INFHOR_LAST_TIME_FIELD+" "; 
    /**
     * Counts distinct ids among the rows that pass the WHERE clause and share a group, so ten
     * entries on two clients give ClientsCount 2.
     */
    private static final String V_INFHOR_CLIENTS_COUNT_EXPRESSION 	= " count(DISTINCT "+V_INFHOR_C_ID+") AS "+V_INFHOR_CLIENTS_COUNT_FIELD+" ";
    private static final String V_INFHOR_PROJECTS_COUNT_EXPRESSION	= " count(DISTINCT "+V_INFHOR_P_ID+") AS "+V_INFHOR_PROJECTS_COUNT_FIELD+" ";
    private static final String V_INFHOR_TASKS_COUNT_EXPRESSION	= " count(DISTINCT "+V_INFHOR_TA_ID+") AS "+V_INFHOR_TASKS_COUNT_FIELD+" ";
    private static final String V_INFHOR_TIMES_COUNT_EXPRESSION	= " count(DISTINCT "+V_INFHOR_TI_ID+") AS "+V_INFHOR_TIMES_COUNT_FIELD+" ";
    /**
     * total() gives 0.0 rather than NULL when no rows match, so the duration sum is always a
     * number of minutes.
     */
    private static final String V_INFHOR_DURATION_SUM_EXPRESSION	= " total("+V_INFHOR_TI_DURATION+") AS "+V_INFHOR_DURATION_SUM_FIELD+" ";
    

    

    /**
     * Clients table: autoincrement key and a name; a name may repeat, as no unique constraint is
     * declared.
     */
    private static final String SQL_CREATE_TABLE_CLIENTS = "create table " + CLIENT_DB_TABLE + " ("+CLIENT_ROW_ID+" integer primary key autoincrement, "+CLIENT_NAME+" TEXT);";
    private static final String SQL_DROP_TABLE_CLIENTS = "DROP TABLE IF EXISTS "+CLIENT_DB_TABLE+"";

    /**
     * Each project must name a client; the trigger below also checks on insert that the client
     * exists.
     */
    private static final String SQL_CREATE_TABLE_PROJECTS = "create table " + PROJECT_DB_TABLE + " ("+PROJECT_ROW_ID+" integer primary key autoincrement, "+PROJECT_NAME+" TEXT,"
	+PROJECT_CLIENT_ID+" integer NOT NULL ,FOREIGN KEY ("+PROJECT_CLIENT_ID+") REFERENCES "+CLIENT_DB_TABLE+" ("+CLIENT_ROW_ID+")"
    +");";
    private static final String SQL_DROP_TABLE_PROJECTS = "DROP TABLE IF EXISTS "+PROJECT_DB_TABLE+"";
    
    /**
     * Tasks carry a free-text description and must name a project.
     */
    private static final String SQL_CREATE_TABLE_TASKS = "create table " + TASK_DB_TABLE + " ("+TASK_ROW_ID+" integer primary key autoincrement, "+TASK_NAME+" TEXT,"+TASK_DESC+" TEXT,"
	+TASK_PROJECT_ID+" integer NOT NULL ,FOREIGN KEY ("+TASK_PROJECT_ID+") REFERENCES "+PROJECT_DB_TABLE+" ("+PROJECT_ROW_ID+")"
    +");";
    private static final String SQL_DROP_TABLE_TASKS = "DROP TABLE IF EXISTS "+TASK_DB_TABLE+"";
    
    /**
     * Time rows keep start and end as text in 'YYYY-MM-DD HH:MM' form, which the view's date
     * functions parse; only the task id is declared a foreign key.
     */
    private static final String SQL_CREATE_TABLE_TIMES = "create table " + TIME_DB_TABLE + " ("+TIME_ROW_ID+" integer primary key autoincrement, "
    +TIME_START+" TEXT,"+TIME_END+" TEXT,"+TIME_PAUSE_DURATION+" integer,"+TIME_DURATION+" integer,"+TIME_PROJECT_ID+" integer,"
	+TIME_TASK_ID+" integer NOT NULL ,FOREIGN KEY ("+TIME_TASK_ID+") REFERENCES "+TASK_DB_TABLE+" ("+TASK_ROW_ID+")"
    +");";
    private static final String SQL_DROP_TABLE_TIMES = "DROP TABLE IF EXISTS "+TIME_DB_TABLE+"";

    /**
     * Each view row is one time entry with its task, project and client; because all joins are
     * inner, clients, projects or tasks without time entries do not appear.
     */
    private static final String SQL_CREATE_VIEW_INFOHORAS = "CREATE VIEW "+VIEW_INFOHORAS+" AS "
    +"SELECT "+CLIENT_DB_TABLE+"."+CLIENT_ROW_ID+" AS "+V_INFHOR_C_ID+", "
    +	   CLIENT_DB_TABLE+"."+CLIENT_NAME+", "
    +	   PROJECT_DB_TABLE+"."+PROJECT_ROW_ID+" AS "+V_INFHOR_P_ID+", "
    +	   PROJECT_DB_TABLE+"."+PROJECT_NAME+", "
    +	   TASK_DB_TABLE+"."	+TASK_ROW_ID+" AS "+V_INFHOR_TA_ID+", "
    +	   TASK_DB_TABLE+"."	+TASK_NAME+", "
    +	   TIME_DB_TABLE+"."	+TIME_ROW_ID+" AS "	+V_INFHOR_TI_ID+", "
    +	   TIME_DB_TABLE+"."	+TIME_START+", "
    +	   TIME_DB_TABLE+"."	+TIME_END+", "
    +	   TIME_DB_TABLE+"."	+TIME_DURATION+", "
    +	   TIME_DB_TABLE+"."	+TIME_PAUSE_DURATION+" "
    +"FROM "+CLIENT_DB_TABLE+" JOIN "+PROJECT_DB_TABLE
    +" ON "+CLIENT_DB_TABLE+"."+CLIENT_ROW_ID+" ="+PROJECT_DB_TABLE+"."+PROJECT_CLIENT_ID
    +" JOIN "+TASK_DB_TABLE
    +" ON "+PROJECT_DB_TABLE+"."+PROJECT_ROW_ID+" ="+TASK_DB_TABLE+"."+TASK_PROJECT_ID
    +" JOIN "+TIME_DB_TABLE
    +" ON "+TASK_DB_TABLE+"."+TASK_ROW_ID+" ="+TIME_DB_TABLE+"."+TIME_TASK_ID+"";
    /**
     * IF EXISTS lets onUpgrade run even when the view was never created.
     */
    private static final String SQL_DROP_VIEW_INFOHORAS = "DROP VIEW IF EXISTS "+VIEW_INFOHORAS;
    
    /**
     * Before each project insert, looks up the referenced client and aborts with 'Foreign Key
     * Violation' when none is found; insert through SQLiteDatabase.insert then returns -1, so
     * addProject yields -1. Updates are not checked.
     */
    private static final String SQL_TRIGGER_FKCLIENTID_ON_PROJECT = "CREATE TRIGGER fk_projectclientid_clientid  BEFORE INSERT  "
    +"ON "+PROJECT_DB_TABLE+" FOR EACH ROW BEGIN "
    +"SELECT CASE WHEN ((SELECT "+CLIENT_ROW_ID+" FROM "+CLIENT_DB_TABLE+" WHERE "+CLIENT_ROW_ID+"=new."+PROJECT_CLIENT_ID+" ) IS NULL) "
    +"THEN RAISE (ABORT,'Foreign Key Violation') END;  END;";
    /**
     * Same check for tasks: an insert naming a project id that has no row is aborted.
     */
    private static final String SQL_TRIGGER_FKPROJECTID_ON_TASK = "CREATE TRIGGER fk_taskprojectid_projectid  BEFORE INSERT  ON "
    +TASK_DB_TABLE+" FOR EACH ROW BEGIN SELECT CASE WHEN ((SELECT "+PROJECT_ROW_ID+" FROM "+PROJECT_DB_TABLE+" WHERE "+PROJECT_ROW_ID+"=new."
    +TASK_PROJECT_ID
    +" ) IS NULL) THEN RAISE (ABORT,'Foreign Key Violation') END;  END;";
	

    
	// CONSTRUTOR
	public MyDatabaseHelper(Context context) {
		// A null cursor factory means the default cursors are used; the database is opened lazily,
		// on the first getReadableDatabase or getWritableDatabase call.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;
	}
	

	@Override
	public void onCreate(SQLiteDatabase db) {
				
		// Parent tables are created before child tables, in the order of their foreign keys.
		db.execSQL(SQL_CREATE_TABLE_CLIENTS);
		db.execSQL(SQL_CREATE_TABLE_PROJECTS);
		db.execSQL(SQL_CREATE_TABLE_TASKS);
		db.execSQL(SQL_CREATE_TABLE_TIMES);
		
		// Triggers come after the tables they read and fire on, since creating a trigger on a
		// missing table fails.
		db.execSQL(SQL_TRIGGER_FKCLIENTID_ON_PROJECT);
		db.execSQL(SQL_TRIGGER_FKPROJECTID_ON_TASK);

		// The view is created last, once all four joined tables exist.
		db.execSQL(SQL_CREATE_VIEW_INFOHORAS);
		
	}

	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Drops children before parents, times first and clients last; dropping a table also drops
		// its triggers, and IF EXISTS keeps the trigger drops from failing.
		db.execSQL(SQL_DROP_TABLE_TIMES);
		db.execSQL(SQL_DROP_TABLE_TASKS);
		db.execSQL(SQL_DROP_TABLE_PROJECTS);
		db.execSQL(SQL_DROP_TABLE_CLIENTS);
		db.execSQL("DROP TRIGGER IF EXISTS fk_projectclientid_clientid");
		db.execSQL("DROP TRIGGER IF EXISTS fk_taskprojectid_projectid");
		db.execSQL(SQL_DROP_VIEW_INFOHORAS);
		// Rebuilding through onCreate leaves an empty schema identical to a fresh install; the
		// version arguments are not used.
		onCreate(db);
	}
	
	/**
	 * Wipes every row by running the upgrade path on demand, which drops and recreates all tables,
	 * triggers and the view.
	 */
	public void clearDB(){
		SQLiteDatabase db = this.getWritableDatabase();
		// The 0 is only passed along; onUpgrade ignores both version numbers.
		this.onUpgrade(db,  0, DATABASE_VERSION);
	}
	
	/**
	 * Runs one aggregate over the named source, which must expose the view's aliases (CliID,
	 * ProID, TasID, _id, inicio_time, fim_time, duracao_time), so VIEW_INFOHORAS fits; the cursor
	 * holds one row.
	 */
	public Cursor getMaxIdsFromTable(String table){
		SQLiteDatabase db = this.getReadableDatabase();
        String query ="Select  MAX("+V_INFHOR_TI_ID+") AS MaxTime , "
            +" MAX("+V_INFHOR_C_ID+") AS MaxClient , "
            +" MAX("+V_INFHOR_P_ID+") AS MaxProject , "
            +" MAX("+V_INFHOR_TA_ID+") AS MaxTask , "
            +V_INFHOR_DURATION_SUM_EXPRESSION+", "
            +"count(DISTINCT "+V_INFHOR_TI_ID+") AS CountTime , "
            +" count(DISTINCT "+V_INFHOR_C_ID+") AS CountClient , "
            +" count(DISTINCT "+V_INFHOR_P_ID+") AS CountProject , "
            +" count(DISTINCT "+V_INFHOR_TA_ID+") AS CountTask , "
            +"MIN ("+V_INFHOR_TI_START+") AS FirstDate , "
            +"MAX ("+V_INFHOR_TI_END+") AS LastDate from "+ table;
        // With no rows, the MAX and MIN columns are NULL, the counts are 0 and DurationSum is 0.0.
        Cursor c = db.rawQuery(query, null);
		return c;	
	}
	
	/**
	 * Reads every table by column position. Clients are (_id, name). Projects have the client id
	 * at index 2. Tasks have the project id at index 3, because index 2 holds the description.
	 * parentId holds whichever parent id the current table has.
	 */
	public String showAllRegisters(){
		String result="";
		int id;
        String nome;
        int parentId;
				
		Cursor cur = this.getAllClients();
		result = "DATABASE Clientes:";
		// The getAll helpers already move to the first row, but moveToFirst is called again to
		// reset and to skip the loop when the table is empty, which leaves only the heading.
		if (cur.moveToFirst()) {
			do {
				id = Integer.parseInt( cur.getString(0) );
				nome = cur.getString(1);
				result += ("\n    ");
				result += (id);
				result += (" -  ");
				result += nome;
			
			} while (cur.moveToNext());
		}
		Log.d("showAllRegisters ", "All Clients showed");
		cur.close();
		
		cur = this.getAllProjects();
		result += ("\n\nDATABASE Projects:");
		if (cur.moveToFirst()) {
			do {
				id = Integer.parseInt( cur.getString(0) );
				nome = cur.getString(1);
				// Index 2 is the client id in getAllProjects' column list.
				parentId = Integer.parseInt( cur.getString(2) );
				result += ("\n    ");
				result += (id);
				result += (" -  ");
				result += nome;
				result += (" -  ");
				result += parentId;
			} while (cur.moveToNext());
		}
		Log.d("showAllRegisters ", "All Projects showed");
		cur.close();
		
		// getAllTasks returns (_id, name, description, project id), so the name is at index 1.
		cur = this.getAllTasks();
		result += ("\n\nDATABASE Tasks:");
		if (cur.moveToFirst()) {
			do {
				id = Integer.parseInt( cur.getString(0) );
				nome = cur.getString(1);
				parentId = Integer.parseInt( cur.getString(3) );
				result += ("\n    ");
				result += (id);
				result += (" -  ");
				result += nome;
				result += (" -  ");
				result += parentId;
			} while (cur.moveToNext());
		}
		Log.d("showAllRegisters ", "show all tasks");
		cur.close();
		
		// getAllTimes returns (_id, task id, project id, start, end, pause), which sets the
		// indexes read below.
		cur = this.getAllTimes();
		result += ("\n\nDATABASE TIME:");
		if (cur.moveToFirst()) {
			do {
				id = Integer.parseInt( cur.getString(0) );
				nome = cur.getString(3); // inicio_time
				parentId = Integer.parseInt( cur.getString(1) ); // id_tarefa_on_time
				result += ("\nID: ");
				result += id;
				result += (" -  ");
				result += nome;
				result += (" -  ");
				result += parentId;
			} while (cur.moveToNext());
		}
		Log.d("showAllRegisters ", "show all times");
		cur.close();
		
		// One text block with a heading per table and one line per row.
		return result;
	}
	
	
	/**
	 * Finds or creates each level in turn: the client by name, then the project by name within
	 * that client, then the task by name within that project, and finally always inserts a new
	 * time row. Each existence check returns -1 when no row matches, and that value triggers the
	 * insert. Example: the same project name under two different clients makes two project rows.
	 */
	public long  addRegister(String clientName, String projectName, String taskName, String inicio, String fim, int pausaMinutos, long duracao){
		
		// Collects only the ids of newly created rows for the log line; it is never returned.
		String result = "New";
		// Matching uses LIKE with the name as pattern, so SQLite compares ASCII letters without
		// regard to case and 'acme' reuses a client named 'ACME'.
		long idCliente = this.existClientName(clientName);
		if (idCliente == -1){ // -> nao existe
			idCliente = this.AddClient(clientName);
			Log.d("addRegister", "new client ");
			result += " - Cli:"+ idCliente;
		}else{
			Log.d("addRegister", "client found "+ idCliente);
		}

		// Scoped to idCliente, so a client that was just created never matches an older project.
		long idProjecto = this.existProjectName(projectName, idCliente);
		if (idProjecto == -1){ // -> nao existe
			idProjecto = this.addProject(projectName, idCliente);
			Log.d("addRegister", "new project ");
			result += " - Proj:"+ idProjecto;
		}else{
			Log.d("addRegister", "Project found "+ idProjecto);
		}
		
		long idTarefa = this.existTaskName(taskName, idProjecto);
		if (idTarefa == -1){ // -> nao existe
			// New tasks created here get an empty description.
			idTarefa = this.addTask(taskName, "", idProjecto);
			Log.d("addRegister", "new task ");
			result += " - Task:"+ idTarefa;
		}else{
			Log.d("addRegister", "Task found "+ idTarefa);
		}
		
		// The task and its project are both stored on the time row; addTime returns -1 when the
		// insert fails.
		long idTempo = this.addTime(idTarefa, idProjecto, inicio, fim, pausaMinutos, duracao);
		if (idTempo != -1){
			Log.d("addRegister", "Time added "+ idTempo);
			result += " - Time:"+ idTempo;
		}
		
		Log.d("addRegister", "operation complete! Result: "+ result);
		// Returns the new time row id, or -1 on failure; createDemoData joins these ids into its
		// result.
		return idTempo;
	}
	
	/**
	 * Deletes one time entry, then climbs the chain and removes the task, project and client in
	 * turn while each is left with no children. The result adds a code per deleted row. Example:
	 * deleting the last time of a task in a project that still has other tasks gives 1 + 10 = 11;
	 * deleting the only entry of a client's only project and task gives 1111.
	 */
	public int  removeRegister(long idTempo){
		// sum of removed records: 1 = time, 10 = task, 100 = project, 1000 = client (1 also when the time did not exist)
		int result = 0;
		
		Log.d("DBHelper-removeRegister( "+idTempo+" )", "Remover Tempo e relacionados");
		//validar se idTempo Existe
		Cursor cTime=this.getTime(idTempo);
		// getTime has already moved to the first row; calling moveToFirst again tells whether the
		// id exists.
		if(cTime.moveToFirst()){
			// Both ids are read before the time row is deleted, since they are needed for the
			// parent checks afterwards.
			long taId = Long.parseLong( cTime.getString(cTime.getColumnIndex(TIME_TASK_ID)) );
			long pId =  Long.parseLong( cTime.getString(cTime.getColumnIndex(TIME_PROJECT_ID)) );
			// Stays 0 unless the project row is found, and is then logged as 0.
			long cId = 0;
			
			//REMOVER TEMPO
			if( this.deleteTime(idTempo) ){
				result += 1;  // DONE DELETE TIME.
			}
			
			// EXISTE OUTROS TEMPOS NESTA TAREFA?
			Cursor cTask = getTimesInfoByTask(taId, false, "", "");
		    // The count is taken after the delete, so it counts only the task's remaining entries;
		    // no row in the view means the task has no time left.
		    if( cTask.getCount() <= 0 ){ // REMOVE TAREFA
		    	if( this.deleteTask(taId) ){
		    		result += 10;  // DONE DELETE TASK.
		    	}
		    	// Reads the tasks table itself, not the view, so tasks without entries still keep
		    	// the project.
		    	Cursor cProjects = this.getTasksByProject(pId); 	
		    	if(cProjects.getCount() <= 0 ){
		    		// The client id has to be read from the project row before that row is
		    		// deleted.
		    		Cursor cProject=this.getProject(pId);
		    		if(cProject.moveToFirst()){
		    			cId =  Long.parseLong( cProject.getString(cProject.getColumnIndex(PROJECT_CLIENT_ID)) );
		    			if( this.deleteProject(pId) ){
		    				result += 100;  // DONE DELETE PROJECT.
				    	}
		    			
		    			// Projects are checked in their own table, so any remaining project keeps
		    			// the client.
		    			Cursor cClients = this.getProjectsByClient(cId);
		    			if( cClients.getCount() <= 0 ){
		    				if( this.deleteClient(cId) ){
				    			result += 1000;  // DONE DELETE CLIENT.
					    	} 
		    			}
		    			cClients.close();
		    		}
		    		cProject.close();
		    	}	
		    	cProjects.close();
		    }
		    cTask.close();
		    Log.d("DBHelper-removeRegister( "+idTempo+" )", "IDs -> Cli( "+cId+" ) - Pro( "+pId+" ) - Tas( "+taId+" )");
		}else{
			// An id that does not exist still gives 1, so removeDemoData counts it as removed.
			result += 1;
			Log.d("DBHelper-removeRegister( "+idTempo+" )", "Não existia idTempo: "+idTempo);
		}
		
		cTime.close();
		Log.d("DBHelper-removeRegister( "+idTempo+" )", "Result: "+result);
		return result;
	}


	
	
	
	// VIEWINFOHORAS
	
		//ALL TIMES - INFO	
		public Cursor getAllTimeInfo(boolean aplyFilter,String FilterStartDate, String filterEndDate, int limit){
	    	
	    	// Lists view rows newest entry first, can keep only entries whose dates overlap the
	    	// filter range, and can cap the row count.
	    	SQLiteDatabase db = this.getReadableDatabase();
			String table = VIEW_INFOHORAS;
			// The four substr(..., 0, 11) columns keep the first 10 characters, the date part:
			// datetime('2012-08-06 09:25') gives '2012-08-06 09:25:00' and becomes '2012-08-06'.
			// Filter strings need the same 'YYYY-MM-DD' start for the text comparison to order
			// dates.
			String[] columns = {"*",
					"substr(datetime("+V_INFHOR_TI_START+" ), 0, 11) AS TestDbStartDate",
			        "substr(datetime("+V_INFHOR_TI_END+" ), 0, 11) AS TestDbEndDate",
					"substr('"+FilterStartDate+"', 0, 11) AS TestFilterStartDate",
			        "substr('"+filterEndDate+"', 0, 11) AS TestFilterEndDate "};
			String whereClause = null;
			
			if (aplyFilter){
				// Keeps entries whose range overlaps the filter: filter 2012-08-01 to 2012-08-31
				// keeps an entry from 2012-07-31 to 2012-08-01, because '2012-08-01' <=
				// '2012-08-01' and '2012-08-31' >= '2012-07-31'. The clause refers to the column
				// aliases computed above, so the names must match.
				whereClause = "( TestFilterStartDate <= TestDbEndDate) AND (TestFilterEndDate >= TestDbStartDate)";
				Log.d("DBHelper-getAllTimeInfo", "S:"+FilterStartDate+"  E:"+filterEndDate);
			}
			
			String[] whereParams = null;
			String groupBy = null;
			String having = null;
			String orderBy = ""+V_INFHOR_TI_ID+" DESC";
			
			// This query overload takes no limit argument, so the limit is appended to the ORDER
			// BY text; a limit of 0 or less returns all rows.
			if(limit>0){ orderBy += " LIMIT "+limit; }
			
			Cursor c =  db.query(table, columns, whereClause, whereParams, groupBy, having, orderBy);
				
			return c;
	    }
		
		//PROJECTS BY CLIENT - INFO	
		public Cursor getProjectsInfoByClient(long clientID, boolean aplyFilter, String FilterStartDate, String filterEndDate){
	    	
	    	// Returns one row per project of the client, grouped by ProID, with the project's
	    	// duration total, first and last dates and task and time counts; when the filter
	    	// applies, those figures cover only overlapping entries.
	    	SQLiteDatabase db = this.getReadableDatabase();
			String table = VIEW_INFOHORAS;
			String[] columns = {V_INFHOR_TI_ID, V_INFHOR_C_NAME, V_INFHOR_P_NAME, V_INFHOR_P_ID,
					V_INFHOR_PROJECTS_COUNT_EXPRESSION, 
					V_INFHOR_DURATION_SUM_EXPRESSION,
					V_INFHOR_FIRST_TIME_EXPRESSION, V_INFHOR_LAST_TIME_EXPRESSION,
					V_INFHOR_TASKS_COUNT_EXPRESSION, V_INFHOR_TIMES_COUNT_EXPRESSION,
					"substr(datetime("+V_INFHOR_TI_START+" ), 0, 11) AS TestDbStartDate",
			        "substr(datetime("+V_INFHOR_TI_END+" ), 0, 11) AS TestDbEndDate",
					"substr('"+FilterStartDate+"', 0, 11) AS TestFilterStartDate",
			        "substr('"+filterEndDate+"', 0, 11) AS TestFilterEndDate"};
			String whereClause = ""+V_INFHOR_C_ID+" = "+clientID;
			
			if (aplyFilter){
				// Filter conditions are ANDed after the client condition, so both must hold.
				whereClause += " AND ( TestFilterStartDate <= TestDbEndDate) AND (TestFilterEndDate >= TestDbStartDate)";
				Log.d("DBHelper-getProjectsInfoByClient", "S:"+FilterStartDate+"  E:"+filterEndDate);
			}
			
			String[] whereParams = null;
			// Columns that are not aggregated, such as _id and the names, take their values from
			// one row of each project's group.
			String groupBy = V_INFHOR_P_ID;
			String having = null;
			String orderBy = ""+TIME_END+" DESC";
			
			Cursor c =  db.query(table, columns, whereClause, whereParams, groupBy, having, orderBy);
				
			return c;
	    }
		
		//getCLientResume - INFO	
		public Cursor getClientResume(long clientID, boolean aplyFilter, String FilterStartDate, String filterEndDate){
	    	
	    	// Same columns as getProjectsInfoByClient but without GROUP BY, so the cursor holds
	    	// one row summing all of the client's matching entries.
	    	SQLiteDatabase db = this.getReadableDatabase();
			String table = VIEW_INFOHORAS;
			String[] columns = {V_INFHOR_TI_ID, V_INFHOR_C_NAME, V_INFHOR_P_NAME, V_INFHOR_P_ID,
					V_INFHOR_PROJECTS_COUNT_EXPRESSION, 
					V_INFHOR_DURATION_SUM_EXPRESSION,
					V_INFHOR_FIRST_TIME_EXPRESSION, V_INFHOR_LAST_TIME_EXPRESSION,
					V_INFHOR_TASKS_COUNT_EXPRESSION, V_INFHOR_TIMES_COUNT_EXPRESSION,
					"substr(datetime("+V_INFHOR_TI_START+" ), 0, 11) AS TestDbStartDate",
			        "substr(datetime("+V_INFHOR_TI_END+" ), 0, 11) AS TestDbEndDate",
					"substr('"+FilterStartDate+"', 0, 11) AS TestFilterStartDate",
			        "substr('"+filterEndDate+"', 0, 11) AS TestFilterEndDate"};
			String whereClause = ""+V_INFHOR_C_ID+" = "+clientID;
			
			if (aplyFilter){
				whereClause += " AND ( TestFilterStartDate <= TestDbEndDate) AND (TestFilterEndDate >= TestDbStartDate)";
				Log.d("DBHelper-getClientResume", "S:"+FilterStartDate+"  E:"+filterEndDate);
			}
			
			String[] whereParams = null;
			String groupBy = null;
			String having = null;
			String orderBy = null;
			
			Cursor c =  db.query(table, columns, whereClause, whereParams, groupBy, having, orderBy);
				
			return c;
	    }
		
		//TASKS BY PROJECT - INFO	
		public Cursor getTasksInfoByProject(long projectID, boolean aplyFilter, String FilterStartDate, String filterEndDate){
	    	
	    	// One row per task of the project, grouped by TasID, with the task's duration total,
	    	// dates and counts.
	    	SQLiteDatabase db = this.getReadableDatabase();
			String table = VIEW_INFOHORAS;
			String[] columns = {V_INFHOR_TI_ID, V_INFHOR_C_ID, V_INFHOR_C_NAME, V_INFHOR_P_NAME,
					V_INFHOR_TA_NAME, V_INFHOR_TA_ID,
					V_INFHOR_P_ID, TIME_DURATION,
					V_INFHOR_PROJECTS_COUNT_EXPRESSION, 
					V_INFHOR_DURATION_SUM_EXPRESSION,
					V_INFHOR_FIRST_TIME_EXPRESSION, V_INFHOR_LAST_TIME_EXPRESSION,
					V_INFHOR_TASKS_COUNT_EXPRESSION, V_INFHOR_TIMES_COUNT_EXPRESSION,
					"substr(datetime("+V_INFHOR_TI_START+" ), 0, 11) AS TestDbStartDate",
			        "substr(datetime("+V_INFHOR_TI_END+" ), 0, 11) AS TestDbEndDate",
					"substr('"+FilterStartDate+"', 0, 11) AS TestFilterStartDate",
			        "substr('"+filterEndDate+"', 0, 11) AS TestFilterEndDate"};
			String whereClause = ""+V_INFHOR_P_ID+" = "+projectID;
			
			if (aplyFilter){
				whereClause += " AND ( TestFilterStartDate <= TestDbEndDate) AND (TestFilterEndDate >= TestDbStartDate)";
				Log.d("DBHelper-getTasksInfoByProject", "S:"+FilterStartDate+"  E:"+filterEndDate);
			}
			
			String[] whereParams = null;
			// TIME_DURATION in the column list is not aggregated and comes from one row of each
			// task's group; the per-task sum is in DurationSum.
			String groupBy = V_INFHOR_TA_ID;
			String having = null;
			String orderBy = ""+TIME_END+" DESC";
			
			Cursor c =  db.query(table, columns, whereClause, whereParams, groupBy, having, orderBy);
				
			return c;
	    }
		
		//getProjectResume - INFO	
		public Cursor getProjectResume(long projectID, boolean aplyFilter, String FilterStartDate, String filterEndDate){
	    	
	    	// Without GROUP BY, the aggregates fold every matching entry of the project into one
	    	// row.
	    	SQLiteDatabase db = this.getReadableDatabase();
			String table = VIEW_INFOHORAS;
			String[] columns = {V_INFHOR_TI_ID, V_INFHOR_C_NAME, V_INFHOR_P_NAME, V_INFHOR_P_ID,
					V_INFHOR_PROJECTS_COUNT_EXPRESSION, 
					V_INFHOR_DURATION_SUM_EXPRESSION,
					V_INFHOR_FIRST_TIME_EXPRESSION, V_INFHOR_LAST_TIME_EXPRESSION,
					V_INFHOR_TASKS_COUNT_EXPRESSION, V_INFHOR_TIMES_COUNT_EXPRESSION,
					"substr(datetime("+V_INFHOR_TI_START+" ), 0, 11) AS TestDbStartDate",
			        "substr(datetime("+V_INFHOR_TI_END+" ), 0, 11) AS TestDbEndDate",
					"substr('"+FilterStartDate+"', 0, 11) AS TestFilterStartDate",
			        "substr('"+filterEndDate+"', 0, 11) AS TestFilterEndDate"};
			String whereClause = ""+V_INFHOR_P_ID+" = "+projectID;
			
			if (aplyFilter){
				whereClause += " AND ( TestFilterStartDate <= TestDbEndDate) AND (TestFilterEndDate >= TestDbStartDate)";
				Log.d("DBHelper-getProjectResume", "S:"+FilterStartDate+"  E:"+filterEndDate);
			}
			
			String[] whereParams = null;
			String groupBy = null;
			String having = null;
			String orderBy = null;
			
			Cursor c =  db.query(table, columns, whereClause, whereParams, groupBy, having, orderBy);
				
			return c;
	    }
		
		//TIMES BY TASK - INFO	
		public Cursor getTimesInfoByTask(long taskID, boolean aplyFilter, String FilterStartDate, String filterEndDate){
	    	
	    	// Lists the task's entries one row each, latest end first, with start and end both raw
	    	// and formatted through the strftime expressions.
	    	SQLiteDatabase db = this.getReadableDatabase();
			String table = VIEW_INFOHORAS;
			String[] columns = {V_INFHOR_TI_ID, V_INFHOR_C_NAME, V_INFHOR_P_NAME,
					V_INFHOR_TA_NAME, V_INFHOR_TA_ID, V_INFHOR_P_ID,
					V_INFHOR_TI_STARTDT_EXPRESSION, V_INFHOR_TI_ENDDT_EXPRESSION,
					V_INFHOR_TI_START, V_INFHOR_TI_END,
					V_INFHOR_TI_PAUSE, V_INFHOR_TI_DURATION,
					"substr(datetime("+V_INFHOR_TI_START+" ), 0, 11) AS TestDbStartDate",
			        "substr(datetime("+V_INFHOR_TI_END+" ), 0, 11) AS TestDbEndDate",
					"substr('"+FilterStartDate+"', 0, 11) AS TestFilterStartDate",
			        "substr('"+filterEndDate+"', 0, 11) AS TestFilterEndDate"};
			// removeRegister calls this without the filter, so the row count there equals the
			// number of entries the task has.
			String whereClause = ""+V_INFHOR_TA_ID+" = "+taskID;
			
			if (aplyFilter){
				whereClause += " AND ( TestFilterStartDate <= TestDbEndDate) AND (TestFilterEndDate >= TestDbStartDate)";
				Log.d("DBHelper-getTimesInfoByTask", "S:"+FilterStartDate+"  E:"+filterEndDate);
			}
			
			String[] whereParams = null;
			String groupBy = null;
			String having = null;
			String orderBy = ""+TIME_END+" DESC";
			
			Cursor c =  db.query(table, columns, whereClause, whereParams, groupBy, having, orderBy);
				
			return c;
	    }
		
		//getTaskResume - INFO	
		public Cursor getTaskResume(long taskID, boolean aplyFilter, String FilterStartDate, String filterEndDate){
	    	
	    	// One summary row for the task: duration total, first and last dates and counts over
	    	// its matching entries.
	    	SQLiteDatabase db = this.getReadableDatabase();
			String table = VIEW_INFOHORAS;
			String[] columns = {V_INFHOR_TI_ID, V_INFHOR_C_NAME, V_INFHOR_P_NAME,
					V_INFHOR_TA_NAME, V_INFHOR_P_ID,
					V_INFHOR_PROJECTS_COUNT_EXPRESSION,
					V_INFHOR_DURATION_SUM_EXPRESSION,
					V_INFHOR_FIRST_TIME_EXPRESSION, V_INFHOR_LAST_TIME_EXPRESSION,
					V_INFHOR_TASKS_COUNT_EXPRESSION, V_INFHOR_TIMES_COUNT_EXPRESSION,
					"substr(datetime("+V_INFHOR_TI_START+" ), 0, 11) AS TestDbStartDate",
			        "substr(datetime("+V_INFHOR_TI_END+" ), 0, 11) AS TestDbEndDate",
					"substr('"+FilterStartDate+"', 0, 11) AS TestFilterStartDate",
			        "substr('"+filterEndDate+"', 0, 11) AS TestFilterEndDate"};
			String whereClause = ""+V_INFHOR_TA_ID+" = "+taskID;
			
			if (aplyFilter){
				whereClause += " AND ( TestFilterStartDate <= TestDbEndDate) AND (TestFilterEndDate >= TestDbStartDate)";
				Log.d("DBHelper-getTaskResume", "S:"+FilterStartDate+"  E:"+filterEndDate);
			}
			
			String[] whereParams = null;
			String groupBy = null;
			String having = null;
			String orderBy = null;
			
			Cursor c =  db.query(table, columns, whereClause, whereParams, groupBy, having, orderBy);
				
			return c;
	    }
					
		//TIME INFO - EDIT/UP
		public Cursor getTimeInfo( long timeID ){
			// Loads one entry with its client, project and task names for editing; the id
			// condition matches at most one row, since _id is the time key.
			SQLiteDatabase db = this.getReadableDatabase();
			String table = VIEW_INFOHORAS;
			String[] columns = {V_INFHOR_TI_ID, V_INFHOR_C_NAME, V_INFHOR_P_NAME, 
					V_INFHOR_TA_NAME, V_INFHOR_TA_ID, 
					V_INFHOR_TI_START, V_INFHOR_TI_END,  
					V_INFHOR_TI_PAUSE};
			String whereClause = ""+V_INFHOR_TI_ID+" = "+timeID;
			
			String[] whereParams = null;
			String groupBy = null;
			String having = null;
			String orderBy = null;
			
			Cursor c =  db.query(table, columns, whereClause, whereParams, groupBy, having, orderBy);
			Log.i("DB-getTimesInfo", "table-> "+table);
			// Logs the array object's default text, not its elements.
			Log.i("DB-getTimesInfo", "columns-> "+columns.toString());
			Log.i("DB-getTimesInfo", "whereClause-> "+whereClause);

			return c;
		}
		
		


	// CLIENTE
	public long	AddClient(String name){
		// Inserts a client row and returns its new id, or -1 when the insert fails.
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
        cv.put(CLIENT_NAME , name);
        long newID = db.insert(CLIENT_DB_TABLE, null, cv);
         
        db.close();
 
         return newID;
	}
	
	/**
	 * Returns true when at least one row was deleted, so an unknown id gives false; the projects
	 * of that client are not touched here.
	 */
	public boolean deleteClient(long rowId) {  
		SQLiteDatabase db = this.getWritableDatabase();  
		boolean result;
        if (db.delete(CLIENT_DB_TABLE,  CLIENT_ROW_ID + '=' + rowId, null) > 0 ) {
    		result = true;
        } else {
        	result = false;
        }
        db.close();  
        return result;
	 }  
	 	 
	 /**
	  * True only when a row with that id existed and was updated.
	  */
	 public boolean updateClient(long rowId, String name) {  
		 SQLiteDatabase db = this.getWritableDatabase(); 
		 ContentValues args = new ContentValues();  
		 args.put(CLIENT_NAME,name);  
		 boolean result;
		 if (db.update(CLIENT_DB_TABLE, args, CLIENT_ROW_ID + '=' + rowId,	null) > 0) {  
			 result= true;
		 } else {  
			 result = false;  
		 }
		 db.close(); 
		 return result;
	 }
	 
	 /**
	  * Counts by loading every client row and reading the cursor's row count.
	  */
	 public int getClientsCount() {
			SQLiteDatabase db = this.getReadableDatabase();
			String sql = "Select * from "+ CLIENT_DB_TABLE;
			Cursor cur = db.rawQuery(sql, null);
			int clientsCount = cur.getCount();
			db.close();
			cur.close();
			 
			return clientsCount;
	 }
	 
	 /**
	  * Returns the cursor already moved to the matching row, or past the end when the id is
	  * unknown.
	  */
	 public Cursor getCliente(long rowId) throws SQLException {  
		 SQLiteDatabase db = this.getReadableDatabase();
   	 	 Cursor mCursor =
   	 			 db.query(true, CLIENT_DB_TABLE, new String[] {  CLIENT_ROW_ID, CLIENT_NAME }, CLIENT_ROW_ID + '=' + rowId, null,  null, null, 	null, null);  
   	 	 if (mCursor != null) {  
   	 		 mCursor.moveToFirst();  
   	 	 }
   	 	 db.close();
   	 	 return mCursor;  
	 }
	 
	 /**
	  * Returns the client's name; the initial literal is returned only when the query yields no
	  * cursor object.
	  */
	 public String getClienteName(long rowId) throws SQLException {
		 String name = "dfgfg";
		 SQLiteDatabase db = this.getReadableDatabase();
		 		 
		 Cursor mCursor =
		 			 db.query(true, CLIENT_DB_TABLE, new String[] {  CLIENT_ROW_ID, CLIENT_NAME }, CLIENT_ROW_ID + '=' + rowId, null,  null, null, 	null, null); 
		 		 if (mCursor != null) {  
		 			 mCursor.moveToFirst(); 
		 			 name = mCursor.getString(mCursor.getColumnIndex(CLIENT_NAME)); 	 
		 		 }
		 		db.close();
		 		mCursor.close();
		 		 return name; 
	 }
	 
	 /**
	  * Returns the id of the first client whose name matches by LIKE, or -1 when none does; the id
	  * is parsed from column 0, the _id.
	  */
	 public int existClientName(String name) {  
		 int id = -1;
		 SQLiteDatabase db = this.getReadableDatabase();
		 	 
		 // db.query ( boolean distinct, String table, String[] columnsToReturn, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit)
		 	Cursor mCursor =
		 			 db.query(true, CLIENT_DB_TABLE, new String[] {  CLIENT_ROW_ID, CLIENT_NAME }, CLIENT_NAME + " LIKE ? ", new String[] { String.valueOf(name) },  null, null, 	null, null); 
		 		 if (mCursor.getCount() > 0) {  
		 			 mCursor.moveToFirst(); 
		 			 id = Integer.parseInt( mCursor.getString(0) );
		 		 }
		 		mCursor.close();
		 		db.close();
		 		 return id;  
	 }
	 
	 /**
	  * Returns every client as (_id, name), moved to the first row.
	  */
	 public Cursor getAllClients() {
			SQLiteDatabase db = this.getReadableDatabase();
			String sql = "SELECT * FROM "+ CLIENT_DB_TABLE;
			Cursor cur = db.rawQuery(sql, null);
			 if (cur != null) {  
   	 		 cur.moveToFirst();
   	 	 }
			db.close();
			return cur;

	 }
	 
	 /**
	  * One row per client, grouped by CliID, with that client's duration total, counts and last
	  * end date, ordered by the lastTime text.
	  */
	 public Cursor getAllClientsDetail(boolean aplyFilter,String FilterStartDate, String filterEndDate){
	    	
	    	SQLiteDatabase db = this.getReadableDatabase();
			String table = VIEW_INFOHORAS;
			String[] columns = {V_INFHOR_TI_ID, V_INFHOR_C_NAME, V_INFHOR_C_ID, 
					V_INFHOR_DURATION_SUM_EXPRESSION,
					V_INFHOR_PROJECTS_COUNT_EXPRESSION, 
					V_INFHOR_TASKS_COUNT_EXPRESSION, V_INFHOR_TIMES_COUNT_EXPRESSION,
					V_INFHOR_LAST_TIME_EXPRESSION,
					"substr(datetime("+V_INFHOR_TI_START+" ), 0, 11) AS TestDbStartDate",
			        "substr(datetime("+V_INFHOR_TI_END+" ), 0, 11) AS TestDbEndDate",
					"substr('"+FilterStartDate+"', 0, 11) AS TestFilterStartDate",
			        "substr('"+filterEndDate+"', 0, 11) AS TestFilterEndDate"};
			String whereClause = null;
			
			if (aplyFilter){
				whereClause = "( TestFilterStartDate <= TestDbEndDate) AND (TestFilterEndDate >= TestDbStartDate)";
				Log.d("DBHelper-getAllClientsDetail", "S:"+FilterStartDate+"  E:"+filterEndDate);
			}
			
			String[] whereParams = null;
			String groupBy = V_INFHOR_C_ID;
			String having = null;
			String orderBy = V_INFHOR_LAST_TIME_FIELD+" DESC";
			
			Cursor c =  db.query(table, columns, whereClause, whereParams, groupBy, having, orderBy);
				
			return c;
	    }
	 
	 /**
	  * Without GROUP BY, gives one row over all matching entries, with the number of distinct
	  * clients, projects, tasks and entries and the overall duration total.
	  */
	 public Cursor getAllClientsResume(boolean aplyFilter,String FilterStartDate, String filterEndDate){
	    	
	    	SQLiteDatabase db = this.getReadableDatabase();
			String table = VIEW_INFOHORAS;
			String[] columns = {V_INFHOR_TI_ID, V_INFHOR_DURATION_SUM_EXPRESSION,
					V_INFHOR_CLIENTS_COUNT_EXPRESSION, V_INFHOR_PROJECTS_COUNT_EXPRESSION, 
					V_INFHOR_TASKS_COUNT_EXPRESSION, V_INFHOR_TIMES_COUNT_EXPRESSION,
					V_INFHOR_LAST_TIME_EXPRESSION,
					"substr(datetime("+V_INFHOR_TI_START+" ), 0, 11) AS TestDbStartDate",
			        "substr(datetime("+V_INFHOR_TI_END+" ), 0, 11) AS TestDbEndDate",
					"substr('"+FilterStartDate+"', 0, 11) AS TestFilterStartDate",
			        "substr('"+filterEndDate+"', 0, 11) AS TestFilterEndDate"};
			String whereClause = null;
			
			if (aplyFilter){
				whereClause = "( TestFilterStartDate <= TestDbEndDate) AND (TestFilterEndDate >= TestDbStartDate)";
				Log.d("DBHelper-getAllClientsResume", "S:"+FilterStartDate+"  E:"+filterEndDate);
			}
			
			String[] whereParams = null;
			String groupBy = null;
			String having = null;
			String orderBy = V_INFHOR_LAST_TIME_FIELD+" DESC";
			
			Cursor c =  db.query(table, columns, whereClause, whereParams, groupBy, having, orderBy);
				
			return c;
	    }

	//PROJECTO
	public long addProject(String name, long idCliente) {
		// Inserts a project under the client; the insert trigger makes this return -1 when the
		// client id has no row.
		SQLiteDatabase db = this.getWritableDatabase(); 
		ContentValues initialValues = new ContentValues();
		initialValues.put(PROJECT_NAME, name);
		initialValues.put(PROJECT_CLIENT_ID, idCliente);
		long result = db.insert(PROJECT_DB_TABLE, null, initialValues);
		db.close();
		return result;
	}
	
	/**
	 * Rewrites both name and client link; the trigger does not check the new client id, since it
	 * fires only on insert.
	 */
	public boolean updateProject(long rowId, String name, int idCliente) {  
   	 SQLiteDatabase db = this.getWritableDatabase();
   	 ContentValues args = new ContentValues();  
   	 args.put(PROJECT_NAME, name);  
   	 args.put(PROJECT_CLIENT_ID, idCliente); 
   	 boolean result;
   	 if (db.update(PROJECT_DB_TABLE, args, PROJECT_ROW_ID + '=' + rowId,	null) > 0) {  
   		 result= true;
   	} else {  
   		result = false;  
   	}
   	 db.close(); 
   	 return result;  
   	}
	
	/**
	 * Deletes only the project row, returning true when one was removed; its tasks are not touched
	 * here.
	 */
	public boolean deleteProject(long rowId) {  
		SQLiteDatabase db = this.getWritableDatabase();  
		boolean result;
        if (db.delete(PROJECT_DB_TABLE,  PROJECT_ROW_ID + '=' + rowId, null) > 0 ) {
    		result = true;
        } else {
        	result = false;
        }
        db.close(); 
        return result;
	 }  
	
	/**
	 * Returns (_id, name, client id) for every project, moved to the first row; showAllRegisters
	 * relies on this column order.
	 */
	public Cursor getAllProjects() {
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cur = db.query (PROJECT_DB_TABLE, new String[] {PROJECT_ROW_ID, PROJECT_NAME, PROJECT_CLIENT_ID}, 
				null,  null, null, 	null, null); 
		 if (cur != null) {  
   	 		 cur.moveToFirst();
   	 	 }
		db.close();
		return cur;
	}
	
	/**
	 * Returns the client's projects, moved to the first row; removeRegister reads only its row
	 * count.
	 */
	public Cursor getProjectsByClient(long clientID) {
   	 SQLiteDatabase db = this.getReadableDatabase();
   	 Cursor mCursor =
   			 db.query(true, PROJECT_DB_TABLE, new String[] { PROJECT_ROW_ID, PROJECT_NAME, PROJECT_CLIENT_ID }, PROJECT_CLIENT_ID + '=' 
   			 + clientID, null,  null, null, 	null, null);  
   	 if (mCursor != null) {  
   		 mCursor.moveToFirst();  
   	 } 
   	db.close();
   	return mCursor;  
   	}

	
	/**
	 * Returns the id of a project whose name matches by LIKE within the given client, or -1; the
	 * same name under another client does not match.
	 */
	public long existProjectName(String projectName, long idCliente) {  
		long id = -1;
		SQLiteDatabase db = this.getReadableDatabase();
		// db.query ( boolean distinct, String table, String[] columnsToReturn, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit)
	 	Cursor mCursor =
	 			 db.query(true, PROJECT_DB_TABLE, 
	 					 new String[] 
	 							 { PROJECT_ROW_ID, PROJECT_NAME, PROJECT_CLIENT_ID }, PROJECT_NAME + " LIKE ? AND "
	 					 +PROJECT_CLIENT_ID + " = "+idCliente, 
	 					 new String[] { String.valueOf(projectName) },  null, null, 	null, null); 
	 		 if (mCursor.getCount() > 0) {  
	 			 mCursor.moveToFirst(); 
	 			 id = Integer.parseInt( mCursor.getString(0) );
	 		 }
	 		 mCursor.close();
	 		db.close();
	 		 return id; 
	}
	
	/**
	 * Returns the project row moved to its first row, so the client id can be read at once.
	 */
	public Cursor getProject(long rowId) {
   	 SQLiteDatabase db = this.getReadableDatabase();
   	 Cursor mCursor =
   			 db.query(true, PROJECT_DB_TABLE, new String[] {  PROJECT_ROW_ID,
   			 PROJECT_NAME, PROJECT_CLIENT_ID }, PROJECT_ROW_ID + '=' + rowId, null, 
   			 null, null, 	null, null);  
   	 if (mCursor != null) {  
   		 mCursor.moveToFirst();  
   	 }
   	db.close();
   	return mCursor;  
   	}
	
	
	// TASK
	public long addTask(String name, String desc, long idProjecto) {
		// Inserts a task under the project; the insert trigger makes this return -1 when the
		// project id has no row.
		SQLiteDatabase db = this.getWritableDatabase(); 
		ContentValues initialValues = new ContentValues();
		initialValues.put(TASK_NAME, name);
		initialValues.put(TASK_DESC, desc);
		initialValues.put(TASK_PROJECT_ID, idProjecto);  
		long result = db.insert(TASK_DB_TABLE, null, initialValues);
		db.close();
		return result;
	}
	
	/**
	 * Replaces name, description and project link in one update; true only when the id matched.
	 */
	public boolean updateTask(long rowId, String name, String desc, int idProjecto) {  
   	 SQLiteDatabase db = this.getWritableDatabase();
   	 ContentValues args = new ContentValues();  
   	 args.put(TASK_NAME, name);  
   	 args.put(TASK_DESC, desc); 
   	 args.put(TASK_PROJECT_ID, idProjecto);  
   	 boolean result;
   	 if (db.update(TASK_DB_TABLE, args, TASK_ROW_ID + '=' + rowId,	null) > 0) {  
   		 result= true;
   	} else {  
   		result = false;  
   	}
   	 db.close(); 
   	 return result;  
   	}
	
	/**
	 * Deletes only the task row, returning true when one was removed.
	 */
	public boolean deleteTask(long rowId) {  
		SQLiteDatabase db = this.getWritableDatabase(); 
		boolean result;
        if (db.delete(TASK_DB_TABLE,  TASK_ROW_ID + '=' + rowId, null) > 0 ) {
    		result = true;
        } else {
        	result = false;
        }
        db.close(); 
        return result;
	 }  
	
	/**
	 * Returns (_id, name, description, project id) for every task, moved to the first row.
	 */
	public Cursor getAllTasks() {
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cur = db.query (TASK_DB_TABLE, new String[] {TASK_ROW_ID, TASK_NAME, TASK_DESC, TASK_PROJECT_ID}, 
				null,  null, null, 	null, null); 
		 if (cur != null) {  
   	 		 cur.moveToFirst();
   	 	 }
		db.close();
		return cur;
	}
	
	/**
	 * Reads the tasks table, so tasks that have no time entries are counted too.
	 */
	public Cursor getTasksByProject(long projectID) {
   	 SQLiteDatabase db = this.getReadableDatabase();
   	 Cursor mCursor =
   			 db.query(true, TASK_DB_TABLE, new String[] { TASK_ROW_ID, TASK_NAME, TASK_DESC, TASK_PROJECT_ID }, TASK_PROJECT_ID + "="+projectID
   					 , null,  null, null, 	null, null);  
   	 if (mCursor != null) {  
   		 mCursor.moveToFirst();  
   	 }
   	 db.close();
   	return mCursor;  
   	}
	
	/**
	 * Returns the id of a task whose name matches by LIKE within the given project, or -1 when
	 * none does.
	 */
	public long existTaskName(String taskName, long idProjecto) {  
		long id = -1;
		SQLiteDatabase db = this.getReadableDatabase();
		// db.query ( boolean distinct, String table, String[] columnsToReturn, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit)
	 	Cursor mCursor =
	 			 db.query(true, TASK_DB_TABLE, 
	 					 new String[] 
	 							 { TASK_ROW_ID, TASK_NAME, TASK_DESC, TASK_PROJECT_ID },
	 							 TASK_NAME + " LIKE ? AND "
	 					 +TASK_PROJECT_ID + " = "+idProjecto, 
	 					 new String[] { String.valueOf(taskName) },  null, null, 	null, null); 
	 		 if (mCursor.getCount() > 0) {  
	 			 mCursor.moveToFirst(); 
	 			 id = Integer.parseInt( mCursor.getString(0) );
	 		 }
	 		 mCursor.close();
	 		db.close();
	 		 return id; 
	}
	
	/**
	 * Returns the task row, moved to its first row.
	 */
	public Cursor getTask(long rowId) throws SQLException {  
		SQLiteDatabase db = this.getReadableDatabase(); 
		Cursor mCursor = db.query(true, TASK_DB_TABLE, new String[] {  TASK_ROW_ID, TASK_NAME, TASK_DESC, 
   	 			 TASK_PROJECT_ID }, TASK_ROW_ID + '=' + rowId, null, null, null, null, null);  

   	 if (mCursor != null) {  
   		 mCursor.moveToFirst();  
   	 }
   	 db.close(); 
   	 return mCursor;  
	 }
	

	// TIME
	public long addTime(long idTarefa, long idProjecto, String inicio, String fim, int duracao_pausa, long duracao) {
		// Inserts one time entry; the caller gives both the task and its project, and no check
		// ties the two together.
		SQLiteDatabase db = this.getWritableDatabase(); 
		ContentValues initialValues = new ContentValues();
		initialValues.put(TIME_TASK_ID, idTarefa);
		initialValues.put(TIME_PROJECT_ID, idProjecto);
		initialValues.put(TIME_START, inicio);
		initialValues.put(TIME_END, fim); 
		initialValues.put(TIME_PAUSE_DURATION, duracao_pausa);
		initialValues.put(TIME_DURATION, duracao);  
		long result = db.insert(TIME_DB_TABLE, null, initialValues);
		db.close();
		return result;
	}
	
	/**
	 * Changes only the times and durations; the task and project links of the entry stay as they
	 * were.
	 */
	public boolean updateTime(long rowId, String inicio, String fim, int pausa, long duracao) {  
		SQLiteDatabase db = this.getWritableDatabase();
   	 ContentValues args = new ContentValues();  
   	 args.put(TIME_START, inicio);  
   	 args.put(TIME_END, fim); 
   	 args.put(TIME_PAUSE_DURATION, pausa);
   	 args.put(TIME_DURATION, duracao); 
   	 boolean result;
   	 if (db.update(TIME_DB_TABLE, args, TIME_ROW_ID + '=' + rowId,	null) > 0) {  
   		 result= true;
   	} else {  
   		result = false;  
   	}
   	 db.close(); 
   	 return result;  
   	}
	
	/**
	 * Returns true when a time row with that id was deleted.
	 */
	public boolean deleteTime(long rowId) {  
		SQLiteDatabase db = this.getWritableDatabase(); 
		boolean result;
        if (db.delete(TIME_DB_TABLE,  TIME_ROW_ID + '=' + rowId, null) > 0 ) {
    		result = true;
        } else {
        	result = false;
        }
        db.close(); 
        return result;
	 }  
	
	 /**
	  * Column order (_id, task id, project id, start, end, pause) is what showAllRegisters reads
	  * by position; the duration is not included.
	  */
	 public Cursor getAllTimes() { 
		 SQLiteDatabase db = this.getReadableDatabase();
		 Cursor mCursor = db.query(TIME_DB_TABLE, new String[] {TIME_ROW_ID,	TIME_TASK_ID, TIME_PROJECT_ID, TIME_START, 
				 TIME_END, TIME_PAUSE_DURATION },  null, null, null,  null, null);  
			 if (mCursor != null) {  
				 mCursor.moveToFirst();  
	 		 }
			db.close(); 
		 	return mCursor;  
	}
	
	/**
	 * Returns the entry moved to its row, and past the end when the id is unknown, which
	 * removeRegister checks through moveToFirst.
	 */
	public Cursor getTime(long rowId) throws SQLException {  
		SQLiteDatabase db = this.getReadableDatabase(); 
		Cursor mCursor = db.query(true, TIME_DB_TABLE, new String[] { TIME_ROW_ID, TIME_TASK_ID, TIME_PROJECT_ID, TIME_START,
					TIME_END, TIME_PAUSE_DURATION }, TIME_ROW_ID + '=' + rowId, null,  null, null, null, null);  
	 	 
	 	if (mCursor != null) {  
	 		mCursor.moveToFirst(); 
	 	}
	 	db.close(); 
	 	return mCursor;  
	 }
	
	 /**
	  * Counts distinct _id values in the times table through the shared expression, and reads the
	  * result by its alias.
	  */
	 public int getTimesCount() {
		 int timesCount = 0;
		SQLiteDatabase db = this.getReadableDatabase();
		// Returns 0 when the query yields no row.
		String sql = "Select "+V_INFHOR_TIMES_COUNT_EXPRESSION+" from "+ TIME_DB_TABLE;
		Cursor cur = db.rawQuery(sql, null);
		if (cur.moveToFirst()) {
			timesCount = cur.getInt(cur.getColumnIndex(V_INFHOR_TIMES_COUNT_FIELD));
		}
		db.close();
		cur.close();
		 
		return timesCount;
 }
	
	/**
	 * Lists entries with every name and id, narrowed by any client, project or task id above 0 and
	 * by the date overlap. A value of 0 or less drops that condition; with no condition left the
	 * WHERE is null and every entry is returned.
	 */
	public Cursor getAllRegisters(boolean aplyFilter,String FilterStartDate, String filterEndDate, long cID, long pID, long taID){
    	
    	SQLiteDatabase db = this.getReadableDatabase();
		String table = VIEW_INFOHORAS;
		String[] columns = {V_INFHOR_TI_ID, V_INFHOR_C_ID, V_INFHOR_C_NAME, 
		 		V_INFHOR_P_ID, V_INFHOR_P_NAME,
    			V_INFHOR_TA_ID, V_INFHOR_TA_NAME, 
    			TIME_START, TIME_END,
			    TIME_DURATION, TIME_PAUSE_DURATION, 
    			"substr(datetime("+V_INFHOR_TI_START+" ), 0, 11) AS TestDbStartDate",
		        "substr(datetime("+V_INFHOR_TI_END+" ), 0, 11) AS TestDbEndDate",
				"substr('"+FilterStartDate+"', 0, 11) AS TestFilterStartDate",
		        "substr('"+filterEndDate+"', 0, 11) AS TestFilterEndDate"};
		// andSinal records whether a condition is already present, so each later one is joined
		// with AND: cID 3 with the filter gives 'CliID = 3 AND ( ... )'.
		String whereClause = null; boolean andSinal = false;
		
		if (cID > 0){
			if (andSinal){ whereClause+= " AND "; } else { andSinal = true; whereClause = ""; } 
			whereClause += ""+V_INFHOR_C_ID+" = "+cID;
			Log.w("DBHelper-getAllRegisters", "ClientID:"+cID);
		}
		
		if (pID > 0){
			if (andSinal){ whereClause+= " AND "; } else { andSinal = true; whereClause = ""; }
			whereClause += ""+V_INFHOR_P_ID+" = "+pID;
			Log.w("DBHelper-getAllRegisters", "ProjectID:"+pID);
		}
		
		if (taID > 0){
			if (andSinal){ whereClause+= " AND "; } else { andSinal = true; whereClause = ""; }
			whereClause += ""+V_INFHOR_TA_ID+" = "+taID;
			Log.w("DBHelper-getAllRegisters", "TaskID:"+taID);
		}
		
		if (aplyFilter){
			if (andSinal){ whereClause+= " AND "; } else { andSinal = true; whereClause = ""; }
			whereClause += "( TestFilterStartDate <= TestDbEndDate) AND (TestFilterEndDate >= TestDbStartDate)";
			Log.w("DBHelper-getAllRegisters", "S:"+FilterStartDate+"  E:"+filterEndDate);
		}
		
		String[] whereParams = null;
		String groupBy = null;
		String having = null;
		// Sorts by client, project and task name, all descending, then newest start first.
		String orderBy = V_INFHOR_C_NAME+" DESC, "+V_INFHOR_P_NAME +" DESC, "
				+V_INFHOR_TA_NAME+" DESC, "+TIME_START+" DESC ";
		
		Cursor c =  db.query(table, columns, whereClause, whereParams, groupBy, having, orderBy);
			
		return c;
    }

	

	
	// PARA TESTES - CREATE DEMO DATA
	
	public String createDemoData(){
		// Collects the new time ids, separated by ':', for removeDemoData.
		String demoIDs ="";
		
		// Three clients, seven projects and sixteen tasks, loaded from string resources; the index
		// suffixes of the resource names show which project and client each belongs to.
		String[] c =
			{
				ctx.getString(R.string.demo_cliente_1),
				ctx.getString(R.string.demo_cliente_2),
				ctx.getString(R.string.demo_cliente_3)
			};
		
		String[] p =
			{
				ctx.getString(R.string.demo_project_1_c1),
				ctx.getString(R.string.demo_project_2_c1),
				ctx.getString(R.string.demo_project_3_c1),
				ctx.getString(R.string.demo_project_1_c2),
				ctx.getString(R.string.demo_project_2_c2),
				ctx.getString(R.string.demo_project_1_c3),
				ctx.getString(R.string.demo_project_2_c3)
			};
		
		String[] t = 
			{
				ctx.getString(R.string.demo_task_1_p1_c1),
				ctx.getString(R.string.demo_task_2_p1_c1),
				ctx.getString(R.string.demo_task_1_p2_c1),
				ctx.getString(R.string.demo_task_2_p2_c1),
				ctx.getString(R.string.demo_task_3_p2_c1),
				ctx.getString(R.string.demo_task_1_p3_c1),
				ctx.getString(R.string.demo_task_2_p3_c1),
				ctx.getString(R.string.demo_task_1_p1_c2),
				ctx.getString(R.string.demo_task_2_p1_c2),
				ctx.getString(R.string.demo_task_1_p2_c2),
				ctx.getString(R.string.demo_task_2_p2_c2),
				ctx.getString(R.string.demo_task_3_p2_c2),
				ctx.getString(R.string.demo_task_1_p1_c3),
				ctx.getString(R.string.demo_task_2_p1_c3),
				ctx.getString(R.string.demo_task_1_p2_c3),
				ctx.getString(R.string.demo_task_2_p2_c3)
			};
		
		// Durations follow span minus pause, in minutes: 09:25 to 18:45 is 560 minutes, less 45 of
		// pause, giving 515; 08:00 to 21:00 is 780 less 150, giving 630.
		demoIDs += this.addRegister(c[2], p[5], t[12], "2012-08-06 09:25", "2012-08-06 18:45", 45, 515);
		demoIDs += ":"+this.addRegister(c[2], p[5], t[12], "2012-07-26 08:00", "2012-07-26 21:00", 150, 630);
		demoIDs += ":"+this.addRegister(c[2], p[5], t[13], "2012-07-25 08:00", "2012-07-25 21:00", 60, 720);
		demoIDs += ":"+this.addRegister(c[2], p[5], t[13], "2012-07-26 14:00", "2012-07-26 15:00", 0, 60);
		demoIDs += ":"+this.addRegister(c[2], p[6], t[14], "2012-10-26 15:15", "2012-10-26 15:45", 0, 30);
		demoIDs += ":"+this.addRegister(c[2], p[6], t[14], "2012-07-26 15:15", "2012-07-26 15:45", 0, 30);
		demoIDs += ":"+this.addRegister(c[2], p[6], t[15], "2012-10-27 08:00", "2012-10-27 20:00", 60, 660);
		demoIDs += ":"+this.addRegister(c[2], p[6], t[15], "2012-07-27 08:00", "2012-07-27 20:00", 60, 660);
		demoIDs += ":"+this.addRegister(c[1], p[3], t[7], "2012-07-30 08:00", "2012-07-30 09:00", 0, 60);
		demoIDs += ":"+this.addRegister(c[1], p[3], t[7], "2012-08-13 09:25", "2012-08-13 18:45", 45, 515);
		demoIDs += ":"+this.addRegister(c[1], p[3], t[8], "2012-08-01 09:00", "2012-08-01 10:30", 0, 90);
		demoIDs += ":"+this.addRegister(c[1], p[3], t[8], "2012-07-23 10:05", "2012-07-23 13:35", 0, 210);
		demoIDs += ":"+this.addRegister(c[1], p[4], t[9], "2012-08-20 07:30", "2012-08-20 18:30", 90, 570);
		demoIDs += ":"+this.addRegister(c[1], p[4], t[9], "2012-07-23 14:00", "2012-07-23 17:00", 0, 180);
		demoIDs += ":"+this.addRegister(c[1], p[4], t[10], "2012-08-21 08:00", "2012-08-21 19:00", 90, 570);
		demoIDs += ":"+this.addRegister(c[1], p[4], t[10], "2012-07-23 17:30", "2012-07-23 21:00", 0, 210);
		demoIDs += ":"+this.addRegister(c[1], p[4], t[11], "2012-08-22 07:30", "2012-08-22 21:00", 120, 690);
		// Client 0 owns projects 0 to 2 and tasks 0 to 6; repeated names reuse the rows made by
		// earlier calls through addRegister's lookups.
		demoIDs += ":"+this.addRegister(c[0], p[0], t[0], "2012-09-23 15:00", "2012-09-23 19:00", 0, 240);
		demoIDs += ":"+this.addRegister(c[0], p[0], t[0], "2012-08-23 15:00", "2012-08-23 19:00", 0, 240);
		demoIDs += ":"+this.addRegister(c[0], p[0], t[0], "2012-07-23 15:00", "2012-07-23 19:00", 0, 240);
		demoIDs += ":"+this.addRegister(c[0], p[0], t[1], "2012-07-13 09:00", "2012-07-13 19:20", 50, 570);
		demoIDs += ":"+this.addRegister(c[0], p[1], t[2], "2012-08-02 09:05", "2012-08-02 19:25", 80, 540);
		demoIDs += ":"+this.addRegister(c[0], p[1], t[3], "2012-08-10 10:00", "2012-08-10 19:20", 80, 480);
		demoIDs += ":"+this.addRegister(c[0], p[1], t[4], "2012-07-12 09:00", "2012-07-12 18:20", 50, 510);
		demoIDs += ":"+this.addRegister(c[0], p[1], t[4], "2012-07-11 08:00", "2012-07-11 18:20", 50, 570);
		demoIDs += ":"+this.addRegister(c[0], p[1], t[4], "2012-07-10 07:00", "2012-07-10 18:50", 50, 660);
		demoIDs += ":"+this.addRegister(c[0], p[2], t[5], "2012-08-03 10:00", "2012-08-03 19:20", 80, 480);
		demoIDs += ":"+this.addRegister(c[0], p[2], t[6], "2012-08-12 09:00", "2012-08-12 18:20", 50, 510);

		
		// The string holds 28 ids, one per addRegister call, or -1 for any insert that failed.
		return demoIDs;
	}
	
	/**
	 * Removes each entry listed in a createDemoData result through removeRegister, which also
	 * removes parents left empty.
	 */
	public boolean removeDemoData(String demoIDs){
		boolean res = false;
		// An empty string splits into one empty element, and Long.parseLong then throws
		// NumberFormatException.
		String[] ids = demoIDs.split(":");
		String list = "";
		
		for( int i=0; i<ids.length; i++ ){
			// The result starts true once there is at least one id and becomes false when any
			// removeRegister returns 0 or less; a missing id still gives 1.
			if(i==0){ res = true; }
			list += ids[i]+"\n";
			// apagar id reselta
			if( this.removeRegister( Long.parseLong(ids[i]) )<=0 ) { res = false; }
		}
		
		return res;
	}
	
	
	
	
}
