/*
 * Checks Style against a do-nothing device: font and text colour read from attribute keys, the
 * font being rebuilt when a key changes, derive giving a copy whose changes leave the source
 * alone, and Dimension resolving a percentage or plain pixels. The device is installed once before
 * any test, because styles build commands and commands need it.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

public class StyleTest {

	/** StyleRegistry builds commands, which need a device: every part answers 0, false or another part. */
	@BeforeClass
	public static void device() {
		DeviceFactory.setDevice((Device) part(Device.class));
	}

	/**
	 * Answers any interface return type with another such proxy, int with 0, boolean with false
	 * and other types with null, so chained calls on the device keep getting objects back.
	 */
	private static Object part(Class type) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) {
				Class t = m == null ? Object.class : m.getReturnType();
				return t.isInterface() ? part(t) : t == int.class ? (Object) new Integer(0) : t == boolean.class ? Boolean.FALSE : null;
			}
		});
	}

	private static Style blogLink() {
		// Key -14 holds 6, which is Font.STYLE_ITALIC (2) plus Font.STYLE_UNDERLINED (4). Key -17
		// holds the colour the tests read back as the text colour. Key 369 is only checked for
		// being carried into a derived copy.
		return new Style("bloglink", 0, null, null, new short[] { 261, -14, -17, 369 },
				new Object[] { Style.EMPTY, new Integer(6), new Color(4615588, false), new Integer(4) });
	}

	@Test
	public void fontAndTextColourComeFromTheFontKeys() {
		Style style = blogLink();
		assertEquals(4615588, style.getTextColor());
		Font font = style.getFont();
		assertEquals(Font.STYLE_ITALIC | Font.STYLE_UNDERLINED, font.getStyle());
		assertEquals(Font.SIZE_MEDIUM, font.getSize());
		assertEquals(Font.FACE_SYSTEM, font.getFace());

		// With no colour key the text colour is 0, and face and size keys alone set those parts of
		// the font.
		Style code = new Style("code", 0, null, null, new short[] { -16, -15 },
				new Object[] { new Integer(Font.FACE_MONOSPACE), new Integer(Font.SIZE_SMALL) });
		assertEquals(Font.FACE_MONOSPACE, code.getFont().getFace());
		assertEquals(Font.SIZE_SMALL, code.getFont().getSize());
		assertEquals(0, code.getTextColor());
	}

	@Test
	public void changingAFontKeyRebuildsTheFont() {
		Style style = blogLink();
		assertFalse(style.getFont().isBold());
		style.setAttribute(-14, new Integer(Font.STYLE_BOLD));
		assertTrue(style.getFont().isBold());
		// Removing the style key drops the font back to plain instead of keeping the bold set just
		// before.
		style.removeAttribute(-14);
		assertEquals(Font.STYLE_PLAIN, style.getFont().getStyle());
	}

	@Test
	public void deriveLeavesTheRegisteredStyleUnchanged() {
		// centerItemStyle is the same instance getStyle hands out for "centeritem", so a change
		// made to a derived copy must not reach it.
		Style registered = StyleRegistry.centerItemStyle;
		Style derived = registered.derive(true);
		derived.setAttribute(-14, new Integer(2));
		derived.removeAttribute(-17);
		assertEquals(new Integer(1), registered.getValue(-14));
		assertTrue(registered.getFont().isBold());
		assertEquals(4615588, registered.getTextColor());
		assertTrue(derived.getFont().isItalic());
		// Removing -17 on the copy leaves the copy's text colour at 0, while the registered style
		// keeps its colour.
		assertEquals(0, derived.getTextColor());
		assertSame(registered, StyleRegistry.getStyle("centeritem"));
	}

	@Test
	public void derivedAttributesAreAddedAndRemovedOnTheCopyOnly() {
		Style registered = blogLink();
		Style derived = registered.derive(true);
		derived.setAttribute(-14, new Integer(1));
		derived.setAttribute(30, new Color(255, false));
		derived.removeAttribute(-17);

		assertEquals(new Integer(6), registered.getValue(-14));
		assertNull(registered.getColor(30));
		assertEquals(4615588, registered.getTextColor());
		assertEquals(new Integer(1), derived.getValue(-14));
		assertEquals(255, derived.getColor(30).getRgb());
		assertEquals(0, derived.getTextColor());
		assertEquals(new Integer(4), derived.getValue(369));
	}

	@Test
	public void dimensionIsPercentOfTheTotalOrPlainPixels() {
		// A percentage is taken of the total and cut toward zero: 15% of 240 is 36, and -2% of 240
		// is -4.8, which gives -4. A pixel value is returned as it is.
		assertEquals(36, new Dimension(15, true).resolve(240));
		assertEquals(15, new Dimension(15, false).resolve(240));
		assertEquals(-4, new Dimension(-2, true).resolve(240));
		assertEquals(-1, new Dimension(-1, false).resolve(240));
		Style style = new Style("s", 0, null, null, new short[] { -2 }, new Object[] { new Dimension(50, true) });
		assertEquals(88, style.getDimension(-2, 176));
		// A key the style does not hold resolves to 0.
		assertEquals(0, style.getDimension(Style.PADDING, 176));
	}
}
