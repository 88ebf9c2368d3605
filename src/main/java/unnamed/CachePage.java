/*
 * Holds cached entries in three collections keyed by url: keys keeps insertion order, infos the
 * metadata, data the bytes, and usedBytes their running total.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The in-memory page of RecordStoreCache: url -> (info, bytes), in insertion order.
 */
final class CachePage {
	final Vector keys = new Vector();
	final Hashtable infos = new Hashtable();
	final Hashtable data = new Hashtable();
	int usedBytes;

	final boolean containsKey(String key) {
		return data.containsKey(key);
	}

	final byte[] get(String key) {
		return (byte[]) data.get(key);
	}

	final synchronized void put(String key, Storable info, byte[] bytes) {
		// A key already present is ignored, so usedBytes counts each key's bytes once.
		if (!data.containsKey(key)) {
			keys.addElement(key);
			usedBytes += bytes.length;
			infos.put(key, info);
			data.put(key, bytes);
		}
	}
}
