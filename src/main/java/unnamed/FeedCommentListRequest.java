/*
 * Fetches comments on a feed entry through "Comment.getList" with url "feed", turning each object
 * of data.list into a FeedEventData built by the item factory as type 6. A non-zero error code
 * from callMethod sends only onFailure. Otherwise any parsing exception is logged and onSuccess
 * still follows. The listener is called under lock.
 */
package unnamed;

import java.util.Hashtable;

public final class FeedCommentListRequest extends ApiRequest {
    private String fromId;
    private String feedId;
    private String commentId;
    private int records;
    public int total;
    public ObjectList comments;
    
    public FeedCommentListRequest(String feedId, String commentId, String fromId, int records,
                                  LineListener listener) {
        this.feedId = feedId;
        this.commentId = commentId;
        // The count sent is fixed at 2.
        this.records = 2;
        this.fromId = fromId;
        
        this.listener = listener;
        lock = new Object();
    }
    
    public final void execute() {
        Hashtable hashtable = new Hashtable();
        hashtable.put("method", "Comment.getList");
        hashtable.put("feedid", feedId);
        hashtable.put("commentid", commentId);
        hashtable.put("fromid", fromId);
        hashtable.put("records", "" + records);
        hashtable.put("url", "feed");
        
        errorCode = callMethod(hashtable);
        if (errorCode != 0) {
            synchronized (lock) {
                if (listener != null) {
                    listener.onFailure(this);
                }
            }
            
            return;
        }

        try {
            JsonObject response = getResponse();
            JsonObject data     = response.getObject("data");
            JsonArray list      = data.getArray("list");
            int size            = list.items.size();
            // The list is sized from the returned list itself, so comments holds exactly the
            // returned entries when parsing succeeds.
            comments = new ObjectList(size);
            
            for (int i = 0; i < size; i++) {
                JsonObject obj = list.getObject(i);
                FeedEventData ext = (FeedEventData) ItemDataFactory.getInstance().createItem(6, obj);
                comments.add(ext);
            }
            
            // tot is read as a string and parsed last. A missing or non-numeric tot therefore
            // keeps all the parsed comments but leaves total unchanged.
            total = Integer.parseInt(data.getString("tot"));
        } catch (Exception e) {
            Logger2.logError("FeedCommentListRequest.execute(): Could not retrieve the comments");
        }
        
        synchronized(lock) {
            if (listener != null) {
                listener.onSuccess(this);
            }
        }
    }
}
