/*
 * Only inflates the new-payment layout; the screen loads no data and has no behaviour of its own.
 */
package ff.globalpackage.timeregister;

import android.app.Activity;
import android.os.Bundle;

public class Activity_NovoPagamento extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.novo_pagamento );
	}

}
