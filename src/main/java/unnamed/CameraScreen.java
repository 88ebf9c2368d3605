/*
 * Camera capture screen: startCamera and capture each hand their work to a new thread, running
 * CameraPreviewRunnable or SnapshotPlayer with this screen. stopPreview and release tear down the
 * player and video control while holding the shared lock object. Key presses that the base form
 * leaves unhandled can fire the capture command to the result listener when captureEnabled is set.
 * stopPreview nulls both references after closing, while release only hides, stops and closes them
 * and leaves the references in place.
 */
package unnamed;

import com.ralravel.me.main.ZingMeMidlet;

import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public final class CameraScreen extends Form
{
    Player player;
    VideoControl videoControl;
    boolean captureEnabled;
    public ExtendedCommand captureCommand;
    static CameraScreen instance;
    public StreamHandler listener;
    
    /**
     * Both stopPreview and release synchronize on this object, so their teardown of player and
     * videoControl never interleaves.
     */
    Object lock = new Object();
    public String filePath;
    public String imageOptions;
    
    
    
    public CameraScreen()
    {
        super("Ch\u1ee5p \u1ea3nh", StyleRegistry.formCameraStyle);
    }
    
    public final void startCamera()
    {
        new Thread(new CameraPreviewRunnable(this)).start();
    }
    
    /**
     * Hides the video, then stops and closes the player unless it is Player.CLOSED.
     * Both references are then cleared, so a later start begins from nothing.
     */
    public final void stopPreview()
    {
        synchronized (this.lock)
        {
            if (this.videoControl != null)
            {
                try
                {
                    this.videoControl.setVisible(false);
                }
                catch (Exception ex)
                {
                }
            }
            
            // Skipping a player already in Player.CLOSED avoids calling stop and close on it a
            // second time; failures from either call are swallowed.
            if (this.player != null && this.player.getState() != Player.CLOSED)
            {
                try
                {
                    this.player.stop();
                    this.player.close();
                }
                catch (Exception e)
                {
                }
            }
            
            this.videoControl = null;
            this.player = null;
        }
    }
    
    public final void capture()
    {
	new Thread(new SnapshotPlayer(this)).start();
    }
    
    /**
     * Performs the same teardown as stopPreview but keeps player and videoControl set afterwards;
     * flag is not read.
     */
    public final void release(boolean flag)
    {
        synchronized (this.lock)
        {
            if (this.videoControl != null)
            {
                try
                {
                    this.videoControl.setVisible(false);
                }
                catch (Exception ex)
                {
                }
            }
            
            if (this.player != null && this.player.getState() != Player.CLOSED)
            {
                try
                {
                    this.player.stop();
                    this.player.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }
    
    protected final boolean handleKeyPress(int keyCode, int gameAction)
    {
	boolean keyHandled = super.handleKeyPress(keyCode, gameAction);
	// Only keys the base form did not consume reach this check.
	if (!keyHandled)
	{
	    switch(keyCode)
	    {
	    	case -24:
	    	case -26:
	    	    // Keys -24 and -26 fire only with captureEnabled and a listener present; otherwise
	    	    // keyHandled stays false and the key falls through unhandled.
	    	    if (this.captureEnabled && this.resultListener != null) 
	    	    {
	    	        this.resultListener.onResult(this.captureCommand, this);
	    	        keyHandled = true;
	    	    }
	    	    return keyHandled;
	    }
	}
	
	return keyHandled;
    }

    
    public final void showOnDisplay()
    {
    	ZingMeMidlet.getInstance().displayCurrent(this);
    }
}
