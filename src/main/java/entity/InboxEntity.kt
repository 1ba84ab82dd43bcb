package entity

/**
 * An inbox message row (table inbox); id -1 means not yet stored.
 */
class InboxEntity(
    val id: Long,
    val message: String?,
    val time: Long,
    val clickStatus: Int,
    val expiry: Long,
    val tag: String?,
    val campaignId: String?
)
