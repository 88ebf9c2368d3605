/*
 * The elements live in the public items Vector, which the JSON parser fills directly. get(i)
 * checks that each element is a JsonObject and throws JsonException otherwise. toString joins the
 * elements with commas through JsonObject.write.
 */
package unnamed;

import java.util.Vector;

/**
 * A JSON array. Its elements are read as JsonObject by get(i); toString writes it as JSON text.
 */
public class JsonArray {

    public Vector items = new Vector();

    public int size() {
        return items.size();
    }

    /**
     * An index out of range fails in Vector.elementAt, not as a JsonException.
     */
    public JsonObject get(int i) throws JsonException {
        Object value = items.elementAt(i);
        if (!(value instanceof JsonObject)) {
            throw new JsonException("Element " + i + " is not an object");
        }
        return (JsonObject) value;
    }

    public JsonObject getObject(int i) throws JsonException {
        return get(i);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("[");
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            JsonObject.write(sb, items.elementAt(i));
        }
        return sb.append(']').toString();
    }
}
