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
            catch(IOException ioexception) { }
            catch(MediaException mediaexception2) { }
            catch(SecurityException securityexception) { }
            catch(Exception exception1)
            {
                exception1.printStackTrace();
            }
            if(!owner.captureEnabled)
            {
                try
                {
                    if(owner.player != null)
                        owner.player.start();
                    if(owner.videoControl != null)
                        owner.videoControl.setVisible(true);
                }
                catch(MediaException mediaexception1) { }
                catch(SecurityException securityexception1) { }
                owner.captureEnabled = true;
            }
        }
    }

    private final CameraScreen owner;
}
