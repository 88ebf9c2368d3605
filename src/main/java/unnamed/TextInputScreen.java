/*
 * A native TextBox editor that takes the app's ExtendedCommand objects and routes command events
 * through a CommandDispatcher to a ResultListener.
 */
package unnamed;

import javax.microedition.lcdui.TextBox;

public final class TextInputScreen extends TextBox implements Callback {

	public TextInputScreen(String title, String text, int maxSize, int constraints) {
		super(title, text, maxSize, constraints);
	}

	public final void sizeChanged(int w, int h) {
	}

	public final void addAction(ExtendedCommand cmd) {
		super.addCommand(cmd);
	}

	public final void setActionListener(
		ResultListener listener) {
		super.setCommandListener(new CommandDispatcher(listener, this));
	}
}
