/*
 * Uploads a photo stream with a description for a given recipient to the "photo" endpoint and
 * reports the result to a LineListener. execute builds the parameter table, and postPhoto signs it
 * through buildUrl and streams the image in a multipart request, with progress going to the
 * caller's ProgressListener. The parsed reply is then turned into a PostInfo. Success and failure
 * callbacks are made under lock, so cancel() on another thread suppresses them.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class PhotoUploadRequest extends ApiRequest
{

    private String description = "";
    private String recipientId;
    public PostInfo uploadedPhoto;
    private ProgressListener progressListener = null;
    private InputStream photoStream;


    /**
     * photoStreamP is read only during execute, so it must stay open until then.
     */
    public PhotoUploadRequest(String recipientIdP, String descriptionP,
            InputStream photoStreamP, LineListener listener,
            ProgressListener progressListenerP)
    {
        this.description = descriptionP;
        this.recipientId = recipientIdP;
        this.listener = listener;
        this.progressListener  = progressListenerP;
        this.photoStream = photoStreamP;
        // Replaces the lock created by the superclass constructor; cancel() and execute() both use
        // this one.
        this.lock = new Object();
    }

    /**
     * Runs the whole upload on the calling thread and blocks until the server replies.
     */
    public final void execute()
    {
        Hashtable params = new Hashtable();
        params.put("method", "Photo.upload");
        params.put("uidTo", recipientId);
        params.put("description", description);

        // Only the part before the first slash is sent, so a platform string "ABC/1.0" gives
        // "ABC"; a string that starts with a slash is sent whole.
        String str = System.getProperty("microedition.platform");
        int slash;
        if((slash = str.indexOf("/")) > 0)
        {
            str = str.substring(0, slash);
        }
        params.put("device", str);
        params.put("url", "photo");
        this.errorCode = postPhoto(params, this.photoStream);
        if(this.errorCode != 0)
        {
            synchronized(this.lock)
            {
                if(this.listener != null)
                {
                    this.listener.onFailure(this);
                }
                return;
            }
        }

        JsonObject data;
        JsonArray postInfoJsonArray;
        try
        {
            data = this.response.getObject("data");
            postInfoJsonArray = data.getArray("list");
            // Each list entry overwrites uploadedPhoto, so only the last one is kept; an empty
            // list leaves it null and still reports success.
            for (int i = 0; i < postInfoJsonArray.items.size(); i++)
            {
                this.uploadedPhoto = (PostInfo)ItemDataFactory.getInstance().createItem(
                    2, postInfoJsonArray.get(i));
            }
        }
        catch (Exception ex)
        {
            // Any parse error, including a reply without "data" or "list", is reported as a
            // failure.
            synchronized(this.lock)
            {
                if(this.listener != null)
                {
                    this.listener.onFailure(this);
                }
            }
            return;
        }

        synchronized(this.lock)
        {
            if(this.listener != null)
            {
                this.listener.onSuccess(this);
            }
        }
    }

    /**
     * Returns 2003 when the URL cannot be built, 0 when response holds a parsed reply, and 2002
     * otherwise. A send or parse exception is only logged and then falls through to the response
     * check.
     */
    private int postPhoto(Hashtable params, InputStream photoInputStream)
    {
        String url = "";
        byte[] output;
        try
        {
            url = buildUrl(params);
            output = null;
        }
        catch (Exception ex)
        {
            return 2003;
        }

        HttpConnection c = null;
        try
        {
            c = (HttpConnection)Connector.open(url, Connector.READ_WRITE, true);
            HttpMultipartRequest request = new HttpMultipartRequest(c);
            if(request.setPhoto(params, photoInputStream))
            {
                // Progress goes straight to the caller's listener rather than to this object.
                request.setListener(progressListener);
                output = request.send();
                if(output.length > 0)
                {
                    this.response = new JsonObject(new String(output));
                }

                try
                {
                    c.getHeaderFieldDate("Date", 0L);
                }
                catch (IOException ex)
                {
                    System.currentTimeMillis();
                }
            }
        }
        catch (Exception ex)
        {
            Logger2.logError("PhotoUploadRequest.postPhoto(): Fail to upload the photo");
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
                    Logger2.logError("PhotoUploadRequest.postPhoto(): Could not close the connection");
                }
            }
        }

        // only a reply that reads is a success; an empty or unreadable one is not
        if(this.response != null)
        {
            return 0;
        }

        return 2002;
    }

}
