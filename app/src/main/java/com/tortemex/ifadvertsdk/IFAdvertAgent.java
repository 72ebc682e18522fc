/*
 * Queues ad exposure URLs in a SharedPreferences file and sends them one at a time through
 * IFNetReqAgent, with a Handler driving each step. The file holds the URLs under numbered keys,
 * plus a "count" and a read cursor "curindex". sendAdvertReq queues the param's URLs and also
 * bumps a per-adid counter kept in a second preference file. A background thread turns those
 * counters into extra exposure URLs about every two minutes. setInitParam must run first, because
 * it sets initParam, context and preTaskMap. The string literals "TaskCatch" and "PreCatchTask"
 * serve as locks; interned literals are one shared object, so blocks using the same literal
 * exclude each other.
 */
package com.tortemex.ifadvertsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tortemex.news2.plutus.advertsdk.ifadvertsdk.IFAdvertTask;
import com.tortemex.params.IFAdvertParam;
import com.tortemex.params.IFInitParam;
import com.tortemex.params.IFPreCatchTask;
import org.apache.commons.codec.binary.Base64;
import com.tortemex.tools.IFNetReqAgent;
import com.tortemex.tools.NetworkStateManager;
import com.tortemex.tools.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class IFAdvertAgent {
	private String taskShareName = "taskShareName";
	private String preCatchShareName = "preCatchShareName";
	/**
	 * Two minutes, or 120,000 ms; the scan thread checks this every 60 s, so a flush happens
	 * roughly every two minutes.
	 */
	private final long scanTime = 2*60*1000;
	/**
	 * Starts at 0, so the scan thread's first pass flushes the counters at once.
	 */
	private long curMillionSecond;
	/**
	 * netReq appends Wi-Fi info only to URLs containing this prefix, and addSelfTask builds its
	 * URLs from it.
	 */
	public static final String ifengUrl = "http://adserver.example/ad/adExposure.php";
	private HashMap<String,IFPreCatchTask> preTaskMap;
	private Context context;
	private IFAdvertTask advertTast;
	private IFInitParam initParam;
	/**
	 * Message codes: 0 resets the burst counter and resumes sending at the cursor; 1 starts
	 * sending only if idle; 2 sends the already loaded advertTast; 3 starts the scan thread.
	 */
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 0:
				sendTotal = 0;
				advertTast = readTaskCatch();
				if(advertTast != null) {
					netReq(advertTast);
				}
				break;
			case 1:
				if(advertTast==null) {
					advertTast = readTaskCatch();
					if(advertTast != null) {
						netReq(advertTast);
					}
				}
				break;
			case 2:
				netReq(advertTast);
				break;
			case 3:
				startScanThread();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	/**
	 * Loads the saved counter map, using an empty map if nothing could be read, then starts the
	 * scan thread via message 3 after one second.
	 */
	public void setInitParam(IFInitParam param,Context cntx) {
		context = cntx;
		initParam = param;
		preTaskMap = readPreCatchTask();
		if(preTaskMap==null) {
			preTaskMap = new HashMap<String,IFPreCatchTask>();
		}
		handle.sendEmptyMessageDelayed(3, 1000);
	}
	
	private boolean isStartThread;
	/**
	 * isStartThread keeps repeated setInitParam calls from starting a second endless loop.
	 */
	private void startScanThread() {
		if(!isStartThread) {
			isStartThread = true;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					while(true) {
						if((System.currentTimeMillis()-curMillionSecond)>scanTime) {
							ArrayList<IFPreCatchTask> taskList = getPreCatchTaskList();
							addSelfTask(taskList);
							curMillionSecond = System.currentTimeMillis();
						}
						
						try {
							Thread.sleep(60*1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	}
	
	/**
	 * Also replaces the stored context, which later reads and writes use.
	 */
	public int getTaskCount(Context cntx) {
		context = cntx;
		
		return getLeftTaskCount();
	}
	
	/**
	 * Queues first, then counts; message 1 only starts a send chain when none is running.
	 */
	public void sendAdvertReq(Context cntx,IFAdvertParam param) {
		context = cntx;
		addTask(param);
		writePreCatchTask(param);
		handle.sendEmptyMessage(1);
	}
	
	private Handler callbackHandle;
	/**
	 * The handler stays set for all later sends; after each send it gets a message with what 0 and
	 * the remaining task count as a String.
	 */
	public void testAdvertReq(Context cntx,IFAdvertParam param,Handler handle) {
		callbackHandle = handle;
		sendAdvertReq(cntx, param);
	}
	
	private int sendTotal;
	/**
	 * Sends one queued URL. On completion the callback advances the cursor and chains to the next
	 * task via message 2. After ten sends it pauses for 10 s through message 0.
	 */
	private void netReq(IFAdvertTask task) {
		// With no network the chain stops and advertTast is dropped, so a later message 1 reloads
		// the task at the cursor.
		if(!networkIsAvailable(context)) {
			advertTast = null;
			sendTotal = 0;
			return;
		}
		
		if(task.taskUrl.contains(ifengUrl)) {
			// Only the in-memory URL is changed; the stored entry keeps its original text.
			task.taskUrl = String.format("%s,%s", task.taskUrl,getWifyInfo(context));
			Log.i("testlog", task.taskUrl);
		}
			
		IFNetReqAgent netReqAgent = new IFNetReqAgent();
		netReqAgent.sendAsyncReq(initParam,task, new IFNetReqAgent.NetReqCallBack() {
			
			@Override
			public void reqCallBack(Object result) {
				if(result !=null) {
					Log.i("testlog", (String)result);
				}
				
				// The cursor is advanced using the field advertTast.index, not the task passed in.
				deleteTaskCatch(advertTast.index);
				if(callbackHandle != null) {
					Message msg = new Message();
					msg.setTarget(callbackHandle);
					msg.obj = ""+getLeftTaskCount();
					msg.what = 0;
					msg.sendToTarget();
				}
				
				// sendTotal is incremented after each sendAsyncReq call, so it passes 9 on the
				// tenth send of a burst and a 10 s pause follows.
				if(sendTotal>9) {
					handle.sendEmptyMessageDelayed(0, 10000);
				} else {
					advertTast = readTaskCatch();
					if(advertTast != null) {
						handle.sendEmptyMessage(2);
					} else {
						sendTotal =0;
					}
				}
			}
		});
		sendTotal++;
	}
	
	/**
	 * Replaces the placeholder "UID=[phone_udid]" with the MD5 of initParam.uid; a null or empty
	 * URL list writes nothing.
	 */
	void addTask(IFAdvertParam param) {
		ArrayList<String> taskList = new ArrayList<String>();
		if(param.getUrlList()!=null) {
			
			for(String url:param.getUrlList()) {
				String tempStr = url.replace("UID=[phone_udid]", "UID="+Utils.md5(initParam.uid));
				taskList.add(tempStr);
			}
			
			if(taskList.size()>0) {
				writeTaskCatch(taskList);
			}
		}
		
	}
	
	
	/**
	 * Each counter becomes "ifengUrl,adid,startTime,value". Message 1 is sent even when the list
	 * is empty.
	 */
	private void addSelfTask(ArrayList<IFPreCatchTask> taskList) {
		synchronized ("TaskCatch") {
			ArrayList<String> urlList = new ArrayList<String>();
			for(IFPreCatchTask task:taskList) {
				String url = String.format("%s,%s,%s,%s", ifengUrl,
						task.getAdid(),
						task.getStartTime(),
						task.getValue());
				urlList.add(url);
			}
			
			if(urlList.size()>0) {
				writeTaskCatch(urlList);
			}
			
			handle.sendEmptyMessage(1);
		}
	}
	
	/**
	 * Java-serializes obj and Base64-encodes the bytes; on an IOException it encodes whatever
	 * bytes were written.
	 */
	private String getStringForObject(Object obj) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream(3*1000);
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(obj);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Base64 base64 = new Base64();
		byte[]  objBytes = baos.toByteArray();
		String encoded = new String(base64.encode(objBytes));
		try {
			if(oos != null) oos.close();
			if(baos != null) baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return encoded;
	}
	
	
	
	/**
	 * The first call for an adid records its start time in epoch seconds with value 1; each later
	 * call adds 1, so three calls give 3. The whole map is saved as a single string under
	 * "objstr".
	 */
	private void writePreCatchTask(IFAdvertParam param) {
		synchronized ("PreCatchTask") {
			if(preTaskMap == null) {
				preTaskMap = new HashMap<String, IFPreCatchTask>();
			}
				
			IFPreCatchTask task = preTaskMap.get(param.getAdid());
			if(task != null) {
				int value = task.getValue();
				task.setValue((++value));
			} else {
				task = new IFPreCatchTask();
				task.setAdid(param.getAdid());
				task.setStartTime((System.currentTimeMillis()/1000)+"");
				task.setValue(1);
				
				preTaskMap.put(param.getAdid(), task);
			}
			/**
			 * write file
			 */
			SharedPreferences preference = context.getSharedPreferences(preCatchShareName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preference.edit();
			editor.putString("objstr", getStringForObject(preTaskMap));
			editor.commit();
		}
	}
	
	/**
	 * Reverses getStringForObject; any exception during decode or deserialize yields null.
	 */
	private Object getObjectFromString(String objstr) {
		Object obj = null;
		ObjectInputStream ois = null;
		ByteArrayInputStream bais = null;
		try {
			Base64 base64 = new Base64();
			byte[] objBytes = base64.decode(objstr);
			
			bais = new ByteArrayInputStream(objBytes);
			ois = new ObjectInputStream(bais);
			obj = ois.readObject();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(ois != null) ois.close();
				if(bais != null) bais.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return obj;
	}
	
	private HashMap<String,IFPreCatchTask> readPreCatchTask() {
		HashMap<String,IFPreCatchTask> map = null;
		synchronized ("PreCatchTask") {
			SharedPreferences preference = context.getSharedPreferences(preCatchShareName, Context.MODE_PRIVATE);
			String objstr = preference.getString("objstr", "");
			map = (HashMap<String,IFPreCatchTask>) getObjectFromString(objstr);
		}
		return map;
	}
	
	/**
	 * Returns the pending counters and clears them both in memory and in the file, so each count
	 * is queued once. Keys are copied to an array before the loop.
	 */
	private ArrayList<IFPreCatchTask> getPreCatchTaskList() {
		synchronized ("PreCatchTask") {
			ArrayList<IFPreCatchTask> taskList = new ArrayList<IFPreCatchTask>();
			if(preTaskMap==null) {
				preTaskMap = new HashMap<String, IFPreCatchTask>();
			}
			
			Set<String> keys = preTaskMap.keySet();
			String[] keyList = keys.toArray(new String[keys.size()]);
			for(String key:keyList) {
				taskList.add(preTaskMap.get(key));
			}
			
			preTaskMap.clear();
			
			SharedPreferences preference = context.getSharedPreferences(preCatchShareName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preference.edit();
			editor.clear();
			editor.commit();
			
			return taskList;
		}
		
		
	}
	
	
	/**
	 * Appends after the current count, so with count 3 two URLs go to key3 and key4, and count
	 * becomes 5. A null list clears the whole queue instead.
	 */
	private void writeTaskCatch(ArrayList<String> taskList) {
		synchronized ("TaskCatch") {
			SharedPreferences preference = context.getSharedPreferences(taskShareName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preference.edit();
			
			if(taskList!=null) {
				int count = preference.getInt("count", 0);
				editor.putInt("count", count+taskList.size());
				
				for(int i=0;i<taskList.size();i++) {
					String key = String.format("key%d", (count+i));
					editor.putString(key, taskList.get(i));
				}
			} else {
				editor.clear();
			}
			
			editor.commit();
		}
	}
	
	/**
	 * Before the last entry it removes key{index} and moves curindex forward by one. At the last
	 * entry it clears the file, so with count 5 and curindex 4 both values reset to 0.
	 */
	private void deleteTaskCatch(int index) {
		synchronized("TaskCatch") {
			SharedPreferences preference = context.getSharedPreferences(taskShareName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preference.edit();
			int curIndex = preference.getInt("curindex", 0);
			int count = preference.getInt("count", 0);
			if(curIndex+1<count) {
				String key = String.format("key%d", index);
				editor.remove(key);
				
				editor.putInt("curindex", (++curIndex));
			} else {
				editor.clear();
			}
			editor.commit();
			
		}
	}
	
	/**
	 * Returns the entry at the cursor, or null when count is 0; a missing key gives an empty URL.
	 */
	private IFAdvertTask readTaskCatch() {
		synchronized ("TaskCatch") {
			SharedPreferences preference = context.getSharedPreferences(taskShareName, Context.MODE_PRIVATE);
			int count = preference.getInt("count", 0);
			if(count>0) {
				int curIndex = preference.getInt("curindex", 0);
				String key = String.format("key%d", curIndex);
				String url = preference.getString(key, "");
				IFAdvertTask task = new IFAdvertTask();
				task.index = curIndex;
				task.taskUrl = url;
				return task;
			} 
			
			return null;
		}
	}
	
	/**
	 * Both values are 0 after the queue is cleared, so an emptied queue reports 0.
	 */
	private int getLeftTaskCount() {
		synchronized ("TaskCatch") {
			SharedPreferences preference = context.getSharedPreferences(taskShareName, Context.MODE_PRIVATE);
			int count = preference.getInt("count", 0);
			int curIndex = preference.getInt("curindex", 0);
			
			return count-curIndex;
		}
	}
	
	
	/**
	 * Initializes NetworkStateManager with the given context on every check.
	 */
	private boolean networkIsAvailable(Context cntx) {
		boolean isAviable;
		NetworkStateManager.instance().init(cntx);
		isAviable = NetworkStateManager.instance().isNetworkConnected();
		return isAviable;
	}
	
	/**
	 * 获取wify 信息
	 * @param cntx
	 * @return
	 */
	private String getWifyInfo(Context cntx) {
		
		String wifyInfo = "no wify";
		int connectType;
		
		NetworkStateManager.instance().init(cntx);
		connectType = NetworkStateManager.instance().getConnectedType();
		// Outside Wi-Fi, or if reading the connection fails, the result stays "no wify"; otherwise
		// it is SSID, "@#$", then RSSI.
		if(connectType == ConnectivityManager.TYPE_WIFI) {
			WifiManager wifiManager = (WifiManager) cntx.getSystemService(Context.WIFI_SERVICE);
			if(wifiManager!=null) {
				
				try {
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					wifyInfo = wifiInfo.getSSID()+"@#$"+wifiInfo.getRssi();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return wifyInfo;
	}
}
