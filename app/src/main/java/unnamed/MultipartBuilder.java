package unnamed;

import android.util.Log;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * A multipart/form-data request body built part by part: text fields first, then files; the part
 * marked last closes the body.
 */
public class MultipartBuilder implements HttpEntity {

    private static final String TAG = "MultipartBuilder";
    private static final char[] BOUNDARY_CHARS =
            "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private final String boundary;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public MultipartBuilder() {
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < 30; i++) {
            sb.append(BOUNDARY_CHARS[random.nextInt(BOUNDARY_CHARS.length)]);
        }
        boundary = sb.toString();
    }

    public void addPart(String key, String value) {
        write("--" + boundary + "\r\n");
        write("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n");
        write(value != null ? value : "");
        write("\r\n");
    }

    public void addPart(String key, String fileName, InputStream stream, boolean isLast) {
        addPart(key, fileName, stream, "application/octet-stream", isLast);
    }

    /**
     * Adds a file read from the stream, which is closed afterwards.
     */
    public void addPart(String key, String fileName, InputStream stream, String contentType, boolean isLast) {
        write("--" + boundary + "\r\n");
        write("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"\r\n");
        write("Content-Type: " + contentType + "\r\n");
        write("Content-Transfer-Encoding: binary\r\n\r\n");
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = stream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            Log.w(TAG, "cannot read part " + key, e);
        } finally {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
        write("\r\n");
        if (isLast) {
            write("--" + boundary + "--\r\n");
        }
    }

    /**
     * Closes the body when no file part was added as the last one.
     */
    public void finish() {
        write("--" + boundary + "--\r\n");
    }

    private void write(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public boolean isChunked() {
        return false;
    }

    @Override
    public long getContentLength() {
        return out.size();
    }

    @Override
    public Header getContentType() {
        return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    @Override
    public Header getContentEncoding() {
        return null;
    }

    @Override
    public InputStream getContent() {
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public void writeTo(OutputStream outStream) throws IOException {
        out.writeTo(outStream);
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    @Deprecated
    public void consumeContent() {
    }
}
