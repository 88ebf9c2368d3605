// Stand-in for the device's JSR-135 (Mobile Media API) VideoControl, which MicroEmulator lacks.
// Only the members the MIDlet calls plus getSnapshot; the device supplies the real one.
package javax.microedition.media.control;

import javax.microedition.media.MediaException;

public interface VideoControl extends GUIControl {
    int USE_DIRECT_VIDEO = 1;

    void setDisplayLocation(int x, int y);

    void setDisplaySize(int width, int height) throws MediaException;

    void setVisible(boolean visible);

    byte[] getSnapshot(String imageType) throws MediaException;
}
