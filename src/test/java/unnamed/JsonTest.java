/*
 * Unit tests for JsonObject and JsonArray covering parsing, the typed getters, escape handling,
 * round trips through toString, and the JsonException raised for missing keys, wrong types and
 * malformed text. The parser keeps every scalar as its source text, and getInt and getLong convert
 * that text, so quoted numbers read as numbers too.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class JsonTest {

    @Test
    public void parsesAnyValueAsText() throws Exception {
        JsonObject o = new JsonObject(" {\"s\":\"x\", \"n\":42, \"f\":-1.5e3, \"z\":null, \"b\":true,"
                + " \"o\":{\"k\":[1, 2]}, \"a\":[], \"e\":{}} ");
        assertEquals("x", o.getString("s"));
        assertEquals("42", o.getString("n"));
        assertEquals(42, o.getInt("n"));
        assertEquals(42L, o.getLong("n"));
        // The number keeps its exponent notation exactly as written; it is not normalized.
        assertEquals("-1.5e3", o.getString("f"));
        // JSON null reads as the text "null" and still counts as a present key, as the has and
        // hasKey check below shows.
        assertEquals("null", o.getString("z"));
        assertEquals("true", o.getString("b"));
        assertEquals(0, o.getArray("a").size());
        assertFalse(o.getObject("e").has("k"));
        // an object given as text parses again to the same values
        JsonObject again = new JsonObject(o.getString("o"));
        assertEquals("2", again.getArray("k").items.elementAt(1).toString());
        assertTrue(o.has("z") && o.hasKey("z") && !o.has("missing"));
    }

    @Test
    public void numericStringsReadAsNumbers() throws Exception {
        JsonObject o = new JsonObject("{\"tot\":\"12\",\"stime\":\"1700000000000\"}");
        assertEquals(12, o.getInt("tot"));
        assertEquals(1700000000000L, o.getLong("stime"));
    }

    @Test
    public void decodesEscapes() throws Exception {
        JsonObject o = new JsonObject("{\"v\":\"Th\\u00f4ng b\\u00e1o \\\"q\\\" a\\\\b\\/c\\n\\t\"}");
        assertEquals("Thông báo \"q\" a\\b/c\n\t", o.getString("v"));
    }

    @Test
    public void toStringParsesBackToTheSameValues() throws Exception {
        JsonObject o = new JsonObject();
        o.put("name", "Nguyễn \"Văn\" A\\B\r\n");
        o.put("uid", "123");
        // toString must escape quotes, backslashes, CR and LF so the text parses back to the same
        // string, non-ASCII letters included.
        JsonObject back = new JsonObject(o.toString());
        assertEquals("Nguyễn \"Văn\" A\\B\r\n", back.getString("name"));
        assertEquals("123", back.getString("uid"));

        String text = "{\"data\":{\"list\":[{\"a\":1,\"b\":null},{\"c\":\"d\"}],\"tot\":2.5,\"ok\":false}}";
        JsonObject parsed = new JsonObject(text);
        JsonObject twice = new JsonObject(parsed.toString());
        JsonArray list = twice.getObject("data").getArray("list");
        // get(i) and getObject(i) both return the element at i as a JsonObject.
        assertEquals("1", list.get(0).getString("a"));
        assertEquals("null", list.getObject(0).getString("b"));
        assertEquals("d", list.get(1).getString("c"));
        assertEquals("2.5", twice.getObject("data").getString("tot"));
        assertEquals("false", twice.getObject("data").getString("ok"));
    }

    @Test
    public void missingKeyOrWrongTypeThrows() throws Exception {
        JsonObject o = new JsonObject("{\"s\":\"abc\",\"arr\":[\"x\"],\"obj\":{}}");
        // bad[i] names case i of the switch and is used only to label the failure message. Index 7
        // falls through to the default case.
        String[] bad = {"getString missing", "getRaw missing", "getInt s", "getLong s",
                "getObject s", "getArray obj", "getObject missing", "get arr 0"};
        for (int i = 0; i < bad.length; i++) {
            try {
                switch (i) {
                    case 0: o.getString("missing"); break;
                    case 1: o.getRaw("missing"); break;
                    case 2: o.getInt("s"); break;
                    case 3: o.getLong("s"); break;
                    case 4: o.getObject("s"); break;
                    case 5: o.getArray("obj"); break;
                    case 6: o.getObject("missing"); break;
                    // The array's element is a string, so reading it as an object must throw.
                    default: o.getArray("arr").get(0); break;
                }
                fail(bad[i] + " did not throw");
            } catch (JsonException expected) {
            }
        }
    }

    @Test
    public void badTextThrows() {
        String[] bad = {"", "{", "{\"a\":}", "{\"a\" 1}", "{\"a\":1,}", "{a:1}", "[1]", "\"x\"",
                "{\"a\":tru}", "{\"a\":1} x", "{\"a\":\"x\\q\"}", "{\"a\":\"\\u12\"}",
                "{\"a\":\"open}", "{\"a\":[1,2}", "{\"a\":.5}", null};
        for (int i = 0; i < bad.length; i++) {
            try {
                new JsonObject(bad[i]);
                fail("parsed: " + bad[i]);
            } catch (JsonException expected) {
            }
        }
    }
}
