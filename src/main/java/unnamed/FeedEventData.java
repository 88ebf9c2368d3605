/*
 * Holds one feed event as string fields under short keys, built from a Hashtable of received
 * values. The constructor sets ten known keys to "" and then copies every entry of the given table
 * over them. Getters cast the stored value to String, and formatTime turns the "tim" value into a
 * short display string.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>Feed event data.</p>
 */
public final class FeedEventData extends ParamSet {

	public FeedEventData(Hashtable data) {
    	
    	// These defaults go in first, so a getter for a key the table lacks returns "" instead of
    	// null.
    	params.put("fid", ""); 
    	params.put("con", ""); 
    	params.put("cid", ""); 
    	params.put("oid", ""); 
    	params.put("uid", ""); 
    	params.put("fdn", ""); 
    	params.put("tdn", ""); 
    	params.put("sck", ""); 
    	params.put("avt", ""); 
    	params.put("tim", ""); 
    	
        // Entries from data replace the defaults, and keys outside the ten are kept as well.
        Enumeration keys = data.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object value = data.get(key);
            params.put(key, value);
        }
    }

    public final String getFid() {
	    return (String) params.get("fid");
	}
	
	public final String getCon() {
	    return (String) params.get("con");
	}

	public final String getOid() {
	    return (String) params.get("oid");
	}

	public final String getFdn() {
	    return (String) params.get("fdn");
	}
	
	public final String getCid() {
	    return (String) params.get("cid");
	}

	public final String getSck() {
	    return (String) params.get("sck");
	}

	public final String getAvt() {
	    return (String) params.get("avt");
	}

	public final String getAuthorId() {
	    return (String) params.get("uid");
	}
	
	/**
	 * The result always starts with "Lúc ". A value longer than 15 characters is cut at fixed
	 * positions, so "YYYY-MM-DD hh:mm:ss" becomes "Lúc hh:mm  DD-MM". Shorter values are appended
	 * trimmed.
	 */
	public final String formatTime() {
		String date = (String) params.get("tim");
		date = date.trim();
		StringBuffer result = new StringBuffer();
		result.append("Lúc ");
		if (date.length() > 15) {
			result.append(date.substring(11, 16));
			result.append("  ");
			result.append(date.substring(8, 10));
			result.append("-");
			result.append(date.substring(5, 7));
		} else {
			result.append(date);
		}
		return result.toString();
	}
}
