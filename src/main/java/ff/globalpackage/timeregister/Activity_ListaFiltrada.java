/*
 * Only inflates the filtered-list layout; the screen binds no data and has no handlers.
 */
package ff.globalpackage.timeregister;

import android.app.Activity;
import android.os.Bundle;

public class Activity_ListaFiltrada extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.lista );
	}
}
