/*
 * Fetches a selection task's data on a background thread and gives the text result to a listener
 * on the main thread. startTask detaches the listener of any earlier task and starts a new
 * HttpTask. For a "post" task, that task turns the packed task URL into a query string plus one
 * stat parameter; any other task URL is used unchanged. sendRequest then sends a GET when there
 * are no parameters and a POST otherwise, using connections from createConnection. The loader's
 * config is shared with the running task, and the task's error field, set in the background,
 * decides which listener method is called.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.tortemex.news2.plutus.advertsdk.ifadvertsdk.IFAdvertTask;
import com.tortemex.news2.util.logreport.HttpReportLogUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdTaskLoader {
	/**
	 * 广告配置文件
	 */
	private AdvertConfig config;
	/**
	 * Most recently started task. Only this one keeps a listener, because startTask clears the
	 * callback of the task it replaces.
	 */
	private HttpTask loadTask;

	/**
	 * 开启异步任务请求
	 * 
	 * @param config
	 *            广告配置文件
	 */
	public void startTask(AdvertConfig config, IFAdvertTask selectTask,
			TaskListener listener) {
		// Stored before the new task starts because requestInBackground reads this field rather
		// than a copy; an earlier task that is still running reads the new value too.
		this.config = config;
		HttpTask preTask = loadTask;
		// Clearing the old task's callback makes its deliverResult skip notification, so a
		// superseded request reaches no listener even though it keeps running.
		if (preTask != null)
			preTask.callback = null;
		loadTask = new HttpTask();

		loadTask.callback = listener;
		// selectTask arrives as params[0], which requestInBackground casts to IFAdvertTask.
		loadTask.execute(selectTask);
	}

	/**
	 * 获取广告数据异步执行任务
	 */
	@NBSInstrumented
	class HttpTask extends AsyncTask<Object, String, String> {
		/**
		 * Set once by startTask and set to null after one delivery or when the task is superseded;
		 * while null, the result is dropped.
		 */
		public TaskListener callback;
		/**
		 * Name-to-value map rebuilt by collectParams on each call and read straight after by
		 * toNameValuePairs.
		 */
		private Map<String, String> params;
		/**
		 * Written in the background when building the POST request fails, then read on the main
		 * thread in deliverResult to choose onFailure over onSuccess.
		 */
		private Exception error;

		@Override
		protected String doInBackground(Object... params) {
			return requestInBackground(params);
		}

		@Override
		protected void onPostExecute(String result) {
			deliverResult(result);
		}

		/**
		 * 发起网络请求
		 */
		protected String requestInBackground(Object... paramss) {
			/**
			 * 数据选取的任务
			 */
			IFAdvertTask mIfAdvertTask = (IFAdvertTask) paramss[0];
			// For a "post" task, taskUrl packs several fields joined by "$#$"; for any other type
			// it is used directly as the request URL.
			String api = mIfAdvertTask.taskUrl;
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			if ("post".equals(mIfAdvertTask.type)) {
				// Fields are [0] base URL, [1] adId, [2] key, [3] start, [4] duration, [5]
				// frequency, [6] wifyInfo. For "u$#$a1$#$k2$#$10$#$20" this gives adId a1, key k2,
				// start 10 and duration 20, while frequency keeps its default 1 and wifyInfo stays
				// empty.
				String[] paramsArray = api.split("\\$#\\$");
				try {
					String adId = null;
					String key = null;
					int duration = 0;
					int start = 0;
					int frequency = 1;
					String wifyInfo = "";
					// Fewer than three fields makes these index reads throw, and a non-numeric
					// count makes Integer.valueOf throw; both cases land in the catch below.
					if (paramsArray[1] != null)
						adId = paramsArray[1];
					if (paramsArray[2] != null)
						key = paramsArray[2];
					if (paramsArray.length > 3)
						start = Integer.valueOf(paramsArray[3]);
					if (paramsArray.length > 4)
						duration = Integer.valueOf(paramsArray[4]);
					if (paramsArray.length > 5)
						frequency = Integer.valueOf(paramsArray[5]);
					if (paramsArray.length > 6)
						wifyInfo = paramsArray[6];

					String df = config.deviceInfo;
					String osStr = URLEncoder.encode(df, "utf-8");
					// The eight placeholders take, in order: the base URL, imei, key, appVersion,
					// appId, the URL-encoded deviceInfo as os, platform as df, and screenSize.
					// Only deviceInfo is encoded.
					String postUrl = String
							.format("%s?uid=%s&pid=%s&av=%s&proid=%s&os=%s&df=%s&screen=%s",
									paramsArray[0], config.imei, key,
									config.appVersion, config.appId,
									osStr, config.platform, config.screenSize);
					params.add(new BasicNameValuePair("stat", buildExposureJson(adId,
							key, start, duration, frequency, wifyInfo)));
					// api is replaced only after the stat param is added. If parsing fails first,
					// no request is sent and the failure is reported once the task finishes.
					api = postUrl;
				} catch (Exception e) {
					e.printStackTrace();
					// Storing the exception is what makes deliverResult call onFailure; returning
					// null alone would reach onSuccess with null.
					error = e;
					return null;
				}
			}
			// Non-post tasks reach this call with an empty list, which sendRequest turns into a
			// GET.
			return sendRequest(api, params);
		}

		/**
		 * 返回任务结果给调用者
		 */
		protected void deliverResult(String s) {
			// Runs on the main thread. The callback is cleared after one call, so each task
			// notifies at most once.
			if (null != callback) {
				if (error != null)
					callback.onFailure(error);
				else
					callback.onSuccess(s);
				callback = null;
			}
			super.onPostExecute(s);
		}

		/**
		 * 构造广告曝光Json数据
		 * 
		 * @param adId
		 *            广告id
		 * @param key
		 *            位置id
		 * @param start
		 *            开始时间
		 * @param duration
		 *            结束时间
		 * @param frequency
		 *            曝光值
		 */
		private String buildExposureJson(String adId, String key, int start,
				int duration, int frequency, String wifyInfo) {
			// The result has the shape {"adExposure":[{startTime, endTime, pid, value, adId,
			// wifyInfo}]}, with startTime taking start and endTime taking duration.
			JSONObject objJSON = new JSONObject();
			JSONArray jArray;
			try {
				JSONObject obj = new JSONObject();
				obj.put("startTime", start);
				obj.put("endTime", duration);
				obj.put("pid", key);
				obj.put("value", frequency);
				obj.put("adId", adId);
				obj.put("wifyInfo", wifyInfo);
				jArray = new JSONArray();
				jArray.put(obj);
				objJSON.put("adExposure", jArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// If a put threw, this still serializes whatever objJSON holds by then, which may be
			// {}.
			return NBSJSONObjectInstrumentation.toString(objJSON);
		}

		/**
		 * 根据参数选择GET或POST请求
		 */
		private String sendRequest(String api, List<BasicNameValuePair> params) {
			List<NameValuePair> stats = toNameValuePairs(params);
			try {
				// URLEncoder maps [ to %5B and ] to %5D, so brackets in the URL are sent
				// percent-encoded. If encoding fails, the URL is left as it was.
				String leftBracket = URLEncoder.encode("[", "utf-8");
				String rightBracket = URLEncoder.encode("]", "utf-8");
				api = api.replace("[", leftBracket);
				api = api.replace("]", rightBracket);
			} catch (Exception e) {
				e.printStackTrace();
			}
			api = HttpClientManager.localUrl(api);
			// An empty parameter list selects GET. Any parameter, such as the single stat pair,
			// selects POST with the pairs as the body.
			return (0 == stats.size()) ? getRequest(api)
					: postRequest(api, stats);

		}

		/**
		 * POST请求
		 */
		private String postRequest(String url,
				List<NameValuePair> nameValuePairs) {
			if (TextUtils.isEmpty(url)) {
				return null;
			}

			StringBuilder response = new StringBuilder();
			try {
				StringBuilder param = new StringBuilder();
				// Joins name=value pairs with & in the key order from toNameValuePairs, for
				// example stat={...}; the trailing & is removed below.
				for (NameValuePair nameValuePair : nameValuePairs) {
					param.append(nameValuePair.getName()).append("=")
							.append(nameValuePair.getValue()).append("&");
				}
				if (param.length() > 0) {
					param.deleteCharAt(param.lastIndexOf("&"));
				}
				URL urls = new URL(url);
				HttpURLConnection conn = createConnection(urls);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Accept", "application/json");
				conn.setRequestProperty("Charset", "utf-8");

				OutputStream os = conn.getOutputStream();
				os.write(param.toString().getBytes());
				os.flush();
				os.close();

				// The status code is only logged, and only on 200.
				int resCode = conn.getResponseCode();
				if (resCode == HttpURLConnection.HTTP_OK) {
					IfengLogger.logDebug("IFNetReqAgent", "getJsonForPost code = " + resCode);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return response.toString();

		}

		/**
		 * Get请求
		 */
		private String getRequest(String url) {
			// A null or empty URL yields null rather than an empty string.
			if (TextUtils.isEmpty(url))
				return null;

			StringBuilder response = new StringBuilder();
			HttpURLConnection connection = null;
			try {
				URL uRL = new URL(url);
				connection = createConnection(uRL);
				connection.setRequestMethod("GET");
				int resCode = connection.getResponseCode();
				// getContentLength returns -1 when no length is declared, so the size report below
				// fires only for a declared length.
				int length = connection.getContentLength();

				// Only a 200 response body is read; any other status returns an empty string.
				if (resCode == HttpURLConnection.HTTP_OK) {
					IfengLogger.logDebug("IFNetReqAgent", "getJsonForGet code = " + resCode);
					// 512 * 1024 is 524288 bytes. A larger declared body is reported with its url,
					// length and method, and is still read in full.
					if (length > 512 * 1024) {
						JSONObject log = new JSONObject();
						log.put("url", url);
						log.put("length", length);
						log.put("method", "get");
						HttpReportLogUtil.instance.reportCrash("1007","NET_LARGE_RESP", NBSJSONObjectInstrumentation.toString(log));
					}
					// Reads the body as UTF-8 in 1024-char chunks, appending only the n chars that
					// each read returns.
					InputStreamReader reader = new InputStreamReader(connection.getInputStream(), "utf-8");
					char[] buf = new char[1024];
					int n;
					while ((n = reader.read(buf)) != -1) {
						response.append(buf, 0, n);
					}
					reader.close();
				}

			} catch (Exception e) {
				// An exception part way through returns whatever text was appended before it.
				e.printStackTrace();
			} finally {
				try {
					if (null != connection) {
						// The finally block disconnects on every path, including after an
						// exception.
						connection.disconnect();
					}
				} catch (Exception e2) {
				}
			}
			return response.toString();

		}

		/**
		 * HttpURLConnection创建连接
		 */
		private HttpURLConnection createConnection(URL urls) throws IOException {
			HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation
					.openConnection(urls.openConnection());
			// 6000 ms limits apply to connecting and to each read. A timeout surfaces as an
			// IOException in the calling request method.
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(6000);
			conn.setUseCaches(false);
			conn.setDoInput(true);
			conn.addRequestProperty("User-Agent",
					DeviceUtil2.getUserAgent());
			// identity asks the server not to compress, so the body is read as plain text without
			// decoding.
			conn.setRequestProperty("Accept-Encoding", "identity");
			String protocol = urls.getProtocol();
			// Only https URLs get the socket factory from SslConfigs.
			if ("https".equals(protocol)) {
				HttpsURLConnection connHTTPS = (HttpsURLConnection) conn;
				connHTTPS.setSSLSocketFactory(SslConfigs.getSocketFactory());
			}
			return conn;
		}

		/**
		 * 创建按键排序的请求参数
		 */
		private List<NameValuePair> toNameValuePairs(Object nameValuePairs) {
			// Unchecked cast: the argument must be a List<BasicNameValuePair>.
			List<BasicNameValuePair> orignalPairs = (List<BasicNameValuePair>) nameValuePairs;
			// collectParams must run first because it refills the params field that the loop below
			// reads values from.
			String[] sortedKeys = collectParams(orignalPairs);
			List<NameValuePair> sortedPairs = new ArrayList<NameValuePair>();
			for (int i = 0; i < sortedKeys.length; i++) {
				String key = sortedKeys[i];
				sortedPairs.add(new BasicNameValuePair(key, params.get(key)));
			}
			return sortedPairs;
		}

		/**
		 * 收集参数并返回按英文排序的键
		 */
		private String[] collectParams(List<BasicNameValuePair> nameValuePairs) {
			// A fresh map is built on each call. Duplicate names keep the last value: pairs a=1
			// and a=2 leave only a=2.
			this.params = new HashMap<String, String>();
			for (int i = 0; i < nameValuePairs.size(); i++) {
				String key = nameValuePairs.get(i).getName();
				this.params.put(key, nameValuePairs.get(i).getValue());
			}

			Set<String> keys = this.params.keySet();
			String[] sortedKeys = keys.toArray(new String[keys.size()]);

			// Uses English Collator order, not raw String order. For keys "a" and "B", compareTo
			// gives B, a, while the Collator gives a, B.
			Arrays.sort(sortedKeys, Collator.getInstance(Locale.ENGLISH));
			return sortedKeys;
		}

	}

	/**
	 * http异步回调接口
	 */
	public interface TaskListener {
		/**
		 * Receives the request's String result on the main thread.
		 */
		void onSuccess(Object object);

		/**
		 * Receives the Exception stored while the POST request was being built.
		 */
		void onFailure(Object object);
	}

}
