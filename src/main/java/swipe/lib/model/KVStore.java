/*
 * Holds one writable SQLite database for the whole process, opened and closed by reference
 * counting. setContext must be called before the first retain, which opens the database; the
 * release that brings the count back to zero closes it. get returns the current handle, or null
 * while the database is closed.
 */
package swipe.lib.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

public class KVStore
{
    private static KVStoreOpenHelper dbHelper;
    private static Context context;
    private static AtomicInteger connections = new AtomicInteger(0);
    private static SQLiteDatabase db;
    
    public static void setContext(Context context) {
        KVStore.context = context;
    }
    
    /**
     * Returns true only when this call opened the database.
     */
    public static boolean retain() {
        synchronized (connections)
        {
            boolean newdb = false;
            if (db==null)
            {
                dbHelper = new KVStoreOpenHelper(context.getApplicationContext());
                db = dbHelper.getWritableDatabase();
                newdb = true;
            }
            connections.incrementAndGet();
            return newdb;
        }
    }
    
    public static void release() {
        // The lock on connections keeps the open and close steps from interleaving with retain.
        synchronized (connections)
        {
            if (connections.decrementAndGet()==0)
            {
                db.close();
                dbHelper.close();
                dbHelper = null;
                db = null;
                
            }
        }
    }
    
    public static SQLiteDatabase get()
    {
        return db;
    }
    
}
