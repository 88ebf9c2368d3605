package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * The RMS record of the session, the friend list, the cached feeds and the settings: one record
 * per field. Getters give "" (or empty bytes, or the default) where nothing is stored.
 */
public final class SessionStore {
	private static final String NAME = "session";
	private static final int USER_NAME = 1, SESSION_TOKEN = 2, DEVICE_ID = 3, EXPIRY = 4,
			SESSION_BLOB = 5, SETTINGS_BLOB = 6, PROFILE_BLOB = 7, CACHE_BLOB = 8, LAUNCH_COUNT = 9,
			STATUS_FLAG = 10, NOTIFY_FLAG = 11, MAX_ITEMS = 12, REFRESH_COUNT = 13;
	private RecordStore store;

	public final void open(boolean create) throws Exception {
		store = RecordStore.openRecordStore(NAME, create);
		while (store.getNumRecords() < REFRESH_COUNT) {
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
				store.closeRecordStore();
			}
		} catch (Exception e) {
		}
		RecordStore.deleteRecordStore(NAME);
	}

	private byte[] get(int id) throws Exception {
		byte[] b = store.getRecord(id);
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
		return s.length() == 0 ? unset : Long.parseLong(s);
	}

	public final String getUserName() throws Exception { return getString(USER_NAME); }
	public final void setUserName(String s) throws Exception { setString(USER_NAME, s); }
	public final String getSessionToken() throws Exception { return getString(SESSION_TOKEN); }
	public final void setSessionToken(String s) throws Exception { setString(SESSION_TOKEN, s); }
	public final String getDeviceId() throws Exception { return getString(DEVICE_ID); }
	public final void setDeviceId(String s) throws Exception { setString(DEVICE_ID, s); }
	public final long getExpiry() throws Exception { return getLong(EXPIRY, 0); }
	public final void setExpiry(long v) throws Exception { setString(EXPIRY, Long.toString(v)); }

	public final byte[] getSessionBlob() throws Exception { return get(SESSION_BLOB); }
	public final void setSessionBlob(byte[] b) throws Exception { set(SESSION_BLOB, b); }
	public final byte[] getSettingsBlob() throws Exception { return get(SETTINGS_BLOB); }
	public final void setSettingsBlob(byte[] b) throws Exception { set(SETTINGS_BLOB, b); }
	public final byte[] getProfileBlob() throws Exception { return get(PROFILE_BLOB); }
	public final void setProfileBlob(byte[] b) throws Exception { set(PROFILE_BLOB, b); }
	public final byte[] getCacheBlob() throws Exception { return get(CACHE_BLOB); }
	public final void setCacheBlob(byte[] b) throws Exception { set(CACHE_BLOB, b); }

	// Unset settings read as SessionHandler's defaults: both flags on, quality and size 1.
	public final int getLaunchCount() throws Exception { return (int) getLong(LAUNCH_COUNT, 0); }
	public final void setLaunchCount(int v) throws Exception { setString(LAUNCH_COUNT, Integer.toString(v)); }
	public final boolean isStatusFlag() throws Exception { return getLong(STATUS_FLAG, 1) == 1; }
	public final void setStatusFlag(int v) throws Exception { setString(STATUS_FLAG, Integer.toString(v)); }
	public final boolean isNotifyFlag() throws Exception { return getLong(NOTIFY_FLAG, 1) == 1; }
	public final void setNotifyFlag(int v) throws Exception { setString(NOTIFY_FLAG, Integer.toString(v)); }
	public final int getMaxItems() throws Exception { return (int) getLong(MAX_ITEMS, 1); }
	public final void setMaxItems(int v) throws Exception { setString(MAX_ITEMS, Integer.toString(v)); }
	public final int getRefreshCount() throws Exception { return (int) getLong(REFRESH_COUNT, 1); }
	public final void setRefreshCount(int v) throws Exception { setString(REFRESH_COUNT, Integer.toString(v)); }
}
