/*
 * Full-screen canvas that hosts the app's Screen objects and forwards paint, key, pointer and size
 * events to whichever Screen is active. It also switches between such Screens and other Callbacks
 * that the MidletContext shows natively. setCurrentScreen keeps activeScreen (painted here) and
 * currentScreen (what is on display) in step, and shows the new screen before hiding the old one.
 * The last known width and height are cached and replayed to each newly shown screen, and static
 * helpers expose those sizes to other classes. Commands go to a registered ResultListener first,
 * else to the active screen when it is an EventHandler.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class MainCanvas extends Canvas implements CommandListener
{
    public static MainCanvas instance;
    /**
     * Whatever is on display, Screen or native; activeScreen is set only when this is a Screen and
     * is cleared when a native Callback replaces it.
     */
    private Callback currentScreen;
    protected Screen activeScreen;
    public MidletContext context;

    /**
     * Zero means the size is not yet known; sizeChanged and the static size getters fill these in.
     */
    private int lastWidth;
    private int lastHeight;
    private ResultListener commandHandler;
    protected int canvasHeight;

    public MainCanvas(MIDlet midlet, MidletContext context) 
    {
        this.context = context;
        this.canvasHeight = super.getHeight();
        super.setFullScreenMode(true);
    }

    public final Callback getCurrentScreen() 
    {
        return this.currentScreen;
    }

    /**
     * Re-selecting the current callback only repaints. A Screen becomes activeScreen and is
     * painted on this canvas, which is brought to the front if hidden. Any other non-null Callback
     * clears activeScreen and is handed to the context. A null argument leaves both fields
     * unchanged and passes null to showNativeScreen.
     */
    public final void setCurrentScreen(Callback paramCallback) 
    {
        if (paramCallback == this.currentScreen) 
        {
            repaint();
            return;
        }

        if ((paramCallback != null) && ((paramCallback instanceof Screen)))
        {
            AlertScreen alert;
            // An alert with no follow-up remembers the screen it covers, read through the static
            // instance, so it has somewhere to return.
            if (((paramCallback instanceof AlertScreen)) && (this.currentScreen != paramCallback)
                    && (((alert = (AlertScreen) paramCallback)).nextDisplayable == null)) 
            {
                alert.nextDisplayable = instance.currentScreen;
            }

            Screen localScreen = (Screen) paramCallback;

            if (this.isShown()) 
            {
                // A registered command handler belongs to the previous screen; dropping it and
                // reapplying full-screen mode hands the soft keys back to the new screen.
                if (this.commandHandler != null) 
                {
                    this.commandHandler = null;
                    super.setFullScreenMode(true);
                }

                if (localScreen != null) 
                {
                    localScreen.showScreen();
                }

                // Replays the cached size so the new screen lays out for the current dimensions
                // without waiting for a size event.
                if (this.lastWidth != 0) 
                {
                    paramCallback.sizeChanged(this.lastWidth, this.lastHeight);
                }
            }

            Screen localScreen2 = this.activeScreen;
            this.activeScreen = localScreen;
            this.currentScreen = paramCallback;

            // The old screen is hidden only after the new one is installed, so paint calls made
            // during the switch already reach the new screen.
            if (localScreen2 != null) 
            {
                localScreen2.hideScreen();
            }

            if ((StyleRegistry.currentScreen != paramCallback
                    && !(paramCallback instanceof EventHandler))) 
            {
                StyleRegistry.currentScreen = null;
            }

            // When the canvas is off screen the context displays it, and showNotify then shows and
            // sizes the active screen.
            if (!this.isShown())
            {
                this.context.showCanvas(this);
                return;
            }

            this.repaint();
            return;
        }

        if (paramCallback != null) 
        {
            if (this.activeScreen != null) 
            {
                this.activeScreen.hideScreen();
                this.activeScreen = null;
            }

            this.currentScreen = paramCallback;
        }

        this.context.showNativeScreen(paramCallback);
    }

    /**
     * True only for key code -6, and only when the key is not mapped to a direction; for example,
     * keyCode -6 with gameAction LEFT gives false.
     */
    public static boolean isLeftSoftKey(int keyCode, int gameAction) 
    {
        if ((gameAction != LEFT && gameAction != RIGHT && gameAction != UP && gameAction != DOWN)) 
        {
            return keyCode == -6;
        }

        return false;
    }

    /**
     * Same test as isLeftSoftKey, using key code -7.
     */
    public static boolean isRightSoftKey(int keyCode, int gameAction) 
    {
        if ((gameAction != LEFT && gameAction != RIGHT && gameAction != UP && gameAction != DOWN)) 
        {
            return keyCode == -7;
        }

        return false;
    }

    protected final void paint(Graphics paramGraphics) 
    {
        if (this.activeScreen != null) 
        {
            this.activeScreen.paint(paramGraphics);
        }
    }

    /**
     * Registering this canvas as listener routes every command through commandAction, where the
     * handler takes precedence over the active screen.
     */
    public final void setCommandHandler(ResultListener paramResultListener)
    {
        this.commandHandler = paramResultListener;
        super.setCommandListener(this);
    }

    protected final void hideNotify() 
    {
        if (this.activeScreen != null) 
        {
            this.activeScreen.pause();
        }
    }

    /**
     * Creates the shared animation thread once, and starts it only after the active screen has
     * been shown and sized, so its first frames see a laid-out screen.
     */
    protected final void showNotify() 
    {
        // canvasHeight can read zero in the constructor before the canvas is shown, so it is taken
        // again here.
        if (this.canvasHeight == 0) 
        {
            this.canvasHeight = this.getHeight();
        }

        this.setFullScreenMode(true);
        boolean startAnimation = false;
        if (StyleRegistry.animationThread == null) 
        {
            StyleRegistry.animationThread = new AnimationThread();
            startAnimation = true;
        }

        // Caches the screen dimensions
        getScreenWidth();
        getScreenHeight();
        if (this.activeScreen != null) 
        {
            this.activeScreen.showScreen();
            if (this.lastWidth != 0) 
            {
                this.activeScreen.sizeChanged(this.lastWidth, this.lastHeight);
            }
        }

        if (startAnimation) 
        {
            StyleRegistry.animationThread.start();
        }
    }

    protected final void keyPressed(int paramInt) 
    {
        if (this.activeScreen != null) 
        {
            this.activeScreen.onKeyPressed(paramInt);
        }
    }

    protected final void keyRepeated(int paramInt) 
    {
        if (this.activeScreen != null) 
        {
            this.activeScreen.onKeyRepeated(paramInt);
        }
    }

    protected final void keyReleased(int paramInt) 
    {
        if (this.activeScreen != null) 
        {
            this.activeScreen.onKeyReleased(paramInt);
        }
    }

    protected final void pointerPressed(int paramInt1, int paramInt2) 
    {
        if (this.activeScreen != null) 
        {
            this.activeScreen.onPointerPressed(paramInt1, paramInt2);
        }
    }

    protected final void pointerReleased(int paramInt1, int paramInt2) 
    {
        if (this.activeScreen != null) 
        {
            this.activeScreen.onPointerReleased(paramInt1, paramInt2);
        }
    }

    protected final void pointerDragged(int paramInt1, int paramInt2) 
    {
        if (this.activeScreen != null) 
        {
            this.activeScreen.onPointerDragged(paramInt1, paramInt2);
        }
    }

    /**
     * Stores the new size for screens shown later, then passes it to the current one.
     */
    public final void sizeChanged(int paramInt1, int paramInt2) 
    {
        this.lastWidth = paramInt1;
        this.lastHeight = paramInt2;
        if (this.activeScreen != null) 
        {
            this.activeScreen.sizeChanged(paramInt1, paramInt2);
        }

        this.repaint();
    }

    /**
     * With an instance, a cached height of zero is replaced by getHeight() and stored. Without
     * one, a fresh HeightProbe is measured on each call and nothing is cached.
     */
    public static int getScreenHeight() 
    {
        int h;
        if (instance != null) 
        {
            if ((h = instance.lastHeight) == 0) 
            {
                h = instance.getHeight();
                instance.lastHeight = h;
            }
        } 
        else 
        {
            h = (new HeightProbe()).getHeight();
        }

        return h;
    }

    /**
     * Width counterpart of getScreenHeight, caching into lastWidth or measuring a WidthProbe.
     */
    public static int getScreenWidth() 
    {
        int w;
        if (instance != null) 
        {
            if ((w = instance.lastWidth) == 0) 
            {
                w = instance.getWidth();
                instance.lastWidth = w;
            }
        } 
        else 
        {
            w = (new WidthProbe()).getWidth();
        }

        return w;
    }

    /**
     * Only ExtendedCommand instances are handled; any other Command is ignored.
     */
    public final void commandAction(Command paramCommand, Displayable paramDisplayable) 
    {
        if (paramCommand instanceof ExtendedCommand) 
        {
            if (this.commandHandler != null) 
            {
                this.commandHandler.onResult((ExtendedCommand) paramCommand, this.currentScreen);
                return;
            }

            if (this.activeScreen instanceof EventHandler)
            {
                ((EventHandler) this.activeScreen).handleCommand((ExtendedCommand) paramCommand);
            }
        }
    }

}
