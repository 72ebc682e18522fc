package unnamed;

import android.content.Context;

import com.jaltavia.loader.Request;

import java.util.Map;

/**
 * One load of a bean: what to load (the param, usually a URL), who gets it (the target: a
 * listener, or the view an image goes to), how the response string is parsed, and where it may
 * come from. The load mode decides that:
 * <ul>
 * <li>256: from the cache only,</li>
 * <li>257: from the cache, else from the network,</li>
 * <li>258: from the network only,</li>
 * <li>259: from the network, else from the cache.</li>
 * </ul>
 * After the load, the result and its source flag are set on the request: 512 from the disk cache,
 * 513 from the network, 514 from the memory cache.
 */
public class BeanRequest<Param, Target, Result> {

    public static final Request.Priority PRIORITY_DEFAULT = Request.Priority.NORMAL;

    /**
     * Read by the queued request to order the queues.
     */
    public Request.Priority priority = PRIORITY_DEFAULT;

    private final Object param;

    private final Object target;

    private final Class<?> resultClass;

    private final ContentParser<?> parser;

    private final int requestType;

    /**
     * The current load mode; it starts as the request type, and a dispatcher may change it.
     */
    private int status;

    private int flag;

    private Context context;
    private ImageDisplayOptions displayOptions;

    private Result result;

    private Map<String, String> params;

    private MultipartParams entity;

    private String cacheKey;

    private boolean cacheable;

    /**
     * The flag given to the constructor: for a list page, that it loads the first page again
     * (a refresh). A later setCacheable changes only whether the result is cached.
     */
    private boolean refresh;

    private boolean tokenRequired;

    private boolean post;

    private boolean forceRefresh;

    private boolean refreshAfterHit;

    private boolean preload;

    private boolean cancelable = true;

    private boolean showLoading;

    private boolean separateCallback;

    private boolean ignoreSize;

    private int width;

    private int height;

    private RetryPolicy requestConfig;

    public BeanRequest(Object param, Object target, Class<? super Result> resultClass, int requestType) {
        this(param, target, resultClass, null, false, requestType, false);
    }

    /**
     * For images: the target is the view and the context displays the result.
     */
    public BeanRequest(Object param, Object target, Class<? super Result> resultClass, int requestType,
                       Context context) {
        this(param, target, resultClass, null, false, requestType, false);
        this.context = context;
    }

    /**
     * For images shown with the given display options.
     */
    public BeanRequest(Object param, Object target, Class<? super Result> resultClass, int requestType,
                       Context context, ImageDisplayOptions displayOptions) {
        this(param, target, resultClass, requestType, context);
        this.displayOptions = displayOptions;
    }

    public BeanRequest(Object param, Object target, Class<? super Result> resultClass,
                       ContentParser<?> parser, int requestType) {
        this(param, target, resultClass, parser, false, requestType, false);
    }

    public BeanRequest(Object param, Object target, Class<? super Result> resultClass,
                       ContentParser<?> parser, int requestType, boolean tokenRequired) {
        this(param, target, resultClass, parser, false, requestType, tokenRequired);
    }

    public BeanRequest(Object param, Object target, Class<? super Result> resultClass,
                       ContentParser<?> parser, boolean cacheable, int requestType) {
        this(param, target, resultClass, parser, cacheable, requestType, false);
    }

    /**
     * @param cacheable     whether a network result is written to the cache
     * @param tokenRequired whether the user's login token is sent with the params
     */
    public BeanRequest(Object param, Object target, Class<? super Result> resultClass,
                       ContentParser<?> parser, boolean cacheable, int requestType, boolean tokenRequired) {
        this.param = param;
        this.target = target;
        this.resultClass = resultClass;
        this.parser = parser;
        this.cacheable = cacheable;
        this.refresh = cacheable;
        this.requestType = requestType;
        this.status = requestType;
        this.tokenRequired = tokenRequired;
    }

    /**
     * A fresh request for the same load: the settings are copied, the result and its flag are
     * not.
     */
    public BeanRequest(BeanRequest<Param, Target, Result> other) {
        this.param = other.param;
        this.target = other.target;
        this.resultClass = other.resultClass;
        this.parser = other.parser;
        this.cacheable = other.cacheable;
        this.refresh = other.refresh;
        this.requestType = other.requestType;
        this.status = other.requestType;
        this.tokenRequired = other.tokenRequired;
        this.priority = other.priority;
        this.context = other.context;
        this.params = other.params;
        this.entity = other.entity;
        this.cacheKey = other.cacheKey;
        this.post = other.post;
        this.forceRefresh = other.forceRefresh;
        this.preload = other.preload;
        this.showLoading = other.showLoading;
        this.ignoreSize = other.ignoreSize;
        this.width = other.width;
        this.height = other.height;
        this.displayOptions = other.displayOptions;
        this.requestConfig = other.requestConfig;
        this.refreshAfterHit = other.refreshAfterHit;
        this.cancelable = other.cancelable;
    }

    // ---- what is loaded ----

    @SuppressWarnings("unchecked")
    public Param getParam() {
        return (Param) param;
    }

    public Object getKey() {
        return param;
    }

    public Object getUri() {
        return param;
    }

    /**
     * The param as a URL, or null when it is none.
     */
    public String getUrl() {
        return param != null ? param.toString() : null;
    }

    public Class<?> getResultClass() {
        return resultClass;
    }

    @SuppressWarnings("unchecked")
    public ContentParser<Result> getParser() {
        return (ContentParser<Result>) parser;
    }

    public Map<String, String> getParams() {
        return params;
    }

    @SuppressWarnings("unchecked")
    public BeanRequest<Param, Target, Result> setParams(Map<?, ?> params) {
        this.params = (Map<String, String>) params;
        return this;
    }

    /**
     * The params are sent as the body of a POST.
     */
    public BeanRequest<Param, Target, Result> setHeaders(Map<?, ?> params) {
        return setParams(params);
    }

    public BeanRequest<Param, Target, Result> setPostParams(Map<?, ?> params) {
        setParams(params);
        return setPost(true);
    }

    public MultipartParams getEntity() {
        return entity;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    /**
     * The key the result is looked up under in the disk cache instead of the URL.
     */
    public BeanRequest<Param, Target, Result> setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    public boolean isTokenRequired() {
        return tokenRequired;
    }

    // ---- who gets it ----

    @SuppressWarnings("unchecked")
    public Target getTarget() {
        return (Target) target;
    }

    /**
     * The target, which is the listener of a bean load.
     */
    public Object getTag() {
        return target;
    }

    public Object getCallback() {
        return target;
    }

    public Object getListener() {
        return target;
    }

    /**
     * The result as the page's postExecut left it; the dispatchers deliver success only when it is
     * not null, so a result that postExecut cleared takes the failure (or network) path.
     */
    public Object getPostAction() {
        return result;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The page the load is made for; returns this request.
     */
    public BeanRequest<Param, Target, Result> withContext(Context context) {
        this.context = context;
        return this;
    }

    // ---- how it is loaded ----

    public int getRequestType() {
        return requestType;
    }

    public int getStatus() {
        return status;
    }

    public BeanRequest<Param, Target, Result> setStatus(int status) {
        this.status = status;
        return this;
    }

    public int getErrorCode() {
        return status;
    }

    public int getLoadTag() {
        return status;
    }

    public int getType() {
        return status;
    }

    public BeanRequest<Param, Target, Result> setPriority(Request.Priority priority) {
        this.priority = priority;
        return this;
    }

    public BeanRequest<Param, Target, Result> withPriority(Request.Priority priority) {
        return setPriority(priority);
    }

    public BeanRequest<Param, Target, Result> setTag(Request.Priority priority) {
        return setPriority(priority);
    }

    /**
     * A POST request; otherwise it is a GET.
     */
    public BeanRequest<Param, Target, Result> setPost(boolean post) {
        this.post = post;
        return this;
    }

    public BeanRequest<Param, Target, Result> setPostRequest(boolean post) {
        return setPost(post);
    }

    public BeanRequest<Param, Target, Result> setUsePost(boolean post) {
        return setPost(post);
    }

    /**
     * True for a POST request.
     */
    public boolean isFlagSet() {
        return post;
    }

    public boolean shouldCache() {
        return cacheable;
    }

    /**
     * The request loads a list's first page again (the constructor's flag).
     */
    public boolean isRefresh() {
        return refresh;
    }

    public BeanRequest<Param, Target, Result> setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
        return this;
    }

    /**
     * The result is cached under the given settings; the cache has one set (the loader's), so
     * given settings mean that the result is cached.
     */
    public BeanRequest<Param, Target, Result> setCacheSettings(CacheSettings settings) {
        return setCacheable(settings != null);
    }

    public BeanRequest<Param, Target, Result> setCache(boolean cacheable) {
        return setCacheable(cacheable);
    }

    public BeanRequest<Param, Target, Result> setCacheEnabled(boolean cacheable) {
        return setCacheable(cacheable);
    }

    public BeanRequest<Param, Target, Result> setShouldCache(boolean cacheable) {
        return setCacheable(cacheable);
    }

    public BeanRequest<Param, Target, Result> setSaveToCache(boolean cacheable) {
        return setCacheable(cacheable);
    }

    public BeanRequest<Param, Target, Result> setUseCache(boolean cacheable) {
        return setCacheable(cacheable);
    }

    public BeanRequest<Param, Target, Result> setNeedCache(boolean cacheable) {
        return setCacheable(cacheable);
    }

    /**
     * A forced refresh skips the cache and goes to the network.
     */
    public boolean isForceRefresh() {
        return forceRefresh;
    }

    public BeanRequest<Param, Target, Result> setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
        return this;
    }

    public BeanRequest<Param, Target, Result> setForceUpdate(boolean forceRefresh) {
        return setForceRefresh(forceRefresh);
    }

    public BeanRequest<Param, Target, Result> setRefresh(boolean forceRefresh) {
        return setForceRefresh(forceRefresh);
    }

    /**
     * Whether a result from the cache is followed by a load from the network.
     */
    public boolean isRefreshAfterHit() {
        return refreshAfterHit;
    }

    public BeanRequest<Param, Target, Result> setRefreshAfterHit(boolean refreshAfterHit) {
        this.refreshAfterHit = refreshAfterHit;
        return this;
    }

    public BeanRequest<Param, Target, Result> setPreload(boolean preload) {
        this.preload = preload;
        return this;
    }

    /**
     * Whether a load may be cancelled by its page; report loads that must reach the server are not.
     */
    public boolean isCancelable() {
        return cancelable;
    }

    public BeanRequest<Param, Target, Result> setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * The page wants the result in two steps: postExecut first (where it may check or clear the
     * result), then loadComplete. The loader always hands results on that way, so this only notes
     * the wish (GUESS: the first commit's only callers are ShortVideoFragment's requests).
     */
    public BeanRequest<Param, Target, Result> setSeparateCallback(boolean separateCallback) {
        this.separateCallback = separateCallback;
        return this;
    }

    public BeanRequest<Param, Target, Result> setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        return this;
    }

    // ---- image size ----

    public boolean isIgnoreSize() {
        return ignoreSize;
    }

    public BeanRequest<Param, Target, Result> setWidth(int width) {
        this.width = width;
        return this;
    }

    public BeanRequest<Param, Target, Result> setHeight(int height) {
        this.height = height;
        return this;
    }

    /** The target view's width when the request was made, 0 for no limit. */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    // ---- the request's timeouts and retries ----

    /** The retry policy for this request's network request, or null for the request's default. */
    public RetryPolicy getRequestConfig() {
        return requestConfig;
    }

    public BeanRequest<Param, Target, Result> setRequestConfig(RetryPolicy requestConfig) {
        this.requestConfig = requestConfig;
        return this;
    }

    // ---- the result ----

    public Result getResult() {
        return result;
    }

    @SuppressWarnings("unchecked")
    public BeanRequest<Param, Target, Result> setResult(Object result) {
        this.result = (Result) result;
        return this;
    }

    public Result getBean() {
        return result;
    }

    public BeanRequest<Param, Target, Result> setBean(Object result) {
        return setResult(result);
    }

    public Result getData() {
        return result;
    }

    public BeanRequest<Param, Target, Result> setData(Object result) {
        return setResult(result);
    }

    public Result getResponse() {
        return result;
    }

    public Result getBody() {
        return result;
    }

    /**
     * A result that is a file, as the cache gives for non-bean loads, or null.
     */
    public String getFilePath() {
        return result instanceof String ? (String) result : null;
    }

    /**
     * Where the result came from: 512 disk cache, 513 network, 514 memory cache; 0 before a
     * result.
     */
    public int getFlag() {
        return flag;
    }

    public BeanRequest<Param, Target, Result> setFlag(int flag) {
        this.flag = flag;
        return this;
    }

    public BeanRequest<Param, Target, Result> addFlags(int flags) {
        this.flag |= flags;
        return this;
    }

    public int getResultType() {
        return flag;
    }

    public int getLoadMode() {
        return flag;
    }

    public int getResultSource() {
        return flag;
    }

    public int getLoadSource() {
        return flag;
    }

    public int getUpdateType() {
        return flag;
    }

    public int getRequestCode() {
        return flag;
    }

    public int getStatusCode() {
        return flag;
    }
}
