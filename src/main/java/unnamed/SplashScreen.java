/*
 * Shows an image centred on screen and reports a single Dismiss command to its result listener
 * when any key or pointer is pressed. Each time it is shown it records a start time and, when
 * displayTime is positive, starts a DelayedResetTask with that delay and time. The static
 * accessors give such helpers the current start time and a way to dismiss.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends EventHandler 
{

    private static ExtendedCommand DISMISS_COMMAND = new ExtendedCommand("Dismiss", Command.OK, 0);
    /**
     * Delay in milliseconds handed to DelayedResetTask; 0 or less starts no task.
     */
    private int displayTime = 5000;
    private boolean dismissOnInput = true;

    private long startTime;
    private Image image;

    public SplashScreen(Style style) 
    {
        super(null, false, style);
    }

    /**
     * Takes effect only at the next onShow, and any value is accepted, not just a shorter one.
     */
    public final void shortenDisplayTime(int time) 
    {
        this.displayTime = time;
    }

    public final void onKeyPressed(int keyCode) 
    {
        if (dismissOnInput) 
        {
            dismiss();
        }
    }

    public final void onPointerPressed(int x, int y) 
    {
        if (dismissOnInput) 
        {
            dismiss();
        }
    }

    public final void onShow() 
    {
        super.onShow();
        startTime = System.currentTimeMillis();

        if (displayTime > 0) 
        {
            new DelayedResetTask(this, displayTime, startTime).start();
        }
    }

    public final void onHide() 
    {
        super.onHide();
        // Changing startTime on hide makes getStartTime differ from the value given to a task
        // started earlier.
        startTime = System.currentTimeMillis();
    }

    /**
     * Without a result listener, a dismiss does nothing.
     */
    private void dismiss() 
    {
        if (resultListener != null) 
        {
            resultListener.onResult(DISMISS_COMMAND, this);
        }
    }

    public final void setImage(Image img) 
    {
        image = img;
    }

    protected final void paintContent(Graphics g) 
    {
        if (image != null) 
        {
            // Centred horizontally on the screen width and vertically within the content area's
            // height.
            g.drawImage(this.image, MainCanvas.getScreenWidth() / 2, getContentHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            return;
        }
    }

    protected final String getTypeName() 
    {
        return "splashscreen";
    }

    static long getStartTime(SplashScreen splashScreen) 
    {
        return splashScreen.startTime;
    }

    static void dismissNow(SplashScreen splashScreen) 
    {
        splashScreen.dismiss();
    }
}
