/*
 * Builds the "Blog.getList" parameters and sends them with callMethod. On error code 0 it parses
 * data.tot and data.list, turning each list entry into an ArticleInfo built by the item factory as
 * type 4. Any parsing exception is logged and onSuccess is still sent, so blogs may be null or
 * only partly filled. Listener calls are made under lock.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Requests one page of blog entries through "Blog.getList" and fills totalCount and blogs from
 * the reply.
 */
public final class BlogListRequest extends ApiRequest {
    private String userId;
    private String mode;
    private int privacy;
    private int page;
    private int records;
    public int totalCount;
    public ObjectList blogs;
    
    public BlogListRequest(String userId, int privacy, int page, int records, String mode, LineListener listener) {
        this.userId = userId;
        this.privacy = privacy;
        this.page = page;
        // The page size sent is fixed at 10.
        this.records = 10;
        this.mode = mode;
        
        this.listener = listener;
        lock = new Object();
    }
    
    public final void execute() {
        Hashtable hashtable = new Hashtable();
        hashtable.put("method", "Blog.getList");
        hashtable.put("userid", userId);
        hashtable.put("privacy", Integer.toString(privacy));
        hashtable.put("page", Integer.toString(page));
        hashtable.put("records", Integer.toString(records));
        hashtable.put("mode", mode);
        hashtable.put("decode", "1");
        
        hashtable.put("url", "blog");
        
        // On a non-zero error code only onFailure is sent, and the fields keep their previous
        // values.
        errorCode = callMethod(hashtable);
        if (errorCode != 0) {
            synchronized (lock) {
                if (this.listener != null) {
                    this.listener.onFailure(this);
                }
            }
            
            return;
        }
        
        try {
            JsonObject response = getResponse();
            JsonObject data     = response.getObject("data");
            // totalCount is the server's tot, while blogs holds only this page. For example, a tot
            // of 37 with 10 list entries gives totalCount 37 and 10 blogs.
            totalCount = data.getInt("tot");
            blogs = new ObjectList(totalCount);
            JsonArray list  = data.getArray("list");
            int size        = list.items.size();
            for (int i = 0; i < size; i++) {
                ArticleInfo ext = (ArticleInfo) ItemDataFactory.getInstance().createItem(4, list.getObject(i));
                blogs.add(ext);
            }
        } catch (Exception e) {
            Logger2.logError("BlogListRequest.execute(): Could not retrieve the blogs");
        }
        
        synchronized (lock) {
            if (this.listener != null) {
                this.listener.onSuccess(this);
            }
        }
    }
}
