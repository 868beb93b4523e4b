/*
 * Shows a second, static help screen whose header title is a fixed Portuguese string rather than a
 * resource. The control panel keeps only the home button visible, and buttonClick closes the
 * screen for back or home.
 */
package ff.globalpackage.timeregister;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class MenuActivity_Help2 extends Activity{

	ScrollView help_scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_help2);

		personalizeControlPanel();
	}
	
	/**
	 * cp_tbFilter and cp_ibShare are not looked up here, so their visibility stays as the layout
	 * sets it.
	 */
	public void personalizeControlPanel(){
		// Get Header TextView
		LinearLayout headerllHeader = (LinearLayout) findViewById(R.id.headerllHeader);
		TextView headerTVTitle = (TextView) headerllHeader.findViewById(R.id.headerTVTitle);

		// Set main text
		headerTVTitle.setText("Apresentação da Aplicação");
		
		// Get components
		ImageButton cp_ibBack = (ImageButton) findViewById(R.id.cp_ibBack);
		ImageButton cp_ibHelp = (ImageButton) findViewById(R.id.cp_ibHelp);
		ImageButton cp_ibNew = (ImageButton) findViewById(R.id.cp_ibNew);
		ImageButton cp_ibSave = (ImageButton) findViewById(R.id.cp_ibSave);
		ImageButton cp_ibListClients = (ImageButton) findViewById(R.id.cp_ibListClients);
		ImageButton cp_ibHome 		 = (ImageButton) findViewById(R.id.cp_ibHome);
		ImageButton cp_ibDiscard 	 = (ImageButton) findViewById(R.id.cp_ibDiscard);
		
		// Remove unwanted
		cp_ibDiscard.setVisibility(View.GONE);
		cp_ibHome.setVisibility(View.VISIBLE);
		cp_ibListClients.setVisibility(View.GONE);
		cp_ibBack.setVisibility(View.GONE);
		cp_ibHelp.setVisibility(View.GONE);
		cp_ibNew.setVisibility(View.GONE);
		cp_ibSave.setVisibility(View.GONE);
		
	}
	
	/**
	 * Ids other than back and home are ignored without any message.
	 */
	public void buttonClick(View v ){	
		
		switch (v.getId()) {
			case R.id.cp_ibBack:
			case R.id.cp_ibHome:
				finish();
			break;
		
		}
	}

}
