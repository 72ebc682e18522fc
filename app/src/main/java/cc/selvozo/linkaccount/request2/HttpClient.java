package cc.selvozo.linkaccount.request2;

import android.content.Context;

import cc.selvozo.linkaccount.common.ErrorCodes;
import cc.selvozo.linkaccount.common.JsonUtils;
import cc.selvozo.linkaccount.common.ResultCodes;
import cc.selvozo.linkaccount.util.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * SDK 服务端的 HTTP 请求: GET 把参数拼在地址后面, POST 发 JSON 请求体 (带 "source":"Android")。
 * 都在调用线程上同步执行 (LinkAccount 的工作线程)。应答体按 JSON 解析后放进 ApiResponse;
 * 连接超时返回码 -111, 其他网络错误返回 -1。
 */
public class HttpClient {
    private static final BytePool BYTE_POOL = new BytePool(64 * 1024);
    protected final Context context;

    public HttpClient(Context context) {
        this.context = context;
    }

    /**
     * GET url?k=v&..., tag 记在应答里 (请求路径)
     */
    public ApiResponse send(String url, JSONObject params, String tag, int timeout) {
        StringBuilder fullUrl = new StringBuilder(url);
        if (params != null && params.length() > 0) {
            fullUrl.append(url.contains("?") ? "&" : "?");
            boolean first = true;
            try {
                for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (!first) {
                        fullUrl.append('&');
                    }
                    first = false;
                    fullUrl.append(URLEncoder.encode(key, "UTF-8")).append('=')
                            .append(URLEncoder.encode(params.optString(key), "UTF-8"));
                }
            } catch (IOException e) {
                LogUtils.logInnerError(e);
            }
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(fullUrl.toString()).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("GET");
            return readResponse(connection, tag);
        } catch (SocketTimeoutException e) {
            return new ApiResponse(tag, ErrorCodes.ERR_REQUEST_TIMEOUT);
        } catch (Exception e) {
            LogUtils.logInnerError(e);
            return new ApiResponse(tag, ResultCodes.CODE_UNKNOWN);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * POST JSON 到 url; log 为 true 时记录请求与应答
     */
    public ApiResponse send(JSONObject body, String url, String tag, int timeout, boolean log) {
        String content = JsonUtils.serializeWithSource(body);
        if (log) {
            LogUtils.log("post " + url + " " + content);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(content.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            ApiResponse response = readResponse(connection, tag);
            if (log) {
                LogUtils.log("response " + response.getCode() + " " + new String(response.getBytes(), "UTF-8"));
            }
            return response;
        } catch (SocketTimeoutException e) {
            return new ApiResponse(tag, ErrorCodes.ERR_REQUEST_TIMEOUT);
        } catch (Exception e) {
            LogUtils.logInnerError(e);
            return new ApiResponse(tag, ResultCodes.CODE_UNKNOWN);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private ApiResponse readResponse(HttpURLConnection connection, String tag) throws IOException {
        int code = connection.getResponseCode();
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        byte[] bytes = new byte[0];
        if (in != null) {
            PooledOutputStream out = new PooledOutputStream(BYTE_POOL);
            try {
                byte[] buffer = BYTE_POOL.getBuffer(1024);
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                BYTE_POOL.returnToPool(buffer);
                bytes = out.toByteArray();
            } finally {
                in.close();
                out.close();
            }
        }
        ApiResponse response = new ApiResponse(tag, code, bytes);
        String text = new String(bytes, "UTF-8").trim();
        if (text.length() > 0) {
            try {
                Object data = new JSONTokener(text).nextValue();
                if (data instanceof JSONObject || data instanceof JSONArray) {
                    response.setData(data);
                }
            } catch (Exception e) {
                LogUtils.logInnerError(e);
            }
        }
        return response;
    }
}
