/*
 * Keeps the app's subscription state in static fields and in the shared AppConfig lists, and syncs
 * it with the server through BeanRequest. subscribe and unsubscribe each POST one record to the
 * update URL, and loadingIds blocks a second request for the same column ID while one is in
 * flight. On success they change AppConfig.subscribedItems, then notify the caller's callback.
 * refreshSubscriptions rebuilds subscribedItems from the server's column list, and isSubscribed
 * reads that list. A separate list, AppConfig.localSubscriptions, is edited by the local
 * add/remove methods and written to and read from a per-user, per-device file; updateLoading runs
 * one shared looping animator on an ImageView.
 */
package com.tortemex.news2.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.SubQueryUnit;
import com.tortemex.news2.bean.SubscriptionItem;
import unnamed.LoadListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import unnamed.DeviceUtil2;
import com.google.gson.Gson;
import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;
import unnamed.FileUtils;
import unnamed.BeanRequest;

/**
 * 订阅操作相关的工具类。
 * 统一处理管理订阅关系。
 * 
 */
public class SubscriptionUtil {

	/**
	 * 订阅的帐号缓存 HashMap<CID, boolean>
	 */
	public static HashMap<String, Boolean> subscribeStates = new HashMap<String, Boolean>();

	/**
	 * 保存在网络加载的中订阅帐号ID列表
	 */
	private static HashSet<String> loadingIds = new HashSet<String>();

	/**
	 * Public flag that clear() sets back to false when the cached subscriptions are dropped.
	 */
	public static boolean dataLoaded = false;

	/**
	 * Set while the list on screen is the user's own subscriptions, so that a row unsubscribed
	 * there leaves the list (SubscriptionDetailAdapter).
	 */
	public static boolean showingSubscribedList = false;

	/**
	 * Plain read of the public flag above; both give the same value.
	 */
	public static boolean isShowingSubscribedList() {
		return showingSubscribedList;
	}

	/**
	 * 是否正在刷新本地订阅缓存
	 */
	private static boolean refreshing = false;

	/**
	 * 加载中进度变化动画
	 */
	private static int animLevel = 0;
	/**
	 * One animator shared by every view, so starting a loading effect on a second view cancels the
	 * one on the first.
	 */
	private static ValueAnimator loadingAnimator = null;


	/**
	 * 是否正在刷新本地缓存的订阅数据
	 * 
	 * @return
	 */
	public static boolean isRefreshing() {
		// Only setRefreshing changes this flag; refreshSubscriptions neither sets nor checks it.
		return refreshing;
	}

	/**
	 * 设置订阅是否在刷新的状态
	 * 
	 * @param refreshing
	 */
	public static void setRefreshing(boolean refreshing) {
		SubscriptionUtil.refreshing = refreshing;
	}

	/**
	 * 触发订阅关系在线操作。
	 * 因为订阅关系在线变化,保存成功后调用回调函数。
	 * 如果该ID正在请求中,不执行任何操作.
	 * 
	 * @param columnId 栏目ID
	 * @param push  是否同时新建推送
	 * @param type  类型（"source" | "user" | "fm" | "zhibo"）
	 * @param callback 执行完成后回调
	 * 
	 * @return true: 已发起请求; false: ID为空或正在请求中
	 */
	public static boolean subscribe(final String columnId, boolean push, String type, final LoadDataOnlineCallback callback) {
		// Starts as true; only the empty-ID and already-busy branches turn it to false.
		boolean result = true;
		// An empty ID fails at once through the callback and sends no request.
		if (TextUtils.isEmpty(columnId)) {
			if (callback != null) {
				callback.loadFail();
			}
			result = false;
		} else if (loadingIds.contains(columnId)) {
			// A request for this ID is still running, so the call is ignored and the callback is
			// not invoked at all.
			result = false;
		} else {
			// The ID stays marked busy until loadComplete or loadFail removes it, so a repeat call
			// is accepted only after the first request finishes.
			loadingIds.add(columnId);
			// Any other type is sent as null; for example "weMedia", which isWeMedia accepts, goes
			// out with a null type.
			type = "source".equals(type) || "fm".equals(type) || "user".equals(type) || "zhibo".equals(type) ? type : null;
        	// The third argument true marks this record as a subscribe, unlike the false used by
        	// unsubscribe.
        	final SubscriptionItem item = new SubscriptionItem(columnId, push, true, System.currentTimeMillis(), type);
        	ArrayList<SubscriptionItem> arr = new ArrayList<SubscriptionItem>();
        	arr.add(item);
            // Format arguments are the stored uid, the literal "1" and the current time in
            // milliseconds, so every call builds a different URL.
            String url = String.format(AppConfig.SUBSCRIPTION_UPDATE_URL, UserAccountPrefs.getInstance().getString("uid"), "1", System.currentTimeMillis());

            BeanRequest<String, String, SubQueryUnit> request = new BeanRequest<String, String, SubQueryUnit>(url, 
            		new LoadListener<SubQueryUnit>() {
            	
            	@Override
            	public void postExecut(BeanRequest<?, ?, SubQueryUnit> request) {
					// A reply whose code is non-zero has its parsed result cleared; a null reply
					// or a code of 0 is passed on unchanged.
					SubQueryUnit data = request.getResult();
	        		if (data != null) {
	        			// 订阅失败
	        			if (data.getCode() != 0) {
	        				request.setResult(null);
	        			}
	        		}
				}
            	
				@Override
				public void loadComplete(BeanRequest<?, ?, SubQueryUnit> request) {
					// The ID is released before the callback runs, so the callback may issue a new
					// request for it; the item is then added without removing any earlier entry
					// with the same ID.
					loadingIds.remove(columnId);
					
					// 更新订阅信息
					AppConfig.subscribedItems.add(item);

					if (callback != null) {
						callback.loadComplete();
					}
				}
				
				@Override
				public void loadFail(BeanRequest<?, ?, SubQueryUnit> request) {
					// On failure the subscribed cache is left untouched.
					loadingIds.remove(columnId);
					if (callback != null) {
						callback.loadFail();
					}
				}
			}, SubQueryUnit.class, ApiUrls.subQueryParser(), 259);
        	// The body has a single "records" field holding a JSON array with the one item.
        	HashMap<String, String> reqParams = new HashMap<String, String>();
        	reqParams.put("records", new Gson().toJson(arr));
        	request.setParams(reqParams);
        	request.setPost(true);
        	// The method returns true once the request is handed to the loader; the outcome
        	// arrives only through the listener above.
        	IfengNewsApp.getBeanLoader().startLoading(request);
		}
		return result;
	}

	/**
	 * 触发取消订阅关系在线操作。
	 * 订阅关系在线变化成功后回调.
	 * 
	 * @param columnId 栏目ID
	 * @param push  是否同时删除推送
	 * @param type  类型（"source" | "user" | "fm" | "zhibo"）
	 * @param callback 执行完成后回调
	 * 
	 * @return true: 已发起请求; false: ID为空或正在请求中
	 */
	public static boolean unsubscribe(final String columnId, boolean push, String type, final LoadDataOnlineCallback callback) {
		// Stays false for an empty or busy ID and becomes true only after the request is handed to
		// the loader.
		boolean result = false;
		if (TextUtils.isEmpty(columnId)) {
			if (callback != null) {
				callback.loadFail();
			}
		} else if (!loadingIds.contains(columnId)) {
			loadingIds.add(columnId);
			type = "source".equals(type) || "fm".equals(type) || "user".equals(type) || "zhibo".equals(type) ? type : null;
			// false marks this record as an unsubscribe; the push flag is sent as given.
			final SubscriptionItem item = new SubscriptionItem(columnId, push, false, System.currentTimeMillis(), type);
			ArrayList<SubscriptionItem> arr = new ArrayList<SubscriptionItem>();
			arr.add(item);
            String url = String.format(AppConfig.SUBSCRIPTION_UPDATE_URL, UserAccountPrefs.getInstance().getString("uid"), "1", System.currentTimeMillis());
            BeanRequest<String, String, SubQueryUnit> request = new BeanRequest<String, String, SubQueryUnit>(url, 
            		new LoadListener<SubQueryUnit>() {
            	
            		@Override
            		public void postExecut(BeanRequest<?, ?, SubQueryUnit> request) {
            			SubQueryUnit data = request.getResult();
            			if(data != null) {
            				if (data.getCode() != 0) {
            					request.setResult(null);
            				}
            			}
            		}
				
            		@Override
            		public void loadComplete(BeanRequest<?, ?, SubQueryUnit> request) {
            			loadingIds.remove(columnId);
            			// findSubscribedItem returns the first match, so only one entry with this
            			// ID is removed even if several were added.
            			SubscriptionItem target = findSubscribedItem(columnId);
            			AppConfig.subscribedItems.remove(target);
            			
            			if (callback != null) {
            				callback.loadComplete();
            			}
            		}

            		@Override
            		public void loadFail(BeanRequest<?, ?, SubQueryUnit> request) {
            			loadingIds.remove(columnId);
            			if (callback != null) {
            				callback.loadFail();
            			}
            		}
			}, SubQueryUnit.class, ApiUrls.subQueryParser(), 259);
            HashMap<String, String> reqParams = new HashMap<String, String>();
            reqParams.put("records", new Gson().toJson(arr));
            request.setParams(reqParams);
            request.setPost(true);
            IfengNewsApp.getBeanLoader().startLoading(request);
            result = true;
		}
		return result;
	}

	/**
	 * 保存本地订阅的CID信息。
	 */
	public static void saveSubscriptions(Context activity) {
		// When the local list is null nothing is written, and any earlier file stays as it was.
		if (AppConfig.localSubscriptions != null) {
            StringBuilder sb = new StringBuilder();

            // The name combines uid and device ID; loadSubscriptions builds the same name by hand,
            // so both must change together.
            sb.append("ifeng_subscription_new_")
          	.append(UserAccountPrefs.getInstance().getString("uid"))
          	.append("_")
          	.append(DeviceUtil2.getDeviceId(activity))
          	.append("_temp.dat");
            try {
            	File file = activity.getFileStreamPath(sb.toString());
            	// An IOException is only logged; the caller is not told the save failed.
            	FileUtils.writeObject(file, AppConfig.localSubscriptions);
            } catch (IOException e) {
            	e.printStackTrace();
            	Log.d("hht", "==序列化失败");
            }
        }
	}

	/**
	 * 加载本地订阅信息, 本地
	 */
	@SuppressWarnings("unchecked")
	public static void loadSubscriptions(Context activity) {
		try {
			// If no file exists for this uid and device, localSubscriptions keeps whatever it held
			// before.
			File file = activity.getFileStreamPath("ifeng_subscription_new_" + UserAccountPrefs.getInstance().getString("uid") + "_" + DeviceUtil2.getDeviceId(activity) + "_temp.dat");
			if (file.exists()) {
				// Only IOException is caught here.
				AppConfig.localSubscriptions = (ArrayList<SubscriptionItem>) FileUtils.readObject(file);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加订阅
	 * 
	 * @param columnId 栏目或者频道ID
	 * 
	 * @return true:添加成功
	 */
	public static boolean addLocalSubscription(String columnId) {
		// Needs a non-null localSubscriptions. Calling twice with "123" leaves one entry whose
		// update time is the later call's time.
		boolean result = false;
		if (TextUtils.isEmpty(columnId)) {
			result = false;
		} else {
			SubscriptionItem item = findLocalItem(columnId);
			if (item == null) {
				item = new SubscriptionItem(columnId);
				AppConfig.localSubscriptions.add(item);
			}
			item.setUpdateTime(System.currentTimeMillis());
			item.setSubscribe(true);
			result = true;
		}
		return result;
	}

	/**
	 * 删除订阅
	 * 
	 * @param columnId 栏目或者频道ID
	 * 
	 * @return true:删除成功
	 */
	public static boolean removeLocalSubscription(String columnId) {
		// Returns true for any non-empty ID, whether or not an entry was found; only the first
		// match is removed.
		if (!TextUtils.isEmpty(columnId)) {
			SubscriptionItem target = null;
			
			for (SubscriptionItem item : AppConfig.localSubscriptions) {
				if (item.getColumnId().equals(columnId)) {
					target = item;
					break;
				}
			}
			if (target != null) {
				// 删除订阅中该栏目ID
				AppConfig.localSubscriptions.remove(target);
			}
			return true;
		}
		return false;
	}

	/**
	 * 根据ID判断是否已订阅
	 * 
	 * @param columnId 栏目或者频道ID
	 * 
	 * @return true:已订阅
	 */
	public static boolean isSubscribed(String columnId) {
		// Reads the server-backed subscribedItems, not localSubscriptions; a null ID matches
		// nothing and gives false.
		for (SubscriptionItem item : AppConfig.subscribedItems) {
		    if (item.getColumnId().equals(columnId) && item.isSubscribe()) {
		        return true;
            }
		}
		return false;
	}

	/**
	 * 根据ID查找缓存的订阅信息
	 * 
	 * @param columnId 栏目或者频道ID
	 */
	private static SubscriptionItem findSubscribedItem(String columnId) {
		// Linear scan that returns the first entry whose column ID matches.
		if (!TextUtils.isEmpty(columnId)) {
			for (int i = 0; i < AppConfig.subscribedItems.size(); i++) {
				if (AppConfig.subscribedItems.get(i).getColumnId().equals(columnId)) {
					return AppConfig.subscribedItems.get(i);
				}
			}
			return null;
		} else {
			return null;
		}
	}


	/**
	 * 根据ID查找本地订阅的缓存中
	 * 
	 * @param columnId
	 * 
	 * @return SubscriptionItem
	 */
	public static SubscriptionItem findLocalItem(String columnId) {
		// Same first-match scan as findSubscribedItem, but over the local list.
		if (!TextUtils.isEmpty(columnId)) {
			for (int i = 0; i < AppConfig.localSubscriptions.size(); i++) {
				if (AppConfig.localSubscriptions.get(i).getColumnId().equals(columnId)) {
					return AppConfig.localSubscriptions.get(i);
				}
			}
			return null;
		} else {
			return null;
		}
	}
	
	
	/**
	 * 重新加载订阅缓存(恢复服务器最新内容)
	 * 
	 * @param activity
	 * @param callback
	 */
	public static void refreshSubscriptions(Context activity, final LoadDataOnlineCallback callback) {
        // The query URL carries the uid and current time and is passed through UrlUtil.build
        // before use.
        String url = UrlUtil.build(String.format(AppConfig.SUBSCRIPTION_QUERY_URL, UserAccountPrefs.getInstance().getString("uid"), System.currentTimeMillis()));
        BeanRequest<String, String, SubQueryUnit> request = new BeanRequest<String, String, SubQueryUnit>(url, 
        		new LoadListener<SubQueryUnit>() {
        	
        			@Override
        			public void postExecut(BeanRequest<?, ?, SubQueryUnit> request) {
        				// A reply with no data or an empty column list is nulled here.
        				if (request.getResult() != null 
        						&& request.getResult() instanceof SubQueryUnit) {
        					SubQueryUnit unit = request.getResult();
        					if (unit.getData() == null
        							|| unit.getData().getColumns() == null
        							|| unit.getData().getColumns().isEmpty()) {
        						request.setResult(null);
        					}
        				}
        			}

        			@Override
        			public void loadComplete(BeanRequest<?, ?, SubQueryUnit> request) {
        				// A null result fails this check, so the cache is kept as it was, yet the
        				// callback below still reports completion.
        				if (request.getResult() instanceof SubQueryUnit) {
        					SubQueryUnit unit = request.getResult();

        					// Clearing first makes the server list replace the cache entirely;
        					// each entry is stored as subscribed with the current time.
        					AppConfig.subscribedItems.clear();
        					for (SubQueryUnit.SubQueryList.SubQueryBean bean : unit.getData().getColumns()) {
        						AppConfig.subscribedItems.add(new SubscriptionItem(bean.getCid(), bean.isPs(), true, System.currentTimeMillis(), bean.getType()));
        					}
        				}
        				
        				if (callback != null) {
        					callback.loadComplete();
        				}
        			}

        			@Override
        			public void loadFail(BeanRequest<?, ?, SubQueryUnit> request) {
        				// 订阅缓存的刷新，目前不作界面的异常提示
        				if (callback != null) {
        					// A failed refresh leaves subscribedItems as it was and only reports
        					// through the callback.
        					callback.loadFail();
        				}
        			}
        }, SubQueryUnit.class, ApiUrls.subQueryParser(), 257);
        
        IfengNewsApp.getBeanLoader().startLoading(request);
	}


	/**
	 * 显示正在加载的进度
	 * 
	 * @param view 显示反馈进度的图像
	 * @param subscribe 当前订阅状态
	 * @param isLoading 是否加载的状态
	 */
	public static void showLoading(final ImageView view, boolean subscribe, boolean isLoading) {
		// Passes state 0, so the list style, chosen by subscribe, is used.
		updateLoading(view, subscribe, isLoading, 0);
	}

	/**
	 * 显示正在加载的进度&更新加载状态效果
	 * 
	 * @param view 显示加载的图像反馈
	 * @param subscribe 当前订阅状态
	 * @param isLoading true:显示正在加载效果,false:取消正在加载状态效果
	 * @param state 状态:1时使用详情页样式
	 */
	public static void updateLoading(final ImageView view, boolean subscribe, boolean isLoading, int state) {
		if (isLoading) {
			// Both images come from the helpers below; state 1 always gives the detail style.
			view.setBackgroundResource(getLoadingBackground(subscribe, state));
			view.setImageResource(getLoadingDrawable(subscribe, state));

			if (loadingAnimator != null) {
				// Any running animation is stopped first, because only one animator is kept.
				loadingAnimator.cancel();
			}
			// 0 to 10000 is the full range of Drawable levels.
			loadingAnimator = ValueAnimator.ofInt(0, 10000);
			loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					animLevel = (Integer) animation.getAnimatedValue();
		            // Sets the level on whatever drawable the view now holds, the one set just
		            // above.
		            view.getDrawable().setLevel(animLevel);
				}
			});

			loadingAnimator.setInterpolator(new LinearInterpolator());
			// 800 ms per cycle with a linear interpolator, so the level climbs evenly, for example
			// to about 5000 at 400 ms, and then starts again.
			loadingAnimator.setDuration(800);
			loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
			loadingAnimator.setRepeatMode(-1);
			loadingAnimator.start();
		} else {
			if (loadingAnimator != null) {
				// The animator is dropped so the next call starts fresh; only the background is
				// cleared, and the image resource stays in place.
				loadingAnimator.cancel();
				loadingAnimator = null;
			}
			view.setBackgroundResource(0);
		}
	}

	/**
	 * 根据当前订阅状态切换订阅的背景图
	 * 
	 * @param subscribe 是否已经订阅
	 * @param state 状态:1时使用详情页样式
	 */
	private static int getLoadingBackground(boolean subscribe, int state) {
		// State 1 ignores subscribe. Any other state picks by subscribe: an item already
		// subscribed gets the unsubscribe-style image.
		if (state == 1) {
			return R.drawable.sub_detail_loading_bg;
		} else {
			return subscribe ? R.drawable.unsub_loading_bg : R.drawable.sub_loading_bg;
		}
	}

	/**
	 * 根据当前订阅状态切换订阅的前景图
	 * 
	 * @param subscribe 是否已经订阅
	 * @param state 状态:1时使用详情页样式
	 */
	private static int getLoadingDrawable(boolean subscribe, int state) {
		// Follows the same choice as getLoadingBackground, so background and foreground always
		// match.
		if (state == 1) {
			return R.drawable.sub_detail_loading_draw;
		} else {
			return subscribe ? R.drawable.unsub_loading_draw : R.drawable.sub_loading_draw;
		}
	}


	/**
	 * 清除缓存的订阅（切换用户时），随后由 refreshSubscriptions 取回新用户的订阅
	 */
	public static void clear() {
		// Drops the server cache and states; localSubscriptions and loadingIds are not touched.
		AppConfig.subscribedItems.clear();
		subscribeStates.clear();
		dataLoaded = false;
	}

	/**
	 * 是否自媒体类的订阅（weMedia、source）
	 */
	public static boolean isWeMedia(String type) {
		// Accepts "weMedia", which subscribe and unsubscribe send as a null type.
		return "weMedia".equals(type) || "source".equals(type);
	}

	/**
	 * 耗时操作任务执行完成的回调，主要对界面进行操作
	 * 
	 */
	public interface LoadDataOnlineCallback {
		/**
		 * 耗时操作任务执行完成回调函数
		 */
		void loadComplete();

		/**
		 * 耗时操作任务执行发生异常回调
		 */
		void loadFail();
	}
}
