/*
 * Posts text either as the user's status, when no target id is given, or as a wall comment to
 * targetUserId, and then reads back a post list. The constructor converts the text with
 * StringCodec.toUtf8. execute sends the call through callMethod, reads getResponse, and builds
 * posts from data.list using ItemDataFactory item type 2. It then notifies the listener once:
 * onFailure on a nonzero errorCode, onSuccess otherwise.
 */
package unnamed;

import java.util.Hashtable;

public final class CommentRequest extends ApiRequest
{
	private String targetUserId;
	private String text;
	
	/** Output: list of posts. */
	public ObjectList posts;

	public CommentRequest(String text, String targetUserId, LineListener l)
	{
		this.text = StringCodec.toUtf8(new StringBuffer(text)).toString();
		this.listener = l;
		this.targetUserId = targetUserId;
		this.lock = new Object();
	}
	
	
	public final void execute()
	{
		Hashtable params = new Hashtable();
		
		if (this.targetUserId == null)
		{
			params.put("method", "user.updateStatus");
			params.put("status", this.text);
		}
		else
		{		
			params.put("method", "user.commentWall");
			params.put("uidTo", this.targetUserId);
			params.put("message", this.text);
		}
		
		params.put("morefeed", "10");
		String phoneInfo = System.getProperty("microedition.platform");
		// The device value is the microedition.platform property cut at its first slash, so
		// "Phone/1.0" becomes "Phone"; a slash at index 0 leaves the value whole, because the test
		// needs > 0.
		int i;
		if ((i = phoneInfo.indexOf("/")) > 0) 
			phoneInfo = phoneInfo.substring(0, i);
		params.put("device", phoneInfo);
		
		params.put("url", "user");
				
		JsonObject jsonRets = new JsonObject();
		this.errorCode = this.callMethod(params);
		if (this.errorCode != 0)
		{
			synchronized (this.lock)
			{
				if (this.listener != null)
					this.listener.onFailure(this);
			}
			return;
		}
		try
		{
			jsonRets = this.getResponse();
			JsonObject dataObject = jsonRets.getObject("data");
			// posts stays null when the response has no "list".
			if (dataObject.hasKey("list"))
			{
				JsonArray jarr = dataObject.getArray("list");
				int length = jarr.items.size();
				
				// posts is created before the loop, so an exception partway through leaves it
				// holding the items added so far.
				this.posts = new ObjectList(length);
				for (int i1 = 0; i1 < length; i1++)
				{
					PostInfo post = (PostInfo) ItemDataFactory.getInstance().createItem(2, jarr.get(i1));
					this.posts.add(post);
				}
			}
		}
		catch (Exception e)
		{
			Logger2.logError("CommentRequest.execute(): Could not retrieve the posts");
		}
		
		
		// onSuccess is called even when parsing failed. The exception is only logged.
		synchronized (this.lock)
		{
			if (this.listener != null)
				this.listener.onSuccess(this);
		}
	}	

}
