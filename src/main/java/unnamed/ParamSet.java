/*
 * Serializes the params table into a JSON object string, one string entry per key. Any exception,
 * such as a non-String key or value failing its cast, makes toJson return null.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class ParamSet
{
    protected Hashtable params = new Hashtable();
    

    public final String toJson()
    {
	try
	{
	    JsonObject json = new JsonObject();
	    
	    for (Enumeration e = this.params.keys(); e.hasMoreElements();)
	    {
		String key = (String) e.nextElement();
		json.put(key, (String) this.params.get(key));
	    }
	    
	    return json.toString();
	}
	catch (Exception ex) 
	{
	    return null;
	}
    }
}
