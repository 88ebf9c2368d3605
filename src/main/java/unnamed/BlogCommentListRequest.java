/*
 * Fetches one page of a blog's comments through "Comment.getList" and turns each returned JSON
 * object into a FeedEventData in comments. execute blocks while it sends the parameters with
 * callMethod. A non-zero error code reports onFailure and stops; otherwise parsing is attempted
 * and onSuccess follows. Both listener calls are made while holding lock.
 */
package unnamed;

import java.util.Hashtable;

public final class BlogCommentListRequest extends ApiRequest {
    private String userId;
    private String blogId;
    private int records;
    private int page;
    public int totalCount;
    
    public ObjectList comments;
    
    public BlogCommentListRequest(String userId, String blogId, int page, int records,
                                  LineListener listener) {
        this.userId = userId;
        this.blogId = blogId;
        // The page size sent is fixed at 5.
        this.records = 5;
        this.page = page;
        
        this.listener = listener;
        this.lock = new Object();
        
        this.totalCount = 0;
        this.comments = null;
    }
    
    public final void execute() {
        Hashtable hashtable = new Hashtable();
        hashtable.put("method", "Comment.getList");
        hashtable.put("userId", userId);
        hashtable.put("blogId", blogId);
        hashtable.put("records", Integer.toString(records));
        hashtable.put("page", Integer.toString(page));
        hashtable.put("url", "blog");
        
        errorCode = callMethod(hashtable);
        if (errorCode != 0) {
            synchronized (lock) {
                if (this.listener != null) {
                    this.listener.onFailure(this);
                }
            }
            
            return;
        }
        
        JsonObject response = getResponse();

        try {
            // If the string form of the data value is "null", comments stays null and totalCount
            // stays at the 0 set in the constructor.
            if (!response.getString("data").equals("null")) {
                JsonArray jsonArray = response.getArray("data");
                if (jsonArray != null) {
                    // totalCount counts the entries on this page, so 3 returned objects give 3,
                    // not a server-wide total.
                    totalCount = jsonArray.items.size();
                    this.comments = new ObjectList(totalCount);
                    for (int i = 0; i < totalCount; i++) {
                        JsonObject obj = jsonArray.getObject(i);
                        // Item type 6 is cast to FeedEventData; a different type throws past the
                        // catch below.
                        FeedEventData ext = (FeedEventData) ItemDataFactory.getInstance().createItem(6, obj);
                        this.comments.add(ext);
                    }
                }
            }
        } catch (JsonException e) {
            // malformed data: the listener is still notified with what was parsed
        }
        
        synchronized(lock) {
            if (this.listener != null) {
                this.listener.onSuccess(this);
            }
        }
    }
}
