package unnamed;

import com.jaltavia.loader.Request;

import java.io.UnsupportedEncodingException;

/**
 * A network request whose result is the response text, decoded with the charset the response
 * headers give.
 */
public class StringRequest<Result> extends Request<Result> {

    public StringRequest(BeanRequest<?, ?, Result> request, Request.ResultCallback<Result> callback) {
        super(request, callback);
    }

    @Override
    @SuppressWarnings("unchecked")
    public NetworkResponse<Result> parseNetworkResponse(NetworkResponse2 response) {
        byte[] data = response.data;
        if (data == null) {
            return null;
        }
        String text;
        try {
            text = new String(data, CharsetParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            text = new String(data);
        }
        return new NetworkResponse<>((Result) text, data);
    }
}
