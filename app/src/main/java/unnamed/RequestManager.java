package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.jaltavia.loader.ImageLoader;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.UserAccountCallbackUnit;
import com.tortemex.news2.util.FormSubmissionCallbackInterface;

/**
 * 发请求的入口：只需送达、不关心回应的地址（如负反馈上报）交给 HttpClientManager 异步请求；
 * 数据请求交给应用的加载队列，结果回到请求的监听。
 */
public class RequestManager {

    private static final RequestManager instance = new RequestManager();

    public static RequestManager getInstance() {
        return instance;
    }

    public static RequestManager getInstance(Context context) {
        return instance;
    }

    /** 异步请求地址，回应丢弃 */
    public void send(String url) {
        if (url != null && url.length() > 0) {
            HttpClientManager.getInstance().getAsync(url);
        }
    }

    public void execute(BeanRequest<?, ?, ?> request) {
        if (request != null) {
            IfengNewsApp.getBeanLoader().submit(request);
        }
    }

    public void add(BeanRequest<?, ?, ?> request) {
        execute(request);
    }

    /**
     * 从网络请求地址，回应的 JSON 解析成 resultClass 后交给监听；requestId 是调用方区分请求用的编号
     */
    public <T> void request(int requestId, String url, LoadListener<T> listener, Class<T> resultClass) {
        execute(new BeanRequest<String, LoadListener<T>, T>(url, listener, resultClass,
                new ApiUrls.GsonBeanParser<T>(resultClass), 258));
    }

    /**
     * 提交表单：请求前告诉 callback（onPreExecute）；回应解析成 resultClass 后，账户服务器的回应
     * （UserAccountCallbackUnit）码为 200 时把它的消息交给 onSuccess(String)，否则交给 onFail(String)，
     * 其它回应交给 onSuccess(Object)；请求执行失败时 onFail(Object) 收到这个请求
     */
    public <T> void request(int requestId, String url, final FormSubmissionCallbackInterface callback, Class<T> resultClass) {
        callback.onPreExecute();
        request(requestId, url, new LoadListener<T>() {
            @Override
            public void postExecut(BeanRequest<?, ?, T> beanRequest) {
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, T> beanRequest) {
                T result = beanRequest.getResult();
                if (result instanceof UserAccountCallbackUnit) {
                    UserAccountCallbackUnit unit = (UserAccountCallbackUnit) result;
                    if (unit.getCode() == 200) {
                        callback.onSuccess(unit.getMessage());
                    } else {
                        callback.onFail(unit.getMessage());
                    }
                } else if (result != null) {
                    callback.onSuccess((Object) result);
                } else {
                    callback.onFail((Object) beanRequest);
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, T> beanRequest) {
                callback.onFail((Object) beanRequest);
            }
        }, resultClass);
    }

    /**
     * 从网络加载图片（如每次都不同的验证码图）到视图，结果交给 displayer
     */
    public void loadImage(int requestId, String url, ImageView view, ImageLoader.ImageDisplayer displayer) {
        IfengNewsApp.getImageLoader().loadImage(
                new BeanRequest<String, ImageView, Bitmap>(url, view, Bitmap.class, 258, view.getContext()), displayer);
    }
}
