/*
 * Lets the user pick a start and end date for a filter, pre-filled from the app's private
 * "TimeRegisterPreferences" store, and writes the chosen range back to that store. onCreate binds
 * the two DatePickers and then loads the stored "yyyy-MM-dd" strings into them. Every button, and
 * the back key through a synthetic View, goes through buttonClick. buttonClick records the filter
 * status as on or off and then finishes the activity. savePreference and loadPreference are the
 * only code here that touches the preference store.
 */
package ff.globalpackage.timeregister;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Calendar;

public class PopupActivity_Filter extends Activity {

    DatePicker filterStartDate;
    DatePicker filterEndDate;

    Manager_UserComunication myUC;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_fields);

        myUC = new Manager_UserComunication(getApplicationContext(),this);

        // The pickers must be bound before InitializeDates, because InitializeDates writes into
        // them.
        getControlsFromVisual();
        InitializeDates();


    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    private void getControlsFromVisual() {
        filterStartDate = (DatePicker) findViewById(R.id.filterStartDate);
        filterEndDate = (DatePicker) findViewById(R.id.filterEndDate);
    }

    /**
     * Each stored value is split on "-" into year, month and day. The month is reduced by one
     * because DatePicker months are zero-based, so a month part "03" becomes 2. A value with fewer
     * than three parts leaves that picker at its default date.
     */
    private void InitializeDates() {

        String filterStart = loadPreference(getString(R.string.key_filter_startDate));
        String filterEnd = loadPreference(getString(R.string.key_filter_endtDate));

        String[] filterStartParts = filterStart.split("-");
        String[] filterEndParts = filterEnd.split("-");
        if (filterStartParts.length >= 3) {
            int startYear = Integer.parseInt(filterStartParts[0]);
            int startMonth = Integer.parseInt(filterStartParts[1]) - 1;
            int startDay = Integer.parseInt(filterStartParts[2]);
            filterStartDate.updateDate(startYear, startMonth, startDay);
            Log.d("PopupActivity_Filter-InitializeDates", "StartDate: " + filterStart);
        }
        if (filterEndParts.length >= 3) {
            int endYear = Integer.parseInt(filterEndParts[0]);
            int endMonth = Integer.parseInt(filterEndParts[1]) - 1;
            int endDay = Integer.parseInt(filterEndParts[2]);
            filterEndDate.updateDate(endYear, endMonth, endDay);
            Log.d("PopupActivity_Filter-InitializeDates", "EndDate: " + filterEnd);
        }

    }

    @Override
    public void onBackPressed() {
        // The back key is treated as the Cancel button, so leaving this way also turns the filter
        // off.
        View v = new View(this);
        v.setId(R.id.filter_btCancel);
        buttonClick(v);
    }

    public void buttonClick(View v)
    {

        switch (v.getId())
        {
            // An unknown id only shows a toast, and then still reaches the finish() after the
            // switch.
            default: {
                myUC.toastLong(getString(R.string.generic_unimplemented));
                break;
            }
            case (R.layout.filter_fields):
            case (R.id.filter_btCancel): {
                // Cancel stores only the off status and leaves the stored dates in place, so the
                // next open still shows them.
                savePreference(getString(R.string.key_filter_status), getString(R.string.status_off));
                break;
            }
            case (R.id.filter_btActivate): {
                //refreshDates
                Calendar dateStart = Calendar.getInstance();
                // The picker's zero-based month goes straight into Calendar, which is also
                // zero-based. Only the date part matters, because the value is formatted as
                // yyyy-MM-dd below.
                dateStart.set(filterStartDate.getYear(), filterStartDate.getMonth(), filterStartDate.getDayOfMonth(), 0, 0);
                Calendar dateEnd = Calendar.getInstance();
                dateEnd.set(filterEndDate.getYear(), filterEndDate.getMonth(), filterEndDate.getDayOfMonth(), 0, 0);


                // This is the same yyyy-MM-dd form that InitializeDates parses, so the next open
                // restores these dates.
                String inicio = Manager_DateTime.convertDateToString(dateStart.getTime(), "yyyy-MM-dd");
                String fim = Manager_DateTime.convertDateToString(dateEnd.getTime(), "yyyy-MM-dd");

                Log.d("PopupActivity_Filter-filter_btActivate", "ini: " + inicio + "\n\nfim: " + fim);
                savePreference(getString(R.string.key_filter_startDate), inicio);
                savePreference(getString(R.string.key_filter_endtDate), fim);
                savePreference(getString(R.string.key_filter_status), getString(R.string.status_on));

                Manager_InternetOperations.sendGAnaliticsUSerDate(getApplicationContext(), "DetailFilter", 1L);
                break;
            }
        }
        // Every branch of the switch ends here and closes the popup.
        finish();
    }


    /**
     * commit() writes synchronously. The method returns true whatever commit() reports.
     */
    public boolean savePreference(String key, String value) {
        SharedPreferences prefs = getSharedPreferences(
                "TimeRegisterPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString(key, value);
        prefsEditor.commit();
        return true;
    }


    public String loadPreference(String key) {
        SharedPreferences prefs = getSharedPreferences(
                "TimeRegisterPreferences", Context.MODE_PRIVATE);
        // A missing key yields an empty string, which InitializeDates treats as "no stored date".
        String restoredText = prefs.getString(key, "");
        return restoredText;
    }
}
