// Stand-in for the device's JSR-135 (Mobile Media API) GUIControl, which MicroEmulator lacks.
// Only the members the MIDlet uses; the device supplies the real one.
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface GUIControl extends Control {
    int USE_GUI_PRIMITIVE = 0;

    Object initDisplayMode(int mode, Object arg);
}
