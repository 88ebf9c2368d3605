/*
 * Reads the chars of a String. Reads advance a shared position under the Reader lock. After close
 * drops the source, mark, both reads, ready and reset throw IOException "stream closed". mark
 * records the position and reset returns to it, with no read-ahead limit enforced. markAt starts
 * at 0, so reset without an earlier mark goes back to the start.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

public final class StringSourceReader extends Reader {

	private String source;
	private int length;
	private int position = 0;
	private int markAt;

	public StringSourceReader(String source) {
		super();
		this.position = 0;
		this.source = source;
		this.length = source.length();
	}

	public final void close() {
		synchronized (this.lock) {
			this.source = null;
		}
	}

	public final void mark(int readAheadLimit) throws IOException {
		synchronized (this.lock) {
			if (this.source == null) {
				throw new IOException("stream closed");
			} else {
				this.markAt = this.position;
			}
		}
	}

	public final boolean markSupported() {
		return true;
	}

	public final int read() throws IOException {
		synchronized (this.lock) {
			if (this.source == null) {
				throw new IOException("stream closed");
			} else if (this.position >= this.length) {
				return -1;
			} else {
				return this.source.charAt(this.position++) & 65535;
			}
		}
	}

	/**
	 * Here this.length is the source length and the parameter length is the request size. For a
	 * 10-char source at position 8, a request for 5 copies 2 chars and returns 2. A request made
	 * at the end returns -1, even for length 0.
	 */
	public final int read(char[] target, int offset, int length)
		throws IOException {
		synchronized (this.lock) {
			if (this.source == null) {
				throw new IOException("stream closed");
			} else if (offset >= 0 && length >= 0
				&& offset + length <= target.length) {
				if (this.position >= this.length) {
					return -1;
				} else {
					int end = Math.min(this.length, this.position + length);
					this.source.getChars(this.position, end, target, offset);
					int nChars = end - this.position;
					this.position = end;
					return nChars;
				}
			} else {
				throw new ArrayIndexOutOfBoundsException();
			}
		}
	}

	public final boolean ready() throws IOException {
		if (this.source == null) {
			throw new IOException("stream closed");
		} else {
			return true;
		}
	}

	public final void reset() throws IOException {
		synchronized (this.lock) {
			if (this.source == null) {
				throw new IOException("stream closed");
			} else {
				this.position = this.markAt;
			}
		}
	}

	/**
	 * A negative count becomes 0, and the count is clamped to the chars remaining. The count is in
	 * chars.
	 */
	public final long skip(long count) {
		synchronized (this.lock) {
			count = count < 0L ? 0L : count;
			// The count is clamped to the chars left: skip(100) with 4 remaining moves 4 and
			// returns 4.
			count = Math.min(this.length - this.position, count);
			this.position = (int) (this.position + count);
			return count;
		}
	}
}
