/*
 * Converts storage entities to ContentValues rows for writing and back from Cursor rows for
 * reading, covering attributes, device attributes, data points, inbox messages, key-value pairs
 * and event batches. Each value or payload column passes through StorageCipher with the stored
 * context and SdkInstance, encrypted on the way in and decrypted on the way out. The cursor
 * readers fetch columns by fixed position, so they depend on the column order of the query that
 * produced the cursor.
 */
package db.mapper;

import model.SdkInstance;
import model.DeviceAttribute;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import entity.Attribute;
import entity.BatchEntity;
import entity.DataPoint;
import entity.InboxEntity;
import entity.KeyValueEntity;

import checks.Checks;

import org.json.JSONException;
import org.json.JSONObject;

import security.StorageCipher;

/**
 * A mapper class that can be used to converts entities to different storage formats, and vice-verse.
 */
public final class DbEntityMapper {

    private final Context context;

    private final SdkInstance sdkInstance;

    public DbEntityMapper(Context context, SdkInstance sdkInstance) {
        Checks.checkParameterNotNull(context, "context");
        Checks.checkParameterNotNull(sdkInstance, "sdkInstance");

        this.context = context;
        this.sdkInstance = sdkInstance;
    }

    /*
     * To Content Values
     */
    public final ContentValues attributeToContentValues(Attribute attribute) {
        Checks.checkParameterNotNull(attribute, "attribute");

        ContentValues values = new ContentValues();

        values.put("name", attribute.getName());
        // Only the value is encrypted; name, last tracked time and datatype are stored as given.
        values.put("value", StorageCipher.encrypt(context, sdkInstance, attribute.getValue()));
        values.put("last_tracked_time", attribute.getLastTrackedTime());
        values.put("datatype", attribute.getDataType());

        return values;

    }

    public final ContentValues deviceAttributeToContentValues(DeviceAttribute deviceAttribute) {
        Checks.checkParameterNotNull(deviceAttribute, "deviceAttribute");

        ContentValues values = new ContentValues();

        values.put("attribute_name", deviceAttribute.getName());
        values.put("attribute_value", StorageCipher.encrypt(context, sdkInstance, deviceAttribute.getValue()));

        return values;
    }

    public final ContentValues dataPointToContentValues(DataPoint dataPoint) {
        Checks.checkParameterNotNull(dataPoint, "dataPoint");

        ContentValues values = new ContentValues();

        // if primary key is -1 means was not initialised.
        if(dataPoint.getId() != -1L) {
            values.put("_id", dataPoint.getId());
        }
        values.put("gtime", dataPoint.getTime());
        values.put("details", StorageCipher.encrypt(context, sdkInstance, dataPoint.getDetails()));

        return values;
    }

    public final ContentValues inboxEntityToContentValues(InboxEntity inboxEntity) {
        Checks.checkParameterNotNull(inboxEntity, "inboxEntity");

        ContentValues values = new ContentValues();

        // Same -1 rule as for data points: an unset id is left out, so the insert does not write
        // -1 into _id.
        if(inboxEntity.getId() != -1L) {
            values.put("_id", inboxEntity.getId());
        }
        values.put("msg", StorageCipher.encrypt(context, sdkInstance, inboxEntity.getMessage()));
        values.put("gtime", inboxEntity.getTime());
        values.put("msgclicked", inboxEntity.getClickStatus());
        values.put("msgttl", inboxEntity.getExpiry());
        values.put("msg_tag", inboxEntity.getTag());
        values.put("campaign_id", inboxEntity.getCampaignId());

        return values;
    }

    public final ContentValues keyValueEntityToContentValues(KeyValueEntity entity) {
        Checks.checkParameterNotNull(entity, "entity");

        ContentValues values = new ContentValues();

        if(entity.getId() != -1L) {
            values.put("_id", entity.getId());
        }
        values.put("key", entity.getKey());
        values.put("value", StorageCipher.encrypt(context, sdkInstance, entity.getValue()));
        values.put("timestamp", entity.getTimestamp());

        return values;
    }


    public final ContentValues batchEntityToContentValues(BatchEntity batchEntity) {
        Checks.checkParameterNotNull(batchEntity, "batchEntity");

        ContentValues values = new ContentValues();

        if(batchEntity.getId() != -1L) {
            values.put("_id", batchEntity.getId());
        }
        // The batch JSONObject is stored as its toString text, encrypted; batchEntityFromCursor
        // decrypts that text and parses it back.
        values.put("batch_data", StorageCipher.encrypt(context, sdkInstance, batchEntity.getBatchData().toString()));
        values.put("retry_count", batchEntity.getRetryCount());
        values.put("retry_reason", batchEntity.getRetryReason());

        return values;
    }

    /*
     * Entity from Cursor
     */
    public final Attribute attributeFromCursor(Cursor cursor) {
        Checks.checkParameterNotNull(cursor, "cursor");

        // Column 0 is not read; columns 1 to 4 must hold name, encrypted value, last tracked time
        // and datatype, in that order.
        String name = cursor.getString(1);
        String encrypted = cursor.getString(2);
        String value = StorageCipher.decrypt(context, sdkInstance, encrypted);
        long lastTrackedTime = cursor.getLong(3);
        String datatype = cursor.getString(4);

        return new Attribute(name, value, lastTrackedTime, datatype);
    }

    public final DeviceAttribute deviceAttributeFromCursor(Cursor cursor) {
        Checks.checkParameterNotNull(cursor, "cursor");

        // Reads the name and the encrypted value from columns 1 and 2; column 0 is skipped.
        String name = cursor.getString(1);
        String encrypted = cursor.getString(2);
        String value = StorageCipher.decrypt(context, sdkInstance, encrypted);

        return new DeviceAttribute(name, value);
    }

    public final DataPoint dataPointFromCursor(Cursor cursor) {
        Checks.checkParameterNotNull(cursor, "cursor");

        // Unlike the attribute readers, this reads the id from column 0, so the returned DataPoint
        // keeps its id when passed back through dataPointToContentValues.
        long id = cursor.getLong(0);
        long gtime = cursor.getLong(1);

        String encrypted = cursor.getString(2);
        String details = StorageCipher.decrypt(context, sdkInstance, encrypted);

        return new DataPoint(id, gtime, details);
    }

    public final KeyValueEntity keyValueEntityFromCursor(Cursor cursor) {
        Checks.checkParameterNotNull(cursor, "cursor");

        // Expects id, key, encrypted value and timestamp in columns 0 to 3.
        long id = cursor.getLong(0);
        String key = cursor.getString(1);
        String encrypted = cursor.getString(2);
        String value = StorageCipher.decrypt(context, sdkInstance, encrypted);
        long timestamp = cursor.getLong(3);

        return new KeyValueEntity(id, key, value, timestamp);
    }

    public final BatchEntity batchEntityFromCursor(Cursor cursor) throws JSONException {
        Checks.checkParameterNotNull(cursor, "cursor");

        long id = cursor.getLong(0);
        String jsonData = StorageCipher.decrypt(context, sdkInstance, cursor.getString(1));
        // Throws JSONException if the decrypted text is not a JSON object, so one bad row fails
        // the whole call instead of yielding an empty batch.
        JSONObject batchData = new JSONObject(jsonData);
        int count = cursor.getInt(2);
        String reason = cursor.getString(3);


        // A null retry reason is replaced by "[]": for example a row with id 7, retry count 0 and
        // a null reason yields a BatchEntity whose reason is "[]", while a non-null reason passes
        // through unchanged.
        return new BatchEntity(id, batchData, count, reason == null ? "[]" : reason);
    }
}
