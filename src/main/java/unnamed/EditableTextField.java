/*
 * Shows a one-line text item that hands editing to a full-screen TextInputScreen and takes the
 * result back in onResult. All text goes through setString. For mode 20 fields it formats the
 * value to a fixed number of decimal places. For password fields it keeps the real value in
 * passwordText while the item shows asterisks. openEditor builds the editor once, reuses it, and
 * stores the screen to return to in returnScreen. paint draws a caret on a focused, editable
 * field, and toggleCaret flips it for blinking.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

public class EditableTextField extends StringItem implements ResultListener {
   
    private boolean blinkEnabled = true;  
    /**
     * Null until the first openEditor call, then reused for every later edit.
     */
    private TextInputScreen editor;
    /**
     * Comes from UNEDITABLE: a locked field shows no caret, gets no Cancel command, and ignores OK
     * results.
     */
    private boolean lockedInput;
    private boolean caretVisible;
    private long lastBlinkTime;
    private int maxSize;
    private int flags;  
	/**
	 * -1 means unset, and applyStyle then copies the text colour.
	 */
	private int caretRgb = -1;
	private boolean passwordMode;
	/**
	 * Real value of a password field, while the inherited text holds one '*' per character.
	 */
	private String passwordText;
	private String label;
   
	private int decimalPlaces = 2;
   
    static {
        new ExtendedCommand("Nhập lại", Command.ITEM, 8);
    }
       
   
     /**
      * A null label becomes Input, which also titles the editor. setString runs last so the
      * initial text is formatted and masked like any later value.
      */
     public EditableTextField(String label, String text, int maxSize,
            int constraints, Style style) {
        super(label, null, 0x0003, style);
        this.flags = constraints;
        this.maxSize = maxSize;
        if (label != null) {
        	this.label = label;
        }
        else {
        	this.label = "Input"; // default
        }
        // password flag
        if ((constraints & TextField.PASSWORD) == TextField.PASSWORD) {
        	passwordMode = true;
        }
        this.flags = constraints;
        // read-only flag
        this.lockedInput = (constraints & TextField.UNEDITABLE) == TextField.UNEDITABLE;
        if (editor != null) {
            editor.setConstraints(constraints); 
        }        
        setString(text);
    }
    
    /**
     * Returns the unmasked value, and an empty string instead of null.
     */
    public final String getString() {
		if (passwordMode) {
			if (passwordText == null) return "";
			return passwordText;
		}
		else {
			if (text == null) return "";
			return text;
		}
	}
	
	/**
	 * Null or empty text skips formatting. Mode 20 traces with two places: 5 becomes 05, gets its
	 * point at count 2 as .05, then becomes 0.05. 0012 scans to 00.12 and loses one leading zero
	 * to give 0.12. 1a2 skips the letter and gives 0.12. Text with no digits gives 0.00.
	 */
	public final void setString(String text) {
		if (text != null && text.length() > 0) {
			int constr = flags & TextField.CONSTRAINT_MASK;
			switch (constr) {
			case 20: {
				// keep only the digits and format them with a fixed number of decimal places
				int originalLength = text.length();
				int places = decimalPlaces;
				StringBuffer digits = new StringBuffer(text.length() + 3);
				int count = 0;
				int pos = text.length();
				while (--pos >= 0) {
					char ch = text.charAt(pos);
					if (ch >= '0' && ch <= '9') {
						digits.insert(0, ch);
						if (++count == places) {
							digits.insert(0, '.');
						}
					}
				}
				// From here places is the minimum digit count, one integer digit plus the
				// fraction, so 3 for two places.
				places++;
				while (count > places && digits.charAt(0) == '0') {
					digits.deleteCharAt(0);
					count--;
				}
				while (count < places) {
					digits.insert(0, '0');
					count++;
					if (count == places - 1) {
						digits.insert(0, '.');
					}
				}
				text = digits.toString();
				if (text.length() > originalLength) {
					if (editor != null) {
						editor.getCaretPosition();
					}
				}
			} break;
			}
		}
		if (editor != null) {
			editor.setString(text);
		}
		// The editor already got the real text above, so only the item shows asterisks.
		if (passwordMode) {
			passwordText = text;
			if (text != null) {
				StringBuffer buff = new StringBuffer(text.length());
				for (int i = 0; i < text.length(); i++) {
					buff.append('*');
				}
				text = buff.toString();
			}
		}
		setText(text);
	}
  
    /**
     * The caret is one line high and 2 pixels past the content, at rightBorder when right-aligned,
     * or past centred content. With borders 0 and 100 and contentWidth 40 it lands at 0 + 50 + 20
     * + 2 = 72.
     */
    public final void paint(int x, int y, int leftBorder, int rightBorder, Graphics g) {
        if (lockedInput || !focused) {
            super.paint(x, y, leftBorder, rightBorder, g);
            
        }
        else {
            int width = rightBorder - leftBorder;
            super.paint(x, y, leftBorder, rightBorder, g);
            if (caretVisible &&  focused) {
                g.setColor(caretRgb);
                // paint caret
                int xCaret = x + contentWidth + 2;
                if (rightAligned) {
                    xCaret = rightBorder;
                }
                else if (centered) {
                    xCaret = leftBorder + (width >> 1) + (contentWidth >> 1) + 2;
                }
                g.drawLine(xCaret, y, xCaret, y + getLineHeight());
            }
        }                
       
    }
  
 
    /**
     * Stores the owning screen as the fallback return target. widthLimit and heightLimit can only
     * enlarge the content box, and otherwise at least one line of height is kept, so an empty
     * field still has height.
     */
    protected final void layoutLines( int firstLineWidth, int availWidth, int availHeight ) {
        returnScreen = getScreen();
        super.layoutLines( firstLineWidth, availWidth, availHeight );
        if (font == null) {
            font = Font.getDefaultFont();
        }
        if (widthLimit != null) {
          
            if (contentWidth < widthLimit.resolve(firstLineWidth)) {
                contentWidth = (widthLimit.resolve(firstLineWidth));
             
            }
        }
        if (heightLimit != null) {                   
            if (contentHeight < heightLimit.resolve(availWidth)) {
                contentHeight = (heightLimit.resolve(availWidth));
             
                // Returning here leaves the one-line minimum below unapplied whenever the height
                // limit raised contentHeight.
                return;
            }                        
        }
        if (contentHeight < getLineHeight()) {
            contentHeight = getLineHeight();
           
        }
    }
  
    protected final String getTagName() {
        return "textfield";
    }
  
    public final void applyStyle(Style style) {
        super.applyStyle(style);
        if (font == null) {
            font = Font.getDefaultFont();
        }
    }

    /**
     * With no style colour 30, the text colour is copied only while caretRgb is still -1, so a
     * later style keeps the earlier caret colour.
     */
    public final void applyStyle(Style style, boolean active) {
        super.applyStyle(style, active);
        Color caretColor = style.getColor(30);
        if (caretColor != null) {
            caretRgb = caretColor.getRgb();
        }
        else {
            if (caretRgb == -1) {
                caretRgb = textColor;
            }
        }
    }
   
    public final void tick(long currentTime, DirtyRect dirtyRect) {
        super.tick(currentTime, dirtyRect);
    }
       
    /**
     * Flips caretVisible when more than 500 ms have passed since the last flip, and returns true
     * so the caller can repaint. Unfocused, non-blinking or locked fields return false.
     */
    public final boolean toggleCaret() {
        if (!focused) {
            return false;
        }
        long time = System.currentTimeMillis();
        if (blinkEnabled && !lockedInput) {
            if (time - lastBlinkTime > 500) {
                lastBlinkTime = time;
                caretVisible = !caretVisible;
                return true;
            }
        }
        else {
            return false;
        }
        return false;
    }
    
    public boolean isAcceptedKey(int keyCode, int eventType) {
        // Outside printable ASCII, navigation events are rejected unless the key is the matching
        // digit, so 2, 4, 5, 6 and 8 still start editing. Soft keys are rejected here too.
        if ((keyCode < 32) || (keyCode > 126)) {
            if ((eventType == Canvas.UP && keyCode != Canvas.KEY_NUM2)
                    || (eventType == Canvas.DOWN && keyCode != Canvas.KEY_NUM8)
                    || (eventType == Canvas.LEFT && keyCode != Canvas.KEY_NUM4)
                    || (eventType == Canvas.RIGHT && keyCode != Canvas.KEY_NUM6)
                    || (eventType == Canvas.FIRE && keyCode != Canvas.KEY_NUM5)) {
                return false;
            }
            boolean specialKey;
            if (!MainCanvas.isLeftSoftKey(keyCode, eventType) && !MainCanvas.isRightSoftKey(keyCode, eventType)) {
                // key code -5 counts only when it is not mapped to a direction
                specialKey = eventType != Canvas.LEFT && eventType != Canvas.RIGHT && eventType != Canvas.UP && eventType != Canvas.DOWN && keyCode == -5;
            }
            else {
                specialKey = true;
            }
            if (specialKey) {
                return false;
            }
        }
        if (keyCode < 32 && keyCode != Canvas.KEY_STAR && !EventHandler.isEditKey(keyCode, eventType)) {
            return false;
        }
        // Accepting a key opens the editor as a side effect.
        openEditor();
        return true;
    }
   
    protected final boolean handlePointerHit(int x, int y) {
        if (matchesAction( x, y )) {
            return activate();
        }
        else {
            return super.handlePointerHit( x, y );
        }
    }
   
    protected final boolean handleTap(int x, int y) {
        if (matchesAction(x, y)) {
            // chi mo edittor khi textbox ko phai kieu keypad format 
            int constraints = flags & TextField.CONSTRAINT_MASK;
            
            // Mode 20 fields never open the editor on a tap, and the tap goes to the
            // default handling instead. Other modes clear the content before editing.
            if (constraints != 20) {
                clearContent();
                openEditor();
                return true;
            }
            
        }
        return super.handleTap(x, y);
    }
  
    /**
     * The editor starts from the unmasked value. OK is always offered and Cancel only on editable
     * fields, and both come back to onResult.
     */
    protected final void openEditor() {
        if (editor == null) {
            String str = passwordMode ? passwordText : text;
            editor = new TextInputScreen(label, str, maxSize, flags);            
            editor.addAction(StyleRegistry.okCommand);
            if (!lockedInput) {            
                editor.addAction(StyleRegistry.cancelCommand);
            }                        
            editor.setActionListener(this);
            if ((flags & 0x400000) == 0x400000) {
                editor.setInitialInputMode("MIDP_LOWERCASE_LATIN");
            }            
        }
        // Prefers the screen StyleRegistry holds as current, then an already stored one such as
        // layoutLines sets, then the owning screen.
        if (StyleRegistry.currentScreen != null) {
            returnScreen = StyleRegistry.currentScreen;
        }
        else if (returnScreen == null) {
            returnScreen = getScreen();
        }
        StyleRegistry.canvas.setCurrentScreen(editor);
    }
   
    
    /**
     * Cancel writes the stored value back into the reused editor, so abandoned edits are gone the
     * next time it opens. Either way control returns to returnScreen.
     */
    public final void onResult(ExtendedCommand cmd, Callback caller) {
        if (cmd == StyleRegistry.cancelCommand) {
            editor.setString(passwordMode ? passwordText : text);
        }
        else if (!lockedInput) {
            // Going through setString reapplies mode 20 formatting and password masking to the
            // edited text.
            setString(editor.getString());
            invalidate();
        }
        StyleRegistry.canvas.setCurrentScreen(returnScreen);
    }
  
    protected final Style findChild(Style container, int effectFlags) {        
        Style child = super.findChild(container, effectFlags);
        return child;
    }
   
    protected final void onShow() {
        super.onShow();
    }
    

}
