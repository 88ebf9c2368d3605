/*
 * Sends the delete call and tells the listener exactly once. execute() builds the parameters,
 * stores callMethod's result in errorCode, checks the reply, then calls back under lock.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Deletes one of the user's own feed posts ("Feed.delete"). Only a "data" of "1" is success;
 * anything else, or a refused reply, reports onFailure.
 */
public final class DeleteFeedTask extends ApiRequest {
    private String feedId;
    private String ownerId;

    public DeleteFeedTask(String feedId, String ownerId, LineListener listener) {
        this.feedId = feedId;
        this.ownerId = ownerId;
        this.listener = listener;
        this.lock = new Object();
    }

    public final void execute() {
        Hashtable params = new Hashtable();
        params.put("method", "Feed.delete");
        params.put("feedId", this.feedId);
        params.put("ownerId", this.ownerId);
        params.put("url", "feed");
        this.errorCode = callMethod(params);
        boolean deleted = false;
        try {
            // Success needs errorCode 0 and data equal to "1". Any other data value, or a missing
            // field that throws JsonException, counts as failure.
            deleted = this.errorCode == 0 && getResponse().getString("data").equals("1");
        } catch (JsonException e) {
        }
        // With a null listener the result is dropped without notice.
        synchronized (this.lock) {
            if (this.listener != null) {
                if (deleted) {
                    this.listener.onSuccess(this);
                } else {
                    this.listener.onFailure(this);
                }
            }
        }
    }
}
