/*
 * Sends a "Comment.delete" call with the owner, recipient, blog and comment ids and reports the
 * outcome to the listener. Success requires both a zero error code from callMethod and a response
 * whose "data" string is exactly "1". A nonzero code, any other "data" value or a JSON error leads
 * to onFailure instead. Each listener call is made while holding the lock, and only when a
 * listener is set.
 */
package unnamed;

import java.util.Hashtable;

public final class DeleteCommentRequest extends ApiRequest {
    private String blogId;
    private String commentId;
    private String userIdTo;
    private String ownerId;

    public DeleteCommentRequest(String ownerId, String userIdTo, String blogId, String commentId, LineListener listener) {
        this.blogId = blogId;
        this.commentId = commentId;
        this.ownerId = ownerId;
        this.userIdTo = userIdTo;
        this.listener = listener;
    }

    public final void execute() {
        Hashtable params = new Hashtable();
        params.put("method", "Comment.delete");
        params.put("ownerid", this.ownerId);
        params.put("userIdTo", this.userIdTo);
        params.put("blogId", this.blogId);
        params.put("commentId", this.commentId);
        params.put("url", "blog");

        // The error code is kept so the listener can inspect it in onFailure.
        this.errorCode = callMethod(params);
        if (this.errorCode != 0) {
            synchronized (this.lock) {
                if (this.listener != null) {
                    this.listener.onFailure(this);
                }
            }
            return;
        }
        JsonObject jsonObject = getResponse();
        try {
            String str = jsonObject.getString("data");
            // The server's reply has to be the literal "1"; for example "0" or an empty string
            // both count as a failed delete.
            if (!str.equals("1")) {
                synchronized (this.lock) {
                    if (this.listener != null) {
                        this.listener.onFailure(this);
                    }
                }
                return;
            }
            synchronized (this.lock) {

                if (this.listener != null)
                    this.listener.onSuccess(this);
            }
            return;
        } catch (JsonException e) {
            synchronized (this.lock) {
                if (this.listener != null) {
                    this.listener.onFailure(this);
                }
            }
        }
    }
}
