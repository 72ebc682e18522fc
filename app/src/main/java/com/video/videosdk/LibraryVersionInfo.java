/*
 * Parses a server JSON config for one channel and device, then exposes the results through
 * getters. setLibVersionInfo drives the parse in order: log and p2p settings, player type from CPU
 * architecture and playerConfig, webrtcConfig, then the first soList entry whose soCode matches.
 * Results live in instance fields, except the log sample rate, delay and overtime, which are
 * static and so shared by every instance. Getters read before setLibVersionInfo return the field
 * defaults, and the ifeng player getters switch to the webrtc library when it was enabled and
 * carries a higher version.
 */
package com.video.videosdk;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class LibraryVersionInfo {

	private final String FFMPeg_Version = "FFMPegVersion";
	private final String FFMPeg_URL = "FFMPegURL";
	private final String FFMPeg_MD5 = "FFMPegMD5";

	private final String IfengPlayer_Version = "IfengPlayerVersion";
	private final String IfengPlayer_URL = "IfengPlayerURL";
	private final String IfengPlayer_MD5 = "IfengPlayerMD5";
	
	private final String Util_Version = "UtilVersion";
	private final String Util_RUL = "UtilURL";
	private final String Util_MD5 = "UtilMD5";
	
	/**
	 * Only two outcomes: any device that does not report armeabi-v7a is treated as ARMV5.
	 */
	public static enum CPU_TYPE {
		CPU_TYPE_ARMV5,
		CPU_TYPE_ARMV7,
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public  static CPU_TYPE getCPUArch(){
		CPU_TYPE cpu_arch = CPU_TYPE.CPU_TYPE_ARMV5;

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

			// Scans every supported ABI and returns on the first armeabi-v7a; if none matches, the
			// ARMV5 default is returned.
			String[] abis = Build.SUPPORTED_ABIS;
			for (int i = 0; i < abis.length; i++) {
				Log.d("LibraryVersionInfo", "SUPPORTED_ABIS :" + abis[i]);
				if(abis[i].equals("armeabi-v7a"))
					return CPU_TYPE.CPU_TYPE_ARMV7;
			}

		} else {
			// Older devices expose only a primary and a secondary ABI, so both are checked.
			if (Build.CPU_ABI.equals("armeabi-v7a"))
				cpu_arch = CPU_TYPE.CPU_TYPE_ARMV7;
			else if (Build.CPU_ABI2.equals("armeabi-v7a")) 
				cpu_arch = CPU_TYPE.CPU_TYPE_ARMV7;
			Log.d("LibraryVersionInfo", "SUPPORTED_ABIS :" + Build.CPU_ABI + ", 2:" + Build.CPU_ABI2);
		}
		
		return cpu_arch;
	} 

	/**
	 * getMediaplayerType overwrites this; a path that returns early or hits a JSON error keeps the
	 * value already here.
	 */
	private MediaPlayerCommon.MediaPlayerType mPlayerType = MediaPlayerCommon.MediaPlayerType.MEDIA_PLAYER_TYPE_ANDROID;
	private String mIfengPlayerURL = "";
	private int mIfengPlayerVersion = 0;
	private String mIfengPlayerMD5 = "";

	private String mffmpegURL = "";
	private int mFFMPegVersion = 0;
	private String mFFMPegMD5 = "";
	
	private String mUtilURL = "";
	private int mUtilVersion = 0;
	private String mUtilMD5 = "";
	
	/**
	 * Static, so getLogConfig on any instance changes it for all of them and the last parsed
	 * config wins.
	 */
	public static int mLogSamplerate = 0;
	
	public String mSendToLogUrl = "";
	
	public String mP2PServerUrl = "";
	
	public int mP2PRate = 0;
	
	public boolean mP2PFlag = false;
	
	public int mP2PLevel = 0;
	
	public int mPreloadSampleRate = 0;
	
	public String mPreloadUrl = "";
	
	public int mWebrtcOriginVer = 0;
	
	private String mWebrtcIfengPlayerURL = "";
	
	/**
	 * Holds a single server picked at random from stunServerList, not the whole list.
	 */
	public String mWebrtcStunServerURL = "";
	
	private int mWebrtcIfengPlayerVersion = 0;
	private String mWebrtcIfengPlayerMD5 = "";
	
	/**
	 * Set only when the soCode matches, webrtcOriginVer is within 1..113 and the webrtc so version
	 * is positive; it gates the override in the three ifeng player getters.
	 */
	private boolean mWebrtcEnable = false;
	
	public static int mLogDelayTime = 3;
	
	public static int mLoadOvertime = 5;
	
	/**
	 * Splits the entry's channelId on '#' and matches exactly, so "12#34" matches "34" but not
	 * "3"; getString throws when the key is absent, so callers must catch.
	 */
	private boolean findChannelId(JSONObject channelIdInfo, String channelId) throws JSONException{
		boolean ret = false;
		String jsonChannelids = channelIdInfo.getString("channelId");
		if(jsonChannelids != null){
			String[] channelids = jsonChannelids.split("#");
			for(int i =0; i < channelids.length; i++){
				if(channelids[i].equals(channelId)){
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
	
	private boolean findVersionCode(String krepSoCode,String code) {
		boolean ret = false;
		// Returning here keeps getBytes from yielding an empty array that bs[0] would overrun.
		if(code.length() == 0)
			return false;
		byte[] bs = code.getBytes();
		// Keeps the last decimal digit of the first byte, e.g. "7" is byte 55 and becomes "5", and
		// then looks for that digit in the '#'-separated list.
		code=String.valueOf(bs[0] % 10);
		if(krepSoCode != null){
			String[] krepSoCodes = krepSoCode.split("#");
			for(int i = 0; i < krepSoCodes.length; i++){
				if(krepSoCodes[i].equals(code)){
					ret = true;
					break;
				}
				
			}
		}
		
		return ret;
	}
	
	private boolean findVersionCode(JSONObject krepSoCodeInfo,String code) throws JSONException{
		String krepSoCode = krepSoCodeInfo.getString("soCode");
		// Only single-character codes pass; setLibVersionInfo hands over the last character of
		// soCodeStr or "", and "" yields false here.
		if(code.length() != 1)
			return false;
		return findVersionCode(krepSoCode,code);
	}
	
	private void getLogConfig(JSONObject logInfo) {
		if (!logInfo.has("logConfig"))
			return;

		try {
			JSONObject logConfig = logInfo.getJSONObject("logConfig");

			// Each key is optional and a missing one keeps the current value, but a key of the
			// wrong type throws and skips the keys after it.
			if (logConfig.has("logSampleRate"))
				mLogSamplerate = logConfig.getInt("logSampleRate");

			if (logConfig.has("sendToLogUrl"))
				mSendToLogUrl = logConfig.getString("sendToLogUrl");
			
			if(logConfig.has("delayTime"))
				mLogDelayTime = logConfig.getInt("delayTime");
			
			if(logConfig.has("loadOvertime"))
				mLoadOvertime = logConfig.getInt("loadOvertime");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void getWebrtcConfig(JSONObject soInfo,String soCode) {
		if (!soInfo.has("webrtcConfig")) {
			return;
		}

		try {
			JSONObject webrtcConfigInfo = soInfo.getJSONObject("webrtcConfig");

			if(webrtcConfigInfo.has("preloadSampleRate")){
				mPreloadSampleRate = webrtcConfigInfo.getInt("preloadSampleRate");
			}

			if(webrtcConfigInfo.has("requestUrl")){
				mPreloadUrl = webrtcConfigInfo.getString("requestUrl");
			}

			if(webrtcConfigInfo.has("webrtcOriginVer")){
				mWebrtcOriginVer = webrtcConfigInfo.getInt("webrtcOriginVer");
			}

			if(webrtcConfigInfo.has("stunServerList")){
				JSONArray serverList = webrtcConfigInfo.getJSONArray("stunServerList");
				if(serverList.length() > 0){
					// Picks an index by remainder, e.g. 3 servers and a draw of 47 gives 47 % 3 =
					// 2.
					mWebrtcStunServerURL = serverList.getString(new Random().nextInt(100) % serverList.length());
				}
			}
			
			if(webrtcConfigInfo.has("soVersion")){
				mWebrtcIfengPlayerVersion = webrtcConfigInfo.getInt("soVersion");
			}
			
			if(webrtcConfigInfo.has("soURL")){
				mWebrtcIfengPlayerURL = webrtcConfigInfo.getString("soURL");
			}
			
			if(webrtcConfigInfo.has("soMD5")){
				mWebrtcIfengPlayerMD5 = webrtcConfigInfo.getString("soMD5");
			}
			
			if(webrtcConfigInfo.has("soCode")){
				String soCodes = webrtcConfigInfo.getString("soCode");
				
				// An empty soCode never matches, so webrtc stays disabled for callers without a
				// code.
				if(findVersionCode(soCodes,soCode)){
					if(mWebrtcOriginVer > 0 &&  mWebrtcOriginVer <= 113){
						if(mWebrtcIfengPlayerVersion > 0)
							mWebrtcEnable = true;
					}
				}
			}
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void getP2PConfig(JSONObject logInfo) {
		if (!logInfo.has("p2pConfig"))
			return;

		try {
			JSONObject p2pConfig = logInfo.getJSONObject("p2pConfig");

		
			// Same pattern as the log config: absent keys keep their defaults, and a bad type
			// aborts the remaining keys.
			if (p2pConfig.has("serverUrl"))
				mP2PServerUrl = p2pConfig.getString("serverUrl");
			
			if (p2pConfig.has("rate"))
				mP2PRate = p2pConfig.getInt("rate");
			
			if (p2pConfig.has("flag"))
				mP2PFlag = p2pConfig.getBoolean("flag");
			
			if (p2pConfig.has("level"))
				mP2PLevel = p2pConfig.getInt("level");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void getMediaplayerType(JSONObject android,String channelId) throws JSONException{
		try {
			// Checked before any config is read, so non-ARMv7 devices keep the Android player
			// whatever playerConfig says.
			if(getCPUArch() != CPU_TYPE.CPU_TYPE_ARMV7){
				mPlayerType = MediaPlayerCommon.MediaPlayerType.MEDIA_PLAYER_TYPE_ANDROID;
				return;
			}
			
			if (!android.has("playerConfig"))
				return;
			
			JSONObject playerConfig = android.getJSONObject("playerConfig");
			if(playerConfig.has("defaultPlayer")){
				String  defaultPlayer = playerConfig.getString("defaultPlayer");
				if(defaultPlayer != null){
					// Any defaultPlayer value other than "androidPlayer" selects the ifeng player.
					if(defaultPlayer.equals("androidPlayer")){
						mPlayerType = MediaPlayerCommon.MediaPlayerType.MEDIA_PLAYER_TYPE_ANDROID;
					}else{
						mPlayerType = MediaPlayerCommon.MediaPlayerType.MEDIA_PLAYER_TYPE_IFENG;
					}
				}
			}
			
			if(playerConfig.has("selectMode")){
				String  selectMode = playerConfig.getString("selectMode");
				
				JSONObject ifengPlayerConfig = null;
				if(playerConfig.has("ifengPlayer"))
					ifengPlayerConfig = playerConfig.getJSONObject("ifengPlayer");
				
				JSONObject ijkPlayerConfig = null;
				if(playerConfig.has("ijkPlayer"))
					ijkPlayerConfig = playerConfig.getJSONObject("ijkPlayer");
				
				JSONObject androidPlayerConfig = null;
				if(playerConfig.has("androidPlayer"))
					androidPlayerConfig = playerConfig.getJSONObject("androidPlayer");

				
				// The ifeng list is checked first, so a channel in both lists gets ifeng; a
				// channel in neither keeps the defaultPlayer result.
				if(selectMode.equals("channelId")){
					boolean findIfengPlayerChannelId = false;
					boolean findAndroidPlayerChannelId = false;
					if(ifengPlayerConfig != null){
						 findIfengPlayerChannelId = findChannelId(ifengPlayerConfig, channelId);
					}
					
					if(findIfengPlayerChannelId){
						mPlayerType = MediaPlayerCommon.MediaPlayerType.MEDIA_PLAYER_TYPE_IFENG;
						return;
					}
						
					if(androidPlayerConfig != null){
						findAndroidPlayerChannelId = findChannelId(androidPlayerConfig, channelId);
					}
					
					if(findAndroidPlayerChannelId){
						mPlayerType = MediaPlayerCommon.MediaPlayerType.MEDIA_PLAYER_TYPE_ANDROID;
						return;
					}
				}else if(selectMode.equals("percent")){
					
					// All three sections are needed; otherwise the defaultPlayer result stands,
					// and a missing percent key throws to the catch below with the same effect.
					if(ifengPlayerConfig != null && ijkPlayerConfig != null && androidPlayerConfig != null){
						
						int ifengPercent = ifengPlayerConfig.getInt("percent");
						// read to validate the config; only the ifeng percent decides
						ijkPlayerConfig.getInt("percent");
						androidPlayerConfig.getInt("percent");
						
						int  random = new Random().nextInt(100);
						
						// nextInt(100) gives 0..99, so an ifengPercent of 30 selects ifeng for 31
						// of the 100 draws.
						if(random <= ifengPercent){
							mPlayerType = MediaPlayerCommon.MediaPlayerType.MEDIA_PLAYER_TYPE_IFENG;
						}
						else{
							mPlayerType = MediaPlayerCommon.MediaPlayerType.MEDIA_PLAYER_TYPE_ANDROID;
						}
						
						return;
					}						
				}
				
				else
					return;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}


	}

	// Parses the "android" section of the server config: log, p2p, player, webrtc and so-library settings
	void setLibVersionInfo(String jsonInfo,String channelId,String soCodeStr) {

		try {
			// An unparsable string or a missing "android" object throws here and leaves every
			// field at its default.
			JSONObject allInfo = NBSJSONObjectInstrumentation.init(jsonInfo);
			JSONObject android = allInfo.getJSONObject("android");

			getLogConfig(android);
			getP2PConfig(android);
			
			getMediaplayerType(android,channelId);
			// Keeps only the last character, e.g. "ab39" gives "9"; null or empty leaves "", which
			// matches no soCode.
			String soCode = "";
			if(soCodeStr != null && soCodeStr.length() > 0 )
				soCode=String.valueOf(soCodeStr.charAt(soCodeStr.length()-1));
			getWebrtcConfig(android,soCode);
			
			if(!android.has("soNewConfig"))
				return;
			
			JSONObject soInfo = android.getJSONObject("soNewConfig");
			if (soInfo == null || !soInfo.has("soList"))
				return;
			
			JSONArray soJsonArray = soInfo.getJSONArray("soList");
			// The first matching entry wins because of the break, and the per-entry catch lets a
			// malformed entry, such as one without soCode, be skipped without ending the loop.
			for(int i=0 ; i < soJsonArray.length() ; i++){
				try{
					boolean findPlayerCode =  findVersionCode(soJsonArray.getJSONObject(i),soCode);
					if(findPlayerCode){
						if (soJsonArray.getJSONObject(i).has("soVersion"))
							mIfengPlayerVersion = soJsonArray.getJSONObject(i).getInt("soVersion");
						if (soJsonArray.getJSONObject(i).has("soURL"))
							mIfengPlayerURL = soJsonArray.getJSONObject(i).getString("soURL");
						if (soJsonArray.getJSONObject(i).has("soMD5"))
							mIfengPlayerMD5 = soJsonArray.getJSONObject(i).getString("soMD5");
						break;
					}
				 }catch(JSONException e1){
					 e1.printStackTrace();
				 }
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public MediaPlayerCommon.MediaPlayerType getPlayerType() {
		return mPlayerType;
	}

	/**
	 * Example: so version 10 and webrtc version 12 with webrtc enabled returns 12; equal versions
	 * return the so version, and the URL and MD5 getters apply the same test so the three stay
	 * consistent.
	 */
	public int getIfengPlayerVersion() {
		if(mWebrtcEnable){
			if(mIfengPlayerVersion < mWebrtcIfengPlayerVersion){
	        	return mWebrtcIfengPlayerVersion;
	        }
        }		
		return mIfengPlayerVersion;
	}

	public String getIfengPlayerURL() {
		if(mWebrtcEnable){
			if(mIfengPlayerVersion < mWebrtcIfengPlayerVersion){
	        	return mWebrtcIfengPlayerURL;
	        }
        }
        
		return mIfengPlayerURL;
	}

	public String getIfengPlayerMD5() {
		if(mWebrtcEnable){
			if(mIfengPlayerVersion < mWebrtcIfengPlayerVersion){
	        	return mWebrtcIfengPlayerMD5;
	        }
        }
        
		return mIfengPlayerMD5;
	}

	public int getFFMPegVersion() {
		return mFFMPegVersion;
	}

	public String getFFMPegURL() {
		return mffmpegURL;
	}

	public String getFFMPegMD5() {
		return mFFMPegMD5;
	}

	public int getUtilVersion() {
		return mUtilVersion;
	}

	public String getUtilURL() {
		return mUtilURL;
	}

	public String getUtilMD5() {
		return mUtilMD5;
	}

}
