/*
 * Lets the user pick weekdays and a time for a weekly reminder and mirrors that choice into one
 * device calendar event. The list header opens a TimePickerDialog, and each row toggles a
 * ReminderModel's active flag. Both paths refresh the time label and call updateCalendar.
 * updateCalendar builds a weekly recurrence rule from the active days, checks whether the stored
 * event Uri still resolves, and then creates, updates or deletes the event. The day list and the
 * time live in the shared AppModel and are saved after every refresh.
 */
package de.pelmenix.app.fragments;

import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.TrackingWrapper;
import de.pelmenix.app.adapters.ReminderListAdapter;
import de.pelmenix.app.model.AppModel;
import de.pelmenix.app.model.ReminderModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import roboguice.util.Ln;
import roboguice.util.Strings;

public class SettingsReminderFragment extends BaseFragment implements TimePickerDialog.OnTimeSetListener {

	/**
	 * Holds the reminder list, hour, minute and the stored calendar event Uri shared by all
	 * methods here.
	 */
	AppModel model = AppModel.instance();

	private ListView listview;
	private View listHeader;
	private TextView timeText;
	private ReminderListAdapter adapter;
	protected TimePickerDialog dialog;

	@Override
	public int getContentLayout() {
		return R.layout.fragment_settings_reminders;
	}

	@Override
	public int getHeaderLayout() {
		return R.layout.actionbar_just_headline;
	}

	@Override
	public void onCreatePage(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		actionbarTitle.setText(R.string.nav_reminders);

		listview = (ListView)container.findViewById(R.id.list);

		// The header becomes list position 0, so model rows start at position 1.
		listHeader = inflater.inflate(R.layout.reminder_header, null);
		listview.addHeaderView(listHeader);
		// Tints the header image's background with the base colour by multiplying it.
		listHeader.findViewById(R.id.img).getBackground().setColorFilter(baseColor, PorterDuff.Mode.MULTIPLY);
		timeText = (TextView)container.findViewById(R.id.timeText);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts one to skip the header; position 3 maps to model.reminders.get(2).
				if (position>0){
					ReminderModel reminder = model.reminders.get(position-1);
					int hour = model.getReminderHour();
					int minute = model.getReminderMinute();
					// Zero-pads both parts for the tracking label, so 9 and 5 give "09:05".
					String time = (hour<10?("0"+hour):hour)+":"+(minute<10?("0"+minute):minute);
					// The label is chosen from the state before the toggle, so an active reminder
					// is logged as removed.
					if (reminder.active)
						TrackingWrapper.trackEvent(getActivity(), "Erinnerung", "entfernt", reminder.dbname+" - "+time, null);
					else
						TrackingWrapper.trackEvent(getActivity(), "Erinnerung", "eingerichtet", reminder.dbname+" - "+time, null);
					reminder.active = !reminder.active;
					adapter.notifyDataSetChanged();
					updateTime();
					updateCalendar(false);
				}
				// The fragment itself is the listener, so the picked time arrives in onTimeSet.
				if (position==0){
					dialog = new TimePickerDialog(
						getActivity(), SettingsReminderFragment.this,
						model.getReminderHour(), model.getReminderMinute(),
						DateFormat.is24HourFormat(getActivity()));
					dialog.show();
				}
			}
		});

		updateTime();
	}

	/**
	 * Passing true only creates a missing event on start and never updates or deletes an existing
	 * one.
	 */
	@Override
	public void onStart() {
		super.onStart();
		updateCalendar(true);
	}

	/**
	 * With justifnotexists true, only the create branch can run. False also allows updating an
	 * existing event or deleting it once no day is active.
	 */
	protected void updateCalendar(boolean justifnotexists) {
		Ln.d("starting calendar refresh");
		// Today's date at the chosen hour and minute; the seconds and milliseconds of the current
		// moment stay in the value.
		Calendar beginTime = Calendar.getInstance();
		beginTime.set(Calendar.HOUR_OF_DAY, model.getReminderHour());
		beginTime.set(Calendar.MINUTE, model.getReminderMinute());
		long startMillis = beginTime.getTimeInMillis();

		List<String> days = new ArrayList<String>();
		for (ReminderModel reminder:model.reminders)
			if (reminder.active)
				days.add(reminder.dbname);

		String daysString = Strings.join(",", days);
		// COUNT is 50 per active day, so two active days give COUNT=100, about fifty weeks of
		// occurrences.
		String rule = "FREQ=WEEKLY;COUNT="+days.size()*50+";BYDAY="+daysString+";WKST=MO";

		boolean stillExists = false;
		String reminderUri = model.getReminderUri();
		// The event counts as existing only if querying its stored Uri returns a first row with
		// the single projected column.
		if (reminderUri!=null){
			ContentResolver cr = getActivity().getContentResolver();
			String[] projection = new String[] { Events.CALENDAR_ID };
			Cursor cursor = cr.query(Uri.parse(reminderUri), projection, null, null, null);
			if (cursor.moveToFirst() && cursor.getColumnCount()==1)
				stillExists = true;
			cursor.close();
		}

		Ln.d("still exists: "+stillExists);

		// The duration is 15 minutes (900000 ms). If the event does not exist and no day is
		// active, nothing changes in the calendar.
		if (!stillExists && days.size()>0)
			createCal(startMillis, 1000*60*15, rule);
		else if (stillExists && days.size()>0 && !justifnotexists)
			updateCal(startMillis, 1000*60*15, rule);
		else if (stillExists && days.size()==0 && !justifnotexists)
			deleteCal();

		// Saves the reminder state on every refresh, whichever calendar branch ran.
		model.saveReminders();
	}

	private void deleteCal() {
		Ln.d("deleting calendar");
		ContentResolver cr = getActivity().getContentResolver();
		// Clears the stored Uri after deleting, so a later selection creates a fresh event.
		cr.delete(Uri.parse(model.getReminderUri()), null, null);
		model.setReminderUri(null);
	}

	/**
	 * Changes only start, end, time zone and recurrence; title, description and the reminder row
	 * made by createCal stay as they are.
	 */
	private void updateCal(long startMillis, long duration, String rule) {
		Ln.d("updating calendar");
		ContentResolver cr = getActivity().getContentResolver();
		ContentValues values = new ContentValues();
		TimeZone timeZone = TimeZone.getDefault();
		values.put(Events.DTSTART, startMillis);
		values.put(Events.DTEND, startMillis + duration);
		values.put(Events.EVENT_TIMEZONE, timeZone.getID());
		values.put(Events.RRULE, rule);
		int numRows = cr.update(Uri.parse(model.getReminderUri()), values, null, null);
		Ln.d("updated "+numRows+" rows");
	}

	protected void createCal(long startMillis, long duration, String rule) {
		Ln.d("creating calendar");
		Uri calendarUri = Calendars.CONTENT_URI;
		String[] projection = new String[] {Calendars._ID, Calendars.ACCOUNT_NAME,
				Calendars.CALENDAR_DISPLAY_NAME,
				Calendars.NAME, Calendars.CALENDAR_COLOR };
		Cursor calendarCursor = getActivity().managedQuery(calendarUri, projection, null, null, null);

		// The first calendar the provider returns receives the event. Without a calendar no event
		// is made and the Uri stays null, so the next change tries again.
		if (!calendarCursor.moveToNext())
			return;

		long calID = calendarCursor.getLong(0);

		ContentResolver cr = getActivity().getContentResolver();
		ContentValues values = new ContentValues();
		TimeZone timeZone = TimeZone.getDefault();

		values.put(Events.DTSTART, startMillis);
		values.put(Events.DTEND, startMillis + duration);
		values.put(Events.RRULE, rule);
		values.put(Events.EVENT_TIMEZONE, timeZone.getID());
		values.put(Events.TITLE, "Vital");
		values.put(Events.DESCRIPTION, "Nimm dir etwas Zeit für dich und tu dir etwas Gutes!");
		values.put(Events.CALENDAR_ID, calID);
		values.put(Events.SELF_ATTENDEE_STATUS, Events.STATUS_CONFIRMED);
		values.put(Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
		values.put(Events.ACCESS_LEVEL, CalendarContract.Events.ACCESS_PRIVATE);
		// The returned Uri is stored in the model and later drives the existence check, update and
		// delete.
		Uri uri = cr.insert(Events.CONTENT_URI, values);

		model.setReminderUri(uri.toString());
		// get the event ID that is the last element in the Uri
		String eventID = uri.getLastPathSegment();
		ContentValues reminderValues = new ContentValues();
		// Adds an alert one minute before each occurrence, tied to the new event's id.
		reminderValues.put(Reminders.MINUTES, 1);
		reminderValues.put(Reminders.EVENT_ID, eventID);
		reminderValues.put(Reminders.METHOD, Reminders.METHOD_ALERT);
		cr.insert(Reminders.CONTENT_URI, reminderValues);
		Ln.d("added calendar event: "+eventID);
	}

	/**
	 * Shows the zero-padded time if any reminder is active, and a fixed text otherwise.
	 */
	protected void updateTime() {
		boolean somethingSelected = false;
		for (ReminderModel reminder:model.reminders)
			if (reminder.active){
				somethingSelected = true;
			}
		if (somethingSelected){
			int hour = model.getReminderHour();
			int minute = model.getReminderMinute();
			timeText.setText((hour<10?("0"+hour):hour)+":"+(minute<10?("0"+minute):minute));
		} else {
			timeText.setText("NIE");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismisses and drops an open time picker when the fragment pauses, so no dialog stays on
		// the paused activity's window.
		if (dialog!=null){
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Uses the listview found in onCreatePage, so that method must have run before this one.
		// The adapter wraps model.reminders directly, so toggles show after notifyDataSetChanged.
		adapter = new ReminderListAdapter(getActivity(), R.layout.reminder_list_item, model.reminders);
		listview.setAdapter(adapter);
	}

	/**
	 * Stores the new time, then refreshes the label and updates the calendar event with the new
	 * start.
	 */
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		model.setReminderHour(hourOfDay);
		model.setReminderMinute(minute);
		updateTime();
		updateCalendar(false);
	}


}
