/*
 * Stores each session value in its own fixed record of one record store: strings and numbers as
 * UTF-8 text, blobs as raw bytes. open must run before any getter or setter, and it pads the store
 * so every record id exists. Numbers are written as decimal strings and parsed back, with a
 * per-field default for an empty record.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * The RMS record of the session, the friend list, the cached feeds and the settings: one record
 * per field. Getters give "" (or empty bytes, or the default) where nothing is stored.
 */
public final class SessionStore {
	private static final String NAME = "session";
	/**
	 * Record ids; RMS numbers records from 1, so in a new store the padding in open gives exactly
	 * these ids.
	 */
	private static final int USER_NAME = 1, SESSION_TOKEN = 2, TOKEN = 3, EXPIRY = 4,
			USER_BLOB = 5, FRIENDS_BLOB = 6, PROFILE_BLOB = 7, CACHE_BLOB = 8, FRIEND_COUNT = 9,
			SHOW_AVATARS = 10, SHOW_THUMBNAILS = 11, PHOTO_QUALITY = 12, PHOTO_SIZE = 13;
	private RecordStore store;

	public final void open(boolean create) throws Exception {
		store = RecordStore.openRecordStore(NAME, create);
		// Pads to 13 records so setRecord never targets a missing id; an existing store keeps its
		// records.
		while (store.getNumRecords() < PHOTO_SIZE) {
			store.addRecord(null, 0, 0);
		}
	}

	public final void closeStore() {
		try {
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public final void deleteStore() throws Exception {
		// A store opened more times than closed cannot be deleted.
		try {
			while (true) {
				// Closes until closeRecordStore throws, which happens once the store is no longer
				// open, so deleteRecordStore finds it fully closed.
				store.closeRecordStore();
			}
		} catch (Exception e) {
		}
		RecordStore.deleteRecordStore(NAME);
	}

	private byte[] get(int id) throws Exception {
		byte[] b = store.getRecord(id);
		// RMS returns null for a record with no data; it reads here as zero bytes, and so as "" in
		// getString.
		return b == null ? new byte[0] : b;
	}

	private void set(int id, byte[] b) throws Exception {
		store.setRecord(id, b, 0, b.length);
	}

	private String getString(int id) throws Exception {
		return new String(get(id), "UTF-8");
	}

	private void setString(int id, String s) throws Exception {
		set(id, s.getBytes("UTF-8"));
	}

	private long getLong(int id, long unset) throws Exception {
		String s = getString(id);
		// An empty record reads as unset; text that is not a number throws NumberFormatException.
		return s.length() == 0 ? unset : Long.parseLong(s);
	}

	public final String getUserName() throws Exception { return getString(USER_NAME); }
	public final void setUserName(String s) throws Exception { setString(USER_NAME, s); }
	public final String getSessionToken() throws Exception { return getString(SESSION_TOKEN); }
	public final void setSessionToken(String s) throws Exception { setString(SESSION_TOKEN, s); }
	public final String getToken() throws Exception { return getString(TOKEN); }
	public final void setToken(String s) throws Exception { setString(TOKEN, s); }
	public final long getExpiry() throws Exception { return getLong(EXPIRY, 0); }
	/**
	 * Stored as decimal text, e.g. 1500 becomes "1500" and getExpiry parses it back.
	 */
	public final void setExpiry(long v) throws Exception { setString(EXPIRY, Long.toString(v)); }

	/**
	 * Blobs are stored as given; an empty record returns a zero-length array.
	 */
	public final byte[] getUserBlob() throws Exception { return get(USER_BLOB); }
	public final void setUserBlob(byte[] b) throws Exception { set(USER_BLOB, b); }
	public final byte[] getFriendsBlob() throws Exception { return get(FRIENDS_BLOB); }
	public final void setFriendsBlob(byte[] b) throws Exception { set(FRIENDS_BLOB, b); }
	public final byte[] getProfileBlob() throws Exception { return get(PROFILE_BLOB); }
	public final void setProfileBlob(byte[] b) throws Exception { set(PROFILE_BLOB, b); }
	public final byte[] getCacheBlob() throws Exception { return get(CACHE_BLOB); }
	public final void setCacheBlob(byte[] b) throws Exception { set(CACHE_BLOB, b); }

	// Unset settings read as SessionHandler's defaults: both flags on, quality and size 1.
	public final int getFriendCount() throws Exception { return (int) getLong(FRIEND_COUNT, 0); }
	public final void setFriendCount(int v) throws Exception { setString(FRIEND_COUNT, Integer.toString(v)); }
	/**
	 * Only a stored value of 1, or nothing, reads as true; setShowAvatars(0) makes it false.
	 */
	public final boolean showsAvatars() throws Exception { return getLong(SHOW_AVATARS, 1) == 1; }
	public final void setShowAvatars(int v) throws Exception { setString(SHOW_AVATARS, Integer.toString(v)); }
	public final boolean showsThumbnails() throws Exception { return getLong(SHOW_THUMBNAILS, 1) == 1; }
	public final void setShowThumbnails(int v) throws Exception { setString(SHOW_THUMBNAILS, Integer.toString(v)); }
	public final int getPhotoQuality() throws Exception { return (int) getLong(PHOTO_QUALITY, 1); }
	public final void setPhotoQuality(int v) throws Exception { setString(PHOTO_QUALITY, Integer.toString(v)); }
	public final int getPhotoSize() throws Exception { return (int) getLong(PHOTO_SIZE, 1); }
	public final void setPhotoSize(int v) throws Exception { setString(PHOTO_SIZE, Integer.toString(v)); }
}
