/*
 * Holds one timeline post as string fields under short keys, built from a Hashtable of received
 * values. The constructor sets the listed keys to "" and then copies every entry of the given
 * table over them. setToc, setLik and setIsl change the comment count, like count and liked flag
 * after construction, and isLiked reads that flag back. formatCreatedDate shortens the "ctd"
 * timestamp for display.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>The info of post on timeline.</p>
 */
public final class PostInfo extends ParamSet {

    public PostInfo(Hashtable data) {
    	params.put("aid", "");
    	params.put("fei", "");
    	params.put("aci", "");
    	params.put("ojid", "");
    	params.put("avt", "");
    	params.put("fui", "");
    	params.put("fdn", "");
    	params.put("msg", ""); // message
    	params.put("toc", ""); // total comments
    	params.put("lik", ""); // total likes
    	params.put("ctd", ""); // created date
    	params.put("nam", ""); // name
    	params.put("cap", ""); // caption
    	params.put("des", ""); // description
    	params.put("href", ""); // link
    	params.put("href", ""); // link
    	params.put("src", "");
    	
        // Entries from data replace the defaults, and unlisted keys such as "isl" or "iak" are
        // kept when present.
        Enumeration keys = data.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object value = data.get(key);
            params.put(key, value);
        }
    }

    public final String getFei() {
	    return (String) params.get("fei");
	}
	
	public final String getAci() {
	    return (String) params.get("aci");
	}
	
	public final String getOjid() {
	    return (String) params.get("ojid");
	}
	
	public final String getAvt() {
	    return (String) params.get("avt");
	}
	
	public final String getFui() {
	    return (String) params.get("fui");
	}
	
	public final String getFdn() {
	    return (String) params.get("fdn");
	}
	
	public final String getMsg() {
	    return (String) params.get("msg");
	}

	/**
	 * The count is stored as the given string; no number check is made.
	 */
	public final void setToc(String countComments) {
		params.put("toc", countComments);		
	}
	
	public final String getToc() {
		return (String) params.get("toc");
	}

	public final void setLik(String like) {
		params.put("lik", like);			
	}
	
	public final String getLik() {
		return (String) params.get("lik");
	}
	
	/**
	 * "iak" gets no default in the constructor, so this returns null unless the source table
	 * supplied it.
	 */
	public final String getIak() {
	    return (String) params.get("iak");
	}

	public final String getNam() {
		return (String) params.get("nam");
	}
		
	public final String getCap() {
		return (String) params.get("cap");
	}
	/**
	 * Uses the same cut as FeedEventData.formatTime but with no prefix: "YYYY-MM-DD hh:mm:ss"
	 * becomes "hh:mm  DD-MM". Values of 15 characters or fewer are returned as they are.
	 */
	public final String formatCreatedDate() {
		String date = (String) params.get("ctd");
		date.trim();
		
		StringBuffer result = new StringBuffer();
		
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
		
	public final String getDes() {
		return (String) params.get("des");
	}
		
	public final String getHref() {
		return (String) params.get("href");
	}
	
	public final String getHrefAlt() {
		return (String) params.get("href");
	}	
	
	public final String getSrc() {
		return (String) params.get("src");
	}				
	
	public final void setIsl(String isl) {
		this.params.put("isl", isl);		
	}
	
	/**
	 * Only "1" gives true; "0" and any other string give false.
	 */
	public final boolean isLiked() {
		if(((String) params.get("isl")).equals("0"))
			return false;
		else if(((String) params.get("isl")).equals("1"))
			return true;
		return false;
	}
}
