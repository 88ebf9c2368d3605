/*
 * Loads one user's basic data. execute fetches the users for userId, turns the first entry into a
 * UserInfo through ItemDataFactory type 0, and reports to the listener. Each listener call is made
 * inside synchronized(lock).
 */
package unnamed;

public final class ItemLoader extends ApiRequest {
	
    private String userId;
    public UserInfo result;
        
    public ItemLoader(String userId, LineListener listener) {
        this.userId = userId;
        this.listener = listener;
        lock = new Object();                
    }

    public final void execute() {
        try {
            JsonArray users = fetchUsers(userId, false);
            // A nonzero error code reports through onFailure and stops, with result left unset.
            if (errorCode != 0) {
                synchronized (lock) {
                    if (listener != null) {
                        listener.onFailure(this);
                    }
                }
                return;
            }

            // createItem logs bad data and returns null rather than throwing, so onSuccess can run
            // with result null.
            result =  (UserInfo) ItemDataFactory.getInstance().createItem(0, users.get(0));
        } 
        catch (Exception e) {
            synchronized (lock) {
                if (listener != null) {
                    listener.onFailure(this);
                }
            }
            return;
        }

        synchronized (lock) {
            if (listener != null) {
                listener.onSuccess(this);
            }
        }
    }    
}
