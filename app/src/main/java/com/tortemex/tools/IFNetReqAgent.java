/*
 * Sends one ad-server HTTP request per call on an Android AsyncTask and hands the response body,
 * or null, to a callback on the UI thread. sendAsyncReq stores the init parameters, detaches the
 * callback of the previous task and starts a new task with the advert task's URL. For ad-exposure
 * URLs the background step rebuilds the URL from device fields and adds one "stat" form field
 * holding JSON. It then sorts the parameters by name, escapes square brackets, passes the URL
 * through HttpClientManager.localUrl and sends it.
 */
package com.tortemex.tools;

import android.os.AsyncTask;
import android.util.Log;

import com.tortemex.news2.plutus.advertsdk.ifadvertsdk.IFAdvertTask;
import com.tortemex.params.IFInitParam;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HttpClientManager;

/**
 * HTTP请求异步Task
 */
public class IFNetReqAgent {
	/**
	 * Most recently started task, kept only so the next call can cut off its callback.
	 */
	private netAsyncTask asyTask ;

	/**
	 * Set on the calling thread by sendAsyncReq and read on the worker thread by doInBackground
	 * when it builds an exposure URL.
	 */
	private IFInitParam initParam;
	
	public interface NetReqCallBack{
		public abstract void reqCallBack(Object data) ;
	}	
	
	private class netAsyncTask extends AsyncTask<Object, Integer, String> {
		/**
		 * Cleared after one delivery and when a newer request replaces this task, so each callback
		 * receives at most one result.
		 */
		public NetReqCallBack callBack ;
		
		/**
		 * 发送POST请求方式
		 */
	    private String getJsonByPost(String url,List<NameValuePair> paramlist) {
	        // Stays null for a non-200 status, a missing entity or any caught exception, so
	        // callers must treat null as failure.
	        String jsonContent = null;
	        // A new client per request; the finally block shuts its connection manager down on
	        // every path.
	        HttpClient client = new DefaultHttpClient();  
	        /*通过HttpParams设置参数,如链接超时*/
	        HttpParams httpParameters = new BasicHttpParams();  
	        // 5000 ms covers only connecting; no read timeout is set.
	        HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
	        try {  
	        	HttpPost httpPost = new HttpPost(url); 
	            httpPost.setParams(httpParameters);
	            /*根据传递参数*/
	            httpPost.setEntity(new UrlEncodedFormEntity(paramlist,HTTP.UTF_8));
	            Log.i("wyp", "url="+url+",paramlist="+paramlist);
	            HttpResponse response = client.execute(httpPost); 
	            httpPost.addHeader("Content-Type", "text/html");  
	            httpPost.addHeader("charset", HTTP.UTF_8);    
	            int stateCode = response.getStatusLine().getStatusCode();  
	            /*获取响应结果*/
	            if (stateCode == HttpStatus.SC_OK) {  
	            	HttpEntity entity = response.getEntity();  
	            	if (entity != null) {
	            		jsonContent = EntityUtils.toString(entity, "UTF-8");
	            		Log.i("chjpost","jsonString = " + jsonContent);
	        		}  
	            }  
	        } catch (Exception e) {  
	            e.printStackTrace(); 
	        } finally{
	            client.getConnectionManager().shutdown(); 
	        }
	        return jsonContent;
	    } 	
		/*发送GET请求方式*/
	    private String getJsonByGet(String url) {
			String jsonContent = null;
			HttpClient client = new DefaultHttpClient();
			/*通过HttpParams设置参数,如链接超时*/
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
			try {
				// new URI rejects illegal characters with URISyntaxException, which the catch
				// turns into a null result; SendHttpReq escapes brackets first for this reason.
				HttpGet get = new HttpGet(new URI(url));
				get.setParams(httpParameters);
				HttpResponse response = client.execute(get);
				int stateCode = response.getStatusLine().getStatusCode();
				/*获取响应结果*/
				if (stateCode == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						jsonContent = EntityUtils.toString(entity, "UTF-8");
						Log.i("chjget","jsonString = " + jsonContent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}
			return jsonContent;
		}
		
		//参数Map
		private Map<String,String> paramMap ;
		//获取参数List中的属性名称和属性值，并且按照参数名称排序
		private String[] GetSortParamList(List<ReqParam> datalist)
		{
			// Rebuilt on every call, and buildParams reads it right after. If a name repeats, the
			// later value overwrites the earlier one.
			paramMap = new HashMap<String, String>();
			
			for (int i = 0; i < datalist.size(); i++)
			{
				String keyname = datalist.get(i).GetName();
				paramMap.put(keyname, datalist.get(i).GetValue());
			}

		    Set<String> keyset = paramMap.keySet();
		    String[] keystr = keyset.toArray(new String[keyset.size()]);
		    // English collation, not code-point order: keys "B" and "a" sort as "a", "B" instead
		    // of "B", "a".
		    Comparator<Object> cmp = Collator.getInstance(Locale.ENGLISH);
		    Arrays.sort(keystr, cmp);

		    return keystr;
		}
		//根据datalist的参数名称，循环取出参数值
		private List<NameValuePair> buildParams(Object param)
		{
			// The caller passes a List<ReqParam>; a list of any other element type would fail at
			// GetName.
			List<ReqParam> templist = (List<ReqParam>)param;
			String[] pList = GetSortParamList(templist);
			
			//处理参数
		    List<NameValuePair> params = new ArrayList<NameValuePair>();
		    for (int i = 0; i < pList.length; i++)
		    {
		    	String keyname = pList[i];
		        // Values come from paramMap, so a repeated name yields one pair carrying its last
		        // value.
		        params.add(new BasicNameValuePair(keyname, paramMap.get(keyname)));
		    }
		    return params;
		}
        //发送http请求：无参数时用GET，否则用POST
		private String SendHttpReq(String url,List<ReqParam> paramlist)
        {			
			List<NameValuePair> namelist = buildParams(paramlist);
		    
		    try {
		    	// URLEncoder yields "%5B" and "%5D", so "a[0]" becomes "a%5B0%5D" before the URI
		    	// is parsed.
		    	String left = URLEncoder.encode("[","utf-8");
		    	String right = URLEncoder.encode("]","utf-8");
		    	url = url.replace("[", left);
		    	url = url.replace("]", right);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		    
		    url = HttpClientManager.localUrl(url);
		    // Only exposure reports add a parameter, so every other URL goes out as GET.
		    if(namelist.size() == 0)
		    {
		    	return getJsonByGet(url);
		    }
		    else
		    {
		    	return getJsonByPost(url, namelist);
		    }
        }		
		//拼装Json格式参数数据 
		private String buildJsonParam(String adId,
                			          String startTime,
                			          String endTime,
                			          String value,
                			          String wifyInfo)
		{
			// Produces {"adExposure":[{...}]} with exactly one record; a JSONException leaves
			// whatever keys were already put.
			JSONObject jsobj = new JSONObject();  
			try {
				JSONObject jschild = new JSONObject();  				
				jschild.put("startTime", startTime);  
				jschild.put("endTime", endTime);  
				jschild.put("value", value);  
				jschild.put("adId", adId);  
				jschild.put("wifyInfo", wifyInfo);  
				
				JSONArray array = new JSONArray();  
				array.put(jschild);				
				
				jsobj.put("adExposure", array); 
			} catch (JSONException e) {
				e.printStackTrace();
			}			
			Log.i("testlog", jsobj.toString());
			return jsobj.toString() ;
		}		
	    /**
	     * 后台执行
	     */
		@Override
		protected String doInBackground(Object... params) {
			//获取第一个参数，为一个URL
			String taskUrl = (String)params[0] ;			
			ArrayList<ReqParam> paramList = new ArrayList<ReqParam>() ;

			// Substring test, so the matching URL may also carry the comma-separated fields that
			// follow.
			if(taskUrl.contains("http://adserver.example/ad/adExposure.php"))
			{
				//汇报广告被展示，URL格式：地址,adId,startTime[,value[,wifyInfo]]
				String tempList[] = taskUrl.split(",") ;
				try {
					// "URL,7,100" splits into three parts: adId "7", startTime "100", value
					// defaults to "1", wifyInfo to "".
					String value = "1" ;
					if(tempList.length > 3)
					{
						value = tempList[3] ;
					}
					String wifyInfo = "" ;
					if(tempList.length > 4)
					{
						wifyInfo = tempList[4] ;
					}
					// Only os is URL-encoded; uid, av, proid, df and screen are inserted as they
					// are.
					String os=URLEncoder.encode(initParam.os,"utf-8");
					// t is in milliseconds, while endTime below is in seconds.
					taskUrl = String.format("%s?uid=%s&av=%s&proid=%s&os=%s&df=%s&screen=%s&t=%s",tempList[0],initParam.uid,initParam.av,initParam.proid,os,initParam.df,initParam.screen,System.currentTimeMillis());
					// endTime is the current time, so the record covers from the passed startTime
					// until now.
					paramList.add(new ReqParam("stat", buildJsonParam(tempList[1], tempList[2],(System.currentTimeMillis()/1000)+"", value, wifyInfo))) ;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}			
			
			return SendHttpReq(taskUrl,paramList);
		}
		/***
		 * 执行完毕 
		 */
		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread; a null callback means a newer request replaced this task and
			// the result is dropped.
			if(callBack != null)
			{
				callBack.reqCallBack(result) ;
				callBack = null ;
			}
			super.onPostExecute(result);
		}
	}; 
	
	/**
	 * 发送异步请求 
	 */
	public void sendAsyncReq(IFInitParam initParam,IFAdvertTask advertTask,NetReqCallBack callBack)
	{
        this.initParam=initParam;

		//断开之前任务的回调
		if(asyTask != null)
		{
			// The old task keeps running and its request still completes; only its result is
			// discarded.
			asyTask.callBack = null ;
		}
		
		//创建新的异步任务
		asyTask = new netAsyncTask() ;
		asyTask.callBack = callBack ;
		//执行请求
		asyTask.execute(advertTask.taskUrl) ;
	}
}
