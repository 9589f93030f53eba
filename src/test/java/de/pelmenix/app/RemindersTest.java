/*
 * Tests for the reminder settings list, which keeps one weekly repeating event in the
 * CalendarContract provider. Row 0 shows the time and opens a time picker, and the rows after it
 * toggle weekdays, with 1 for Monday and 3 for Wednesday. events() reads each event back as its
 * RRULE plus start hour and minute, and alerts() counts reminder rows, so the tests can watch the
 * event appear, change and go away.
 */
package de.pelmenix.app;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.model.NavigationPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Job 13: weekday toggles and the time keep one repeating event in the calendar stand-in; with no calendar there is none. */
public class RemindersTest extends AppTestBase {

	/**
	 * Each test sets this after navigating, before tap or time are used.
	 */
	private ListView list;

	private void tap(int position) {
		// Clicks the row with its child view, as a touch would, then idles so the resulting
		// changes run.
		list.performItemClick(list.getChildAt(position), position, 0);
		idle();
	}

	private String time() {
		return ((TextView) list.findViewById(R.id.timeText)).getText().toString();
	}

	/** Each stored event as its rule, start hour and minute (local time). */
	private List<String> events() {
		Cursor c = app.getContentResolver().query(Events.CONTENT_URI, new String[] { Events.RRULE, Events.DTSTART }, null, null, null);
		List<String> out = new ArrayList<String>();
		while (c.moveToNext()) {
			Calendar start = Calendar.getInstance();
			start.setTimeInMillis(c.getLong(1));
			// Minutes are not padded, so a 12:00 start reads 12:0.
			out.add(c.getString(0) + " " + start.get(Calendar.HOUR_OF_DAY) + ":" + start.get(Calendar.MINUTE));
		}
		c.close();
		return out;
	}

	private int alerts() {
		Cursor c = app.getContentResolver().query(Reminders.CONTENT_URI, new String[] { Reminders.MINUTES }, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void weekdaysAndTimeCreateUpdateAndDeleteTheEvent() throws Exception {
		storeTips();
		start();
		navigate(NavigationPage.SETTINGS_REMINDERS);
		list = (ListView) content().findViewById(R.id.list);
		// With no day chosen, the time shows NIE and no event exists.
		assertEquals("NIE", time());
		assertEquals(Arrays.asList(), events());

		tap(1);
		assertEquals("12:00", time());
		// The first day sets the default time of 12:00; COUNT is 50 for one day and 100 for two.
		assertEquals(Arrays.asList("FREQ=WEEKLY;COUNT=50;BYDAY=MO;WKST=MO 12:0"), events());
		assertEquals(1, alerts());
		assertNotNull(model.getReminderUri());
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.checkbox).getVisibility());

		tap(3);
		assertEquals(Arrays.asList("FREQ=WEEKLY;COUNT=100;BYDAY=MO,WE;WKST=MO 12:0"), events());

		// Row 0 opens the time picker; 7:05 changes the existing event's start rather than adding
		// a second event.
		tap(0);
		TimePickerDialog picker = (TimePickerDialog) dialog();
		picker.updateTime(7, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("07:05", time());
		assertEquals(Arrays.asList("FREQ=WEEKLY;COUNT=100;BYDAY=MO,WE;WKST=MO 7:5"), events());

		// Unticking both days deletes the event, clears the stored uri and hides Monday's
		// checkbox.
		tap(1);
		tap(3);
		assertEquals("NIE", time());
		assertEquals(Arrays.asList(), events());
		assertNull(model.getReminderUri());
		assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.checkbox).getVisibility());
	}

	@Test
	public void withoutACalendarADayIsSetButNoEventIsMade() throws Exception {
		storeTips();
		start();
		// Deleting every calendar before the page opens leaves none to hold the event, yet the day
		// and time are still set in the list.
		app.getContentResolver().delete(Calendars.CONTENT_URI, null, null);
		navigate(NavigationPage.SETTINGS_REMINDERS);
		list = (ListView) content().findViewById(R.id.list);
		tap(1);
		assertEquals("12:00", time());
		assertEquals(Arrays.asList(), events());
		assertNull(model.getReminderUri());
	}
}
