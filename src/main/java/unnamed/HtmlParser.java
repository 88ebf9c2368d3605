/*
 * Reads the whole input into one string up front, then nextToken walks it with a cursor, returning
 * one token per call. Each token's data stays in tagName, getText and getAttribute until the next
 * call. Entities in text and in attribute values are decoded by decode, and attributes go into a
 * table that is cleared on every call.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;

/**
 * Small pull parser for the HTML of rich text. nextToken gives 2 for a start tag, 3 for an end
 * tag, 4 for text and 1 at the end of the document. Comments and declarations are skipped; a
 * tag closed by "/>" (and, when lenient, br, hr and img) is followed by its own end tag.
 */
public final class HtmlParser {
    public boolean lenient;
    public int tokenType;
    public String tagName;

    private final String source;
    private int pos;
    private String text;
    private Hashtable attributes = new Hashtable();
    /**
     * Name of the end tag owed for a self-closing tag; nextToken returns it before reading any
     * further.
     */
    private String pendingEnd;

    public HtmlParser(Reader reader, boolean lenient) throws IOException {
        this.lenient = lenient;
        StringBuffer buffer = new StringBuffer();
        char[] chunk = new char[256];
        int n;
        while ((n = reader.read(chunk, 0, chunk.length)) != -1) {
            buffer.append(chunk, 0, n);
        }
        this.source = buffer.toString();
    }

    public final int nextToken() {
        // Cleared first, so attributes from an earlier start tag never leak into an end tag or a
        // text token.
        attributes.clear();
        if (pendingEnd != null) {
            tagName = pendingEnd;
            pendingEnd = null;
            return tokenType = 3;
        }
        int len = source.length();
        while (pos < len) {
            if (source.charAt(pos) != '<') {
                // Text runs up to the next '<' or to the end of the source; e.g. "ab<i>" gives the
                // text "ab" and leaves pos at the '<'.
                int end = source.indexOf('<', pos);
                if (end < 0) {
                    end = len;
                }
                text = decode(source.substring(pos, end));
                pos = end;
                return tokenType = 4;
            }
            // A tag with no closing '>' takes the rest of the source; pos then passes len, so the
            // loop ends and the next call returns 1.
            int close = source.indexOf('>', pos);
            if (close < 0) {
                close = len;
            }
            String tag = source.substring(pos + 1, close);
            pos = close + 1;
            if (tag.startsWith("/")) {
                tagName = tag.substring(1).trim();
                return tokenType = 3;
            }
            if (tag.startsWith("!") || tag.startsWith("?") || tag.length() == 0) {
                continue;
            }
            boolean empty = tag.endsWith("/");
            if (empty) {
                tag = tag.substring(0, tag.length() - 1);
            }
            int i = 0;
            // The name ends at the first char at or below space, so "img src=a/" gives the name
            // "img", and attributes are read from index 3.
            while (i < tag.length() && tag.charAt(i) > ' ') {
                i++;
            }
            tagName = tag.substring(0, i);
            readAttributes(tag, i);
            String lower = tagName.toLowerCase();
            if (empty || (lenient && ("br".equals(lower) || "hr".equals(lower) || "img".equals(lower)))) {
                pendingEnd = tagName;
            }
            return tokenType = 2;
        }
        return tokenType = 1;
    }

    private void readAttributes(String tag, int i) {
        int len = tag.length();
        while (i < len) {
            while (i < len && tag.charAt(i) <= ' ') {
                i++;
            }
            int start = i;
            // A name stops at a space or '='; an attribute with no '=' gets the empty value.
            while (i < len && tag.charAt(i) > ' ' && tag.charAt(i) != '=') {
                i++;
            }
            if (i == start) {
                break;
            }
            String name = tag.substring(start, i);
            String value = "";
            if (i < len && tag.charAt(i) == '=') {
                i++;
                // A quoted value runs to the matching quote, or to the end of the tag when that
                // quote is missing; an unquoted value runs to the next space.
                char quote = i < len ? tag.charAt(i) : ' ';
                if (quote == '"' || quote == '\'') {
                    int end = tag.indexOf(quote, i + 1);
                    if (end < 0) {
                        end = len;
                    }
                    value = tag.substring(i + 1, end);
                    i = end + 1;
                } else {
                    start = i;
                    while (i < len && tag.charAt(i) > ' ') {
                        i++;
                    }
                    value = tag.substring(start, i);
                }
            }
            attributes.put(name, decode(value));
        }
    }

    private static String decode(String s) {
        if (s.indexOf('&') < 0) {
            return s;
        }
        s = TextUtils.replaceAll(s, "&lt;", "<");
        s = TextUtils.replaceAll(s, "&gt;", ">");
        s = TextUtils.replaceAll(s, "&quot;", "\"");
        s = TextUtils.replaceAll(s, "&nbsp;", " ");
        // &amp; is replaced last, so text like "&amp;lt;" becomes "&lt;" rather than "<".
        return TextUtils.replaceAll(s, "&amp;", "&");
    }

    public final String getAttribute(String name) {
        return (String) attributes.get(name);
    }

    public final String getText() {
        return text;
    }
}
