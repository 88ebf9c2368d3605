/*
 * execute() calls the API with decode set. When errorCode is 0 it wraps the reply's data object
 * into a one-element ObjectList through ItemDataFactory with kind 4, and the listener reads items
 * after onSuccess.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Despite its name, fetches one blog entry ("Blog.getDetail") for the blog reader; items holds
 * that one ArticleInfo, or stays null when the reply has none.
 */
public final class DeletePostRequest extends ApiRequest {
    private String userId;
    private String blogId;
    public ObjectList items;

    public DeletePostRequest(String userId, String blogId, LineListener listener) {
        this.userId = userId;
        this.blogId = blogId;
        this.listener = listener;
        this.lock = new Object();
    }

    public final void execute() {
        Hashtable params = new Hashtable();
        params.put("method", "Blog.getDetail");
        params.put("userid", this.userId);
        params.put("blogId", this.blogId);
        params.put("decode", "1");
        params.put("url", "blog");
        this.errorCode = callMethod(params);
        // A refused call reports onFailure and returns, leaving items as it was.
        if (this.errorCode != 0) {
            synchronized (this.lock) {
                if (this.listener != null) {
                    this.listener.onFailure(this);
                }
            }
            return;
        }
        try {
            JsonObject data = getResponse().getObject("data");
            // Any JsonException in this block resets items to null, even after the list was
            // created.
            this.items = new ObjectList(1);
            this.items.add(ItemDataFactory.getInstance().createItem(4, data));
        } catch (JsonException e) {
            this.items = null;
        }
        // A reply without usable data still reports onSuccess, so the listener must check items
        // for null.
        synchronized (this.lock) {
            if (this.listener != null) {
                this.listener.onSuccess(this);
            }
        }
    }
}
