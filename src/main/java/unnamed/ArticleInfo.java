/*
 * Wraps one article's fields as text. It uses the same pattern as the album holder: seven keys are
 * set to empty strings, then the caller's table is copied over them. The getters read single keys,
 * so each returns "" for any field the input lacked.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class ArticleInfo extends ParamSet {
    /**
     * Defaults go in first so that every getter returns a String even when the input is sparse.
     * Any input entry, known or not, overwrites or adds to the table. Non-String values only fail
     * when a getter casts them.
     */
    public ArticleInfo(Hashtable itemParams) {
        this.params.put("uid", "");
        this.params.put("bid", "");
        this.params.put("tit", "");
        this.params.put("dpn", "");
        this.params.put("sco", "");
        this.params.put("time", "");
        this.params.put("con", "");

        Enumeration keys = itemParams.keys();

        while (keys.hasMoreElements()) {
            Object key;
            Object value = itemParams.get(key = keys.nextElement());
            this.params.put(key, value);
        }

    }

    public final String getUid() {
        return (String) this.params.get("uid");
    }

    public final String getBid() {
        return (String) this.params.get("bid");
    }

    public final String getTitle() {
        return (String) this.params.get("tit");
    }

    public final String getScore() {
        return (String) this.params.get("sco");
    }

    public final String getContent() {
        return (String) this.params.get("con");
    }

    public final String getDate() {
        return (String) this.params.get("time");
    }
}
