/*
 * Contract for objects that write their state to a data stream and read it back.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface Storable {
	public void write(DataOutputStream dos) throws IOException;
	public void read(DataInputStream dis) throws IOException;
}
