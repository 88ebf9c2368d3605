/*
 * Wraps the MIDlet's Display so callers can switch the shown screen or vibrate without holding the
 * Display themselves; create is the only way to get one.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The Display behind MainCanvas: shows the canvas or a native screen, and vibrates.
 */
public final class MidletContext {
	private final Display display;

	private MidletContext(Display display) {
		this.display = display;
	}

	public static MidletContext create(MIDlet midlet) {
		return new MidletContext(Display.getDisplay(midlet));
	}

	public final void showCanvas(Displayable canvas) {
		display.setCurrent(canvas);
	}

	public final void showNativeScreen(Callback callback) {
		// The callback must itself be a Displayable, or this cast throws ClassCastException.
		display.setCurrent((Displayable) callback);
	}

	public final void vibrate(int duration) {
		display.vibrate(duration);
	}
}
