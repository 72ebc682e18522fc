/*
 * Sends a loader Request through an HttpStack in a loop until it succeeds or fails for good. Each
 * pass builds headers from the request's flags, reads the whole body into a byte array using
 * buffers from the shared BytePool, logs the result and turns any non-2xx status into an
 * IOException. A 408 status or a socket timeout is handed to the request's RetryPolicy. If the
 * policy returns normally the loop sends the request again; if it throws, that IOException ends
 * the call.
 */
package unnamed;

import com.android.volley.Header;

import com.android.volley.toolbox.HttpResponse;

import android.os.SystemClock;

import com.tortemex.news2.IfengNewsApp;
import com.jaltavia.loader.Request;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Network {
    /**
     * Size handed to the BytePool built by the one-argument constructor.
     */
    private static int DEFAULT_POOL_SIZE = 4096;
    private static int timeoutMs = 3000;

    /**
     * The stack used for performing requests.
     */
    protected final HttpStack httpStack;

    /**
     * Supplies both the 1024-byte read buffer in entityToBytes and the backing array of each
     * PooledByteOutputStream, and takes both back afterwards.
     */
    protected final BytePool bufferPool;

    public Network(HttpStack httpStack) {
        this(httpStack, new BytePool(DEFAULT_POOL_SIZE));
    }

    public Network(HttpStack httpStack, BytePool bufferPool) {
        this.httpStack = httpStack;
        this.bufferPool = bufferPool;
    }

    /**
     * Performs the request, retrying on socket timeouts as long as the request's retry policy allows.
     *
     * @throws IOException if the response code is not 2xx or no further retry is allowed
     */
    public NetworkResponse2 performRequest(Request<?> request) throws IOException {
        // Taken once, before the loop, so the logged and returned times cover every retry.
        long requestStart = SystemClock.elapsedRealtime();
        while (true) {
            HttpResponse httpResponse = null;
            byte[] responseContents = null;
            Map<String, String> responseHeaders = Collections.emptyMap();
            try {
                // Gather headers.
                Map<String, String> headers = new HashMap<String, String>();
                // Flags 0 (sent as GET by OkHttpStack) copy the request's own headers. Flags 1
                // copy none and add only the cookie, and only for that URL prefix; any other POST
                // goes out with an empty header map.
                if (request.getFlags() == 0 && request.getHeaders() != null) {
                    headers.putAll(request.getHeaders());
                } else if (request.getFlags() == 1 && request.getUrl().startsWith("http://comments.example/post")) {
                    // 向弹幕提交地址的 POST 请求附带 token Cookie
                    String cookieValue = UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).getString("token");
                    headers.put("Cookie", "sid=" + cookieValue);
                }
                // A fresh header map is built on every pass, so a retry re-reads the token.
                httpResponse = httpStack.performRequest(request, headers);
                int statusCode = httpResponse.getStatusCode();

                responseHeaders = convertHeaders(httpResponse.getHeaders());

                // Some responses such as 204s do not have content.  We must check.
                if (httpResponse.getContent() != null) {
                    responseContents =
                            entityToBytes(httpResponse.getContent(), httpResponse.getContentLength());
                } else {
                    // An empty array keeps the size in the log and the NetworkResponse2 content
                    // non-null.
                    responseContents = new byte[0];
                }

                // Measured after the body is fully read, so this includes download time.
                long requestLifetime = SystemClock.elapsedRealtime() - requestStart;
                logResponse(requestLifetime, request, responseContents, httpResponse.getStatusCode());

                if (statusCode < 200 || statusCode > 299) {
                    AppLogger.logWarning("newsapp", "status code: " + statusCode);
                    // 408 is rethrown as a SocketTimeoutException so the catch below retries it.
                    // Any other status fails at once: a 404 throws IOException("statusCode: 404")
                    // to the caller with no retry.
                    if (408 == statusCode) {
                        throw new SocketTimeoutException("statusCode: " + statusCode);
                    }
                    throw new IOException("statusCode: " + statusCode);
                }

                return new NetworkResponse2(statusCode, responseContents, responseHeaders, false,
                        SystemClock.elapsedRealtime() - requestStart);
            } catch (SocketTimeoutException e) {
                // This catch must come before the IOException one, because SocketTimeoutException
                // is a subclass and would otherwise be rethrown directly. If attemptRetry returns,
                // the while loop repeats the whole request.
                AppLogger.logError(this, "SocketTimeoutException e=" + e);
                attemptRetry("socket", request, e);
            } catch (IOException e) {
                throw e;
            }
        }
    }


    /**
     * Logs the response of a request.
     */
    private void logResponse(long requestLifetime, Request<?> request, byte[] responseContents, int statusCode) {
        // The retry count is read from the request's policy, so it reflects earlier timeouts of
        // this call.
        AppLogger.logDebug(this, String.format("HTTP response for request=<%s> [lifetime=%d], [size=%s], " +
                        "[rc=%d], [retryCount=%s]", request, requestLifetime,
                responseContents != null ? responseContents.length : "null",
                statusCode, request.getRetryPolicy().getRetryCount()));
    }

    /**
     * Attempts to prepare the request for a retry.
     *
     * @param request   The request to use.
     */
    private static void attemptRetry(String type, Request<?> request, IOException exception) throws IOException {
        // The policy stops retries by throwing; a normal return means try again.
        RetryPolicy retryPolicy = request.getRetryPolicy();
        try {
            retryPolicy.retry(exception, request);
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * contentLength only sizes the first backing array. A value of -1 from OkHttp for an unknown
     * length becomes 256 inside PooledByteOutputStream, and the stream then grows as needed.
     */
    private byte[] entityToBytes(InputStream inputStream, int contentLength) throws IOException {
        PooledByteOutputStream bytes = null;
        byte[] buf = null;
        try {
            if (inputStream == null) {
                throw new IOException("No inputstream returned.");
            }
            bytes = new PooledByteOutputStream(bufferPool, contentLength);
            // Reads in 1024-byte chunks from the pool and copies each chunk into the pooled output
            // stream.
            buf = bufferPool.getBuf(1024);
            int count;
            while ((count = inputStream.read(buf)) != -1) {
                bytes.write(buf, 0, count);
            }
            // toByteArray returns a copy, so the array returned here stays valid after close()
            // gives the backing buffer back to the pool.
            return bytes.toByteArray();
        } catch (OutOfMemoryError e) {
            AppLogger.logError("NetworkRequestHandler", " OutOfMemoryError ..." + e.getStackTrace());
            System.gc();
            throw new IOException("OutOfMemoryError while reading response", e);
        } finally {
            try {
                // Close the InputStream.
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                // ignored
            }
            bufferPool.returnBuf(buf);
            if (bytes != null) {
                // Closing returns the stream's backing array to the pool; it must run after
                // toByteArray above.
                bytes.close();
            }
        }
    }

    /**
     * Converts the header list to a case-insensitive Map<String, String>.
     */
    protected static Map<String, String> convertHeaders(List<Header> headers) {
        // Case-insensitive ordering makes "content-type" and "Content-Type" the same key. With
        // repeated header names, the last value wins.
        Map<String, String> result = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        if (headers != null)
            for (int i = 0; i < headers.size(); i++) {
                result.put(headers.get(i).getName(), headers.get(i).getValue());
            }
        return result;
    }

}
