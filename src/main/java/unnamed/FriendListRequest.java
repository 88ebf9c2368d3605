package unnamed;

import java.util.Hashtable;

public final class FriendListRequest extends ApiRequest {

	private String userId;
	private int pageNumber;
	private int pageSize;
	public int totalCount;
	public ObjectList friends;

	public FriendListRequest(String userId, int pageNumber, int pageSize,
		LineListener listener) {
		this.listener = listener;
		this.userId = userId;
		this.pageNumber = pageNumber;
		this.pageSize = pageSize;
		this.totalCount = 0;
		this.lock = new Object();
	}

	/**
	 * A null userId throws. An empty userId sends nothing and goes straight to onSuccess with no
	 * friends.
	 */
	public final void execute() {
		if (this.userId.length() > 0) {
			Hashtable params = new Hashtable();
			params.put("method", "Friend.getList");
			params.put("userid", this.userId);
			params.put("page", new Integer(this.pageNumber).toString());
			params.put("records", new Integer(this.pageSize).toString());
			params.put("fields", "userid,displayname,tinyurl");
			params.put("url", "friend");
			// A nonzero error code reports onFailure and returns, so onSuccess is not also called.
			this.errorCode = callMethod(params);
			if (this.errorCode != 0) {
				synchronized (this.lock) {
					if (this.listener != null) {
						this.listener.onFailure(this);
					}
				}
				return;
			} else {
				try {
					JsonObject object = this.getResponse();
					// If "data", "tot" or "list" is missing, or "list" is the string "null", this
					// still ends in onSuccess, with totalCount 0 or friends left unset.
					if (object.has("data")) {

						object = object.getObject("data");

						if (object.has("tot")) {
							this.totalCount = Integer.parseInt(object.getString("tot"));
						}

						if (object.has("list") && !object.getString("list").equals("null")) {
							JsonArray array = object.getArray("list");
							if (array != null) {
								int size = array.items.size();
								this.friends = new ObjectList(size);
								for (int i = 0; i < size; i++) {
									UserInfo user = (UserInfo) ItemDataFactory.getInstance().createItem(0, array.get(i));
									this.friends.add(user);
								}
							}
						}

					}
				} catch (Exception e) {
					// A parse failure is only logged. The request still reaches onSuccess with
					// whatever was read before the failure.
					Logger2.logError("FriendListRequest.execute(): Could not retrieve the friendlist");
				}
			}
		}
		synchronized (this.lock) {
			if (this.listener != null) {
				this.listener.onSuccess(this);
			}
		}
	}
}
