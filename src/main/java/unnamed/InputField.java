package unnamed;

import javax.microedition.lcdui.Canvas;

public final class InputField extends EditableTextField {

    public InputField(String label, String text, int maxSize,
	int constraints, Style style) {
	super(label, text, maxSize, constraints, style);
    }

    /**
     * FIRE empties both texts and opens the editor. The key is still passed on to the
     * superclass.
     */
    public final boolean isAcceptedKey(int cmd, int evt) {
	if (evt == Canvas.FIRE) {
	    // clear both texts and open the editor
	   setText("");
	   setString("");
	   openEditor();
	}
	return super.isAcceptedKey(cmd, evt);
    }

}
