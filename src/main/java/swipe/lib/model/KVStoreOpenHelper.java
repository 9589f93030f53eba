/*
 * Defines the database's two tables and their upgrade rule. The key/value table is keyed by _id;
 * the collection table has no key, so one _id can have many rows, told apart by idx or mapid. Any
 * change of the version number runs onUpgrade, which drops both tables and recreates them empty,
 * so all stored data is lost.
 */
package swipe.lib.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import roboguice.util.Ln;

/**
 * Helper to manage DB
 */
public class KVStoreOpenHelper extends SQLiteOpenHelper {

	/**
	 * Table and column names are shared with the raw SQL in KVDBModel, which writes the literals
	 * _id, tt, vv and idx itself, so those must stay in step.
	 */
	public static final String TABLE_NAME = "appkvstore";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_TYPE = "tt";
	public static final String COLUMN_VALUE = "vv";

	public static final String TABLE_NAME_COLLECTION = "appkvstorecollection";
	public static final String COLUMN_INDEX = "idx";
	public static final String COLUMN_MAPID = "mapid";

	private static final String DATABASE_NAME = "appkvstore.db";
	/**
	 * Raising this number wipes every stored value on the next open, through onUpgrade.
	 */
	private static final int DATABASE_VERSION = 14;

	// Database creation SQL statement
	private static final String DATABASE_CREATE = "create table "
			+ TABLE_NAME + "(" + COLUMN_ID + " text PRIMARY KEY, "
			+ COLUMN_TYPE + " text," + COLUMN_VALUE + " text );";

	// Database creation SQL statement
	private static final String DATABASE_CREATE_COLLECTION = "create table "
			+ TABLE_NAME_COLLECTION + "(" + COLUMN_ID + " text, "
			+ COLUMN_TYPE + " text," + COLUMN_INDEX + " integer, "
			+ COLUMN_MAPID + " text, " + COLUMN_VALUE + " text );";

	public KVStoreOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
		database.execSQL(DATABASE_CREATE_COLLECTION);

		// Both indexes are built on the key/value table only; lookups on the collection table by
		// _id and tt are not indexed.
		database.execSQL("CREATE INDEX "
				+ TABLE_NAME
				+ "_idx on "
				+ TABLE_NAME
				+ " ("
				+ COLUMN_ID
				+ ", "
				+ COLUMN_TYPE
				+ ");");

		database.execSQL("CREATE INDEX " + TABLE_NAME + "_idx2 on "
				+ TABLE_NAME + " (" + COLUMN_ID + ");");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Ln.w("Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");

		// Both tables are dropped before onCreate rebuilds them, so the CREATE statements do not
		// fail on existing tables.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_COLLECTION);
		onCreate(db);
	}

}
