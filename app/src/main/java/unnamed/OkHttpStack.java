/*
 * Adapts a loader Request to OkHttp. It fixes the "nw" query parameter, copies the given headers,
 * picks GET or POST from the request flags, and runs the call synchronously on the shared client.
 * Status, headers, length and the unread body stream are wrapped in a Volley HttpResponse.
 * Network.entityToBytes then reads and closes that stream.
 */
package unnamed;

import com.android.volley.Header;

import com.android.volley.toolbox.HttpResponse;

import android.net.Uri;
import android.text.TextUtils;

import com.jaltavia.loader.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;

/**
 * A {@link HttpStack} based on OkHttp.
 */
public class OkHttpStack extends HttpStack {

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> defalutHeaders) throws IOException {
        String url = rewriteNetworkParam(request.getDisplayUrl());
        okhttp3.Request req = buildRequest(url, request, defalutHeaders);
        // execute() blocks the calling thread until the response headers arrive; the body is
        // streamed later.
        Response rawResp = HttpClientManager.getInstance().getClient().newCall(req).execute();
        if (rawResp.code() == -1) {
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        // OkHttp reports -1 when the body length is unknown, and toInt keeps that as -1.
        return new HttpResponse(rawResp.code(), toHeaderList(rawResp.headers()),
                toInt(rawResp.body().contentLength()), rawResp.body().byteStream());
    }

    private static okhttp3.Request buildRequest(String url, Request<?> request, Map<String, String> defalutHeaders) throws IOException {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        Set<String> heads = defalutHeaders.keySet();
        for (String head : heads) {
            // Map keys are unique, so addHeader never adds the same name twice here.
            builder.addHeader(head, defalutHeaders.get(head));
        }
        applyMethod(builder, request);
        return builder.url(url).build();
    }

    private static void applyMethod(okhttp3.Request.Builder builder, Request<?> request) throws IOException {
        // The same flags select headers in Network. Any value other than 0 or 1 throws
        // IllegalStateException, which is not an IOException and so skips Network's retry
        // handling.
        int method = request.getFlags();
        switch (method) {
            case 0:
                builder.get();
                break;
            case 1:
                builder.post(buildBody(request));
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    private static okhttp3.RequestBody buildBody(Request request) {
        byte[] body = request.getBody();
        if (body == null) {
            // A POST with no body gets OkHttp's empty request body.
            if (1 == request.getFlags()) {
                return Util.EMPTY_REQUEST;
            } else {
                return null;
            }
        }
        // The media type comes from the request's own content type string.
        return RequestBody.create(MediaType.parse(request.getContentType()), body);
    }

    private static List<Header> toHeaderList(Headers headers) {
        // A null Headers object yields an immutable empty list, which convertHeaders turns into an
        // empty map.
        List<Header> list = Collections.emptyList();
        if (null != headers) {
            int len = headers.size();
            list = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                String headName = headers.name(i);
                String headValue = headers.value(i);
                list.add(new Header(headName, headValue));
            }
        }
        return list;
    }

    /**
     * Replaces the "nw" query parameter of the url with the current network type
     * when the url still carries an offline or unknown one.
     *
     * @param url
     * @return
     */
    private final String rewriteNetworkParam(String url) {
        String network = NetworkUtils.getNetTypeName();
        // Nothing is rewritten while the device itself is offline or its type is unknown.
        if (!"disconnected".equals(network) && !"unknow".equals(network)) {
            Uri uri = Uri.parse(url);
            String nw = uri.getQueryParameter("nw");
            if (!TextUtils.isEmpty(network) && ("disconnected".equals(nw) || "unknow".equals(nw)) && !network.equals(nw)) {
                // Example: with network "wifi", "...?a=1&nw=unknow" becomes "...?a=1&nw=wifi".
                // Only the "&nw=" form matches, so a leading "?nw=" is left unchanged.
                url = url.replace("&nw=" + nw, "&nw=" + network);
            }
        }
        return url;
    }

    private static int toInt(long value) {
        // A plain narrowing cast: -1 stays -1.
        return (int) value;
    }

}
