/*
 * Keeps one SQLiteOpenHelper per SDK instance database and defines that database's six tables. get
 * builds the file name from the instance id, resolves it to an absolute path and returns the
 * helper cached under that path, creating and caching it on first request. SQLiteOpenHelper calls
 * onCreate only when it first creates the file, so all six tables appear together at VERSION. The
 * public table names and column arrays mirror the CREATE statements in onCreate.
 */
package local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

import model.SdkInstance;

/**
 * The SDK's SQLite schema, one database per instance. Columns are in the order
 * db.mapper.DbEntityMapper reads them.
 */
public final class SdkDatabaseHelper extends SQLiteOpenHelper {
    /**
     * These names must match the table names written literally into the onCreate SQL, which does
     * not build its statements from these constants, so renaming a table means editing both
     * places.
     */
    public static final String TABLE_ATTRIBUTES = "attributes";
    public static final String TABLE_DEVICE_ATTRIBUTES = "device_attributes";
    public static final String TABLE_DATAPOINTS = "datapoints";
    public static final String TABLE_INBOX = "inbox";
    public static final String TABLE_KEY_VALUE = "kv";
    public static final String TABLE_BATCHES = "batches";

    /**
     * Each array lists every column of its table, _id included, in the order the CREATE statement
     * declares them.
     */
    public static final String[] COLUMNS_DEVICE_ATTRIBUTES = {"_id", "attribute_name", "attribute_value"};
    public static final String[] COLUMNS_DATAPOINTS = {"_id", "gtime", "details"};
    public static final String[] COLUMNS_KEY_VALUE = {"_id", "key", "value", "timestamp"};
    public static final String[] COLUMNS_BATCHES = {"_id", "batch_data", "retry_count", "retry_reason"};

    /**
     * Raising this makes SQLiteOpenHelper pass an existing file to onUpgrade instead of onCreate.
     */
    private static final int VERSION = 1;

    /**
     * One helper per database file, shared by every LocalRepository of the instance.
     */
    private static final Map<String, SdkDatabaseHelper> helpers = new HashMap<>();

    /**
     * The null cursor factory gives SQLite's default cursors.
     */
    private SdkDatabaseHelper(Context context, String name) {
        super(context, name, null, VERSION);
    }

    /**
     * The class lock guards the plain HashMap, so concurrent callers for the same instance receive
     * the same helper. For instance id "abc" the file is "sdk_abc.db", and the cache key is its
     * absolute path. Only the first call's context is kept by the new helper; later calls use
     * theirs just to resolve the path.
     */
    public static synchronized SdkDatabaseHelper get(Context context, SdkInstance sdkInstance) {
        String name = "sdk_" + sdkInstance.getInstanceMeta().getInstanceId() + ".db";
        String path = context.getDatabasePath(name).getAbsolutePath();
        SdkDatabaseHelper helper = helpers.get(path);
        if (helper == null) {
            helper = new SdkDatabaseHelper(context, name);
            helpers.put(path, helper);
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE attributes (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value TEXT, last_tracked_time INTEGER, datatype TEXT)");
        // device_attributes.attribute_name and kv.key are UNIQUE, so SQLite rejects a plain insert
        // of a name or key already present.
        db.execSQL("CREATE TABLE device_attributes (_id INTEGER PRIMARY KEY AUTOINCREMENT, attribute_name TEXT UNIQUE, attribute_value TEXT)");
        db.execSQL("CREATE TABLE datapoints (_id INTEGER PRIMARY KEY AUTOINCREMENT, gtime INTEGER, details TEXT)");
        // msgclicked, and retry_count in batches below, default to 0, so inserts may leave them
        // out.
        db.execSQL("CREATE TABLE inbox (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg TEXT, gtime INTEGER, msgclicked INTEGER DEFAULT 0, msgttl INTEGER, msg_tag TEXT, campaign_id TEXT)");
        db.execSQL("CREATE TABLE kv (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT UNIQUE, value TEXT, timestamp INTEGER)");
        db.execSQL("CREATE TABLE batches (_id INTEGER PRIMARY KEY AUTOINCREMENT, batch_data TEXT, retry_count INTEGER DEFAULT 0, retry_reason TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
