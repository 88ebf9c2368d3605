/*
 * Delivers images to PageCell objects, either at once from the RecordStoreCache or after a
 * RequestQueue download that calls back onResponse. Pending requests live in three parallel
 * vectors whose elements at the same index belong together. Every change to these vectors happens
 * while synchronized on the cache.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ImageCache implements DataCallback {
    /**
     * Waiting cells, index-aligned with urls and placeholders. One entry is added per request, so
     * two cells asking for the same URL get two entries.
     */
    private Vector callbacks;
    private Vector urls;
    private Vector placeholders;

    private static ImageCache instance;

    public static ImageCache getInstance() {
        if (instance == null)
            instance = new ImageCache();
        return instance;
    }

    private ImageCache() {
        callbacks = new Vector();
        urls = new Vector();
        placeholders = new Vector();
    }

    public final void loadImage(PageCell cell, String url, int priority, boolean cache) {
        loadImageInternal(cell, url, priority, cache);
    }

    public final void loadImageDefault(PageCell cell, String url, boolean cache) {
        loadImageInternal(cell, url, 1, cache);
    }

    private void loadImageInternal(PageCell cell, String url, int priority, boolean cache) {
        synchronized (this) {
            if (RecordStoreCache.getInstance().contains(url)) {
                byte[] data = RecordStoreCache.getInstance().get(url);
                // A cache hit decodes the stored bytes and calls the cell synchronously, before
                // this method returns, without adding a pending entry.
                cell.onImageLoaded(Image.createImage(data, 0, data.length));
                return;
            }

            placeholders.addElement(null);
            callbacks.addElement(cell);
            urls.addElement(url);
            try
            {
            	RequestQueue.getInstance().fetch(url, priority, cache, this);
            } catch (OutOfMemoryError ome) {
        		Logger2.logError("ImageCache.loadImage() - out of memorry error");
            }
        }
    }

    public final void onResponse(String url, byte[] data, int errorCode) {

		try
		{
	        // A failed download still ends the waiting: each callback gets no image (null)
	        boolean failed = errorCode != 0 || data == null;

	        synchronized (this) {
	            // Walking backwards lets entries be removed in place without skipping any, so one
	            // response answers every cell waiting on this URL.
	            for (int i = urls.size() - 1; i >= 0; i--) {
	                if (urls.elementAt(i).equals(url)) {
	                    try {
	                        callbacks.elementAt(i);
	                        Logger2.log("ImageDownloaded : " + (String) null
	                                +" "+url );
	                        ((PageCell) callbacks.elementAt(i)).onImageLoaded(failed ? null :
	                                Image.createImage(data, 0, data.length));

	                        if (placeholders.elementAt(i) != null) {
	                            placeholders.elementAt(i);
	                        }
	                    } catch (IllegalArgumentException e) {
	                    }
	                    urls.removeElementAt(i);
	                    placeholders.removeElementAt(i);
	                    callbacks.removeElementAt(i);
	                }
	            }
	        }
		}
		catch (OutOfMemoryError ome) {
    		Logger2.logError("ImageCache.onResponse() - out of memorry error");
		}
    }
}
