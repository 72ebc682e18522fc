package unnamed;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.zhizhi.AlbumData;

/**
 * Loads a paid album's program info and audio list (an AlbumData) from the given URL through the
 * app's request queue, straight from the network.
 */
public class AlbumDataRequest {

    private AlbumDataRequest() {
    }

    public static void request(String url, final AlbumDataCallback callback) {
        BeanRequest<?, ?, AlbumData> beanRequest = new BeanRequest<>(url, new LoadListener<AlbumData>() {
            @Override
            public void postExecut(BeanRequest<?, ?, AlbumData> request) {
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, AlbumData> request) {
                if (callback != null) {
                    callback.onSuccess(request.getResult());
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, AlbumData> request) {
                if (callback != null) {
                    callback.onFailure(request.getResult());
                }
            }
        }, AlbumData.class, new ApiUrls.GsonBeanParser<>(AlbumData.class), 257);
        IfengNewsApp.getBeanLoader().submit(beanRequest);
    }

    public static void load(String url, AlbumDataCallback callback) {
        request(url, callback);
    }
}
