package unnamed;

import java.util.Hashtable;

public final class AlbumListRequest extends ApiRequest {

	private String userId;
	private int privacy;
	private int page;
	private int recordsPerPage;
	public int total;

	public ObjectList albums;
	
	public AlbumListRequest(String userId, int privacy, int page,
			int recordsPerPage, LineListener listener) {
		this.userId = userId;
		this.page = page;
		this.privacy = privacy;
		// Page size is always 10, whatever recordsPerPage is passed.
		this.recordsPerPage = 10;
		this.listener = listener;

		lock = new Object();
	}

	public final void execute() {
		Hashtable parameters;
		JsonObject rData;

		parameters = new Hashtable();
		parameters.put("method", "Album.getList");
		parameters.put("userid", userId);

		parameters.put("privacy", privacy + "");

		parameters.put("page", (new Integer(page)).toString());
		parameters.put("records", (new Integer(recordsPerPage)).toString());
		parameters.put("url", "photo");

		rData = new JsonObject();

		errorCode = callMethod(parameters);
		// On a nonzero error code the listener gets onFailure instead of onSuccess, and albums and
		// total are left unchanged.
		if (errorCode != 0) {
			synchronized (lock) {
				if (listener != null)
					listener.onFailure(this);
			}
			return;
		}
		rData = getResponse();

		try {
			// Parse errors are ignored, and onSuccess still fires, so albums may be null or stale.
			JsonObject dataObj = rData.getObject("data");

			JsonArray array = dataObj.getArray("list");
			if (array != null) {
				int size = array.items.size();
				albums = new ObjectList(size);
				for (int i = 0; i < size; i++) {
					// Factory type 3 entries are cast to AlbumInfo.
					AlbumInfo info = (AlbumInfo) ItemDataFactory.getInstance()
							.createItem(3, array.get(i));
					albums.add(info);
				}
				total = dataObj.getInt("total");
			}
		} catch (JsonException ex) {
		}

		synchronized (lock) {
			if (listener != null)
				listener.onSuccess(this);
		}
	}
}
