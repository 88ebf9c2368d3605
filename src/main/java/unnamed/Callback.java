/*
 * Lets MainCanvas pass each new canvas size to whatever is shown.
 */
package unnamed;

/**
 * Anything MainCanvas can show: the toolkit's screens and the native text box.
 */
public interface Callback {
    void sizeChanged(int w, int h);
}
