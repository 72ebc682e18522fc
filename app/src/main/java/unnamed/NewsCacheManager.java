/*
 * Single entry point that pages use to load bean requests and to drive the offline store. submit
 * adds the login token when a request needs one and then hands the request to a RequestLoader on
 * the app's request queue. The other load methods only forward to submit. Offline loading,
 * cancelling and document lookups go to the OfflineManager instance.
 */
package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.DocUnit;
import com.jaltavia.loader.OffLineLoadContext;

import java.util.HashMap;
import java.util.Map;

public class NewsCacheManager {
	private final CacheStore2 cacheStore;
	private final RequestLoader loader;
	/**
	 * Created when the class loads, so the app instance and its request queue must already exist
	 * by then.
	 */
	private static NewsCacheManager instance = new NewsCacheManager();

	private NewsCacheManager() {
		loader = new RequestLoader(IfengNewsApp.getInstance().getRequestQueue());
		cacheStore = OfflineManager.getInstance();
	}

	public static NewsCacheManager getInstance() {
		return instance;
	}

	public static final MemoryCacheHolder getCacheConfig() {
		return MemoryCacheHolder.getInstance();
	}

	public CacheSettings getCacheSettings() {
		return CacheSettings.getInstance();
	}

	public <Result> void submit(BeanRequest<?, ?, Result> beanRequest) {
		// A null request is ignored.
		if (beanRequest == null) {
			return;
		}
		attachToken(beanRequest);
		loader.enqueue(beanRequest);
	}

	/** The names the pages call submit by. */
	public <Result> void startLoading(BeanRequest<?, ?, Result> beanRequest) {
		submit(beanRequest);
	}

	public <Result> void load(BeanRequest<?, ?, Result> beanRequest) {
		submit(beanRequest);
	}

	public <Result> void add(BeanRequest<?, ?, Result> beanRequest) {
		submit(beanRequest);
	}

	public <Result> void addRequest(BeanRequest<?, ?, Result> beanRequest) {
		submit(beanRequest);
	}

	public <Result> void enqueue(BeanRequest<?, ?, Result> beanRequest) {
		submit(beanRequest);
	}

	private <Result> void attachToken(BeanRequest<?, ?, Result> beanRequest) {
		// add token
		if (beanRequest.isTokenRequired() && !TextUtils.isEmpty(AppConfig.loginToken)) {
			Map<String, String> params = beanRequest.getParams();
			if (params == null) {
				params = new HashMap<>();
				beanRequest.setParams(params);
			}

			params.put("ltoken", AppConfig.loginToken);
		}
	}

	public void loadOffline(OffLineLoadContext context) {
		cacheStore.start(context);
	}

	public void clearCache() {
		cacheStore.cancel();
	}

	public DocUnit getDocUnit(String docId) {
		return cacheStore.getDocUnit(docId);
	}

	/**
	 * The offline download of the channels is running.
	 */
	public boolean isOfflineMode() {
		return OfflineManager.getInstance().isRunning();
	}

	public boolean isCacheReady() {
		return cacheStore.hasCachedFiles();
	}


}
