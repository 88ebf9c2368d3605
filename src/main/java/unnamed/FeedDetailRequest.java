/*
 * Fetches the details of one feed entry with "Feed.getDetail" and fills the public fields
 * feedItem, comments and totalComments from the reply. The "data" object carries up to three
 * parts, "feed", "comm" and "like", which are read as strings and parsed independently. The post
 * comes from "feed", and its like count and like flag come from "like". The comment list and its
 * total come from "comm". The listener hears onFailure only when callMethod returns a nonzero
 * error code; otherwise it hears onSuccess once parsing ends, and it should read the public fields
 * inside that callback.
 */
package unnamed;

import java.util.Hashtable;

public final class FeedDetailRequest extends ApiRequest {
    private String viewerId;
    private String feedId;
    private String feedType;
    private String ownerId;
    public PostInfo feedItem;
    public ObjectList comments;
    public int totalComments;

    /**
     * Create feed detail request
     * @param listener notified when the request fails or succeeds
     */
    public FeedDetailRequest(String ownerId, String viewerId, String feedId, String feedType, LineListener listener) {
        this.ownerId = ownerId;
        this.viewerId = viewerId;
        this.feedId = feedId;
        this.feedType = feedType;
        this.listener = listener;
        this.lock = new Object();
    }

    @Override
    public void execute() {
        Hashtable params = new Hashtable();
        params.put("ownerId", ownerId);
        params.put("viewerId", viewerId);
        params.put("feedId", feedId);
        params.put("feedtype", feedType);
        // Asks the server for at most ten comments; totalComments can therefore be larger than
        // comments.size.
        params.put("numcomment", "10");
        params.put("method", "Feed.getDetail");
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
            JsonObject response = getResponse();
            try {
                JsonObject data = response.getObject("data");
                // A missing key becomes "", and the literal string "null" is handled the same way,
                // so either one means that part is absent.
                String commentData = data.has("comm") ? data.getString("comm") : "";
                String statusString = data.has("feed") ? data.getString("feed") : "";
                String likeString = data.has("like") ? data.getString("like") : "";

                // parse status
                if (!statusString.equals("null") && !statusString.equals("")) {
                    JsonObject statusData = new JsonObject(statusString);
                    this.feedItem = (PostInfo)ItemDataFactory.getInstance().createItem(
                            2, statusData);
                    // parse like
                    if (!likeString.equals("null") && !likeString.equals("")) {
                        // The like part is read again as an object instead of from likeString; its
                        // "tot" goes to setLik and its "lid" goes to setIsl.
                        JsonObject likeData = data.getObject("like");
                        this.feedItem.setLik(likeData.getString("tot"));
                        this.feedItem.setIsl(likeData.getString("lid"));
                    } else {
                        // When like data is absent, both values default to "0" so the post never
                        // holds unset like fields.
                        this.feedItem.setLik("0");
                        this.feedItem.setIsl("0");
                    }
                } else {
                    this.feedItem = null;
                }

                // parse comments
                if (!commentData.equals("null") && !commentData.equals("")) {
                    JsonObject commJSON = new JsonObject(commentData);
                    JsonArray commlist = commJSON.getArray("list");
                    // The list's capacity is sized to the number of comment entries that follow.
                    this.comments = new ObjectList(commlist.items.size());

                    for (int i = 0; i < commlist.items.size(); i++) {
                        JsonObject curItem = commlist.get(i);
                        FeedEventData comment = (FeedEventData)ItemDataFactory
                                .getInstance()
                                .createItem(6, curItem);
                        this.comments.add(comment);
                        // The total is taken from "tot" on every pass; with an empty list it is
                        // never read, and totalComments keeps its earlier value.
                        this.totalComments = Integer.parseInt(commJSON.getString("tot"));
                    }
                } else {
                    this.comments = null;
                    this.totalComments = 0;
                }
            } catch (Exception e) {
                // malformed data is ignored; the listener is still notified below
            }
        }
        // Reached only when the error code is 0, whether or not the data could be parsed.
        synchronized (this.lock) {
            if (this.listener != null) {
                // send notification that we have got everything that we need
                this.listener.onSuccess(this);
            }
        }
    }
}
