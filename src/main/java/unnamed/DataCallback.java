package unnamed;

/**
 * Delivers a message type with its raw bytes and a size.
 */
public interface DataCallback {
    void onResponse(String messageType, byte[] data, int size);
}
