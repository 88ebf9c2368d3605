/*
 * Image item with an optional fixed size: a picture delivered later is scaled to the cell, then
 * the current screen is repainted. With a fixed size the cell reports that size even before its
 * picture arrives; otherwise its size follows the image, or is zero with none. onImageLoaded takes
 * a delivered image, keeps it in pending and runs a CleanupTask for this cell on the calling
 * thread.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image cell of a fixed size whose picture arrives later through ImageCache; a loaded picture is
 * scaled to the cell. Without a size the cell takes the size of its image.
 */
public class PageCell extends Item {
    private Image image;
    private final int cellWidth;
    private final int cellHeight;
    Image pending;

    public PageCell(Image image, int width, int height, Style style) {
        super(null, 0, 0, style);
        this.image = image;
        this.cellWidth = width;
        this.cellHeight = height;
    }

    public PageCell(Image image, Style style) {
        this(image, -1, -1, style);
    }

    /**
     * Nearest-neighbour scaling; an image already of that size comes back as it is.
     */
    public static Image scaleImage(Image src, int width, int height) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        if (srcWidth == width && srcHeight == height) {
            return src;
        }
        int[] in = new int[srcWidth * srcHeight];
        src.getRGB(in, 0, srcWidth, 0, 0, srcWidth, srcHeight);
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Each output pixel copies the source pixel at the scaled position: a 100x50 image
            // scaled to 50x50 reads source row y and column 2x, dropping every other column, with
            // alpha kept.
            int row = (y * srcHeight / height) * srcWidth;
            for (int x = 0; x < width; x++) {
                out[y * width + x] = in[row + x * srcWidth / width];
            }
        }
        return Image.createRGBImage(out, width, height, true);
    }

    /**
     * Called from the download threads.
     */
    public final void onImageLoaded(Image image) {
        this.pending = image;
        // run is called directly, so the task runs on the download thread that delivered the
        // image.
        new CleanupTask(this).run();
    }

    final void setImage(Image image) {
        // A null image is ignored, keeping the current picture.
        if (image == null) {
            return;
        }
        if (cellWidth > 0 && cellHeight > 0) {
            image = scaleImage(image, cellWidth, cellHeight);
        }
        this.image = image;
        // Cells inside other items (grid cells, list icons) are never marked shown themselves
        Screen.repaintCurrent();
    }

    protected void computeSize(int firstLineWidth, int availWidth, int availHeight) {
        // A fixed cell reports its own size even before the image arrives; only an unsized cell
        // follows the image.
        if (cellWidth > 0) {
            itemWidth = cellWidth;
            itemHeight = cellHeight;
        } else if (image != null) {
            itemWidth = image.getWidth();
            itemHeight = image.getHeight();
        } else {
            itemWidth = 0;
            itemHeight = 0;
        }
    }

    public void paint(int x, int y, int leftBorder, int rightBorder, Graphics g) {
        if (image != null) {
            g.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
        }
    }
}
