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
        Exception error = null;
        synchronized(owner.lock)
        {
            if(owner.player != null)
                owner.release(false);
            try
            {
                String s = "capture://image";
                try
                {
                    owner.player = Manager.createPlayer(s);
                }
                catch(MediaException mediaexception)
                {
                    if(!"capture://video".equals(s))
                    {
                        s = "capture://video";
                        owner.player = Manager.createPlayer(s);
                    }
                }
                owner.player.realize();
                owner.videoControl = (VideoControl)owner.player.getControl("VideoControl");
                if(owner.videoControl != null)
                {
                    ScreenItem item = (ScreenItem)owner.videoControl.initDisplayMode(1, MainCanvas.instance);
                    int i = MainCanvas.getScreenWidth();
                    int j = owner.getContentHeight();
                    int k = (i * 7) / 10;
                    int l = (j * 7) / 10;
                    owner.videoControl.setDisplaySize(k, l);
                    int i1 = (i - k) / 2;
                    int j1 = (j - l) / 2;
                    owner.videoControl.setDisplayLocation(i1, j1);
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

    private final CameraScreen owner;
}
