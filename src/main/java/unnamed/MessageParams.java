/*
 * Message fields held on top of ParamSet. body, appId and tim start as empty strings, and every
 * entry of data then overwrites or adds to them, so the getters return an empty string rather than
 * null when data lacks a key.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class MessageParams extends ParamSet
{
	
    public MessageParams(Hashtable data)
    {    	
	this.params.put("body", "");
	this.params.put("appId", "");
	this.params.put("tim", "");
	
	for (Enumeration e = data.keys(); e.hasMoreElements();)
	{
		Object key = e.nextElement();
		Object value = data.get(key);
		this.params.put(key, value);
	}
    }
       
    
    public final String getBody()
    {
    	Object result = this.params.get("body");
    	return (String) result;
    }
    
    public final String getAppId() {
    	Object result = this.params.get("appId");
    	return (String) result;
    }

    
    /**
     * Values longer than 15 characters are treated as "yyyy-MM-dd HH:mm..." and reordered, for
     * example into "HH:mm  dd-MM". Shorter values come back trimmed.
     */
    public final String getTime()
    {    	
    	Object result = this.params.get("tim");
    	String value = (String) result;
    	// Trimming before the length check keeps surrounding spaces from counting toward the
    	// 15-character threshold and from shifting the substring offsets.
    	value = value.trim();
    	StringBuffer buffer = new StringBuffer();
    	if(value.length() > 15){
    		buffer.append(value.substring(11, 16)); //time
    		
    		buffer.append("  ");
    		
    		buffer.append(value.substring(8, 10)); //day and month
    		buffer.append("-");
    		buffer.append(value.substring(5, 7));
    		
    	}else {
    		buffer.append(value);
    	}
    	    
    	return buffer.toString();
    }
    
    
    
}
