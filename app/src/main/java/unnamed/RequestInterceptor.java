package unnamed;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * For image downloads: tells the image servers which formats the app decodes, WebP first.
 */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header("Accept") == null) {
            request = request.newBuilder().header("Accept", "image/webp,image/*,*/*;q=0.8").build();
        }
        return chain.proceed(request);
    }
}
