package unnamed;

import java.util.Hashtable;

/**
 * This class implements FeedRequest which retrieves the 10 last feeds from the
 * server.
 */
public final class FeedRequest extends ApiRequest {

	private int records;

	public ObjectList items;
	private String viewerId;
	private String feedId;
	private int isNew;
	String ownerId;

	public FeedRequest(String viewerId, String ownerId, String feedId,
			int isNew, int records, LineListener listener) {
		this.listener = listener;

		// The records argument is overwritten, so every request asks for 10 records whatever the
		// caller passes.
		records = Math.min(100, 10);
		this.records = records;
		this.viewerId = viewerId;
		this.feedId = feedId;
		this.isNew = isNew;
		this.ownerId = ownerId;

		this.lock = new Object();
	}

	public final void execute() {
		Hashtable vector = new Hashtable();
		// Without an owner, the featured feed for the viewer is requested; with one, that owner's
		// profile feed as seen by the viewer.
		if (ownerId == null) {
			vector.put("method", "Feed.getFeatureFeed");
			vector.put("userId", this.viewerId);
		} else {
			vector.put("method", "Feed.getProfileFeed");
			vector.put("ownerId", this.ownerId);
			vector.put("viewerId", this.viewerId);
		}
		vector.put("feedid", feedId);
		vector.put("isnew", "" + isNew);
		vector.put("records", "" + records);
		vector.put("url", "feed");
		JsonObject result = new JsonObject();
		this.errorCode = this.callMethod(vector);
		// handle error return
		if (this.errorCode != 0) {
			synchronized (lock) {
				if (listener != null) {
					listener.onFailure(this);
				}
			}
			return;
		}

		// parse data
		result = this.getResponse();
		// Logs the running byte total and the peak response time after each successful call.
		Logger2.logStats();
		try {
			// items stays null when "data" or "list" is absent. Any parse failure is swallowed,
			// leaving items partly filled, and onSuccess runs in all these cases.
			if (result.has("data")) {
				JsonObject data = result.getObject("data");

				if (data.has("list")) {
					JsonArray list = data.getArray("list");

					final int size = list.items.size();
					items = new ObjectList(size);
					for (int i = 0; i < size; i++) {
						// item type 2 creates a post
						PostInfo post = (PostInfo) ItemDataFactory.getInstance()
								.createItem(2, list.get(i));
						items.add(post);
					}
				}
			}
		} catch (Exception e) {}

		synchronized (lock) {
			if (listener != null) {
				listener.onSuccess(this);
			}
		}
	}
}
