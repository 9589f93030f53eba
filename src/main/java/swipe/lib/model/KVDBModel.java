/*
 * Base for models that keep typed values in the shared SQLite store from KVStore. Scalars go to
 * the key/value table as text with a type tag; lists, sets and maps go to the collection table as
 * one Gson JSON row per element, with a list index or map key beside it. A model must be connected
 * before reading or writing, because connect retains the database handle and disconnect releases
 * it, and both are passed on to child models. When no database is open, writes log an error and do
 * nothing, and reads return the default or an empty collection.
 */
package swipe.lib.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import roboguice.util.Ln;

public abstract class KVDBModel
{

    /**
     * Called only when this instance goes from zero to one connection, after the database has been
     * retained.
     */
    protected abstract void onConnected(Context context);

    /**
     * Created lazily by add; the children are connected and disconnected together with this model.
     */
    private ArrayList< KVDBModel > _childs;

    /**
     * Per-instance count, so onConnected runs again only after the count has dropped back to zero.
     */
    private AtomicInteger connections = new AtomicInteger( 0 );

    public KVDBModel()
    {
    }

    /**
     * retain comes first so the database is open before onConnected and the children read from it.
     * A child added after this call is not connected until the next connect.
     */
    public synchronized void connect(final Context context)
    {
        KVStore.retain();
        if( connections.get() == 0 )
        {
            onConnected( context );
        }
        connections.incrementAndGet();
        if( _childs != null )
        {
            for( final KVDBModel child: _childs )
            {
                child.connect( context );
            }
        }
    }

    /**
     * Releases one database reference per call; the store closes only when every model's retains
     * are matched.
     */
    public synchronized void disconnect()
    {
        KVStore.release();
        connections.decrementAndGet();
        if( _childs != null )
        {
            for( final KVDBModel child: _childs )
            {
                child.disconnect();
            }
        }
    }

    protected void add(final KVDBModel model)
    {
        if( _childs == null )
        {
            _childs = new ArrayList< KVDBModel >();
        }
        _childs.add( model );
    }

    protected void put(final String key, final String value)
    {
        put( key, "string", value );
    }

    /**
     * Each scalar put stores the value's string form under a type tag, and only the getter using
     * the same tag finds it. For example, put("n", 5) stores "5" tagged int, so getLong("n", 0)
     * returns 0.
     */
    protected void put(final String key, final boolean value)
    {
        put( key, "boolean", String.valueOf( value ) );
    }

    protected void put(final String key, final int value)
    {
        put( key, "int", String.valueOf( value ) );
    }

    protected void put(final String key, final long value)
    {
        put( key, "long", String.valueOf( value ) );
    }

    protected void put(final String key, final float value)
    {
        put( key, "float", String.valueOf( value ) );
    }

    /**
     * The collection table has no unique constraint, so replace acts as a plain insert here; the
     * callers delete the old rows first to avoid duplicates.
     */
    protected synchronized void put(final String key, final String type, final String value, final int idx, final String mapId)
    {

        final ContentValues values = new ContentValues();

        values.put( KVStoreOpenHelper.COLUMN_ID, key );
        values.put( KVStoreOpenHelper.COLUMN_TYPE, type );
        values.put( KVStoreOpenHelper.COLUMN_VALUE, value );
        values.put( KVStoreOpenHelper.COLUMN_INDEX, idx );
        values.put( KVStoreOpenHelper.COLUMN_MAPID, mapId );

        final SQLiteDatabase db = KVStore.get();
        if( db != null )
        {
            db.replace( KVStoreOpenHelper.TABLE_NAME_COLLECTION, null, values );
        }
        else
        {
            Ln.e( "DB IS NULL" );
        }
    }

    /**
     * _id is the primary key of the key/value table, so writing a key under any type replaces the
     * row stored for that key, whatever its type.
     */
    protected synchronized void put(final String key, final String type, final String value)
    {

        final ContentValues values = new ContentValues();
        values.put( KVStoreOpenHelper.COLUMN_ID, key );
        values.put( KVStoreOpenHelper.COLUMN_TYPE, type );
        values.put( KVStoreOpenHelper.COLUMN_VALUE, value );

        final SQLiteDatabase db = KVStore.get();
        if( db != null )
        {
            db.replace( KVStoreOpenHelper.TABLE_NAME, null, values );
        }
        else
        {
            Ln.e( "DB IS NULL" );
        }
    }

    protected boolean getBoolean(final String key, final boolean defaultValue)
    {
        final String v = get( key, "boolean" );
        // parseBoolean returns true only for "true", ignoring case; any other stored text reads as
        // false.
        return v != null ? Boolean.parseBoolean( v ) : defaultValue;
    }

    protected String getString(final String key, final String defaultValue)
    {
        final String v = get( key, "string" );
        return v != null ? v : defaultValue;
    }

    protected int getInt(final String key, final int defaultValue)
    {
        final String v = get( key, "int" );
        // Integer.parseInt throws NumberFormatException if the stored text is not a valid int; the
        // long and float getters behave the same way.
        return v != null ? Integer.parseInt( v ) : defaultValue;
    }

    protected long getLong(final String key, final long defaultValue)
    {
        final String v = get( key, "long" );
        return v != null ? Long.parseLong( v ) : defaultValue;
    }

    protected float getFloat(final String key, final float defaultValue)
    {
        final String v = get( key, "float" );
        return v != null ? Float.parseFloat( v ) : defaultValue;
    }

    /**
     * Returns the text of the first row matching key and type, or null when there is no row or no
     * database.
     */
    protected synchronized String get(final String key, final String type)
    {
        final SQLiteDatabase db = KVStore.get();

        if( db != null )
        {
            final Cursor cursor = db.rawQuery( "SELECT vv FROM " + KVStoreOpenHelper.TABLE_NAME + " WHERE _id=? AND tt=?", new String[]
            {
                key,
                type
            } );

            String value = null;
            if( cursor.moveToFirst() )
            {
                value = cursor.getString( 0 );
            }
            cursor.close();
            return value;
        }
        else
        {
            Ln.e( "DB IS NULL" );
            return null;
        }
    }

    /**
     * Replaces the whole list: old rows for the key are deleted, then element i is written with
     * idx i so listGet can restore the order. For example, ["a","b"] becomes the rows "\"a\"" at
     * idx 0 and "\"b\"" at idx 1. An empty list just leaves no rows.
     */
    protected < T > void put(final String key, final List< T > value)
    {
        final SQLiteDatabase db = KVStore.get();
        if( db != null )
        {
            db.delete( KVStoreOpenHelper.TABLE_NAME_COLLECTION, KVStoreOpenHelper.COLUMN_ID + "=? AND " + KVStoreOpenHelper.COLUMN_TYPE + "=?", new String[]
            {
                key,
                "jsonlist"
            } );
        }

        final Gson gson = new Gson();
        int idx = 0;
        for( final T o: value )
        {
            final String json = gson.toJson( o );
            put( key, "jsonlist", json, idx, null );
            idx += 1;
        }
    }

    /**
     * Replaces the whole set; the elements have no order, so every row gets idx 0.
     */
    protected < T > void put(final String key, final Set< T > value)
    {
        final SQLiteDatabase db = KVStore.get();
        if( db != null )
        {
            db.delete( KVStoreOpenHelper.TABLE_NAME_COLLECTION, KVStoreOpenHelper.COLUMN_ID + "=? AND " + KVStoreOpenHelper.COLUMN_TYPE + "=?", new String[]
            {
                key,
                "jsonset"
            } );
        }

        final Gson gson = new Gson();
        for( final T o: value )
        {
            final String json = gson.toJson( o );
            put( key, "jsonset", json, 0, null );
        }
    }

    /**
     * Replaces the whole map, storing each map key in the mapid column and its value as JSON.
     */
    protected < T > void put(final String key, final Map< String, T > value)
    {
        final SQLiteDatabase db = KVStore.get();
        if( db != null )
        {
            db.delete( KVStoreOpenHelper.TABLE_NAME_COLLECTION, KVStoreOpenHelper.COLUMN_ID + "=? AND " + KVStoreOpenHelper.COLUMN_TYPE + "=?", new String[]
            {
                key,
                "jsonmap"
            } );
        }

        final Gson gson = new Gson();
        for( final Map.Entry< String, T > mapEntry: value.entrySet() )
        {
            final String json = gson.toJson( mapEntry.getValue() );
            put( key, "jsonmap", json, 0, mapEntry.getKey() );
        }
    }

    /**
     * The matching row is removed first, so adding a value that is already present leaves exactly
     * one row for it. The mapid column is left unset for set rows.
     */
    protected < T > void setPut(final String key, final T value)
    {
        final SQLiteDatabase db = KVStore.get();
        if( db != null )
        {
            setRemove( key, value );

            final ContentValues values = new ContentValues();
            values.put( KVStoreOpenHelper.COLUMN_ID, key );
            values.put( KVStoreOpenHelper.COLUMN_TYPE, "jsonset" );
            final Gson gson = new Gson();
            final String val = gson.toJson( value );
            values.put( KVStoreOpenHelper.COLUMN_VALUE, val );
            values.put( KVStoreOpenHelper.COLUMN_INDEX, 0 );
            db.insert( KVStoreOpenHelper.TABLE_NAME_COLLECTION, null, values );
        }
        else
        {
            Ln.e( "DB IS NULL" );
        }
    }

    /**
     * Matches on the exact JSON text, so only a row whose stored value serializes the same way is
     * removed.
     */
    protected < T > void setRemove(final String key, final T value)
    {
        final SQLiteDatabase db = KVStore.get();
        if( db != null )
        {
            final Gson gson = new Gson();
            final String val = gson.toJson( value );
            db.delete( KVStoreOpenHelper.TABLE_NAME_COLLECTION, KVStoreOpenHelper.COLUMN_ID + "=? AND " + KVStoreOpenHelper.COLUMN_TYPE + "=? AND " + KVStoreOpenHelper.COLUMN_VALUE + "=?", new String[]
            {
                key,
                "jsonset",
                val
            } );
        }
    }

    /**
     * Any row with this map key is deleted first, so each key holds one value after the write.
     */
    protected < T > void mapPut(final String key, final String mapId, final T value)
    {
        final SQLiteDatabase db = KVStore.get();
        if( db != null )
        {
            mapRemove( key, mapId );

            final ContentValues values = new ContentValues();
            values.put( KVStoreOpenHelper.COLUMN_ID, key );
            values.put( KVStoreOpenHelper.COLUMN_TYPE, "jsonmap" );
            final Gson gson = new Gson();
            final String val = gson.toJson( value );
            values.put( KVStoreOpenHelper.COLUMN_VALUE, val );
            values.put( KVStoreOpenHelper.COLUMN_MAPID, mapId );
            values.put( KVStoreOpenHelper.COLUMN_INDEX, 0 );
            db.replace( KVStoreOpenHelper.TABLE_NAME_COLLECTION, null, values );
        }
        else
        {
            Ln.e( "DB IS NULL" );
        }
    }

    protected < T > void mapRemove(final String key, final String mapId)
    {
        final SQLiteDatabase db = KVStore.get();
        if( db != null )
        {
            db.delete( KVStoreOpenHelper.TABLE_NAME_COLLECTION, KVStoreOpenHelper.COLUMN_ID + "=? AND " + KVStoreOpenHelper.COLUMN_TYPE + "=? AND " + KVStoreOpenHelper.COLUMN_MAPID + "=?", new String[]
            {
                key,
                "jsonmap",
                mapId
            } );
        }
    }

    /**
     * Neither delete is filtered, so this clears every key of every model in both tables, not only
     * this model's.
     */
    protected void deleteAll()
    {
        final SQLiteDatabase db = KVStore.get();
        if( db != null )
        {
            db.delete( KVStoreOpenHelper.TABLE_NAME_COLLECTION, null, null );
            db.delete( KVStoreOpenHelper.TABLE_NAME, null, null );
        }
    }

    /**
     * If two rows share a map key, the one read last wins in the HashMap. The result is empty when
     * there is no database.
     */
    protected < T > Map< String, T > mapGet(final String key, final Class< T > elementType)
    {
        final SQLiteDatabase db = KVStore.get();
        final Map< String, T > ret = new HashMap< String, T >();
        if( db != null )
        {
            final Cursor cursor = db.rawQuery( "SELECT " + KVStoreOpenHelper.COLUMN_MAPID + "," + KVStoreOpenHelper.COLUMN_VALUE + " FROM " + KVStoreOpenHelper.TABLE_NAME_COLLECTION + " WHERE _id=? AND tt=?", new String[]
            {
                key,
                "jsonmap"
            } );

            final Gson gson = new Gson();
            while( cursor.moveToNext() )
            {
                final String mapid = cursor.getString( 0 );
                final String json = cursor.getString( 1 );
                final T o = gson.fromJson( json, elementType );
                ret.put( mapid, o );
            }
            cursor.close();
            return ret;
        }
        else
        {
            Ln.e( "DB IS NULL" );
            return ret;
        }
    }

    /**
     * ORDER BY idx returns the elements in the order the list put wrote them.
     */
    protected < T > List< T > listGet(final String key, final Class< T > elementType)
    {
        final SQLiteDatabase db = KVStore.get();
        final List< T > ret = new ArrayList< T >();
        if( db != null )
        {
            final Cursor cursor = db.rawQuery( "SELECT " + KVStoreOpenHelper.COLUMN_VALUE + " FROM " + KVStoreOpenHelper.TABLE_NAME_COLLECTION + " WHERE _id=? AND tt=? ORDER BY idx ASC", new String[]
            {
                key,
                "jsonlist"
            } );

            final Gson gson = new Gson();
            while( cursor.moveToNext() )
            {
                final String json = cursor.getString( 0 );
                final T o = gson.fromJson( json, elementType );
                ret.add( o );
            }
            cursor.close();
            return ret;
        }
        else
        {
            Ln.e( "DB IS NULL" );
            return ret;
        }
    }

    /**
     * Elements that are equal after decoding are merged by the HashSet.
     */
    protected < T > Set< T > setGet(final String key, final Class< T > elementType)
    {
        final SQLiteDatabase db = KVStore.get();
        final Set< T > ret = new HashSet< T >();
        if( db != null )
        {
            final Cursor cursor = db.rawQuery( "SELECT " + KVStoreOpenHelper.COLUMN_VALUE + " FROM " + KVStoreOpenHelper.TABLE_NAME_COLLECTION + " WHERE _id=? AND tt=?", new String[]
            {
                key,
                "jsonset"
            } );

            final Gson gson = new Gson();
            while( cursor.moveToNext() )
            {
                final String json = cursor.getString( 0 );
                final T o = gson.fromJson( json, elementType );
                ret.add( o );
            }
            cursor.close();
            return ret;
        }
        else
        {
            Ln.e( "DB IS NULL" );
            return ret;
        }
    }

    /**
     * A row is found by its JSON text, decoded into the runtime class of value, and compared with
     * equals, so the answer depends on both the JSON encoding and equals.
     */
    protected < T > boolean setContains(final String key, final T value)
    {
        final SQLiteDatabase db = KVStore.get();
        boolean ret = false;
        if( db != null )
        {
            // set values are stored as JSON, so the lookup has to use the same encoding
            final Cursor cursor = db.rawQuery( "SELECT " + KVStoreOpenHelper.COLUMN_VALUE + " FROM " + KVStoreOpenHelper.TABLE_NAME_COLLECTION + " WHERE _id=? AND tt=? AND " + KVStoreOpenHelper.COLUMN_VALUE + "=?", new String[]
            {
                key,
                "jsonset",
                new Gson().toJson( value )
            } );

            final Gson gson = new Gson();
            if( cursor.moveToFirst() )
            {
                final String json = cursor.getString( 0 );
                final T o = gson.fromJson( json, (Class< T >)value.getClass() );
                if( o.equals( value ) )
                {
                    ret = true;
                }
            }
            cursor.close();

        }
        else
        {
            Ln.e( "DB IS NULL" );
        }
        return ret;
    }

}
