/*
 * Holds a style's layout flags, background, border and a set of attributes looked up by key.
 * Attributes live in two parallel arrays that setAttribute and removeAttribute replace rather than
 * resize, and any change clears the cached Font so getFont builds it again from the FONT keys.
 * derive gives a copy that shares the arrays unless asked to copy them.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * A named set of layout flags, background, border and attribute values, kept as two parallel
 * arrays of short keys and their values.
 */
public class Style {

	/** Marker values some styles hold for a key; no code reads which one a key holds. */
	public static final Object BASE = Boolean.FALSE;
	public static final Object EMPTY = Boolean.TRUE;

	/** Key whose value is another Style. */
	public static final int FOCUSED_STYLE = 1;
	/** Key whose value is a Dimension against the available width or height. */
	public static final int PADDING = -6;
	/** Font keys: MIDP style bits, size and face, each 0 when absent; the text colour is a Color. */
	public static final int FONT_STYLE = -14, FONT_SIZE = -15, FONT_FACE = -16, FONT_COLOR = -17;

	public String name;
	public int flags;
	public Layer background;
	public Palette border;
	public Font font;
	/**
	 * keys[i] is the key of values[i]; the two are replaced together.
	 */
	private short[] keys;
	private Object[] values;

	public Style(String name, int layout, Layer background, Palette border, short[] attrKeys, Object[] attrValues) {
		this.name = name;
		this.flags = layout;
		this.background = background;
		this.border = border;
		// Null arrays become empty ones so lookups need no null checks.
		this.keys = attrKeys == null ? new short[0] : attrKeys;
		this.values = attrValues == null ? new Object[0] : attrValues;
	}

	/**
	 * A copy sharing background, border and values. With copyAttributes the key and value arrays
	 * are copied, so attribute changes on the copy leave this style as it is.
	 */
	public Style derive(boolean copyAttributes) {
		// Without copyAttributes the copy uses the same arrays, so a value stored into an existing
		// slot shows in both styles; adding or removing a key gives the copy new arrays.
		Style style = new Style(this.name, this.flags, this.background, this.border, this.keys, this.values);
		if (copyAttributes) {
			style.keys = new short[this.keys.length];
			style.values = new Object[this.values.length];
			System.arraycopy(this.keys, 0, style.keys, 0, this.keys.length);
			System.arraycopy(this.values, 0, style.values, 0, this.values.length);
		}
		return style;
	}

	private int indexOf(int key) {
		for (int i = 0; i < this.keys.length; i++) {
			// First match wins; keys compare as shorts widened to int.
			if (this.keys[i] == key) {
				return i;
			}
		}
		return -1;
	}

	public Object getAttribute(int key) {
		int i = indexOf(key);
		return i < 0 ? null : this.values[i];
	}

	public void setAttribute(int key, Object value) {
		int i = indexOf(key);
		if (i < 0) {
			i = this.keys.length;
			short[] newKeys = new short[i + 1];
			Object[] newValues = new Object[i + 1];
			System.arraycopy(this.keys, 0, newKeys, 0, i);
			System.arraycopy(this.values, 0, newValues, 0, i);
			// Stored as short, so keys must fit -32768 to 32767 to be found again.
			newKeys[i] = (short) key;
			this.keys = newKeys;
			this.values = newValues;
		}
		this.values[i] = value;
		// a changed font key must rebuild the cached font
		this.font = null;
	}

	public void removeAttribute(int key) {
		int i = indexOf(key);
		if (i < 0) {
			return;
		}
		// Removal builds arrays one shorter, e.g. removing index 1 of 3 keeps indices 0 and 2.
		int n = this.keys.length - 1;
		short[] newKeys = new short[n];
		Object[] newValues = new Object[n];
		System.arraycopy(this.keys, 0, newKeys, 0, i);
		System.arraycopy(this.values, 0, newValues, 0, i);
		System.arraycopy(this.keys, i + 1, newKeys, i, n - i);
		System.arraycopy(this.values, i + 1, newValues, i, n - i);
		this.keys = newKeys;
		this.values = newValues;
		this.font = null;
	}

	public Color getColor(int key) {
		// A value of another type throws ClassCastException.
		return (Color) getAttribute(key);
	}

	public Integer getValue(int key) {
		return (Integer) getAttribute(key);
	}

	/**
	 * The Dimension of the key resolved against total, or 0 when the style has none.
	 */
	public int getDimension(int key, int total) {
		Dimension d = (Dimension) getAttribute(key);
		return d == null ? 0 : d.resolve(total);
	}

	public int getTextColor() {
		Color color = getColor(FONT_COLOR);
		// Without FONT_COLOR the text is black (0).
		return color == null ? 0 : color.getRgb();
	}

	public Font getFont() {
		if (this.font == null) {
			// Absent keys give 0, which in MIDP means face SYSTEM, style PLAIN and size MEDIUM.
			this.font = Font.getFont(intValue(FONT_FACE), intValue(FONT_STYLE), intValue(FONT_SIZE));
		}
		return this.font;
	}

	private int intValue(int key) {
		Integer value = getValue(key);
		return value == null ? 0 : value.intValue();
	}
}
