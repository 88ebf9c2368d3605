/*
 * Every write path ends in the subclass's writeByte, one byte at a time: write(int) keeps only the
 * low byte, and write(byte[]) and update loop over a range. toHex and digestHex both format
 * whatever the subclass has stored in data.
 */
package unnamed;

import java.io.OutputStream;

/**
 * An output stream that digests the bytes written to it into data, readable as lower-case hex
 * once hexEnabled is set.
 */
public abstract class HexOutputStream extends OutputStream {

    protected byte[] data;
    protected boolean hexEnabled;

    public abstract void writeByte(byte b);

    public void write(int b) {
        writeByte((byte) b);
    }

    public void write(byte[] b) {
        update(b, 0, b.length);
    }

    public void update(byte[] buf, int off, int len) {
        for (int i = off; i < off + len; i++) {
            writeByte(buf[i]);
        }
    }

    public String toHex() {
        return TextUtils.toHex(data);
    }

    public String digestHex() {
        return toHex();
    }
}
