package unnamed;

import android.widget.code.DetailCopyActivity;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;

/**
 * 分享网页里的投票：文章的分享标题、地址和图片，内容为投票
 */
public class ShareVoteDataRunnable implements Runnable {

    private final DetailCopyActivity.JsInterface jsInterface;
    private final String voteData;

    public ShareVoteDataRunnable(DetailCopyActivity.JsInterface jsInterface, String voteData) {
        this.jsInterface = jsInterface;
        this.voteData = voteData;
    }

    @Override
    public void run() {
        DetailCopyActivity page = jsInterface.activity;
        String shareId = DetailCopyActivity.getDetailData(page) == null ? null
                : DetailCopyActivity.getDetailData(page).getMeta().getDocumentId();
        new ShareDialog(page, new WechatResultHandler(page), page.getShareTitle(), voteData, page.getShareUrl(3),
                page.getShareImageUrl(), shareId, StatisticUtil.StatisticPageType.vote, BaseShareUtil.ArticleType.other)
                .showShareDialog(page);
    }
}
