/*
 * Asks the remote API for the app's latest version details and keeps the fields found under
 * data.s40. Like the notification task, it reports a nonzero error code through onFailure and
 * otherwise reports onSuccess. Each field is read only when its key is present, so a missing key
 * keeps the default: "" for version and null for the rest.
 */
package unnamed;

import java.util.Hashtable;

public final class VersionCheckTask extends ApiRequest {
    private String appId;
    public String version = "";
    public String notice;
    public String downloadUrl;
    public String tip;
    public int code;

    public VersionCheckTask(String appId, LineListener listener) {
        this.appId = appId;
        this.listener = listener;
    }

    public final void execute() {
        Hashtable parameters = new Hashtable();

        parameters.put("method", "app.getVersion");
        parameters.put("appId", this.appId);
        parameters.put("url", "common");

        JsonObject response = new JsonObject();
        this.errorCode = callMethod(parameters);
        if (this.errorCode != 0) {
            synchronized (this.lock) {
                if (this.listener != null) {
                    this.listener.onFailure(this);
                }
            }
            return;
        }
        response = getResponse();

        try {
            JsonObject data = response.getObject("data");
            JsonObject platform = data.getObject("s40");

            // version, notice and download link; stime is read but not kept
            if (platform.has("ver")) {
                version = platform.getString("ver");
            }
            if (platform.has("clg")) {
                // notice and tip receive the same string.
                notice = tip = platform.getString("clg");
            }
            if (platform.has("url")) {
                downloadUrl = platform.getString("url");
            }
            if (platform.has("stime")) {
                platform.getLong("stime");
            }

        } catch (JsonException e) {
        }

        // onSuccess is called even after a JsonException, so callers may see only the fields read
        // before the error.
        synchronized (this.lock) {
            if (this.listener != null) {
                this.listener.onSuccess(this);
            }
        }
    }
}
