/*
 * Callback pair for one channel's trigger evaluation: a failure brings a reason and the affected
 * campaign ids, a success brings the eligible campaigns.
 */
package evaluation;

import java.util.Map;
import java.util.Set;

import model.TriggerEvent;

/**
 * Receives the results of the trigger evaluation of one channel.
 */
public interface CampaignEvaluationListener {

    /**
     * One call can carry several campaign ids that share the same reason.
     */
    void onCampaignEvaluationFailed(CampaignFailureReason campaignFailureReason, Set<String> campaignIds);

    /**
     * Keys are campaign ids, values the event that made the campaign eligible.
     */
    void onCampaignEvaluationSuccess(Map<String, TriggerEvent> eligibleCampaigns);
}
