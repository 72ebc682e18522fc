/*
 * Abstract transport that sends a Request with extra headers and returns Volley's HttpResponse, or
 * throws IOException.
 */
package unnamed;

import com.android.volley.toolbox.HttpResponse;

import com.jaltavia.loader.Request;

import java.io.IOException;
import java.util.Map;

public abstract class HttpStack {

	public abstract HttpResponse performRequest(Request<?> request,
			Map<String, String> additionalHeaders) throws IOException;

}
