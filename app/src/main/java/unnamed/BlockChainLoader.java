/*
 * Fetches block-chain stock quotes for the channel whose id matches ChannelId.block and pushes
 * them into a stock header adapter. The request goes through the app's bean loader. postExecut
 * turns any response without code "0" or without a non-empty list into a null result. loadComplete
 * then returns early if the owning screen is finishing or detached; otherwise it stores the detail
 * URL in AppConfig and converts each entry into a Stock for the adapter.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.BlockChainBean;
import com.tortemex.news2.bean.Stock;
import com.tortemex.news2.util.ChannelUtils.ChannelId;

import java.util.ArrayList;

/**
 * 区块链股票信息
 */
public class BlockChainLoader {

    /**
     * Public entry point where R is bound to the androidx Fragment, while the private worker
     * accepts any Object as owner and checks three owner kinds itself.
     */
    public static <T extends ViewAdapter, R extends Fragment > void loadBlockChain(R owner, String channelId, T viewAdapter) {
        fetchBlockChain(owner, channelId, viewAdapter);
    }


    /**
     * 加载区块链股票信息
     */
    private static <T extends ViewAdapter> void fetchBlockChain(final Object owner, String channelId, final T adapter) {
        // Nothing is requested unless owner and adapter are non-null and channelId equals the
        // block channel's id exactly; any other channel returns silently.
        if (owner != null && !TextUtils.isEmpty(channelId)
                && adapter != null && ChannelId.block.toString().equals(channelId)) {
            String blockChainUrl = UrlUtil.appendCommonParams(AppConfig.blockChainUrl);
            IfengNewsApp.getBeanLoader().startLoading(new BeanRequest<>(blockChainUrl, new LoadListener<BlockChainBean>() {
                @Override
                public void postExecut(BeanRequest<?, ?, BlockChainBean> request) {
                    BlockChainBean be = request.getResult();
                    // Each of these failures nulls the result; for example, code "1" and an empty
                    // list both count as no data.
                    if (be == null || !be.getCode().equals("0")
                            || be.getData() == null || be.getData().getList() == null
                            || be.getData().getList().size() == 0) {
                        request.setResult((BlockChainBean) null);
                    }
                }

                @Override
                public void loadComplete(BeanRequest<?, ?, BlockChainBean> request) {
                    // Stops before touching the adapter when the owner is a finishing Activity or
                    // a detached platform or androidx Fragment; an owner of any other type always
                    // proceeds.
                    if(owner instanceof Activity){
                        if (((Activity) owner).isFinishing()) {
                            return;
                        }
                    }else if(owner instanceof android.app.Fragment){
                        if (((android.app.Fragment) owner).isDetached()) {
                            return;
                        }
                    }else if(owner instanceof Fragment){
                        if (((Fragment) owner).isDetached()) {
                            return;
                        }
                    }
                    BlockChainBean.BlockChainData blockChainData =request.getResult().getData();
                    String url=blockChainData.getUrl();
                    // Kept in a shared static field, so the detail link outlives this request and
                    // is overwritten by the next successful one.
                    AppConfig.blockChainDetailUrl = url;
                    ArrayList<BlockChainBean.BlockChain> temps = blockChainData.getList();
                    ArrayList<Stock> stocks=new ArrayList<>();
                    for (int i = 0; i < temps.size() ; i++) {
                        BlockChainBean.BlockChain temp =temps.get(i);
                        // Called on each entry before its title, price and change values are read
                        // into the Stock.
                        temp.handleBlockChainData();
                        Stock stockItem =new Stock();
                        stockItem.setTitle(temp.getTitle());
                        stockItem.setIndex(temp.getPriceValue());
                        stockItem.setPrecent(temp.getChangeValue());
                        stocks.add(stockItem);
                    }
                    // Only a StockHeaderAdapter receives the list; for any other adapter type the
                    // converted stocks are dropped and no refresh happens.
                    if(adapter instanceof StockHeaderAdapter){
                        ((StockHeaderAdapter) adapter).setStocks(stocks);
                        adapter.notifyDataChanged();
                    }
                }

                @Override
                public void loadFail(BeanRequest<?, ?, BlockChainBean> request) {
                }
            }, BlockChainBean.class, ApiUrls.blockChainParser(), false, 257));
        }
    }
}
