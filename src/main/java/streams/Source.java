/*
 * Reads raw bytes into a buffer and returns the count read, as InputStream.read does.
 */
package streams;

import java.io.IOException;

public interface Source {
    int read(byte[] buffer) throws IOException;
}
