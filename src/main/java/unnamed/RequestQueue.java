/*
 * Collects requested URLs so each is fetched once however many callbacks ask for it. fetch queues
 * a record only for the first caller of a URL and wakes waiting threads. The worker threads block
 * in waitForWork and waitForItem, take the lowest-priority record with nextRequest, and deliver
 * hands the result to every callback registered for that URL and then forgets them.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The resource download queue: RequestQueueThread routes each record to the network or to the
 * local cache, RequestWorker downloads, and every callback waiting for a URL gets it once.
 */
public final class RequestQueue {
	private static RequestQueue instance;
	static long totalBytes;
	static long lastTotalBytes;

	boolean running;
	long lastSize;
	final Vector pendingRequests = new Vector();
	final Vector cacheRequests = new Vector();
	final Vector networkRequests = new Vector();
	private final Hashtable callbacks = new Hashtable();

	public static synchronized RequestQueue getInstance() {
		if (instance == null) {
			instance = new RequestQueue();
			instance.running = true;
			new RequestQueueThread(instance).start();
			new Thread(new RequestWorker(instance)).start();
		}
		return instance;
	}

	public final synchronized void fetch(String url, int priority, boolean cache, DataCallback callback) {
		// A URL already waiting only gains the callback; the first caller's priority and cache
		// flag stand.
		Vector waiting = (Vector) callbacks.get(url);
		if (waiting == null) {
			waiting = new Vector();
			callbacks.put(url, waiting);
			pendingRequests.addElement(new ResourceRecord(url, priority, cache));
			notifyAll();
		}
		// The same callback added twice is told only once.
		if (!waiting.contains(callback)) {
			waiting.addElement(callback);
		}
	}

	public final synchronized void clear() {
		pendingRequests.removeAllElements();
		cacheRequests.removeAllElements();
		networkRequests.removeAllElements();
		callbacks.clear();
	}

	final synchronized void waitForWork() throws InterruptedException {
		while (pendingRequests.isEmpty() && cacheRequests.isEmpty()) {
			wait();
		}
	}

	final synchronized void waitForItem() throws InterruptedException {
		while (networkRequests.isEmpty()) {
			wait();
		}
	}

	// The lowest priority value first, FIFO among equals.
	final synchronized Object nextRequest(Vector v) {
		if (v.isEmpty()) {
			return null;
		}
		// With priorities 3, 1, 1 the first 1 (index 1) is taken, since only a strictly lower
		// value replaces best.
		int best = 0;
		for (int i = 1; i < v.size(); i++) {
			if (((ResourceRecord) v.elementAt(i)).priority < ((ResourceRecord) v.elementAt(best)).priority) {
				best = i;
			}
		}
		Object r = v.elementAt(best);
		v.removeElementAt(best);
		return r;
	}

	final synchronized void finishRequest() {
		notifyAll();
	}

	static void dispatch(ResourceRecord r, Vector target) {
		target.addElement(r);
	}

	static void deliver(RequestQueue q, String url, byte[] data, int status, String contentType) {
		Vector waiting;
		synchronized (q) {
			// Removed under the lock but called outside it, so a callback can call fetch for the
			// same URL and start a new request.
			waiting = (Vector) q.callbacks.remove(url);
		}
		if (waiting != null) {
			for (int i = 0; i < waiting.size(); i++) {
				((DataCallback) waiting.elementAt(i)).onResponse(url, data, status);
			}
		}
	}
}
