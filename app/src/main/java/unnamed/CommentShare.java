package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tortemex.news2.bean.Comment;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.share.BaseShareUtil;

import java.util.ArrayList;

/**
 * Shares a comment: its text (the writer's name and words, when the page gives no title or
 * description of its own) with the link of its article, to the same platforms and in the same
 * order of the share dialog's items as the other share utils.
 */
public class CommentShare extends BaseShareUtil {

    private final Comment comment;

    public CommentShare(Context context, Comment comment, String url, String title, String description,
                        ArrayList<String> imageList, String articleId, StatisticUtil.StatisticPageType pageType,
                        Channel channel, String refToken, String simId) {
        super(context, url, title, description, imageList, articleId, pageType == null ? null : pageType.toString(),
                ArticleType.comment, null, channel, refToken, simId);
        this.comment = comment;
        if (comment != null) {
            String text = comment.getComment_contents() == null ? "" : comment.getComment_contents();
            String words = TextUtils.isEmpty(comment.getUname()) ? text : comment.getUname() + "：" + text;
            if (TextUtils.isEmpty(this.title)) {
                this.title = words;
            }
            if (TextUtils.isEmpty(this.description)) {
                this.description = words;
            }
        }
    }

    public Comment getComment() {
        return comment;
    }

    private void shareLink(String platform, String stat) {
        ShareManager.getInstance().setPlatform(platform, (Activity) context);
        ShareData content = new ShareData();
        content.setShareType("default");
        content.setArticleType(articleType);
        content.setContent(description);
        content.setTitle(title);
        content.setUrl(url);
        content.setImageUrls(imageList);
        ShareManager.getInstance().share(content, new ShareResultAction(context, platform));
        recordShareStat(stat);
    }

    @Override
    public void shareToWechat() {
        shareLink("sina", "swb");
    }

    @Override
    public void shareToQq() {
        shareLink("tenqz", "qzone");
    }

    @Override
    public void shareToWeibo() {
        shareLink("tenqq", "qq");
    }

    @Override
    public void doShare(boolean shareToWechat) throws Exception {
        if (shareToWechat) {
            shareLink("wxchat", "wxgf");
        } else {
            shareLink("wxcircle", "wxcf");
        }
    }

    @Override
    public void copyShareLink() {
        shareLink("wxprogram", "smallcx");
    }
}
