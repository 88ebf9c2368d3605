// Stand-in for the phone's JSR-135 Manager, put ahead of MicroEmulator's microemu-midp jar on the
// classpath: "capture://image" and "capture://video" give a CapturePlayer (the phone's camera);
// every other call does what MicroEmulator's own Manager does (no players for locators, sampled
// and MIDI audio from streams, tones through its PCTone). With the system property camera.denied
// set to true, the capture locators throw SecurityException, as a phone that denies the camera.
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;
import org.microemu.midp.media.audio.PCTone;

public final class Manager {
    public static final String TONE_DEVICE_LOCATOR = "device://tone";

    private static final PCTone tone = new PCTone();

    public static String[] getSupportedContentTypes(String protocol) {
        // Always empty here, unlike JSR-135, which lists the supported types.
        return new String[0];
    }

    public static String[] getSupportedProtocols(String contentType) {
        return new String[0];
    }

    public static Player createPlayer(String locator) throws IOException, MediaException {
        if ("capture://image".equals(locator) || "capture://video".equals(locator)) {
            if (Boolean.getBoolean("camera.denied")) {
                throw new SecurityException("camera access denied");
            }
            return new CapturePlayer(locator);
        }
        // Other locators give null in this stub, where JSR-135's Manager throws MediaException
        // when it can create no Player.
        return null;
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (type.equals("audio/x-wav") || type.equals("audio/basic") || type.equals("audio/mpeg")) {
            SampledAudioPlayer player = new SampledAudioPlayer();
            player.open(stream, type);
            MIDletBridge.addMediaPlayer(player);
            return player;
        }
        if (type.equals("audio/midi")) {
            MidiAudioPlayer player = new MidiAudioPlayer();
            player.open(stream, type);
            MIDletBridge.addMediaPlayer(player);
            return player;
        }
        return null;
    }

    public static synchronized void playTone(int note, int duration, int volume) throws MediaException {
        tone.play(note, duration, volume);
    }
}
