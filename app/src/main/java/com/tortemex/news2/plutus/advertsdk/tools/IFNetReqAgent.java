/*
 * Sends advertising requests in the background and hands the response body to a NetReqCallBack on
 * the main thread. request() stores the init parameters, detaches the callback of any earlier task
 * and starts a new NetRequestTask, so only the latest request reports its result. For "post"
 * tasks, the task URL is split on "$#$" into an endpoint and exposure fields; the endpoint gets a
 * query string built from IFInitParam, and the fields are sent as one JSON form value. Other task
 * types keep their URL and go out by GET, because they carry no form pairs. A null result means an
 * exception or a non-200 status.
 */
package com.tortemex.news2.plutus.advertsdk.tools;

import android.os.AsyncTask;
import android.util.Log;

import com.tortemex.news2.plutus.advertsdk.ifadvertsdk.IFAdvertTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.tortemex.params.IFInitParam;

public class IFNetReqAgent {

	/**
	 * Read by the running task's doInBackground to fill the query string; each request() call
	 * replaces it.
	 */
	private IFInitParam requestInfo;
	private NetRequestTask netTask;
	public void request(IFInitParam reqInfo, IFAdvertTask advTask, NetReqCallBack callBack){
		requestInfo = reqInfo;
		// Clearing the old task's callback makes onResult drop its result; the old task is not
		// cancelled, and its HTTP call still completes.
		if(netTask != null){
			netTask.callback = null;
		}
		netTask = new NetRequestTask();
		netTask.callback = callBack;
		netTask.execute(advTask);
	}
	
	public interface NetReqCallBack{
		public void reqCallBack(Object result);
		
		public void postFail(Object result);
	}
	
	private class NetRequestTask extends AsyncTask<IFAdvertTask, Void, String>{
		/**
		 * Filled by sortedParamKeys and read back by buildNameValuePairs; because it is a map,
		 * duplicate names keep only their last value.
		 */
		Map<String, String> params;
		
		/**
		 * Posts UTF-8 form pairs with a 5-second connect timeout and returns the body only for
		 * status 200, otherwise null; the client's connection manager is shut down in every case.
		 */
		private String postForm(String url, List<NameValuePair> params) {
			String result = null;
			DefaultHttpClient client = new DefaultHttpClient();
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			try {
				HttpPost request = new HttpPost(url);
				request.setParams(httpParams);
				HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
				request.setEntity(entity);
				HttpResponse response = client.execute(request);
				request.addHeader("Content-Type", "text/html");
				request.addHeader("charset", "UTF-8");
				int responseCode = response.getStatusLine().getStatusCode();
				if (params == null) {
					Log.d("AdverSdk", "getJson url = " + url + "; response code = " + responseCode);
				}else {
					Log.d("AdverSdk", "getJson url = " + url + "; params = " + params.toString() + "; response code = " + responseCode);
				}
				if (responseCode == HttpStatus.SC_OK) {
					HttpEntity reEntity = response.getEntity();
					if (reEntity != null) {
						result = EntityUtils.toString(reEntity, "UTF-8");
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				client.getConnectionManager().shutdown();
			}
			return result;
		}
		
		/**
		 * GET with 6-second connect and read timeouts. Lines are joined with no separators, so a
		 * body of "a" and "b" on two lines becomes "ab"; a 200 with an empty body gives "" and a
		 * failure gives null.
		 */
		private String httpGet(String url) {
			String result = null;
			HttpURLConnection conn = null;
			BufferedReader in = null;
			try {
				URL reqUrl = new URL(url);
				conn = openConnection(reqUrl);
				conn.setRequestMethod("GET");
				int responseCode = conn.getResponseCode();
				Log.d("AdverSdk", "getJsonForget url = " + url + "; response code = " + responseCode);
				if (responseCode == HttpStatus.SC_OK) {
					in = new BufferedReader(new InputStreamReader(conn.getInputStream(), HTTP.UTF_8));
					String line = null;
					result = "";
					while ((line = in.readLine()) != null) {
						result += line;
					}
				} 
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (in != null) {  
		                in.close();  
		            } 
					if (conn != null) {
						conn.disconnect();
					}
				} catch (Exception e) {}
			}
			return result;
		}
		
		private HttpURLConnection openConnection(URL reqUrl) throws IOException {
			HttpURLConnection conn = (HttpURLConnection) reqUrl.openConnection();  
			conn.setConnectTimeout(6000);  
			conn.setReadTimeout(6000);  
			conn.setUseCaches(false);  
			conn.setDoInput(true);  
			
			return conn;
		}
	
		
		/**
		 * 对参数按字典序进行排序，返回参数Key数组
		 * @param tmpParams
		 * @return
		 */
		private String[] sortedParamKeys(List<BasicNameValuePair> tmpParams) {
			// Names first pass through the map field, which removes duplicates, and are then
			// ordered with an English Collator.
			String tmpKey;
			//1.对参数进行字典序排序
			params = new HashMap<String, String>();
			for (int i = 0; i < tmpParams.size(); i++) {
				tmpKey = tmpParams.get(i).getName();
				params.put(tmpKey, tmpParams.get(i).getValue());
			}
			Set<String> keySet = params.keySet();
			String[] keyArray = keySet.toArray(new String[keySet
					.size()]);
			Arrays.sort(keyArray, Collator.getInstance(Locale.ENGLISH));
			return keyArray;
		}
		/**
		 * 构建请求参数
		 * @param params
		 * @return
		 */
		private List<NameValuePair> buildNameValuePairs(Object params) {
			// The unchecked cast requires the caller to pass a List of BasicNameValuePair; the
			// returned pairs follow the sorted key order.
			String[] sortedParamKeys = sortedParamKeys((List<BasicNameValuePair>) params);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			String key = "";
			for (int i = 0; i < sortedParamKeys.length; i++) {
				key = sortedParamKeys[i];
				nameValuePairs.add(new BasicNameValuePair(key, this.params.get(key)));
			}
			return nameValuePairs;
		}
		
		private String sendRequest(String url, List<BasicNameValuePair> params){
			List<NameValuePair> nameValuePairs = buildNameValuePairs(params);
			//请求进行对中括号的转码
			try {
				// URLEncoder turns "[" into "%5B" and "]" into "%5D", and every bracket in the URL
				// is replaced before sending.
				String transfer_MiddleBracket = java.net.URLEncoder.encode("[","utf-8");
				String transfer_BigBracket = java.net.URLEncoder.encode("]","utf-8");
				url = url.replace("[", transfer_MiddleBracket);
				url = url.replace("]", transfer_BigBracket);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An empty pair list selects GET; any pair selects a form POST.
			if(nameValuePairs.size() == 0){
				return httpGet(url);
			}else {
				return postForm(url, nameValuePairs);
			}
			
		}
		
		/**
		 * Builds {"adExposure":[{...}]} with a single entry in which "value" carries exposureTime;
		 * on JSONException whatever object was built so far is serialised.
		 */
		private String buildExposureJson(String advertId, String pid, int startTime, int endTime, int exposureTime, String wifyInfo){
			JSONObject exposure = new JSONObject();
			try {
				JSONObject tmpExposurePir = new JSONObject();
				tmpExposurePir.put("startTime", startTime);
				tmpExposurePir.put("endTime", endTime);
				tmpExposurePir.put("pid", pid);
				tmpExposurePir.put("value", exposureTime);
				tmpExposurePir.put("adId", advertId);
				tmpExposurePir.put("wifyInfo", wifyInfo);
				JSONArray indexArray = new JSONArray();
				indexArray.put(tmpExposurePir);
				exposure.put("adExposure",indexArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return exposure.toString();
		}

		@Override
		protected String doInBackground(IFAdvertTask... advTask) {
			String taskUrl = advTask[0].taskUrl;
			String advertId = null, pid = null;
			// Defaults used when the task URL omits trailing fields: exposureTime 1, startTime and
			// endTime 0, and an empty wifyInfo.
			int exposureTime = 1, startTime = 0, endTime = 0;
			String wifyInfo = "";
			List<BasicNameValuePair> strListSendData = new ArrayList<BasicNameValuePair>();
			String taskType = advTask[0].type;
			if("post".equals(taskType)){
				// Expected layout is endpoint$#$advertId$#$pid followed by optional startTime,
				// endTime, exposureTime and wifyInfo. For example, "E$#$12$#$7$#$100$#$200" gives
				// advertId "12", pid "7", start 100 and end 200, and leaves exposureTime at 1.
				// Fewer than three parts throws inside the try.
				String[] taskUrlArr = taskUrl.split("\\$#\\$");
				try {
					if(taskUrlArr[1] != null){//advertId
						advertId = taskUrlArr[1];
					}
					if(taskUrlArr[2] != null){//pid
						pid = taskUrlArr[2];
					}
					if(taskUrlArr.length > 3){//startTime
						startTime = Integer.valueOf(taskUrlArr[3]).intValue();
					}
					if(taskUrlArr.length > 4){//endTime
						endTime = Integer.valueOf(taskUrlArr[4]).intValue();
					}
					if(taskUrlArr.length > 5){//exposureTime
						exposureTime = Integer.valueOf(taskUrlArr[5]).intValue();
					}
					if(taskUrlArr.length > 6){//wifyInfo
						wifyInfo = taskUrlArr[6];
					}
					// Only os is URL-encoded; the other IFInitParam fields go into the query
					// string as they are.
					String os = URLEncoder.encode(requestInfo.os, "utf-8");
					taskUrl = String.format("%s?uid=%s&pid=%s&av=%s&proid=%s&os=%s&df=%s&screen=%s", taskUrlArr[0], requestInfo.uid, pid, requestInfo.av, requestInfo.proid, os, requestInfo.df, requestInfo.screen);
					strListSendData.add(new BasicNameValuePair("stat", buildExposureJson(advertId, pid, startTime, endTime, exposureTime, wifyInfo)));
				} catch (Exception e) {
					// postFail runs on the background thread, and execution still falls through to
					// sendRequest with whatever taskUrl and pairs exist, so the callback can later
					// receive reqCallBack too.
					e.printStackTrace();
					if(callback != null){
						callback.postFail(e);
					}
				}
			}
			
			return sendRequest(taskUrl, strListSendData);
		}
		
		@Override
		protected void onPostExecute(String result) {
			onResult(result);
		}
		
		/**
		 * Set by request() and cleared there when a newer request supersedes this task.
		 */
		public NetReqCallBack callback;
		
		/**
		 * Delivers the result once and then clears the callback, so each task reports at most
		 * once.
		 */
		protected void  onResult(String result){
			if(callback != null){
				callback.reqCallBack(result);
				callback = null;
			}
			super.onPostExecute(result);
		}
	}
}
