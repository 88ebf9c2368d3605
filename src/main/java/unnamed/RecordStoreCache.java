/*
 * Keeps downloaded resources in memory until savePage writes them into one record of a ring of
 * persistent pages, then serves them from that record. load opens the store once, reads the
 * next-page number from record 1 and indexes every stored URL by scanning all pages. readEntry
 * checks the memory page first and otherwise rescans the one page the index names. Each savePage
 * overwrites the current page, drops the URLs that page held from the index and advances the ring,
 * so the oldest page is the one lost. All store access goes through the instance monitor.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * RMS image cache: a ring of pageCount pages of at most pageSize bytes. Record 1 holds the next
 * page to write; record p + 2 holds page p as (url, info, length, bytes) entries.
 */
public final class RecordStoreCache {
	private static RecordStoreCache instance;
	private RecordStore store;
	/**
	 * Maps each stored URL to the Integer page holding it; kept in step with storeIndex.
	 */
	private final Hashtable pageOf = new Hashtable();
	final Vector storeIndex = new Vector();
	/**
	 * Entries not yet written; savePage writes them and then replaces this with an empty page.
	 */
	CachePage memoryCache = new CachePage();
	int pageSize = 30000;
	int pageCount = 5;
	int currentPage;

	public static synchronized RecordStoreCache getInstance() {
		if (instance == null) {
			instance = new RecordStoreCache();
		}
		return instance;
	}

	public final synchronized void load() {
		if (store != null) {
			return;
		}
		try {
			store = RecordStore.openRecordStore("imagecache", true);
			// A new store gets records 1 to pageCount + 1: the ring pointer plus one record per
			// page.
			if (store.getNumRecords() == 0) {
				for (int i = 0; i <= pageCount; i++) {
					store.addRecord(null, 0, 0);
				}
			}
			byte[] next = store.getRecord(1);
			currentPage = next == null ? 0 : new DataInputStream(new ByteArrayInputStream(next)).readInt();
			for (int p = 0; p < pageCount; p++) {
				DataInputStream in = openPage(p);
				// Only the URL and its page are kept; the info record is read to move past it and
				// the data is skipped by its length.
				while (in != null && in.available() > 0) {
					String url = in.readUTF();
					new LongRecord().read(in);
					in.skip(in.readInt());
					storeIndex.addElement(url);
					pageOf.put(url, new Integer(p));
				}
			}
		} catch (Exception e) {
			Logger2.logError("RecordStoreCache.load(): " + e.getMessage());
		}
	}

	public final synchronized void close() {
		try {
			if (memoryCache.usedBytes > 0) {
				savePage();
			}
			if (store != null) {
				store.closeRecordStore();
			}
		} catch (Exception e) {
		}
		store = null;
		storeIndex.removeAllElements();
		pageOf.clear();
	}

	public final boolean contains(String url) {
		return storeIndex.contains(url) || memoryCache.containsKey(url);
	}

	public final byte[] get(String url) {
		return readEntry(url);
	}

	public final synchronized byte[] readEntry(String name) {
		byte[] bytes = memoryCache.get(name);
		Integer page = (Integer) pageOf.get(name);
		// Memory wins; a URL with no memory entry and no page is unknown and gives null.
		if (bytes != null || page == null) {
			return bytes;
		}
		try {
			DataInputStream in = openPage(page.intValue());
			while (in != null && in.available() > 0) {
				String url = in.readUTF();
				new LongRecord().read(in);
				bytes = new byte[in.readInt()];
				in.readFully(bytes);
				if (url.equals(name)) {
					return bytes;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/** Writes the memory page over page currentPage, indexes it and empties the memory page. */
	public final synchronized void savePage() {
		load();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			CachePage page = memoryCache;
			for (int i = 0; i < page.keys.size(); i++) {
				String url = (String) page.keys.elementAt(i);
				byte[] data = page.get(url);
				out.writeUTF(url);
				((Storable) page.infos.get(url)).write(out);
				out.writeInt(data.length);
				out.write(data);
			}
			byte[] record = bytes.toByteArray();
			// Page p lives in record p + 2, so with currentPage 4 this writes record 6.
			store.setRecord(currentPage + 2, record, 0, record.length);
			for (int i = storeIndex.size() - 1; i >= 0; i--) {
				Object url = storeIndex.elementAt(i);
				if (((Integer) pageOf.get(url)).intValue() == currentPage) {
					storeIndex.removeElementAt(i);
					pageOf.remove(url);
				}
			}
			for (int i = 0; i < page.keys.size(); i++) {
				Object url = page.keys.elementAt(i);
				pageOf.put(url, new Integer(currentPage));
				storeIndex.addElement(url);
			}
			bytes.reset();
			// Advances the ring: with pageCount 5, page 4 is followed by page 0.
			out.writeInt((currentPage + 1) % pageCount);
			record = bytes.toByteArray();
			store.setRecord(1, record, 0, record.length);
		} catch (Exception e) {
			Logger2.logError("RecordStoreCache.savePage(): " + e.getMessage());
		}
		memoryCache = new CachePage();
	}

	private DataInputStream openPage(int page) throws Exception {
		byte[] record = store.getRecord(page + 2);
		return record == null ? null : new DataInputStream(new ByteArrayInputStream(record));
	}
}
