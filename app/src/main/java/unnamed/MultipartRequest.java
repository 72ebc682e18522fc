/*
 * A JsonRequest whose body is a multipart entity built from MultipartParams, with a longer retry
 * policy.
 */
package unnamed;

import com.jaltavia.loader.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;

public class MultipartRequest<Result> extends JsonRequest<Result> {

    private MultipartParams multipartParams = null;
    private HttpEntity entity = null;

    public MultipartRequest(BeanRequest<?, ?, Result> request, Request.ResultCallback<Result> callback, MultipartParams multipartParams) {
        super(request, callback);
        this.multipartParams = multipartParams;
        // Replaces the policy set by JsonRequest. Under DefaultRetryPolicy the timeout goes 6000,
        // 15000, then 37500 ms, and a third failure throws.
        setRetryPolicy(new DefaultRetryPolicy(6*1000,2,1.5f));
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        if (multipartParams != null) {
            entity = multipartParams.buildEntity();
            try {
                entity.writeTo(bao);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bao.toByteArray();
    }

    @Override
    public String getContentType() {
        // Reads the entity stored by getBody, so getBody must run first.
        return entity.getContentType().getValue();
    }
}
