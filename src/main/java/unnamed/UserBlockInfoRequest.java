/*
 * Calls User.getBlockInfo on the user endpoint for an owner and a viewer, requesting the profile
 * and contact blocks. The data object is turned into a UserProfile through ItemDataFactory type 8.
 */
package unnamed;

import java.util.Hashtable;

public final class UserBlockInfoRequest extends ApiRequest {
    public UserProfile result;
    private String ownerId;
    private String viewerId;

    public UserBlockInfoRequest(String ownerId, String viewerId, LineListener listener) {
        this.ownerId = ownerId;
        this.viewerId = viewerId;
        this.listener = listener;
        // This request's own lock object guards every listener callback made by execute.
        this.lock = new Object();
    }

    public final void execute() {
        Hashtable params = new Hashtable();
        params.put("method", "User.getBlockInfo");
        params.put("ownerId", this.ownerId);
        params.put("viewerId", this.viewerId);
        params.put("block", "profile,contact");
        params.put("url", "user");
        this.errorCode = callMethod(params);

        if (this.errorCode != 0) {
            synchronized (this.lock) {
                if (this.listener != null) {
                    this.listener.onFailure(this);
                }
            }
            return;
        }

        JsonObject resObj = getResponse();
        try {
            JsonObject dataObj = resObj.getObject("data");
            this.result = (UserProfile) ItemDataFactory.getInstance().createItem(8, dataObj);
        } catch (Exception e) {
        }
        synchronized (this.lock) {
            if (this.listener != null) {
                this.listener.onSuccess(this);
            }
        }
    }
}
