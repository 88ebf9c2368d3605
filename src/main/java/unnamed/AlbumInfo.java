/*
 * Wraps one album's fields as text. Four keys get empty-string defaults, then whatever the
 * caller's table holds is copied on top, and each getter reads one key back.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class AlbumInfo extends ParamSet {
    /**
     * Copying after the defaults lets input values replace them. Keys outside the four are stored
     * too. A missing key reads back as "", and a non-String value makes its getter throw
     * ClassCastException.
     */
    public AlbumInfo(Hashtable itemParams) {
        this.params.put("id", "");
        this.params.put("name", "");
        this.params.put("totalimages", "");
        this.params.put("thumbnail_url", "");

        Enumeration keys = itemParams.keys();

        while (keys.hasMoreElements()) {
            Object key;
            Object value = itemParams.get(key = keys.nextElement());
            this.params.put(key, value);
        }

    }

    public final String getId() {
        return (String) this.params.get("id");
    }

    public final String getName() {
        return (String) this.params.get("name");
    }

    public final String getThumbnailUrl() {
        return (String) this.params.get("thumbnail_url");
    }

    public final String getTotalImages() {
        return (String) this.params.get("totalimages");
    }
}
