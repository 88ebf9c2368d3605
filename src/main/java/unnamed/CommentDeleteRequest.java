/*
 * Sends a Comment.delete call to the feed endpoint and reports the outcome to the listener. A
 * non-zero error code from callMethod triggers onFailure; otherwise deleted is set from the reply
 * and onSuccess fires.
 */
package unnamed;

import java.util.Hashtable;

public final class CommentDeleteRequest extends ApiRequest {
    private String feedId;
    private String commentId;
    private String commentOwnerId;
    private String sck;
    /**
     * True only when the response's data field is 1; keeps its previous value if that field cannot
     * be read.
     */
    public boolean deleted;
    private String objectId;

    public CommentDeleteRequest(String feedId, String commentId, String cownerId, String sck,
            String objectid, LineListener listener) {
        this.feedId = feedId;
        this.commentId = commentId;
        this.commentOwnerId = cownerId;
        this.sck = sck;
        this.listener = listener;
        this.objectId=objectid;
    }

    public final void execute() {
        Hashtable params = new Hashtable();
        params.put("method", "Comment.delete");
        params.put("feedId", this.feedId);
        params.put("commentId", this.commentId);
        params.put("cownerId", this.commentOwnerId);
        params.put("sck", this.sck);
        params.put("objectid", this.objectId);
        params.put("url", "feed");

        JsonObject response = new JsonObject();
        this.errorCode = callMethod(params);
        if (this.errorCode != 0) {
            synchronized (this.lock) {
                if (this.listener != null) {
                    this.listener.onFailure(this);
                }
            }
            return;
        }
        // Reached only when the error code is 0, so the reply read here belongs to this call.
        response = getResponse();
        try {
            int data = response.getInt("data");
            if (data == 1) {
                this.deleted = true;
            } else {
                this.deleted = false;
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
