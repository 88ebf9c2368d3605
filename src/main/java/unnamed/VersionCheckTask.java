package unnamed;

import java.util.Hashtable;

/**
 * Calls "app.getVersion" under "common" and reads the "s40" object inside "data".
 */
public final class VersionCheckTask extends ApiRequest {

    public final void execute() {
        Hashtable parameters = new Hashtable();

        parameters.put("method", "app.getVersion");
        parameters.put("appId", null);
        parameters.put("url", "common");

        JsonResponse response = new JsonResponse();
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
            JsonResponse data = response.getObject("data");
            JsonResponse platform = data.getObject("s40");

            // the values are read but not kept
            if (platform.has("ver")) {
                platform.getString("ver");
            }
            if (platform.has("clg")) {
                platform.getString("clg");
            }
            if (platform.has("url")) {
                platform.getString("url");
            }
            if (platform.has("stime")) {
                platform.getLong("stime");
            }

        } catch (JsonException e) {
        }

        synchronized (this.lock) {
            if (this.listener != null) {
                this.listener.onSuccess(this);
            }
        }
    }
}
