package unnamed;

public final class InputField extends EditableTextField {

    public InputField(String content, String hint, int rows,
	int maxSize, Style style) {
	super(content, hint, rows, maxSize, style);
    }

    /**
     * Event 8 empties both texts and opens the editor. The key is still passed on to the
     * superclass.
     */
    public final boolean isAcceptedKey(int cmd, int evt) {
	if (evt == 8) {
	    // clear both texts and open the editor
	   setText("");
	   setText2("");
	   openEditor();
	}
	return super.isAcceptedKey(cmd, evt);
    }

}
