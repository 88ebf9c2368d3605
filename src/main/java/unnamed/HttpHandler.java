/*
 * Performs blocking HTTP GET and POST requests and keeps the last response's headers and body in
 * fields that same-package code can read. Both public methods go through openStream. openStream
 * records length, status, message, type and last-modified time, clears data, and throws unless the
 * status is 200. Each call holds this object's monitor and lock, so a handler runs one request at
 * a time. Failures, checked or not, leave through rethrow as undeclared exceptions, so callers see
 * the original IOException and not a wrapper.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpHandler {
    private int responseCode;
    private String responseMessage;
    /**
     * Holds the header length before the body is read, or -1 when unknown. download, and post's
     * unknown-length path, overwrite it with the number of bytes actually received.
     */
    long contentLength;
    String contentType;
    long lastModified;
    byte[] data;
    /**
     * readBytes sets this when the body ends early or cannot be read; post also checks it inside
     * its read loop.
     */
    private boolean aborted;
    private final Object lock = new Object();
    
    /**
     * Reads the whole body in 2 KB chunks, and contentLength becomes the number of bytes actually
     * read. The headers are recorded, and a status other than 200 throws, as in post.
     */
    public final synchronized void download(final String url) {
        try {
            synchronized (lock) {
                final long startTime = System.currentTimeMillis();
                HttpConnection connection = null;
                DataInputStream dataInputStream = null;
                try {
                    connection = (HttpConnection) Connector.open(url);
                    dataInputStream = new DataInputStream(openStream(connection));
                    ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                    byte[] buffer = new byte[2048];
                    int len;
                    while ((len = dataInputStream.read(buffer)) != -1) {
                        bOut.write(buffer, 0, len);
                    }
                    data = bOut.toByteArray();
                    bOut.close();
                    contentLength = data.length;
                } finally {
                    if (connection != null) {
                        connection.close();
                    }
                    if (dataInputStream != null) {
                        dataInputStream.close();
                    }
                }
                // This is reached only after a successful read, with the byte count and the
                // milliseconds elapsed since the connection was opened.
                Logger2.recordResponse(contentLength, System.currentTimeMillis() - startTime);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }
    
    public final synchronized void post(String url, byte[] post) {
        HttpConnection connection = null;
        OutputStream dataOutputStream = null;
        InputStream dataInputStream = null;
        try {
            synchronized (lock) {
                // create connection to get ready to write:
                connection = (HttpConnection) Connector.open(url);
                connection.setRequestMethod("POST");
                // The body length is announced up front, and the connection is not kept open after
                // the reply.
                connection.setRequestProperty("Content-Length", String.valueOf(post.length));
                connection.setRequestProperty("Connection", "close");
                dataOutputStream = connection.openOutputStream();
                // write post:
                dataOutputStream.write(post);
                // read response and retrieve data stream:
                dataInputStream = openStream(connection);
                // read response:
                if (contentLength != -1L) {
                    // openStream has just set contentLength. A known length reads exactly that
                    // many bytes here; otherwise the else branch reads 2 KB chunks until the end
                    // of the stream.
                    data = readBytes(dataInputStream, (int)contentLength);
                } else {
                    aborted = false;
                    byte[] bytes = new byte[2048];
                    ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                    while (!aborted) {
                        int len = dataInputStream.read(bytes);
                        if (len == -1) {
                            break;
                        }
                        bOut.write(bytes, 0, len);
                    }
                    bOut.flush();
                    data = bOut.toByteArray();
                    bOut.close();
                    
                    contentLength = data.length;
                    if (aborted) {
                        data = null;
                    }
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        } finally {
            // close connection, when writing or reading fails too:
            try {
                // Close errors are swallowed so they never replace an exception already thrown
                // from the try block.
                if (dataInputStream != null) {
                    dataInputStream.close();
                }
                if (dataOutputStream != null) {
                    dataOutputStream.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (IOException e) {
            }
        }
    }
    
    /**
     * Returns null instead of a short array. A declared 5000 bytes with only 3000 arriving before
     * end of stream, a failed read, or an allocation too large for memory all give null.
     */
    private byte[] readBytes(final InputStream dataInputStream, final int contentLength) {
        this.aborted = false;
        byte[] bytes = null;
        int n = 0;
        try {
            bytes = new byte[contentLength];
            while (n < contentLength && !this.aborted) {
                int read = dataInputStream.read(bytes, n, contentLength - n);
                if (read == -1) {
                    // stream ended before the announced length
                    this.aborted = true;
                    break;
                }
                n += read;
            }
        }
        catch (OutOfMemoryError outOfMemoryError) {
            System.out.println("HttpHandler.readBytes() - Error: out of memory.");
            this.aborted = true;
        }
        catch (Exception ex) {
            this.aborted = true;
        }
        if (this.aborted) {
            bytes = null;
        }
        return bytes;
    }

    private synchronized InputStream openStream(final HttpConnection connection) {
        try {
            synchronized (lock) {
                // Header fields are reset on every request, so after a non-200 status they
                // describe that response.
                this.contentLength = connection.getLength();
                this.responseCode = connection.getResponseCode();
                this.responseMessage = connection.getResponseMessage();
                this.contentType = connection.getType();
                this.lastModified = connection.getLastModified();
                this.data = null;
                if (this.responseCode != HttpConnection.HTTP_OK) {
                    throw new IOException("HTTP connection to URL: '" + connection.getURL() + "' returned response: " + this.responseCode + " " + this.responseMessage);
                }
                return connection.openInputStream();
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The cast is erased at runtime, so the throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) throwable;
    }
}
