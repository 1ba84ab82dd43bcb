/*
 * Sends one blocking HTTP request per call and returns the response parsed as a JSON object. get
 * and post both run through execute. It resolves the base URL, sets timeouts and the Accept,
 * App-Id and Device-Info headers, and writes the UTF-8 body when there is one. It then rejects any
 * status outside 2xx with an IOException and reads and parses the response body. The connection is
 * disconnected in finally on every path.
 */
package remote;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import model.SdkInstance;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.SdkUtils;

/**
 * Sends JSON over HttpURLConnection to the instance's back end. The base URL is the system
 * property sdk.base.url when set, else the host of the instance's data center.
 */
public final class ApiManager {
    private static final String BASE_URL_PROPERTY = "sdk.base.url";

    private final SdkInstance sdkInstance;

    /**
     * Raw map serialised into the Device-Info header on every request, so its values must be ones
     * JSONObject can wrap.
     */
    private final Map deviceInfo;

    public ApiManager(SdkInstance sdkInstance, Map deviceInfo) {
        this.sdkInstance = sdkInstance;
        this.deviceInfo = deviceInfo;
    }

    public final JSONObject get(String path) throws IOException, JSONException {
        return execute("GET", path, null);
    }

    public final JSONObject post(String path, JSONObject body) throws IOException, JSONException {
        return execute("POST", path, body);
    }

    private String baseUrl() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY);
        if (baseUrl != null) {
            return baseUrl;
        }
        return "https://" + SdkUtils.getDataCenterHost(sdkInstance.getInitConfig().getDataCenter(), false);
    }

    private JSONObject execute(String method, String path, JSONObject body) throws IOException, JSONException {
        // The path is appended as is, so it must begin with "/": "/v1/config" becomes base +
        // "/v1/config".
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
        try {
            connection.setRequestMethod(method);
            // Connect and read each time out after 10 seconds; a timeout surfaces as an
            // IOException.
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("App-Id", sdkInstance.getInstanceMeta().getInstanceId());
            connection.setRequestProperty("Device-Info", new JSONObject(deviceInfo).toString());
            // GET calls pass a null body, so no output stream is opened and no Content-Type is set
            // for them.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // The stream is closed before the response is read.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // Asking for the response code sends the request if it has not gone yet. A 204 passes,
            // while 301, 404 or 500 throw with method, path and code, and no error body is read.
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException(method + " " + path + " failed with HTTP " + code);
            }
            String text;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                in.transferTo(buffer);
                text = buffer.toString("UTF-8");
            }
            // An empty or whitespace-only body, such as a 204 reply, gives an empty object. A body
            // that is not a JSON object throws JSONException.
            return text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
        } finally {
            connection.disconnect();
        }
    }
}
