package unnamed;

import android.content.Context;

import com.tortemex.news2.bean.DocUnit;

/**
 * My subscriptions: the answer to an article preload that the page starts for the listed
 * articles. Nothing is shown; a loaded article is kept in the loader's cache (marked cacheable
 * before the loader decides on writing it), so that the article page finds it there. A failed
 * preload is left to the article page, which loads the article itself.
 */
public class DocPreloadCallback implements LoadListener<DocUnit> {

    public DocPreloadCallback(Context context) {
    }

    @Override
    public void postExecut(BeanRequest<?, ?, DocUnit> request) {
        if (request.getResult() != null) {
            request.setCacheable(true);
        }
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, DocUnit> request) {
    }

    @Override
    public void loadFail(BeanRequest<?, ?, DocUnit> request) {
    }
}
