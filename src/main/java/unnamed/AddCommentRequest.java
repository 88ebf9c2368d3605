/*
 * Posts a comment on a blog entry through the API and tells the listener once. execute() builds
 * the parameter table, stores callMethod's result in errorCode, judges the reply's data field,
 * then calls back under lock.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Adds a comment to a blog entry ("Comment.add"). Success needs the new comment back in "data";
 * a refused reply, or "null", reports onFailure.
 */
public final class AddCommentRequest extends ApiRequest {
    private String ownerId;
    private String blogId;
    private String message;

    public AddCommentRequest(String ownerId, String blogId, String message, LineListener listener) {
        this.ownerId = ownerId;
        this.blogId = blogId;
        this.message = message;
        this.listener = listener;
        this.lock = new Object();
    }

    public final void execute() {
        Hashtable params = new Hashtable();
        params.put("method", "Comment.add");
        params.put("userId", this.ownerId);
        params.put("blogId", this.blogId);
        params.put("message", this.message);
        params.put("url", "blog");
        this.errorCode = callMethod(params);
        boolean added = false;
        try {
            // The reply is read only when errorCode is 0. A missing data field throws
            // JsonException and leaves added false, so it reports failure.
            added = this.errorCode == 0 && !getResponse().getString("data").equals("null");
        } catch (JsonException e) {
        }
        // The listener is read and called under lock, so a change to listener made under the same
        // lock cannot fall between the null check and the call.
        synchronized (this.lock) {
            if (this.listener != null) {
                if (added) {
                    this.listener.onSuccess(this);
                } else {
                    this.listener.onFailure(this);
                }
            }
        }
    }
}
