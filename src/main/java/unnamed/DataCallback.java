package unnamed;

/**
 * Delivers a fetched resource: its URL, its bytes (null on failure) and a status, 0 on success.
 */
public interface DataCallback {
    void onResponse(String url, byte[] data, int status);
}
