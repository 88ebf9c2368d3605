/*
 * Holds a user's fields in the inherited params table. uid, urn, avt and dpn start as "", then
 * every entry of the given table is copied in and overrides those defaults. The getters read these
 * keys.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class UserInfo extends ParamSet {

    public UserInfo(Hashtable data) {
        params.put("uid", "");
        params.put("urn", "");
        params.put("avt", "");
        params.put("dpn", "");

        Enumeration keys = data.keys();
        Object defValue;
        Object key;

        while(keys.hasMoreElements()) {
            key = keys.nextElement();
            defValue = data.get(key);
            
            params.put(key, defValue);
        }
    }

    public final String getUid() {
        return (String) params.get("uid");
    }

    public final String getAvatar() {
        return (String) params.get("avt");
    }

    public final String getDisplayName() {
        return (String) params.get("dpn");
    }
    
    public final String getUrn() {
    	return (String) params.get("urn");
    }
}
