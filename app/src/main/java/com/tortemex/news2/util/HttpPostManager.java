/*
 * Sends form-encoded POST requests and turns the response body into a typed value through a
 * Parser. HttpPostTask runs fetch on a background thread and reports the result to a callback on
 * the UI thread, while the static fetch methods can be called directly from any non-UI thread.
 * fetch builds a UTF-8 form entity from the map, executes it through HttpManagerProvider, reads
 * the whole body as text and hands that text to the parser.
 */
package com.tortemex.news2.util;

import android.os.AsyncTask;

import com.jaltavia.loader.callable.Parser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

import unnamed.ApiUrls;
import unnamed.IoUtils;
import unnamed.HttpManagerProvider;

public class HttpPostManager {
	
	public interface HttpPostCallback<T>{
		public void onSuccess(T data);
		public void onFail(T data);
	}
	
	public interface ScroePostCallback<T> extends HttpPostCallback<T>{
		public void onReset(T data);
	}
	
	/**
	 * The execute arguments are ignored; the request comes only from the constructor values. Any
	 * exception, including a null params map failing in toFormEntity, is printed and becomes a
	 * null result.
	 */
	public static class HttpPostTask<T> extends AsyncTask<String, Integer, T>{
		
		private Map<String, String> params;
		private HttpPostCallback callback;
		private String url;
		private Parser parser;
		
		public <T> HttpPostTask(Map<String, String> params, Parser<T> parser,HttpPostCallback<T> callback, String url){
			this.params = params;
			this.parser = parser;
			this.callback = callback;
			this.url = url;
		}
		
		@Override
		protected T doInBackground(String... args) {
			T data = null;
			try {
				if(parser != null){
					data = (T) fetch(params,parser,url);
				}
				else{
					data = fetch(params,url);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(T data) {
			if(this.callback != null){
				// A null result, whether from a failure or from a parser that returned null, goes
				// to onFail, which therefore always receives null.
				if(data != null){
					callback.onSuccess(data);
				}else {
					callback.onFail(data);
				}
			}
		}
	}
	
	
	/**
	 * 根据url地址，post请求url地址，并且将结果解析后返回
	 */
	public static <T> T fetch(Map<String,String> params, String urlPath) throws Exception{
		return fetch(params, ApiUrls.<T>defaultParser(), urlPath);
	}
	
	
	/**
	 * 根据url地址，post请求url地址，并且将结果解析后返回
	 */
	public static <T> T fetch(Map<String,String> params,Parser<T> parser,String urlPath)throws Exception{
		HttpPost post = new HttpPost(urlPath);
		post.setEntity(toFormEntity(params));
		HttpResponse res = HttpManagerProvider.executePost(post);
		InputStream input = res.getEntity().getContent();
		return parser.parse(IoUtils.readAll(new InputStreamReader(IoUtils.wrap(input))));
	}
	
	private static UrlEncodedFormEntity toFormEntity(Map<String, String> params) throws UnsupportedEncodingException{
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Pairs follow the map's key iteration order; an empty map yields an empty form body.
		for(String key : params.keySet()){
			String value = params.get(key);
			BasicNameValuePair pair = new BasicNameValuePair(key, value);
			pairs.add(pair);
		}
		return new UrlEncodedFormEntity(pairs, "UTF-8");
	}
}
