/*
 * Maps the back-end operations onto fixed paths over a single ApiManager. fetchConfig GETs
 * /v1/config, sendReport POSTs to /v1/report and sendLogs to /v1/logs, while get and post pass any
 * path straight through. IOException and JSONException from ApiManager reach the caller unchanged.
 */
package remote;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The network side of the repositories: the back-end paths over ApiManager.
 */
public final class RemoteRepository {
    private static final String PATH_REPORT = "/v1/report";
    private static final String PATH_LOGS = "/v1/logs";
    private static final String PATH_CONFIG = "/v1/config";

    private final ApiManager apiManager;

    public RemoteRepository(ApiManager apiManager) {
        this.apiManager = apiManager;
    }

    public final JSONObject get(String path) throws IOException, JSONException {
        return apiManager.get(path);
    }

    public final JSONObject post(String path, JSONObject body) throws IOException, JSONException {
        return apiManager.post(path, body);
    }

    public final JSONObject fetchConfig() throws IOException, JSONException {
        return get(PATH_CONFIG);
    }

    /**
     * The response object is dropped; only a non-2xx status or an unparseable body raises here.
     */
    public final void sendReport(JSONObject batch) throws IOException, JSONException {
        post(PATH_REPORT, batch);
    }

    public final void sendLogs(JSONObject logs) throws IOException, JSONException {
        post(PATH_LOGS, logs);
    }
}
