/*
 * Fetches one page of notifications from the remote API and converts each entry into a
 * MessageParams. The result is reported through the listener. A nonzero error code from callMethod
 * ends with onFailure. Otherwise the data array is converted into items and onSuccess is called,
 * even if JSON reading failed partway.
 */
package unnamed;

import java.util.Hashtable;

public final class NotificationListTask extends ApiRequest {

    public ObjectList items;

    private int page;
    private int records;

    public NotificationListTask(int page, int records, LineListener listener) {
        this.page = page;
        this.records = records;
        this.listener = listener;
        this.lock = new Object();
    }

    public final void execute() {
        Hashtable parameters = new Hashtable();

        parameters.put("method", "Notification.getList");
        parameters.put("page", Integer.toString(this.page));
        parameters.put("records", Integer.toString(this.records));
        parameters.put("url", "notification");

        JsonObject response = new JsonObject();
        this.errorCode = callMethod(parameters);
        if (this.errorCode != 0) {
            synchronized (this.lock) {
                if (this.listener != null) {
                    this.listener.onFailure(this);
                }
            }
            return;
        }
        response = getResponse();

        try {
            JsonArray data = response.getArray("data");
            final int k = data.items.size();
            // items is replaced before the loop, so a JsonException mid-loop leaves a partial
            // list. One thrown by getArray leaves the previous value, which is null on a first
            // run.
            this.items = new ObjectList(k);
            for (int j = 0; j < k; j++) {
                // Factory type 7 is cast to MessageParams, so any other returned type throws
                // ClassCastException.
                MessageParams item = (MessageParams) ItemDataFactory.getInstance().createItem(7, data.get(j));
                this.items.add(item);
            }

        } catch (JsonException e) {
        }

        // The listener is read and called while holding lock, the same monitor the failure path
        // uses.
        synchronized (this.lock) {
            if (this.listener != null) {
                this.listener.onSuccess(this);
            }
        }
    }
}
