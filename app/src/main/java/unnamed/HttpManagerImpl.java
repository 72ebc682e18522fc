/*
 * Implements HttpManager with a fresh Apache HttpClient for each GET or POST, and with
 * HttpURLConnection for form posts. Each client gets interceptors that ask for gzip, set the
 * device User-Agent and decompress gzip bodies. Its HTTPS scheme uses a TLS factory built on the
 * system's default certificate checks. Every URL first passes through HttpClientManager.localUrl.
 * The Apache calls throw IOException on any status other than 200, while the form post returns
 * null instead.
 */
package unnamed;

import android.accounts.NetworkErrorException;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentationHttpClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

@NBSInstrumented
public class HttpManagerImpl implements HttpManager {

	/**
	 * Shared by every client this class builds. The 5 s connect and read timeouts are set here,
	 * and createSslClient also writes HTTP/1.1 and UTF-8 into this same object on each call.
	 */
	private static final HttpParams defaultParams;

	static {
		defaultParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(defaultParams, 5000);
		HttpConnectionParams.setSoTimeout(defaultParams, 5000);
	}

	@Override
	public HttpResponse executeGet(String url) throws IOException {
		// Execute a low GET response
		final DefaultHttpClient httpclient = createClient();
		HttpGet request = new HttpGet(HttpClientManager.localUrl(url));
		// DefaultHttpClient implements HttpClient, so the instrumented execute branch is the one
		// taken.
		HttpResponse response = httpclient instanceof HttpClient?NBSInstrumentationHttpClient.execute(httpclient, request):httpclient.execute(request);

        checkStatus(response);

		return response;
	}


    private HttpResponse checkStatus(HttpResponse response) throws IOException, ClientProtocolException {
        // Only exactly 200 passes. A 204 or 206 also throws, with the code in the message.
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK){
            throw new IOException("response Code:" + response.getStatusLine().getStatusCode());
        }

        return response;
    }


	@Override
	public HttpResponse executePost(HttpPost request) throws IOException {
		final DefaultHttpClient httpclient = createClient();
		request.setURI(URI.create(HttpClientManager.localUrl(request.getURI().toString())));
		HttpResponse response = httpclient instanceof HttpClient?NBSInstrumentationHttpClient.execute(httpclient, request):httpclient.execute(request);
        checkStatus(response);

		return response;
	}

	@Override
	public String executePostForString(Map<String, String> params, String urlStr) throws IOException {
		URL url;
		InputStream inputStream = null;
		HttpURLConnection conn = null;
		try {
			// Values are URL-encoded as UTF-8 by buildQueryString. The resulting string is then
			// turned into bytes with the platform default charset.
			byte[] data = buildQueryString(params, "utf-8").toString().getBytes();
			url = new URL(HttpClientManager.localUrl(urlStr));
			conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
			conn.setRequestMethod("POST");
			conn.setReadTimeout(5000);
			conn.setConnectTimeout(10000);
			conn.setDoOutput(true);
			conn.addRequestProperty("User-Agent",DeviceUtil2.getUserAgent());

			// HTTPS connections take their socket factory from SslConfigs, while plain HTTP keeps
			// the default.
			if("https".equals(url.getProtocol())){
				((HttpsURLConnection) conn).setSSLSocketFactory(SslConfigs.getSslSocketFactory());
			}
			OutputStream outputStream = conn.getOutputStream();
			outputStream.write(data);
			outputStream.flush();
			outputStream.close();
			int responseCode = conn.getResponseCode();
			AppLogger.logInfo("HttpManagerImpl", "executePost respose code = "+responseCode);
			if (responseCode == HttpStatus.SC_OK) {
				inputStream = conn.getInputStream();
				return readStream(inputStream);
			}else{
				// Thrown only to reach the catch below. Every failure, this one included, is
				// printed and the method returns null, so callers get null rather than an
				// IOException.
				throw new NetworkErrorException("response status is "+responseCode);
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after readStream has consumed the body, because the return value is computed
			// before finally executes.
			if(conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	private String readStream(InputStream inputStream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while((len = inputStream.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		inputStream.close();
		// Decodes with the platform default charset, not the response's charset.
		String result = out.toString();
		out.close();
		return result;
	}

    /**
     * Joins entries as key=value&, URL-encoding only the values and turning null values into empty
     * strings, then drops the trailing &. For example, {a="x y", b=null} gives "a=x+y&b=" in map
     * iteration order. An empty map makes deleteCharAt(-1) throw, which is caught, so an empty
     * buffer comes back.
     */
    public static StringBuffer buildQueryString(Map<String, String> params, String charSet) {
        StringBuffer postData = new StringBuffer();
        try{
            for(Map.Entry<String, String> entry : params.entrySet()) {
                String value = entry.getValue();
                if(value == null) {
                    value = "";
                }
                postData.append(entry.getKey()).append("=").append(URLEncoder.encode(value, charSet)).append("&");
            }
            postData.deleteCharAt(postData.length()-1);
        }catch (Exception e){
            e.printStackTrace();
        }

        return postData;
    }


	public DefaultHttpClient createClient() {
		DefaultHttpClient defaultHttpClient = createSslClient();
		defaultHttpClient.addRequestInterceptor(new HttpRequestInterceptor() {
			@Override
			public void process(HttpRequest request, HttpContext context)
					throws HttpException, IOException {
				// An Accept-Encoding header set by the caller is kept, but the User-Agent is
				// always replaced with the device one.
				if (!request.containsHeader("Accept-Encoding")) {
					request.addHeader("Accept-Encoding", "gzip");
				}
				request.removeHeaders(HTTP.USER_AGENT);
				request.addHeader(HTTP.USER_AGENT,DeviceUtil2.getUserAgent());
			}
		});

		defaultHttpClient.addResponseInterceptor(new HttpResponseInterceptor() {
			@Override
			public void process(HttpResponse response, HttpContext context)
					throws HttpException, IOException {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					Header ceheader = entity.getContentEncoding();
					if (ceheader != null) {
						HeaderElement[] codecs = ceheader.getElements();
						for (int i = 0; i < codecs.length; i++) {
							// Wraps the entity on the first gzip element and then returns, so the
							// body is wrapped only once.
							if (codecs[i].getName().equalsIgnoreCase("gzip")) {
								response.setEntity(new GzipDecompressingEntity(
										response.getEntity()));
								return;
							}
						}
					}
				}
			}
		});
		return defaultHttpClient;
	}
	public DefaultHttpClient createSslClient() {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			// Loading with nulls creates an empty key store. The factory's socket methods use
			// their own SSLContext rather than this store.
			trustStore.load(null, null);
			SSLSocketFactory sf = new TlsSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			HttpProtocolParams.setVersion(defaultParams, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(defaultParams, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
			ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(
					defaultParams, registry);
			return new DefaultHttpClient(ccm, defaultParams);
		} catch (Exception e) {
			// If any key-store or TLS setup step fails, the client falls back to the library's
			// default connection setup with the same shared params.
			return new DefaultHttpClient(defaultParams);
		}
	}

	class TlsSocketFactory extends SSLSocketFactory {
		/**
		 * Field initializers run after super(truststore) and before the constructor body, so the
		 * context exists when init is called. The NoSuchAlgorithmException it can throw is why the
		 * constructor declares that exception.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public TlsSocketFactory(KeyStore truststore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);
			// 使用系统默认的证书校验
			sslContext.init(null, null, null);
		}

		/**
		 * Both socket methods bypass the superclass's own context and create sockets from
		 * sslContext. Its init received null arguments, which select the default key and trust
		 * managers.
		 */
		@Override
		public Socket createSocket(Socket socket, String host, int port,
                                   boolean autoClose) throws IOException, UnknownHostException {
			return sslContext.getSocketFactory().createSocket(socket, host,
					port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
	}

	final static class GzipDecompressingEntity extends HttpEntityWrapper {
		public GzipDecompressingEntity(final HttpEntity entity) {
			super(entity);
		}

		@Override
		public InputStream getContent() throws IOException,
				IllegalStateException {
			// Each call wraps the wrapped entity's stream in a new GZIPInputStream.
			InputStream wrappedin = wrappedEntity.getContent();
			return new GZIPInputStream(wrappedin);
		}

		@Override
		public long getContentLength() {
			// The decompressed size is not known in advance, so the length is reported as unknown
			// (-1).
			return -1;
		}
	}

    /**
     * Matches "gzip" regardless of case.
     */
    final static Pattern GZIP_PATTERN = Pattern.compile("gzip", Pattern.CASE_INSENSITIVE);

}
