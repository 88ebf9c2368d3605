package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A JSON object backed by a Hashtable. Strings are kept as String, objects and arrays as
 * JsonObject and JsonArray, and numbers, true, false and null as their literal text, so
 * getString gives any value as text and toString writes it back unchanged.
 */
public class JsonObject {

    private Hashtable map = new Hashtable();

    /** A number, true, false or null, kept as the text it was written as. */
    private static final class Literal {
        private final String text;

        Literal(String text) {
            this.text = text;
        }

        public String toString() {
            return text;
        }
    }

    public JsonObject() {
    }

    public JsonObject(String json) throws JsonException {
        if (json == null) {
            throw new JsonException("null text");
        }
        int[] pos = new int[1];
        Object value = parseValue(json, pos);
        skipSpace(json, pos);
        if (!(value instanceof JsonObject) || pos[0] != json.length()) {
            throw new JsonException("Not a JSON object at " + pos[0]);
        }
        map = ((JsonObject) value).map;
    }

    public boolean has(String key) {
        return map.containsKey(key);
    }

    public boolean hasKey(String key) {
        return map.containsKey(key);
    }

    public Object getRaw(String key) throws JsonException {
        Object value = map.get(key);
        if (value == null) {
            throw new JsonException("No value for " + key);
        }
        return value;
    }

    public String getString(String key) throws JsonException {
        return getRaw(key).toString();
    }

    public int getInt(String key) throws JsonException {
        try {
            return Integer.parseInt(getString(key).trim());
        } catch (NumberFormatException e) {
            throw new JsonException(key + " is not an int");
        }
    }

    public long getLong(String key) throws JsonException {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            throw new JsonException(key + " is not a long");
        }
    }

    public JsonObject getObject(String key) throws JsonException {
        Object value = getRaw(key);
        if (!(value instanceof JsonObject)) {
            throw new JsonException(key + " is not an object");
        }
        return (JsonObject) value;
    }

    public JsonArray getArray(String key) throws JsonException {
        Object value = getRaw(key);
        if (!(value instanceof JsonArray)) {
            throw new JsonException(key + " is not an array");
        }
        return (JsonArray) value;
    }

    public void put(String key, String value) {
        map.put(key, value);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("{");
        for (Enumeration e = map.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            if (sb.length() > 1) {
                sb.append(',');
            }
            write(sb, key);
            sb.append(':');
            write(sb, map.get(key));
        }
        return sb.append('}').toString();
    }

    /** Appends a value as JSON text. Strings are quoted, and any char outside printable ASCII is written as \\uXXXX. */
    static void write(StringBuffer sb, Object value) {
        if (!(value instanceof String)) {
            sb.append(value.toString());
            return;
        }
        String s = (String) value;
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7e) {
                String hex = Integer.toHexString(c);
                sb.append("\\u0000".substring(0, 6 - hex.length())).append(hex);
            } else {
                sb.append(c);
            }
        }
        sb.append('"');
    }

    private static void skipSpace(String s, int[] pos) {
        while (pos[0] < s.length() && s.charAt(pos[0]) <= ' ') {
            pos[0]++;
        }
    }

    /** Skips white space and returns the next char, moving past it. */
    private static char next(String s, int[] pos) throws JsonException {
        skipSpace(s, pos);
        if (pos[0] >= s.length()) {
            throw new JsonException("Unexpected end of text");
        }
        return s.charAt(pos[0]++);
    }

    static Object parseValue(String s, int[] pos) throws JsonException {
        char c = next(s, pos);
        if (c == '{') {
            JsonObject obj = new JsonObject();
            skipSpace(s, pos);
            if (pos[0] < s.length() && s.charAt(pos[0]) == '}') {
                pos[0]++;
                return obj;
            }
            do {
                if (next(s, pos) != '"') {
                    throw new JsonException("Expected a key at " + (pos[0] - 1));
                }
                String key = parseString(s, pos);
                if (next(s, pos) != ':') {
                    throw new JsonException("Expected ':' at " + (pos[0] - 1));
                }
                obj.map.put(key, parseValue(s, pos));
                c = next(s, pos);
            } while (c == ',');
            if (c != '}') {
                throw new JsonException("Expected '}' at " + (pos[0] - 1));
            }
            return obj;
        }
        if (c == '[') {
            JsonArray array = new JsonArray();
            skipSpace(s, pos);
            if (pos[0] < s.length() && s.charAt(pos[0]) == ']') {
                pos[0]++;
                return array;
            }
            do {
                array.items.addElement(parseValue(s, pos));
                c = next(s, pos);
            } while (c == ',');
            if (c != ']') {
                throw new JsonException("Expected ']' at " + (pos[0] - 1));
            }
            return array;
        }
        if (c == '"') {
            return parseString(s, pos);
        }
        int start = pos[0] - 1;
        while (pos[0] < s.length() && ",:[]{}\" \t\r\n".indexOf(s.charAt(pos[0])) < 0) {
            pos[0]++;
        }
        String word = s.substring(start, pos[0]);
        if (!word.equals("true") && !word.equals("false") && !word.equals("null")) {
            try {
                if (c != '-' && (c < '0' || c > '9')) {
                    throw new NumberFormatException();
                }
                Double.parseDouble(word);
            } catch (NumberFormatException e) {
                throw new JsonException("Bad value '" + word + "' at " + start);
            }
        }
        return new Literal(word);
    }

    /** Reads a string whose opening quote has been read, decoding its escapes. */
    private static String parseString(String s, int[] pos) throws JsonException {
        StringBuffer sb = new StringBuffer();
        while (true) {
            if (pos[0] >= s.length()) {
                throw new JsonException("Unterminated string");
            }
            char c = s.charAt(pos[0]++);
            if (c == '"') {
                return sb.toString();
            }
            if (c == '\\') {
                if (pos[0] >= s.length()) {
                    throw new JsonException("Unterminated string");
                }
                c = s.charAt(pos[0]++);
                switch (c) {
                    case 'b': c = '\b'; break;
                    case 'f': c = '\f'; break;
                    case 'n': c = '\n'; break;
                    case 'r': c = '\r'; break;
                    case 't': c = '\t'; break;
                    case 'u':
                        try {
                            c = (char) Integer.parseInt(s.substring(pos[0], pos[0] + 4), 16);
                        } catch (RuntimeException e) {
                            throw new JsonException("Bad \\u escape at " + pos[0]);
                        }
                        pos[0] += 4;
                        break;
                    case '"': case '\\': case '/': break;
                    default: throw new JsonException("Bad escape \\" + c);
                }
            }
            sb.append(c);
        }
    }
}
