/*
 * Checked, so JsonObject's parser and typed getters, and JsonArray.get, all declare it.
 */
package unnamed;

/**
 * Thrown when JSON text is malformed, or a key is missing or holds a value of another type.
 */
public class JsonException extends Exception {

    public JsonException(String message) {
        super(message);
    }
}
