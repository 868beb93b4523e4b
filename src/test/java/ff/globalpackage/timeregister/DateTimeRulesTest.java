package ff.globalpackage.timeregister;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The duration arithmetic of Manager_DateTime that the new-record and edit screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DateTimeRulesTest {

	/**
	 * The difference calendar and getMinutesFromCalendar give the span back in minutes, also past
	 * a day, and the calendar's hour and minute fields (read by the total-time picker) show it.
	 */
	@Test
	public void differenceCalendarGivesTheSpanInMinutesAndAsHourAndMinute() {
		Calendar start = at(2024, 0, 15, 9, 0);
		Calendar diff = Manager_DateTime.getDiferenceDateBetweenDates(start, at(2024, 0, 15, 11, 30));
		assertEquals(150, Manager_DateTime.getMinutesFromCalendar(diff));
		assertEquals("2:30", diff.get(Calendar.HOUR_OF_DAY) + ":" + diff.get(Calendar.MINUTE));

		diff = Manager_DateTime.getDiferenceDateBetweenDates(start, at(2024, 0, 16, 9, 30));
		assertEquals(24 * 60 + 30, Manager_DateTime.getMinutesFromCalendar(diff));
	}

	@Test
	public void durationTextWithAndWithoutDays() {
		assertEquals("1d 01:00", Manager_DateTime.getDurationTimeString(1500, true));
		assertEquals("25:00", Manager_DateTime.getDurationTimeString(1500, false));
	}

	/** A pause is held as hours and minutes of a calendar; its date does not count. */
	@Test
	public void minutesFromTimeReadsHoursAndMinutesOnly() {
		Calendar pause = Calendar.getInstance();
		pause.set(0, 0, 0, 1, 35, 0);
		assertEquals(95, Manager_DateTime.getMinutesFromTime(pause));
	}

	private static Calendar at(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, day, hour, minute, 0);
		return c;
	}
}
