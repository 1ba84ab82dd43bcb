/*
 * Enum of evaluation failure reasons, holding one constant.
 */
package evaluation

/**
 * Why a trigger campaign failed its evaluation.
 */
enum class CampaignFailureReason {
    SECONDARY_PATH_TIME_EXPIRED
}
