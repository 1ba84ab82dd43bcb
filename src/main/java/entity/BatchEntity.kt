package entity

import org.json.JSONObject

/**
 * A batch of data points waiting to be sent (table batches). retryReason is the JSON array text of
 * the failures so far.
 */
class BatchEntity(val id: Long, val batchData: JSONObject, val retryCount: Int, val retryReason: String?)
