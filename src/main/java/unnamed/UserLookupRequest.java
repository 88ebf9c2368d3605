/*
 * Looks up one user by uid, keeps the parsed result in user, then reports to the listener.
 */
package unnamed;

/**
 * Looks up one user that is not in the friend list (a profile link) through User.getInfo. A reply
 * without that user still reports onSuccess, with user left null; a failed call reports onFailure.
 */
public final class UserLookupRequest extends ApiRequest {

    private String uid;
    public UserInfo user;

    public UserLookupRequest(String uid, LineListener listener) {
        this.uid = uid;
        this.listener = listener;
        lock = new Object();
    }

    public final void execute() {
        // Any exception from the fetch or from building the item ends this block silently, so
        // which callback runs below depends on errorCode alone.
        try {
            JsonArray users = fetchUsers(uid, false);
            user = (UserInfo) ItemDataFactory.getInstance().createItem(0, users.get(0));
        }
        catch (Exception e) {
        }

        // The listener is read and called inside the lock, and a null listener means no report at
        // all.
        synchronized (lock) {
            if (listener != null) {
                if (errorCode != 0) {
                    listener.onFailure(this);
                } else {
                    listener.onSuccess(this);
                }
            }
        }
    }
}
