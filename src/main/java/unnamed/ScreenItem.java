/*
 * Item whose paint draws nothing, leaving the area to the device's video output.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The item a camera's video control gives for a screen; the video is drawn by the device.
 */
public class ScreenItem extends Item {
    protected void paint(int x, int y, int leftBorder, int rightBorder, Graphics g) {
    }
}
