/*
 * Base for server API calls: callMethod adds session and signing fields to a parameter table
 * through buildUrl, posts it as a multipart request over an HttpConnection, and parses the reply
 * into response as a JsonObject. Subclasses and fetchUsers read that object after a zero result
 * code. The listener is guarded by lock so cancel() can detach it from another thread while a
 * request runs. This object is also the transfer's progress listener, so a failed transfer shows
 * the offline state.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public abstract class ApiRequest implements Event, ProgressListener
{

    /**
     * Result of the last call: 0 on success, otherwise a code from callMethod or a subclass.
     */
    protected int errorCode;
    protected LineListener listener;
    protected JsonObject response;
    /**
     * Monitor shared with subclasses; listener is read and cleared only while holding it.
     */
    protected Object lock;

    protected ApiRequest()
    {
        this.errorCode = 0;
        this.listener = null;
        this.lock = new Object();
    }

    /**
     * Clearing listener under lock means that a subclass which checks listener inside the same
     * lock after its request finishes reports neither success nor failure.
     */
    public final void cancel()
    {
        synchronized(this.lock)
        {
            this.listener = null;
        }
    }

    /**
     * Returns 2003 if the URL cannot be built (for example when there is no "url" entry), -1 if
     * opening, sending or parsing throws, and 0 otherwise; on 0, getResponse() holds the parsed
     * reply. buildUrl modifies the table in place.
     */
    protected final int callMethod(Hashtable hashtable)
    {
        // Cleared first so a failed call never leaves the previous reply visible through
        // getResponse().
        this.response = null;
        System.gc();
        String url = "";
        try
        {
            url = buildUrl(hashtable);
        }
        catch (Exception ex)
        {
            return 2003;
        }

        StringBuffer buffer = new StringBuffer("");
        StringBuffer buffer2 = new StringBuffer("");
        Enumeration keys = hashtable.keys();
        while (keys.hasMoreElements())
        {
            String key = (String) keys.nextElement();
            String value = (String) hashtable.get(key);
            buffer2.append((new StringBuffer()).append(key).append("=").append(TextUtils.encodeUrl(value)).append("&").toString());
            buffer.append("\r\n");
        }
        buffer2.deleteCharAt(buffer2.length() - 1);
        HttpConnection c = null;
        try
        {
            String stringOutput = "";
            c = (HttpConnection)Connector.open(url, Connector.READ_WRITE, true);
            HttpMultipartRequest request = new HttpMultipartRequest(c);
            request.setListener(this);
            // When setParameters returns false nothing is sent, and the empty string is parsed as
            // the reply.
            if (request.setParameters(hashtable))
            {
                long timeParam = System.currentTimeMillis();
                byte[] output;
                if ((output = request.send()).length > 0)
                {
                    stringOutput = new String(output);
                    Logger2.log(stringOutput);
                }

                Logger2.log(Long.toString(System.currentTimeMillis() - timeParam));
            }

            this.response = new JsonObject(stringOutput);
        }
        catch (Exception ex)
        {
            Logger2.logError((new StringBuffer()).
                    append("ApiRequest.callMethod(): Could not retrieve output data.").
                    append(ex.getMessage()).toString());
            return -1;
        }
        finally
        {
            // closed when sending or reading fails too
            if (c != null)
            {
                try
                {
                    c.close();
                }
                catch (IOException ex)
                {
                    Logger2.logError("ApiRequest.callMethod(): Could not close the connection");
                }
            }
        }

        return 0;
    }

    public final JsonObject getResponse()
    {
        return this.response;
    }

    /**
     * Requests user records for the given uids value and returns the "list" array inside "data".
     * Returns null when the call fails, when the reply lacks those keys, or when memory runs out
     * during parsing.
     */
    public final JsonArray fetchUsers(String uids, boolean isFriend)
    {
        JsonArray userJsonArray = null;
        Hashtable params = new Hashtable();
        params.put("method", "User.getInfo");
        params.put("fields", "userid,username,displayname,tinyurl");
        params.put("uids", uids);
        params.put("url", "user");
        JsonObject response = new JsonObject();
        this.errorCode = callMethod(params);
        if (this.errorCode != 0)
        {
            return null;
        }
        response = this.getResponse();
        try
        {
            JsonObject data = response.getObject("data");
            userJsonArray = data.getArray("list");
        }
        catch (JsonException e)
        {
            Logger2.log("[ZingMe] Parse JSON Error: " + e.getMessage());
        }
        catch (OutOfMemoryError oom)
        {
        }

        return userJsonArray;
    }

    /**
     * Adds session_key, api_key, v and call_id, drops "url", and signs the remaining entries with
     * the session token. Only then does it add sig, so the signature is not part of its own input.
     * The "url" entry is required: without it apiUrl is null and the call throws.
     */
    protected static String buildUrl(Hashtable hashtable)
    {
        String sessionKey = SessionHandler.getInstance().getSessionKey();
        String appSecret = SessionHandler.getInstance().getToken();
        hashtable.put("session_key", sessionKey);
        hashtable.get("");
        String apiUrl = (String)hashtable.get("url");
        String fullUrl;
        // "photo" and "blog" go to the host on port 443; every other endpoint, such as "user",
        // yields the other base plus "/api/user".
        if (apiUrl.equals("photo") || apiUrl.equals("blog"))
        {
            fullUrl = "https://mapi.apps.zing.vn:443/api/" + apiUrl;
        }
        else
        {
            fullUrl = "https://mapi.me.zing.vn/api/" + apiUrl;
        }
        hashtable.remove("url");
        hashtable.put("api_key", "YOUR_API_KEY");
        hashtable.put("v", "1.0");
        hashtable.put("call_id", SessionHandler.getInstance().getSessionId());
        String sign = SessionHandler.getInstance().signRequest(hashtable, appSecret);
        hashtable.put("sig", sign);
        return fullUrl;
    }

    /**
     * Called through this request's role as progress listener when the transfer fails.
     */
    public final void onTransferFailed()
    {
        MainController.getInstance().showOffline();
    }
}
