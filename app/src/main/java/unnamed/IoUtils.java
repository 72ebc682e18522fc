package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.zip.GZIPInputStream;

/**
 * Stream helpers: open, buffer, read whole, write whole, close without throwing.
 */
public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        FileUtils2.closeQuietly(closeable);
    }

    public static InputStream openInputStream(String path) throws IOException {
        return new BufferedInputStream(new FileInputStream(path));
    }

    public static OutputStream openOutputStream(File file) throws IOException {
        return new BufferedOutputStream(new FileOutputStream(file));
    }

    /**
     * Writes the bytes and closes the stream.
     */
    public static void write(OutputStream out, byte[] bytes) throws IOException {
        try {
            out.write(bytes);
            out.flush();
        } finally {
            closeQuietly(out);
        }
    }

    public static InputStream buffer(InputStream in) {
        return in instanceof BufferedInputStream ? in : new BufferedInputStream(in);
    }

    public static OutputStream buffer(OutputStream out) {
        return out instanceof BufferedOutputStream ? out : new BufferedOutputStream(out);
    }

    /**
     * A buffered stream over a response body that unpacks it when it is gzip data; an empty
     * stream for a missing body.
     */
    public static InputStream wrap(InputStream in) throws IOException {
        if (in == null) {
            return new ByteArrayInputStream(new byte[0]);
        }
        InputStream buffered = new BufferedInputStream(in);
        buffered.mark(2);
        int first = buffered.read();
        int second = buffered.read();
        buffered.reset();
        if (first == 0x1f && second == 0x8b) {
            return new GZIPInputStream(buffered);
        }
        return buffered;
    }

    public static InputStream wrapStream(InputStream in) throws IOException {
        return wrap(in);
    }

    /**
     * Reads the reader to its end and closes it.
     */
    public static String readAll(Reader reader) throws IOException {
        try {
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, n);
            }
            return sb.toString();
        } finally {
            closeQuietly(reader);
        }
    }

    public static String readString(Reader reader) throws IOException {
        return readAll(reader);
    }
}
