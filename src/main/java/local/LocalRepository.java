/*
 * Per-instance storage: every method maps rows through DbEntityMapper and runs SQLite statements
 * on the helper's writable database, fetched anew for each statement. Key-values and device
 * attributes are upserted by update then insert. Data points are read oldest first and moved into
 * batches inside one transaction, and each clear method deletes a whole table.
 */
package local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import db.mapper.DbEntityMapper;

import entity.BatchEntity;
import entity.DataPoint;
import entity.InboxEntity;
import entity.KeyValueEntity;

import java.util.ArrayList;
import java.util.List;

import model.DeviceAttribute;
import model.SdkInstance;

import org.json.JSONException;

import prefs.PreferenceStorage;

import utils.TimeUtils;

/**
 * The instance's local store: values in its preferences, rows in its SQLite database through
 * DbEntityMapper (so stored text goes through StorageCipher).
 */
public final class LocalRepository {

    private final PreferenceStorage preferences;

    private final SdkDatabaseHelper databaseHelper;

    private final DbEntityMapper mapper;

    public LocalRepository(Context context, PreferenceStorage preferences, SdkInstance sdkInstance) {
        this.preferences = preferences;
        // The database helper is obtained for this context and instance, and the mapper is built
        // with the same pair.
        this.databaseHelper = SdkDatabaseHelper.get(context, sdkInstance);
        this.mapper = new DbEntityMapper(context, sdkInstance);
    }

    public final PreferenceStorage getPreferences() {
        return preferences;
    }

    private SQLiteDatabase db() {
        // Fetched for every statement rather than kept in a field.
        return databaseHelper.getWritableDatabase();
    }

    /*
     * Key-value rows
     */
    public final void storeKeyValue(String key, String value) {
        // The row is built with id -1 and the current time, so every store refreshes the
        // timestamp.
        ContentValues values = mapper.keyValueEntityToContentValues(new KeyValueEntity(-1L, key, value, TimeUtils.currentMillis()));
        // update returns how many rows changed; 0 means no row has this key, and only then is a
        // new row inserted.
        if (db().update(SdkDatabaseHelper.TABLE_KEY_VALUE, values, "key = ?", new String[]{key}) == 0) {
            db().insert(SdkDatabaseHelper.TABLE_KEY_VALUE, null, values);
        }
    }

    public final String getKeyValue(String key) {
        try (Cursor cursor = db().query(SdkDatabaseHelper.TABLE_KEY_VALUE, SdkDatabaseHelper.COLUMNS_KEY_VALUE, "key = ?", new String[]{key}, null, null, null)) {
            // Only the first matching row is read, and an unknown key returns null;
            // try-with-resources closes the cursor on every path.
            return cursor.moveToFirst() ? mapper.keyValueEntityFromCursor(cursor).getValue() : null;
        }
    }

    public final void deleteKeyValue(String key) {
        db().delete(SdkDatabaseHelper.TABLE_KEY_VALUE, "key = ?", new String[]{key});
    }

    public final void deleteKeyValuesWithPrefix(String prefix) {
        // instr gives the 1-based position of the first match, so = 1 keeps only keys that start
        // with prefix, and unlike LIKE it matches % or _ in the prefix as plain text. Example:
        // prefix "ab" deletes "abc" but not "xab".
        db().delete(SdkDatabaseHelper.TABLE_KEY_VALUE, "instr(key, ?) = 1", new String[]{prefix});
    }

    /*
     * Data points
     */
    public final long addDataPoint(DataPoint dataPoint) {
        // Returns the new row id, or -1 when SQLite reports a failed insert.
        return db().insert(SdkDatabaseHelper.TABLE_DATAPOINTS, null, mapper.dataPointToContentValues(dataPoint));
    }

    public final List<DataPoint> getDataPoints(int limit) {
        List<DataPoint> dataPoints = new ArrayList<>();
        // Oldest first by gtime, at most limit rows. Example: with 250 stored, limit 100 gives the
        // 100 earliest; limit 0 gives an empty list.
        try (Cursor cursor = db().query(SdkDatabaseHelper.TABLE_DATAPOINTS, SdkDatabaseHelper.COLUMNS_DATAPOINTS, null, null, null, null, "gtime ASC", String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                dataPoints.add(mapper.dataPointFromCursor(cursor));
            }
        }
        return dataPoints;
    }

    /**
     * Stores the batch and removes the data points it holds, in one transaction.
     */
    public final void moveToBatch(BatchEntity batch, List<DataPoint> dataPoints) {
        SQLiteDatabase db = db();
        // If any step throws, endTransaction runs without the success mark and rolls back the
        // insert and every delete together.
        db.beginTransaction();
        try {
            db.insert(SdkDatabaseHelper.TABLE_BATCHES, null, mapper.batchEntityToContentValues(batch));
            for (DataPoint dataPoint : dataPoints) {
                // Deletes by each point's _id, so a point still carrying id -1 matches no row.
                db.delete(SdkDatabaseHelper.TABLE_DATAPOINTS, "_id = ?", new String[]{String.valueOf(dataPoint.getId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public final void clearDataPoints() {
        db().delete(SdkDatabaseHelper.TABLE_DATAPOINTS, null, null);
    }

    /*
     * Batches
     */
    public final List<BatchEntity> getBatches() throws JSONException {
        List<BatchEntity> batches = new ArrayList<>();
        // Reads every batch in ascending _id with no limit; a JSONException from the mapper ends
        // the read and still closes the cursor.
        try (Cursor cursor = db().query(SdkDatabaseHelper.TABLE_BATCHES, SdkDatabaseHelper.COLUMNS_BATCHES, null, null, null, null, "_id ASC")) {
            while (cursor.moveToNext()) {
                batches.add(mapper.batchEntityFromCursor(cursor));
            }
        }
        return batches;
    }

    public final void updateBatch(BatchEntity batch) {
        // Overwrites the row with the batch's id; an unknown id changes nothing and inserts
        // nothing.
        db().update(SdkDatabaseHelper.TABLE_BATCHES, mapper.batchEntityToContentValues(batch), "_id = ?", new String[]{String.valueOf(batch.getId())});
    }

    public final void deleteBatch(long id) {
        db().delete(SdkDatabaseHelper.TABLE_BATCHES, "_id = ?", new String[]{String.valueOf(id)});
    }

    public final void clearBatches() {
        db().delete(SdkDatabaseHelper.TABLE_BATCHES, null, null);
    }

    /*
     * Attributes
     */
    public final void storeDeviceAttribute(DeviceAttribute attribute) {
        ContentValues values = mapper.deviceAttributeToContentValues(attribute);
        // Same upsert as key-values, keyed by attribute_name.
        if (db().update(SdkDatabaseHelper.TABLE_DEVICE_ATTRIBUTES, values, "attribute_name = ?", new String[]{attribute.getName()}) == 0) {
            db().insert(SdkDatabaseHelper.TABLE_DEVICE_ATTRIBUTES, null, values);
        }
    }

    public final DeviceAttribute getDeviceAttributeByName(String name) {
        try (Cursor cursor = db().query(SdkDatabaseHelper.TABLE_DEVICE_ATTRIBUTES, SdkDatabaseHelper.COLUMNS_DEVICE_ATTRIBUTES, "attribute_name = ?", new String[]{name}, null, null, null)) {
            // An unknown name returns null; only the first matching row is read.
            return cursor.moveToFirst() ? mapper.deviceAttributeFromCursor(cursor) : null;
        }
    }

    public final void clearAttributes() {
        // Two separate statements with no transaction, so a failure in the second leaves the first
        // table already empty.
        db().delete(SdkDatabaseHelper.TABLE_ATTRIBUTES, null, null);
        db().delete(SdkDatabaseHelper.TABLE_DEVICE_ATTRIBUTES, null, null);
    }

    /*
     * Inbox
     */
    public final long addInboxEntity(InboxEntity inboxEntity) {
        // Returns the new row id, or -1 when SQLite reports a failed insert.
        return db().insert(SdkDatabaseHelper.TABLE_INBOX, null, mapper.inboxEntityToContentValues(inboxEntity));
    }

    public final void clearInbox() {
        db().delete(SdkDatabaseHelper.TABLE_INBOX, null, null);
    }
}
