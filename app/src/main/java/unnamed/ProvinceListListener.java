package unnamed;

import android.content.Context;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.IfengProvince;
import com.tortemex.news2.bean.ProvinceList;

import java.util.List;

/**
 * Listener of ChannelUtils.loadProvinceList: with the province list for the user's location, the
 * channel whose list url is url switches to the first valid recommended province
 * (ChannelManager.updateChannelFromProvince), and the callback hears how that went. Nothing
 * happens when the list, a valid province or the channel is missing.
 */
public class ProvinceListListener implements LoadListener<ProvinceList> {

    private final ChannelSubscribeCallback callback;
    private final String url;

    public ProvinceListListener(ChannelSubscribeCallback callback, String url, Context context) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, ProvinceList> beanRequest) {
        ProvinceList<IfengProvince> provinceList = beanRequest.getResult();
        if (provinceList == null) {
            return;
        }
        List<IfengProvince> provinces = provinceList.getRecommend();
        ChannelFragmentFactory.removeInvalidProvinces(provinces);
        if (provinces == null || provinces.isEmpty()) {
            return;
        }
        ChannelManager manager = new ChannelManager();
        Channel channel = manager.getChannelByApi(url);
        if (channel == null) {
            return;
        }
        manager.updateChannelFromProvince(channel, provinces.get(0), new ChannelOperationCallback() {
            @Override
            public void onSuccess(Channel changed) {
                if (callback != null) {
                    callback.onChannelAdded();
                }
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onLimitReached() {
                if (callback != null) {
                    callback.onChannelLimitReached();
                }
            }

            @Override
            public void onRemoved(Channel removed) {
                if (callback != null) {
                    callback.onChannelRemoved();
                }
            }
        });
    }

    @Override
    public void postExecut(BeanRequest<?, ?, ProvinceList> beanRequest) {
    }

    @Override
    public void loadFail(BeanRequest<?, ?, ProvinceList> beanRequest) {
    }
}
