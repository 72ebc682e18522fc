/*
 * A Request that decodes the response bytes with the charset from the headers. It turns them into
 * a result with the parser from its BeanRequest spec, and chooses the timeout by network type.
 */
package unnamed;

import com.jaltavia.loader.Request;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;

public class JsonRequest<Result> extends Request<Result> {

    private JsonListener listener;

    /**
     * 根据网络类型设置超时重试策略
     */
    public JsonRequest(BeanRequest<?, ?, Result> request, Request.ResultCallback<Result> callback) {
        super(request, callback);

        // Under DefaultRetryPolicy, the 1.0 multiplier doubles the timeout on a retry, from 5000
        // to 10000 ms. With one retry allowed, a second failure throws.
        if(NetworkUtils.is2GNetwork()){
            setRetryPolicy(new DefaultRetryPolicy(10*1000,1,1.0f));
        } else {
            setRetryPolicy(new DefaultRetryPolicy(5*1000,1,1.0f));
        }
    }

    public JsonListener getListener() {
        return listener;
    }

    @Override
    public NetworkResponse<Result> parseNetworkResponse(NetworkResponse2 response) {
        Object body = null;
        byte[] data = response.data;
        // An empty body gives null, not a response with a null result.
        if (data.length == 0){
            return null;
        }

        String respStr = null;
        try {
            respStr = new String(data, CharsetParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform default.
            respStr = new String(data);
        }
        // With no parser, or when parsing throws, the body stays null. A response with a null
        // result and a null second argument is still returned, and errors are only logged.
        if (getRequestSpec().getParser() != null) {
            try {
                body = getRequestSpec().getParser().parse(respStr);
            } catch (ParseException e) {

                AppLogger.logWarningWithThrowable("newsapp","ParseException occur while parsing network response for json",e);

            } catch (Exception e) {

                AppLogger.logWarningWithThrowable("newsapp","Exception occur while parsing network response for json",e);
            }
        }

        //noinspection unchecked
        NetworkResponse<Result> resp = new NetworkResponse<>((Result) body, null);

        return resp;
    }

    @Override
    public void onPrepare() {
        Object listener = getRequestSpec().getCallback();
        if (listener instanceof LoadListener)
            ((LoadListener) listener).postExecut(getRequestSpec());
    }

    public interface JsonListener {
        void onResponse(BeanRequest<String, ?, ?> response);
    }

}
