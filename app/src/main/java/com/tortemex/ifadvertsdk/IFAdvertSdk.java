/*
 * Singleton entry point that fills IFInitParam with a cached device id, model and OS version, app
 * version and screen size, then hands it to one IFAdvertAgent. initNetParams must be called first,
 * since the other methods pass along the context it stores.
 */
package com.tortemex.ifadvertsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.tortemex.params.IFAdvertParam;
import com.tortemex.params.IFInitParam;
import com.tortemex.tools.Utils;

public class IFAdvertSdk  {
	private IFAdvertAgent advertAgent;
	private Context context;
	private static IFAdvertSdk advertSdk;
	private static final String uuidCatchName = "uuidCatchName";
	private IFAdvertSdk() {
		advertAgent = new IFAdvertAgent();
	}
	
	/**
	 * Creates the instance lazily on first call, with no locking.
	 */
	public static IFAdvertSdk getAdvertSdk() {
		if(advertSdk==null) {
			advertSdk = new IFAdvertSdk();
		}
		return advertSdk;
	}
	
	
	public void initNetParams(Context cntx,IFInitParam param) {
		context = cntx;
		//读取uuid
		SharedPreferences preference = cntx.getSharedPreferences(uuidCatchName, Context.MODE_PRIVATE);
		// The IMEI is read only when no id is saved, and saved only if non-null, so a null IMEI is
		// retried on each init.
		param.uid = preference.getString("uuid", null);
		if(param.uid==null) {
			param.uid = Utils.getIMEI(cntx);
			if(param.uid != null) {
				SharedPreferences.Editor editor = preference.edit();
				editor.putString("uuid", param.uid);
				editor.commit();
			}
		}
		param.os =  Build.MODEL+","+Build.VERSION.SDK+","+Build.VERSION.RELEASE;
		param.av = Utils.getVersionName(cntx);
		DisplayMetrics metrics = cntx.getResources().getDisplayMetrics();
		// Width then height in pixels, for example "1080*1920".
		param.screen = String.format("%d*%d", metrics.widthPixels,metrics.heightPixels);
		
		advertAgent.setInitParam(param,cntx);
	}
	
	/**
	 * 获取当前任务数目
	 * @return
	 */
	public int getTaskCount() {
		return advertAgent.getTaskCount(context);
	}
	
	/**
	 * 发送广告请求
	 */
	public void sendAdvertReq(IFAdvertParam param) {
		advertAgent.sendAdvertReq(context, param);
	}
	
	public void testAdvertReq(IFAdvertParam param,Handler handle) {
		advertAgent.testAdvertReq(context, param, handle);
	}
	
	
}
