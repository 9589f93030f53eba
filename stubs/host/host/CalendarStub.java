/*
 * Stand-in for the device's calendar provider (CalendarContract, authority com.android.calendar),
 * which Robolectric lacks. Not part of the app: Host registers it where the app runs under
 * Robolectric. One local calendar, and tables for events and reminders, answering query, insert,
 * update and delete on Calendars.CONTENT_URI, Events.CONTENT_URI (and events/<id>) and
 * Reminders.CONTENT_URI. As on a device, an event's reminders go with it and event ids are not reused.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

public class CalendarStub extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE calendars (" + Calendars._ID + " INTEGER PRIMARY KEY, " + Calendars.ACCOUNT_NAME + " TEXT, "
				+ Calendars.CALENDAR_DISPLAY_NAME + " TEXT, " + Calendars.NAME + " TEXT, " + Calendars.CALENDAR_COLOR + " INTEGER)");
		db.execSQL("CREATE TABLE events (" + Events._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + Events.CALENDAR_ID + " INTEGER, "
				+ Events.TITLE + " TEXT, " + Events.DESCRIPTION + " TEXT, " + Events.DTSTART + " INTEGER, " + Events.DTEND + " INTEGER, "
				+ Events.RRULE + " TEXT, " + Events.EVENT_TIMEZONE + " TEXT, " + Events.SELF_ATTENDEE_STATUS + " INTEGER, "
				+ Events.AVAILABILITY + " INTEGER, " + Events.ACCESS_LEVEL + " INTEGER)");
		db.execSQL("CREATE TABLE reminders (" + Reminders._ID + " INTEGER PRIMARY KEY, " + Reminders.EVENT_ID + " INTEGER, "
				+ Reminders.MINUTES + " INTEGER, " + Reminders.METHOD + " INTEGER)");
		db.execSQL("CREATE TRIGGER event_deleted AFTER DELETE ON events BEGIN DELETE FROM reminders WHERE "
				+ Reminders.EVENT_ID + " = old." + Events._ID + "; END");
		ContentValues local = new ContentValues();
		local.put(Calendars.ACCOUNT_NAME, "local");
		local.put(Calendars.CALENDAR_DISPLAY_NAME, "Kalender");
		local.put(Calendars.NAME, "local");
		local.put(Calendars.CALENDAR_COLOR, 0xff3f7fbf);
		db.insert("calendars", null, local);
		return true;
	}

	/** The table a URI names (calendars, events or reminders). */
	private static String table(Uri uri) {
		return uri.getPathSegments().get(0);
	}

	/** A URI like events/<id> selects that row; a table's URI takes the caller's selection. */
	private static String where(Uri uri, String selection) {
		return uri.getPathSegments().size() < 2 ? selection : Events._ID + " = ?";
	}

	private static String[] args(Uri uri, String[] selectionArgs) {
		return uri.getPathSegments().size() < 2 ? selectionArgs : new String[] { uri.getLastPathSegment() };
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(table(uri), projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri), where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
