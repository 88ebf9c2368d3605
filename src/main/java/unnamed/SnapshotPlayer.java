/*
 * Runnable that grabs one camera snapshot under the screen's lock and passes the bytes to the
 * listener as a stream.
 */
package unnamed;

import java.io.ByteArrayInputStream;

/**
 * Takes the camera's snapshot with the screen's image options and hands the picture to the
 * screen's StreamHandler; a failed shot is reported as finished without a stream.
 */
final class SnapshotPlayer implements Runnable {
    private final CameraScreen owner;

    SnapshotPlayer(CameraScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        byte[] data = null;
        try {
            // Holding owner.lock serialises the capture with other code using that lock; a null
            // control counts as a failed shot.
            synchronized (owner.lock) {
                if (owner.videoControl != null) {
                    data = owner.videoControl.getSnapshot(owner.imageOptions);
                }
            }
        } catch (Exception e) {
            data = null;
        }
        // With no listener the result is dropped.
        if (owner.listener == null) {
            return;
        }
        if (data != null) {
            owner.listener.onStream(new ByteArrayInputStream(data));
        } else {
            owner.listener.onFinish();
        }
    }
}
