package unnamed;

import java.util.Hashtable;

public final class UnreadNotificationRequest extends ApiRequest {

	public int unreadCount;
	public UnreadNotificationRequest(LineListener listener) {
		this.listener = listener;
		this.lock = new Object();
	}

	public final void execute() {
		Hashtable vector = new Hashtable();
		vector.put("method", "Notification.getUnread");
		vector.put("url", "notification");
		JsonObject result = new JsonObject();
		this.errorCode = this.callMethod(vector);
		// Any nonzero error code reports failure through onFailure and skips parsing.
		if(this.errorCode != 0) {
			synchronized(lock) {
				if(listener != null) {
					listener.onFailure(this);
				}
			}
			return;
		}
				
		result = this.getResponse();
		// If "data" is missing or not an int, unreadCount keeps its earlier value (0 at first) and
		// onSuccess still fires.
		try {
			unreadCount = result.getInt("data");
		}catch (JsonException ex) {

		}
		
		synchronized(lock) {
			if(listener != null) {
				listener.onSuccess(this);
			}
		}
	}
}
