package unnamed;

import java.util.Hashtable;

public final class PhotoListRequest extends ApiRequest
{
	private String userId;
	private String targetId;
	private boolean byPhoto;
	private int page;
	private int recordsPerPage;
	
	/**Output: list of photo URLs, total number of items on server.*/
	public ObjectList photos;
	public int total;
	private int thumbSize;
	
	/**
	 * Request list of photos.
	 * @param targetId id of the photo to list photos around when byPhoto is set,
	 * otherwise id of the album to browse.
	 */
	public PhotoListRequest(String userId, String targetId, int pageNo, int recordLimit, boolean byPhoto, int sizeFlag, LineListener l)
	{
		this.userId = userId;
		this.page = pageNo;
		this.targetId = targetId;
		this.recordsPerPage = recordLimit;
		this.byPhoto = byPhoto;
		this.listener = l;
		this.lock = new Object();
		this.thumbSize = sizeFlag;
	}
	
	/**
	 * Builds a by-photo or by-album listing call and then notifies the listener once: onFailure for
	 * a nonzero error code, onSuccess otherwise.
	 */
	public final void execute()
	{
		Hashtable params = new Hashtable();
		// byPhoto picks the method name and also the key that carries targetId, either "photoId"
		// or "albumid".
		if (byPhoto)
		{
			params.put("method", "Photo.getListByPhoto");
			params.put("photoId", this.targetId);
		}
		else
		{
			params.put("method", "Photo.getList");
			params.put("albumid", this.targetId);
		}
		
		params.put("userid", this.userId); //user ID
		params.put("page", new Integer(this.page).toString()); //page number
		params.put("records", new Integer(this.recordsPerPage).toString());
		params.put("wsize", new Integer(this.thumbSize).toString());
		params.put("url", "photo");
		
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
		
		jsonRets = this.getResponse();
		
		try
		{
			JsonObject dataObject = jsonRets.getObject("data");
			JsonArray photoArray = dataObject.getArray("list");
			int numItems = photoArray.items.size();
			// One URL string per returned item, kept in server order.
			this.photos = new ObjectList(numItems);
			for (int i = 0; i < numItems; i++)
			{ 
				JsonObject item = photoArray.get(i);
				this.photos.add(item.getString("url"));					
			}
			
			//get total photo number
			this.total = dataObject.getInt("total");
		}
		catch (JsonException e)
		{
		}		
		
		// This also runs after a JsonException, so the listener may see photos null or partly
		// filled and total unchanged.
		synchronized (this.lock)
		{
			if (this.listener != null)
				this.listener.onSuccess(this);
		}
	}
	
}
