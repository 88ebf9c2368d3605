/*
 * Builds the whole multipart body in memory and sets the POST headers in setParameters or
 * setPhoto, which must run before send. send then writes that body and reads the reply fully into
 * a byte array. An I/O failure is reported to the ProgressListener before it is rethrown.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.HttpConnection;

/**
 * POSTs a Hashtable of String parameters, and optionally a photo, as multipart/form-data, and
 * reads the whole reply.
 */
public final class HttpMultipartRequest {
	private static final String BOUNDARY = "----------MeBoundary7d91b03a";
	private final HttpConnection connection;
	/**
	 * The encoded request built by setPhoto; its length is the value the Content-Length header
	 * declares.
	 */
	private byte[] body;
	private ProgressListener listener;

	public HttpMultipartRequest(HttpConnection connection) {
		this.connection = connection;
	}

	public final boolean setParameters(Hashtable params) {
		return setPhoto(params, null);
	}

	public final boolean setPhoto(Hashtable params, InputStream photo) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Enumeration keys = params.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				// Each parameter becomes one part: the boundary line, a Content-Disposition naming
				// the key, a blank line, the value and a CRLF.
				write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n");
				write(out, (String) params.get(key));
				write(out, "\r\n");
			}
			if (photo != null) {
				write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"photo.jpg\"\r\n"
						+ "Content-Type: image/jpeg\r\n\r\n");
				byte[] buffer = new byte[2048];
				int len;
				// The photo is copied in 2048-byte chunks until the stream reports its end; the
				// stream is not closed here.
				while ((len = photo.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				write(out, "\r\n");
			}
			// The closing boundary carries a trailing "--", which ends the body.
			write(out, "--" + BOUNDARY + "--\r\n");
			body = out.toByteArray();
			connection.setRequestMethod(HttpConnection.POST);
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			connection.setRequestProperty("Content-Length", Integer.toString(body.length));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public final void setListener(ProgressListener listener) {
		this.listener = listener;
	}

	public final byte[] send() throws IOException {
		try {
			OutputStream out = connection.openOutputStream();
			out.write(body);
			out.close();
			InputStream in = connection.openInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[2048];
			int len;
			while ((len = in.read(buffer)) != -1) {
				reply.write(buffer, 0, len);
			}
			in.close();
			return reply.toByteArray();
		} catch (IOException e) {
			// The listener is told before the exception goes on to the caller.
			if (listener != null) {
				listener.onTransferFailed();
			}
			throw e;
		}
	}

	// Text already made of bytes (chars below 256, as StringCodec.toUtf8 gives) goes one byte per
	// char; other text goes as UTF-8.
	private static void write(ByteArrayOutputStream out, String s) throws IOException {
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) > 255) {
				out.write(s.getBytes("UTF-8"));
				return;
			}
		}
		for (int i = 0; i < s.length(); i++) {
			out.write(s.charAt(i));
		}
	}
}
