/*
 * Stamps statistics identifiers onto the link extensions of a feed item. assignStatisticIds
 * gathers the item's main, comment, vote and summary links and gives each a static id taken from
 * the item. When a sub-item exists, it also tags those links with a row number built from the
 * position, and tags the sub-item's own link with a second row number and the sub-item's static
 * id. resolveStatisticPosition picks which position to use, preferring one stored on the item.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.bean.SummaryBean;
import com.tortemex.news2.bean.SurveyList;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;

public class ChannelItemLinkHelper {

    /**
     * Returns the item's stored statistic position unless the item is null or the stored value is
     * -1; only then is the caller's fallback used. For example, a stored 3 wins over a fallback of
     * 7.
     */
    public static int resolveStatisticPosition(ChannelItemBean channelItemBean, int fallback){
        if (channelItemBean!=null){
            int bPos = channelItemBean.getStatisticPostion();
            if(bPos != -1) {
                return bPos;
            }
        }
        return fallback;
    }

    @NonNull
    public static ChannelItemBean assignStatisticIds(ChannelItemBean channelItemBean, int position) {
        Extension mapperLink = channelItemBean.getLink();
        Extension commentLink = channelItemBean.getCommentLink();
        SurveyList surveyList = channelItemBean.getVote();
        Extension voteLink = null;
        if(surveyList!=null){
            voteLink = surveyList.getVoteLink();
        }
        SummaryBean summaryBean =  channelItemBean.getSummary();
        Extension summaryLink = null;
        if (summaryBean!=null){
            summaryLink = summaryBean.getLink();
        }

        // With position 5 the item's own links get 5_0 and the sub-item's link gets 5_1. These row
        // numbers are written only when a sub-item exists; without one, links keep whatever rnum
        // they already had.
        String rNumBean = position + "_0";

        String rNumSubBean = position + "_1";

        ChannelItemBean subItemBean = channelItemBean.getSubItem();

        boolean addSubItem = subItemBean!=null;

        if(addSubItem) {
            /*子稿默认使用类型72*/
            if (TextUtils.isEmpty(subItemBean.getStatisticTag())) {
                subItemBean.setStatisticTag(StatisticUtil.TagId.t72.toString());
            }

            Extension subLink = subItemBean.getLink();

            applyStaticId(subLink, subItemBean);

            applyRnum(subLink, rNumSubBean);

            applyRnum(mapperLink, rNumBean);

            applyRnum(commentLink, rNumBean);

            applyRnum(voteLink, rNumBean);

            applyRnum(summaryLink, rNumBean);
        }

        // Static ids are applied whether or not a sub-item exists, and null links such as a
        // missing vote or summary are skipped inside applyStaticId.
        applyStaticId(mapperLink, channelItemBean);

        applyStaticId(commentLink, channelItemBean);

        applyStaticId(voteLink, channelItemBean);

        applyStaticId(summaryLink, channelItemBean);

        return channelItemBean;
    }

    /**
     * Copies the first non-empty value of staticId, documentId and id onto the link. If all three
     * are empty, or the link or item is null, the link is left unchanged.
     */
    private static void applyStaticId(Extension link, @Nullable ChannelItemBean itemBean){
        if (link!=null && itemBean!= null){
            if (!TextUtils.isEmpty(itemBean.getStaticId())) {
                link.setStaticId(itemBean.getStaticId());
            } else if (!TextUtils.isEmpty(itemBean.getDocumentId())) {
                link.setStaticId(itemBean.getDocumentId());
            } else if (!TextUtils.isEmpty(itemBean.getId())) {
                link.setStaticId(itemBean.getId());
            }
        }
    }

    /**
     * Skips null extensions and empty row numbers.
     */
    private static void applyRnum(Extension extension, @Nullable String rnum){
        if (extension!=null && !TextUtils.isEmpty(rnum)){
            extension.getPageStatisticBean().setRnum(rnum);
        }
    }
}
