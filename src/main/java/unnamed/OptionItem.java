/*
 * A post row that builds its child items and lays them out itself. getHeightForWidth measures the
 * header text, the optional body, the optional thumbnail and the counter row beside the avatar
 * column, recording the y where each part starts. paintContent then draws the parts at those
 * offsets, so the height must be measured before painting at a given width. The comment and like
 * counters are stored as text and parsed back into numbers whenever they change.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A post row: the avatar in a left column avatarSize wide; beside it the header text, the body, the
 * thumbnail, and a row with the comment counter, the like counter and the date.
 */
public final class OptionItem extends BaseItem {
    public final String key;
    public String ownerId;
    public String displayName;
    public String commentFlag;
    public String objectId;
    public String blogLink;
    public String photoLink;
    public boolean liked;
    public final StringItem content;

    private final PageCell avatar;
    private final PageCell thumbnail;
    private final WrappedLinkText body;
    private final IconItem commentCounter;
    private final IconItem likeCounter;
    private final StringItem date;
    private final int avatarSize;
    private final ItemListener listener;
    private int bodyY;
    private int thumbnailY;
    private int counterY;

    public OptionItem(String key, PageCell avatar, PageCell thumbnail, String text, String body,
            IconItem commentCounter, IconItem likeCounter, boolean liked, String date, int avatarSize,
            ItemListener listener, Style style) {
        super(null, style);
        this.key = key;
        this.avatar = avatar;
        this.thumbnail = thumbnail;
        // Header and body are wrapped link texts with fixed styles; a null or empty body creates
        // no item, so nothing is measured or painted for it.
        this.content = new WrappedLinkText(text, 3, 0, StyleRegistry.friendItemStyle);
        this.body = body == null || body.equals("") ? null : new WrappedLinkText(body, 3, 0, StyleRegistry.messageTextStyle);
        this.commentCounter = commentCounter;
        this.likeCounter = likeCounter;
        this.liked = liked;
        this.date = new StringItem(null, date, StyleRegistry.createDateStyle);
        this.avatarSize = avatarSize;
        this.listener = listener;
    }

    public final String getKey() {
        return key;
    }

    public final String getOwnerId() {
        return ownerId;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final String getText() {
        return content.getText();
    }

    /**
     * The comment count; an empty or "null" counter counts as 0.
     */
    public final int getCount() {
        return countOf(commentCounter);
    }

    public final void adjustCount(int delta) {
        // Parses the current text, adds delta and writes it back, so 4 with delta -1 shows 3.
        commentCounter.setText("" + (countOf(commentCounter) + delta));
    }

    public final boolean isLiked() {
        return liked;
    }

    /**
     * Liking adds one to the like counter and unliking takes one off.
     */
    public final void toggleLiked() {
        liked = !liked;
        // The flag flips first, so the change is +1 when the item becomes liked and -1 when it
        // becomes unliked.
        likeCounter.setText("" + (countOf(likeCounter) + (liked ? 1 : -1)));
    }

    private static int countOf(IconItem counter) {
        String text = counter.getText();
        // An empty or null text and the text "null" all read as 0; any other text is trimmed and
        // parsed, and text that is not a number throws NumberFormatException.
        if (text == null || text.equals("") || text.equals("null")) {
            return 0;
        }
        return Integer.parseInt(text.trim());
    }

    protected final int getPreferredWidth() {
        return MainCanvas.getScreenWidth();
    }

    protected final int getHeightForWidth(int width) {
        // Two pixels separate the avatar column from the text column, and each block below adds a
        // 2-pixel gap.
        int textWidth = width - avatarSize - 2;
        int height = content.measureHeight(textWidth, textWidth, 200) + 2;
        // bodyY, thumbnailY and counterY record where each block starts, for paintContent.
        bodyY = height;
        if (body != null) {
            height += body.measureHeight(textWidth, textWidth, 200) + 2;
        }
        thumbnailY = height;
        if (thumbnail != null) {
            height += thumbnail.measureHeight(textWidth, textWidth, 200) + 2;
        }
        counterY = height;
        int row = Math.max(commentCounter.measureHeight(textWidth, textWidth, 200),
                likeCounter.measureHeight(textWidth, textWidth, 200));
        row = Math.max(row, date.measureHeight(textWidth, textWidth, 200));
        // The row is as tall as the tallest of the two counters and the date, and the whole item
        // is at least as tall as the avatar.
        return Math.max(height + row, avatar.measureHeight(avatarSize, avatarSize, 200));
    }

    public final void paintContent(Graphics g, int width) {
        int x = avatarSize + 2;
        // The counter row splits the text column: the two counters take a quarter each and the
        // date the rest; width 240 with avatarSize 48 gives x 50 and quarter 47, so the columns
        // start at 50, 97 and 144.
        int quarter = (width - x) / 4;
        avatar.paint(0, 0, 0, avatarSize, g);
        content.paint(x, 0, x, width, g);
        if (body != null) {
            body.paint(x, bodyY, x, width, g);
        }
        if (thumbnail != null) {
            thumbnail.paint(x, thumbnailY, x, width, g);
        }
        commentCounter.paint(x, counterY, x, x + quarter, g);
        likeCounter.paint(x + quarter, counterY, x + quarter, x + 2 * quarter, g);
        date.paint(x + 2 * quarter, counterY, x + 2 * quarter, width, g);
    }

    /**
     * The select action (FIRE) or a tap tells the listener; without one, the item's command runs.
     */
    public final boolean handleKeyEvent(int keyCode, int action) {
        // FIRE goes to the listener when there is one; other keys, or FIRE with no listener, go to
        // the base class.
        if (action == Canvas.FIRE && listener != null) {
            listener.onObjectSelected(this);
            return true;
        }
        return super.handleKeyEvent(keyCode, action);
    }

    public final boolean handleTap(int x, int y) {
        // A tap inside the item goes to the listener; otherwise the base class handles it.
        if (listener != null && containsPoint(x, y)) {
            listener.onObjectSelected(this);
            return true;
        }
        return super.handleTap(x, y);
    }
}
