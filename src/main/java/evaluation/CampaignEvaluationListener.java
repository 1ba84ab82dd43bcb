package evaluation;

import java.util.Map;
import java.util.Set;

import model.TriggerEvent;

/**
 * Receives the results of the trigger evaluation of one channel.
 */
public interface CampaignEvaluationListener {

    void onCampaignEvaluationFailed2(CampaignFailureReason campaignFailureReason, Set<String> campaignIds);

    /**
     * Keys are campaign ids, values the event that made the campaign eligible.
     */
    void onCampaignEvaluationSuccess2(Map<String, TriggerEvent> eligibleCampaigns);
}
