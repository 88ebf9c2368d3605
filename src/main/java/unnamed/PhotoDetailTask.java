/*
 * Sends one API call for a photo's detail at the requested width and reports to the listener while
 * holding lock. A non-zero error code reports failure; otherwise url is read from the reply's data
 * object.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Asks for one photo ("Photo.getDetail") and keeps the URL of its image sized for the screen
 * width. An unreadable reply still reports onSuccess, with url left null.
 */
public final class PhotoDetailTask extends ApiRequest {
    private String userId;
    private String photoId;
    private int width;
    public String url;

    public PhotoDetailTask(String userId, String photoId, int width, LineListener listener) {
        this.userId = userId;
        this.photoId = photoId;
        this.width = width;
        this.listener = listener;
        this.lock = new Object();
    }

    public final void execute() {
        Hashtable params = new Hashtable();
        params.put("method", "Photo.getDetail");
        params.put("userid", this.userId);
        params.put("photoId", this.photoId);
        params.put("wsize", Integer.toString(this.width));
        params.put("url", "photo");
        // Only a failed call reports onFailure, and the reply is not read then.
        this.errorCode = callMethod(params);
        if (this.errorCode != 0) {
            synchronized (this.lock) {
                if (this.listener != null) {
                    this.listener.onFailure(this);
                }
            }
            return;
        }
        try {
            // A missing data object or url key leaves url null, but the listener still gets
            // onSuccess, so listeners check url.
            this.url = getResponse().getObject("data").getString("url");
        } catch (JsonException e) {
        }
        synchronized (this.lock) {
            if (this.listener != null) {
                this.listener.onSuccess(this);
            }
        }
    }
}
