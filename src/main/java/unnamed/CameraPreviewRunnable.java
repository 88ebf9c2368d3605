/*
 * Opens the device camera for the given CameraScreen and shows its live preview on the main
 * canvas, working only through fields it reads and replaces on that screen while holding the
 * screen's lock. Any existing player is released first; then a capture player is created and
 * realized, and its video control is laid out centred over 70% of the available area. The player
 * is started only once per screen. An I/O, media or security failure ends with the screen's
 * listener being told through onFinish.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.VideoControl;

public final class CameraPreviewRunnable
    implements Runnable
{

    public CameraPreviewRunnable(CameraScreen camerascreen)
    {
        owner = camerascreen;
    }

    public final void run()
    {
        // error is set only for the three expected failure types; any other exception is printed
        // and leaves error null, so it neither skips the start step nor notifies the listener.
        Exception error = null;
        // Holding the screen's lock keeps player, videoControl and captureEnabled consistent with
        // any other code that locks the same object.
        synchronized(owner.lock)
        {
            if(owner.player != null)
                owner.release(false);
            try
            {
                String locator = "capture://image";
                // If creating the image-capture player throws, the video-capture locator is tried
                // once; a second MediaException escapes to the outer catch and becomes error.
                try
                {
                    owner.player = Manager.createPlayer(locator);
                }
                catch(MediaException mediaexception)
                {
                    if(!"capture://video".equals(locator))
                    {
                        locator = "capture://video";
                        owner.player = Manager.createPlayer(locator);
                    }
                }
                owner.player.realize();
                owner.videoControl = (VideoControl)owner.player.getControl("VideoControl");
                if(owner.videoControl != null)
                {
                    ScreenItem item = (ScreenItem)owner.videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, MainCanvas.instance);
                    int screenWidth = MainCanvas.getScreenWidth();
                    int contentHeight = owner.getContentHeight();
                    // Example: screenWidth 240 and contentHeight 280 give a 168x196 preview placed
                    // at (36, 42), so it sits centred with a 15% margin on each side.
                    int videoWidth = (screenWidth * 7) / 10;
                    int videoHeight = (contentHeight * 7) / 10;
                    owner.videoControl.setDisplaySize(videoWidth, videoHeight);
                    owner.videoControl.setDisplayLocation((screenWidth - videoWidth) / 2, (contentHeight - videoHeight) / 2);
                    if(item != null)
                        owner.addItem(item, null);
                }
            }
            catch(IOException ioexception) { error = ioexception; }
            catch(MediaException mediaexception2) { error = mediaexception2; }
            catch(SecurityException securityexception) { error = securityexception; }
            catch(Exception exception1)
            {
                exception1.printStackTrace();
            }
            // Start runs only when the screen is not yet marked capture-enabled and setup raised
            // no expected error; captureEnabled is set only after both start and setVisible
            // succeed.
            if(!owner.captureEnabled && error == null)
            {
                try
                {
                    if(owner.player != null)
                        owner.player.start();
                    if(owner.videoControl != null)
                        owner.videoControl.setVisible(true);
                    owner.captureEnabled = true;
                }
                catch(MediaException mediaexception1) { error = mediaexception1; }
                catch(SecurityException securityexception1) { error = securityexception1; }
            }
        }
        // A camera that cannot be opened or started is reported as a failed shot is: onFinish.
        if(error != null && owner.listener != null)
            owner.listener.onFinish();
    }

    /**
     * Screen whose lock, player, videoControl, captureEnabled and listener fields this runnable
     * reads and replaces.
     */
    private final CameraScreen owner;
}
