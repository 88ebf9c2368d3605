/*
 * Base for screens drawn on the shared MainCanvas. Each screen keeps its own list of
 * ExtendedCommands and a title. While it is shown, adding, removing and retitling go straight to
 * the canvas. showScreen and hideScreen put the whole command set onto the canvas or take it off,
 * and subclasses supply paintContent and may override the empty input and lifecycle hooks.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Screen implements Callback {
    private ResultListener listener;
    /**
     * Set by showScreen and cleared by hideScreen; decides whether command and title changes reach
     * the canvas immediately.
     */
    public boolean shown;
    /**
     * Created lazily by addCommand. Its backing array may end in null slots, which mark the end of
     * the commands.
     */
    private ObjectList commandList;
    private String title;

    protected Screen() {
    }

    protected void onKeyPressed(int key) {
    }

    protected void onKeyReleased(int key) {
    }

    protected void onKeyRepeated(int key) 
    {
    }

    protected void onPointerPressed(int x, int y) {
    }

    protected void onPointerDragged(int x, int y) {
    }

    protected void onPointerReleased(int x, int y) {
    }

    public static void repaintCurrent() {
        if (MainCanvas.instance != null) {
            MainCanvas.instance.repaint();
        }
    }

    protected final void showScreen() {
        if (this.commandList != null) {
            Object[] e = this.commandList.items;
            MainCanvas canvas = MainCanvas.instance;
            // Only screens with commands turn off full-screen mode and install their listener as
            // the canvas command handler.
            canvas.setFullScreenMode(false);
            for (int i = 0; i < e.length; i++) {
                ExtendedCommand cmd = (ExtendedCommand) e[i];
                if (cmd == null) {
                    break;
                }
                canvas.addCommand(cmd);
            }
            canvas.setCommandHandler(this.listener);
        }
        if (this.title != null) {
            MainCanvas.instance.setTitle(this.title);
        }
        this.shown = true;
        onShow();
    }

    protected final void hideScreen() {
        if (this.commandList != null) {
            Object[] e = this.commandList.items;
            MainCanvas canvas = MainCanvas.instance;
            Screen topScreen = canvas.activeScreen;
            for (int i = 0; i < e.length; i++) {
                ExtendedCommand cmd = (ExtendedCommand) e[i];
                if (cmd == null) {
                    break;
                }
                // Commands that the canvas's active screen also lists stay on the canvas, so a
                // command shared with that screen is not taken away from it.
                if (topScreen == null || topScreen.commandList == null || !topScreen.commandList.contains(cmd)) {
                    canvas.removeCommand(cmd);
                }
            }
        }
        this.shown = false;
        onHide();
    }

    protected final void dismissScreen() {
        hideScreen();
    }

    protected void onShow() {
    }

    protected void onHide() {
    }

    protected abstract void paintContent(Graphics graphics);

    public void paint(Graphics g) {
        paintContent(g);
    }

    public void pause() {
    }

    public void sizeChanged(int i, int i2) {
    }

    public final int getWidth() {
        if (this.commandList != null) {
            return MainCanvas.instance.getWidth();
        }
        return MainCanvas.getScreenWidth();
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void addCommand(ExtendedCommand command) {
        if (this.commandList == null) {
            this.commandList = new ObjectList();
        }
        // Checked before adding, so the canvas receives the command only the first time this
        // screen lists it, and only while the screen is shown.
        boolean added = !this.commandList.contains(command);
        this.commandList.add(command);
        if (added && this.shown) {
            MainCanvas.instance.addCommand(command);
        }
    }

    public void removeCommand(ExtendedCommand command) {
        if (this.commandList == null) {
            return;
        }
        ObjectList list = this.commandList;
        if (command == null) {
            // The null check runs only once the list exists; with no list, a null command is
            // ignored.
            throw new IllegalArgumentException("IdentityArrayList cannot contain null.");
        }
        // remove the command from the list by identity, shifting the rest down
        int index = -1;
        // Removes the first identity match, shifts later slots down by one and nulls the freed
        // last slot, so the null-terminated scans in showScreen and hideScreen stop at the right
        // place.
        for (int i = 0; i < list.size; i++) {
            if (list.items[i] == command) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            for (int i = index + 1; i < list.size; i++) {
                list.items[i - 1] = list.items[i];
            }
            list.size--;
            list.items[list.size] = null;
        }
        // If contains still finds the command after one copy was removed, the command stays on the
        // canvas.
        if (this.shown && !this.commandList.contains(command)) {
            MainCanvas.instance.removeCommand(command);
        }
    }

    public Object[] getCommands() {
        if (this.commandList == null) {
            return null;
        }
        // Returns the backing array itself; callers should stop at the first null.
        return this.commandList.items;
    }

    public void setTitle(String title) {
        this.title = title;
        if (this.shown) {
            MainCanvas.instance.setTitle(title);
        }
    }

    public String getTitle() {
        return this.title;
    }
}
