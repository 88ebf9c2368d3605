package unnamed;

import java.util.Hashtable;

public final class PostCommentRequest extends ApiRequest {
    private String message;
    private String feedId;
    public FeedEventData comment;

    /**
     * Create Post Comment Request
     * @param feedId the feed to comment on
     * @param message the comment text
     * @param listener notified when the request fails or succeeds
     */
    public PostCommentRequest(String feedId, String message, LineListener listener) {
        this.feedId = feedId;
        this.message = message;
        this.listener = listener;
        this.lock = new Object();
    }

    @Override
    public void execute() {
        Hashtable params = new Hashtable();
        params.put("method", "Feed.comment");
        params.put("feedid", feedId);
        params.put("message", message);
        // Sends the platform name up to the first '/'. For example, "ABC/1.0" gives "ABC". With no
        // slash, or a slash at index 0, the whole string is kept.
        String device = System.getProperty("microedition.platform");
        int idx = device.indexOf("/");
        if (idx > 0)
            device = device.substring(0, idx);
        params.put("device", device);
        params.put("url", "feed");


        this.errorCode = this.callMethod(params);
        if (this.errorCode != 0) {
            synchronized (this.lock) {
                if (this.listener != null) {
                    this.listener.onFailure(this);
                }
            }
            return;
        } else {
            try {
                JsonObject dataObj = getResponse();
                // A comment is built only when "data" exists and is not the literal "null";
                // otherwise comment stays null.
                if (dataObj.has("data") && !dataObj.getString("data").equals("null")) {
                    JsonObject commData = dataObj.getObject("data");
                    this.comment = (FeedEventData)ItemDataFactory.getInstance().createItem(
                            6, commData);
                }
            } catch (Exception ex) {
                // A parse error is only logged, and success is still reported below.
                Logger2.logError("PostCommentRequest.execute(): Could not retrieve the comment");
            }
        }
        // Reached after a parse error too, so comment may be null when onSuccess runs.
        synchronized (this.lock) {
            if (this.listener != null) {
                // send notification that we have got everything that we need
                this.listener.onSuccess(this);
            }
        }
    }
}
