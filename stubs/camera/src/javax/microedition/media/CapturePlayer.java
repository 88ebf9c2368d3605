// Stand-in for the phone's camera (a JSR-135 capture player for "capture://image" and
// "capture://video"). It shows no preview; getSnapshot returns the picture file named by the
// system property camera.picture (default stubs/camera/picture.png), scaled to the width= and
// height= of the options and encoded as PNG, or as JPEG for encoding=jpeg (with its quality=).
package javax.microedition.media;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.microedition.media.control.VideoControl;

final class CapturePlayer implements Player, VideoControl {
    private final String locator;
    private int state = UNREALIZED;

    CapturePlayer(String locator) {
        this.locator = locator;
    }

    public void realize() throws MediaException {
        checkOpen();
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    public void prefetch() throws MediaException {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public void start() throws MediaException {
        prefetch();
        state = STARTED;
    }

    public void stop() throws MediaException {
        checkOpen();
        if (state == STARTED) {
            state = PREFETCHED;
        }
    }

    public void deallocate() {
        checkOpen();
        if (state != UNREALIZED) {
            state = REALIZED;
        }
    }

    public void close() {
        state = CLOSED;
    }

    public int getState() {
        return state;
    }

    /**
     * No seeking happens here, and the call passes while UNREALIZED, where a JSR-135 Player throws
     * IllegalStateException.
     */
    public long setMediaTime(long now) throws MediaException {
        checkOpen();
        return 0;
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return locator.endsWith("image") ? "image/png" : "video/x-raw";
    }

    /**
     * The count is ignored in this stub, while a JSR-135 Player loops playback and rejects a count
     * of 0 with IllegalArgumentException.
     */
    public void setLoopCount(int count) {
    }

    /**
     * Listeners are dropped, so no STARTED, STOPPED or CLOSED events ever reach them, unlike a
     * JSR-135 Player, which delivers them.
     */
    public void addPlayerListener(PlayerListener listener) {
    }

    public void removePlayerListener(PlayerListener listener) {
    }

    public Control[] getControls() {
        checkRealized();
        return new Control[] { this };
    }

    public Control getControl(String type) {
        checkRealized();
        if ("VideoControl".equals(type) || "GUIControl".equals(type)
                || "javax.microedition.media.control.VideoControl".equals(type)
                || "javax.microedition.media.control.GUIControl".equals(type)) {
            return this;
        }
        return null;
    }

    /** Nothing is drawn on screen: USE_DIRECT_VIDEO answers null as on a phone. */
    public Object initDisplayMode(int mode, Object arg) {
        // USE_GUI_PRIMITIVE also gives null in this stub, where JSR-135 returns a GUI object such
        // as an LCDUI Item.
        return null;
    }

    /**
     * Location, size and visibility are ignored, and nothing checks initDisplayMode first, while
     * the JSR-135 VideoControl throws IllegalStateException before that call.
     */
    public void setDisplayLocation(int x, int y) {
    }

    public void setDisplaySize(int width, int height) throws MediaException {
    }

    public void setVisible(boolean visible) {
    }

    public byte[] getSnapshot(String options) throws MediaException {
        checkRealized();
        String format = "png";
        int width = -1;
        int height = -1;
        float quality = -1;
        if (options != null) {
            String[] parts = options.split("&");
            for (int i = 0; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                if (eq < 0) {
                    continue;
                }
                String key = parts[i].substring(0, eq);
                String value = parts[i].substring(eq + 1);
                try {
                    if (key.equals("encoding")) {
                        format = value.indexOf("jp") >= 0 ? "jpeg" : "png";
                    } else if (key.equals("width")) {
                        width = Integer.parseInt(value);
                    } else if (key.equals("height")) {
                        height = Integer.parseInt(value);
                    } else if (key.equals("quality")) {
                        quality = Integer.parseInt(value) / 100f;
                    }
                } catch (NumberFormatException e) {
                    throw new MediaException("bad snapshot option " + parts[i]);
                }
            }
        }
        String path = System.getProperty("camera.picture", "stubs/camera/picture.png");
        try {
            BufferedImage source = ImageIO.read(new File(path));
            if (source == null) {
                throw new MediaException("not a picture: " + path);
            }
            if (width <= 0 && height <= 0) {
                width = source.getWidth();
                height = source.getHeight();
            } else if (width <= 0) {
                width = source.getWidth() * height / source.getHeight();
            } else if (height <= 0) {
                height = source.getHeight() * width / source.getWidth();
            }
            BufferedImage shot = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = shot.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(source, 0, 0, width, height, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageWriter writer = (ImageWriter) ImageIO.getImageWritersByFormatName(format).next();
            ImageWriteParam param = writer.getDefaultWriteParam();
            if (quality >= 0 && param.canWriteCompressed()) {
                param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                param.setCompressionQuality(Math.min(quality, 1f));
            }
            ImageOutputStream stream = ImageIO.createImageOutputStream(out);
            writer.setOutput(stream);
            writer.write(null, new IIOImage(shot, null, null), param);
            writer.dispose();
            stream.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new MediaException("cannot read " + path + ": " + e);
        }
    }

    private void checkOpen() {
        if (state == CLOSED) {
            throw new IllegalStateException("player closed");
        }
    }

    private void checkRealized() {
        checkOpen();
        if (state == UNREALIZED) {
            throw new IllegalStateException("player not realized");
        }
    }
}
