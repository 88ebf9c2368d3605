/*
 * A Storable holding one long, written and read as eight big-endian bytes through DataOutputStream
 * and DataInputStream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class LongRecord implements Storable {

	public long value;

	public final void write(DataOutputStream out) throws IOException {
		out.writeLong(this.value);
	}

	public final void read(DataInputStream in) throws IOException {
		this.value = in.readLong();
	}
}
