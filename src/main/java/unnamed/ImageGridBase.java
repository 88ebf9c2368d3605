/*
 * Builds one TabPage per tab image at construction, so items holds exactly tabImages.length pages,
 * indexed by tab. insertItem and itemCount address a page by tab, while getItem, removeItem,
 * getSelectedIndex and setFocus act on the page of currentTab. paintContent draws the bar in the
 * top BAR_HEIGHT pixels and shifts the inherited content painting below it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Tabbed screen: a bar of tab images on top and one item container per tab under it. items holds
 * the tab containers; only the selected tab's container is laid out, painted and takes the
 * keys; a LEFT or RIGHT key they leave selects the tab before or after. Selecting a tab tells the
 * GridListener.
 */
public class ImageGridBase extends EventHandler {
    /**
     * Height of the tab bar in pixels; both painting and getContentHeight take it into account.
     */
    protected static final int BAR_HEIGHT = 31;
    /**
     * May stay null; selectTab checks it before calling it.
     */
    protected GridListener listener;
    public int currentTab;
    private final Image[] tabImages;

    public ImageGridBase(String title, String[] tabNames, Image[] tabImages, Style style) {
        super(title, style, true);
        this.tabImages = tabImages;
        for (int i = 0; i < tabImages.length; i++) {
            items.append(new TabPage(i));
        }
    }

    /**
     * A tab's container; it has no height and takes no focus while its tab is not selected.
     */
    private final class TabPage extends MenuContainer {
        private final int tab;

        TabPage(int tab) {
            this.tab = tab;
        }

        /**
         * Hidden pages refuse focus, so focus never lands on a tab that is not shown.
         */
        public boolean isInteractive() {
            return tab == currentTab;
        }

        protected void computeSize(int firstLineWidth, int availWidth, int availHeight) {
            if (tab == currentTab) {
                super.computeSize(firstLineWidth, availWidth, availHeight);
            } else {
                // Zero size keeps hidden pages from taking space in the layout of items.
                itemWidth = itemHeight = 0;
            }
        }

        public void paint(int x, int y, int leftBorder, int rightBorder, Graphics g) {
            if (tab == currentTab) {
                super.paint(x, y, leftBorder, rightBorder, g);
            }
        }
    }

    private MenuContainer page(int tab) {
        return (MenuContainer) items.get(tab);
    }

    public final void selectTab(int tab) {
        currentTab = tab;
        // Focus in items moves to the page too, so keys reach the selected tab's container.
        items.setFocusedIndex(tab);
        if (listener != null) {
            listener.onTabSelected(tab);
        }
        refresh();
    }

    final void selectCell(int cell) {
        selectTab(cell);
    }

    public final int getSelectedTab() {
        return currentTab;
    }

    protected boolean handleKeyPress(int keyCode, int gameAction) {
        // The page gets the key first; only a LEFT or RIGHT that it does not use changes the tab.
        if (super.handleKeyPress(keyCode, gameAction)) {
            return true;
        }
        if (gameAction != Canvas.LEFT && gameAction != Canvas.RIGHT) {
            return false;
        }
        int n = tabImages.length;
        // Adding n - 1 instead of subtracting 1 keeps the index non-negative: with 3 tabs, LEFT
        // from tab 0 gives (0 + 2) % 3 = 2, and RIGHT from tab 2 gives 3 % 3 = 0.
        selectTab((currentTab + (gameAction == Canvas.RIGHT ? 1 : n - 1)) % n);
        return true;
    }

    public boolean onPointerDown(int x, int y) {
        return handleDragStart(x, y);
    }

    public final void insertItem(int tab, Item item, Style style) {
        item.owner = this;
        if (style != null) {
            item.applyStyle(style);
        }
        page(tab).append(item);
        // Repaints only while the screen is shown.
        if (shown) {
            refresh();
        }
    }

    public final int itemCount(int tab) {
        return page(tab).size();
    }

    public final void refresh() {
        Screen.repaintCurrent();
    }

    public final Item getItem(int index) {
        return page(currentTab).get(index);
    }

    public final void removeItem(int index) {
        page(currentTab).removeAt(index);
        refresh();
    }

    public int getSelectedIndex() {
        return page(currentTab).getFocusedIndex();
    }

    public void setFocus(int index) {
        page(currentTab).setFocusedIndex(index);
        refresh();
    }

    public int getContentHeight() {
        return super.getContentHeight() - BAR_HEIGHT;
    }

    /**
     * The tab bar, with the selected tab in the active tab style, then the selected tab's items.
     */
    protected void paintContent(Graphics g) {
        int w = getContentWidth();
        int n = tabImages.length;
        paintBackground(StyleRegistry.tabBarStyle, 0, w, g);
        for (int i = 0; i < n; i++) {
            // Each tab gets an equal share of the width; with w = 240 and 3 tabs, tab 1 starts at
            // 80 and is 80 wide.
            int x = i * w / n;
            paintBackground(i == currentTab ? StyleRegistry.activeTabStyle : StyleRegistry.inactiveTabStyle, x, w / n, g);
            if (tabImages[i] != null) {
                // Each image is centred in its cell; for tab 1 above, that is x 120 and y 15.
                g.drawImage(tabImages[i], x + w / n / 2, BAR_HEIGHT / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        g.translate(0, BAR_HEIGHT);
        super.paintContent(g);
        g.translate(0, -BAR_HEIGHT);
        // BAR_HEIGHT is added to items.offsetY after each paint, keeping the recorded offset in
        // step with the translated drawing.
        items.offsetY += BAR_HEIGHT;
    }

    private static void paintBackground(Style style, int x, int width, Graphics g) {
        if (style != null && style.background != null) {
            style.background.paint(x, 0, width, BAR_HEIGHT, g);
        }
    }
}
