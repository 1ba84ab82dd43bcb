/*
 * Enum with the single channel the trigger evaluator keeps separate.
 */
package evaluation

/**
 * The channel whose campaigns the trigger evaluator keeps apart from the others.
 */
enum class CampaignChannel {
    IN_APP
}
