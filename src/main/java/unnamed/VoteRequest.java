package unnamed;

import java.util.Hashtable;

/**
 * This class implements VoteRequest which votes or unvotes a feed on the
 * server.
 */
public final class VoteRequest extends ApiRequest {

	private final String feedId;
	private boolean doVote;

	public VoteRequest(String feedId, boolean vote, LineListener listener) {
		this.feedId = feedId;
		this.doVote = vote;

		this.listener = listener;
		this.lock = new Object();
	}

	public final void execute() {
		Hashtable vector = new Hashtable();
		// The flag picks between voting and removing the vote for the same feed.
		if (doVote) {
			vector.put("method", "vote.doVote");
		} else {
			vector.put("method", "vote.doUnVote");
		}
		vector.put("feedid", feedId);
		vector.put("url", "vote");
		JsonObject result = new JsonObject();
		this.errorCode = this.callMethod(vector);
		if (this.errorCode != 0) {
			synchronized (lock) {
				if (listener != null) {
					listener.onFailure(this);
				}
			}
			return;
		}

		result = this.getResponse();
		try {
			synchronized (lock) {
				// A "data" value of "0" is reported through onSuccess; any other value goes to
				// onFailure.
				if (result.getString("data").equals("0")) {
					if (listener != null) {
						listener.onSuccess(this);
					}
				} else {
					if (listener != null) {
						listener.onFailure(this);
					}
				}
			}
		} catch (JsonException ex) {
			// When "data" cannot be read, an error line is logged and onFailure reports the failure.
			Logger2
					.logError("VoteRequest.execute(): Could not read the vote reply");
			synchronized (lock) {
				if (listener != null) {
					listener.onFailure(this);
				}
			}
		}
	}
}
