/*
 * Holds one instance's in-app state in memory, rebuilt from an InAppRepository. updateRepository
 * reads the stored campaigns, keeps only those with trigger info, and resolves the test campaign
 * from the test meta's campaign id. It replaces the fields only after every read has succeeded.
 * The test events, the in-app context and the two flags are separate shared state that other code
 * reads and writes directly.
 */
package repository;

import entity.CampaignEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

import storage.StoredCampaign;

import testinapp.TestInAppEvent;
import testinapp.TestInAppMeta;

/**
 * Per-instance in-app state: the trigger campaigns, the test session (its meta and campaign) and
 * its stored events as last read from the in-app repository, and the in-app controller's state.
 */
public final class CampaignRepository {

    /**
     * Set only by updateRepository, after its reads succeed, so later writes go to the repository
     * the current state was read from.
     */
    private volatile InAppRepository repository;

    /**
     * Starts as an empty immutable list, so readers never see null before the first update.
     */
    private volatile List<CampaignEntity> triggerCampaigns = Collections.emptyList();

    private volatile TestInAppMeta testInAppMeta;

    /**
     * Campaign named by testInAppMeta's campaign id, or null when there is no test session or no
     * stored row for that id.
     */
    private volatile CampaignEntity campaignEntity;

    /**
     * Synchronized because events can be stored from several threads.
     */
    private final List<TestInAppEvent> testInAppEvents = Collections.synchronizedList(new ArrayList<>());

    /**
     * Insertion-ordered set, so duplicates are dropped and the first-added order is kept.
     */
    private final Set<String> inAppContext = Collections.synchronizedSet(new LinkedHashSet<>());

    private volatile boolean metaSynced;

    private volatile boolean sessionTerminationInProgress;

    /**
     * Refreshes the state from the repository, which is kept for later writes.
     */
    public final void updateRepository(InAppRepository repository) {
        try {
            CampaignMapper mapper = new CampaignMapper();
            // Results are built in locals, so a JSONException part-way leaves every field as it
            // was.
            List<CampaignEntity> campaigns = new ArrayList<>();
            for (StoredCampaign storedCampaign : repository.getCampaigns()) {
                CampaignEntity campaign = mapper.toCampaignEntity(storedCampaign);
                // Campaigns without trigger info are dropped here.
                if (campaign.getCampaignMeta().getTriggerInfo() != null) {
                    campaigns.add(campaign);
                }
            }
            TestInAppMeta meta = repository.getTestInAppMeta();
            // Looked up by id directly, so the test campaign is found even when it is missing from
            // the campaign id list, as long as its row still exists.
            StoredCampaign testCampaign = meta != null ? repository.getCampaignById(meta.getCampaignId()) : null;
            this.campaignEntity = testCampaign != null ? mapper.toCampaignEntity(testCampaign) : null;
            this.testInAppMeta = meta;
            this.triggerCampaigns = campaigns;
            this.repository = repository;
        } catch (JSONException e) {
            // The JSON failure is rethrown unchecked, so callers need not declare it.
            throw new IllegalStateException(e);
        }
    }

    public final InAppRepository getRepository() {
        return repository;
    }

    public final List<CampaignEntity> getTriggerCampaigns() {
        return triggerCampaigns;
    }

    public final TestInAppMeta getTestInAppMeta() {
        return testInAppMeta;
    }

    public final CampaignEntity getCampaignEntity() {
        return campaignEntity;
    }

    public final void storeEvent(TestInAppEvent testInAppEvent) {
        testInAppEvents.add(testInAppEvent);
    }

    public final List<TestInAppEvent> getTestInAppEvents() {
        // Returns a snapshot copy, so callers can iterate it without holding the list's lock.
        return new ArrayList<>(testInAppEvents);
    }

    public final Set<String> getInAppContext() {
        // Returns the live synchronized set, so callers that iterate it must synchronize on it
        // themselves.
        return inAppContext;
    }

    public final boolean isMetaSynced() {
        return metaSynced;
    }

    public final void setMetaSynced(boolean metaSynced) {
        this.metaSynced = metaSynced;
    }

    public final boolean isSessionTerminationInProgress() {
        return sessionTerminationInProgress;
    }

    public final void setSessionTerminationInProgress(boolean sessionTerminationInProgress) {
        this.sessionTerminationInProgress = sessionTerminationInProgress;
    }
}
