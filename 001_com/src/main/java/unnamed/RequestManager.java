package unnamed;

import com.tortemex.news2.IfengNewsApp;

/**
 * 发请求的入口：只需送达、不关心回应的地址（如负反馈上报）交给 HttpClientManager 异步请求；
 * 数据请求交给应用的加载队列，结果回到请求的监听。
 */
public class RequestManager {

    private static final RequestManager instance = new RequestManager();

    public static RequestManager getInstance() {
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
}
