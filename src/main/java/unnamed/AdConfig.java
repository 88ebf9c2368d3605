package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds the "iurl", "appId" and "aurl" values, each of which defaults to an empty string.
 */
public final class AdConfig extends ParamSet {
    /**
     * Each key defaults to an empty string so a missing value reads as "". Entries in params
     * override the defaults and may add other keys.
     */
    public AdConfig(Hashtable params) {
        this.params.put("iurl", "");
        this.params.put("appId", "");
        this.params.put("aurl", "");
        Enumeration keyEnumer = params.keys();
        while (keyEnumer.hasMoreElements()) {
            Object key = keyEnumer.nextElement();
            Object value = params.get(key);
            this.params.put(key, value);
        }
    }
}
