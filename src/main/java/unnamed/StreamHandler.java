/*
 * Callback pair: onStream receives an InputStream to read, and onFinish signals completion.
 */
package unnamed;

import java.io.InputStream;

public interface StreamHandler {
	void onStream(InputStream stream);

	void onFinish();
}
