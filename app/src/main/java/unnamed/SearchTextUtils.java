/*
 * Turns search text marked with em tags into colored HTML, and opens the two search pages. The
 * highlight is a fixed hex color when AppConfig.colorEnabled is set and plain red otherwise, and
 * wrapHighlight and replaceEmTags make the same choice.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.Extension;

public class SearchTextUtils {

    public static String wrapHighlight(String text) {
        if (AppConfig.colorEnabled) {
            return "<font color='#D33939'>" + text + "</font>";
        }
        return "<font color=red>" + text + "</font>";
    }

    public static Spanned toHighlightedSpanned(String text) {
        String wrapped = replaceEmTags(text);
        return Html.fromHtml(wrapped);
    }

    /**
     * Replaces tags only when both an opening and a closing em appear; text with just one stays
     * unchanged. Null or empty text becomes the empty string. With colors off, "a<em>b</em>"
     * becomes "a<font color=red>b</font>".
     */
    public static String replaceEmTags(String text) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        } else if (text.contains("<em>") && text.contains("</em>")) {
            if (AppConfig.colorEnabled) {
                text = text.replace("<em>", "<font color='#D33939'>");
            } else {
                text = text.replace("<em>", "<font color=red>");
            }
            text = text.replace("</em>", "</font>");
        }

        return text;
    }

    public static String stripEmTags(String text) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        } else if (text.contains("<em>") && text.contains("</em>")) {
            // replaceAll takes a regex, but these tags contain no special regex characters, so
            // they match literally.
            text = text.replaceAll("<em>", "").replaceAll("</em>", "");
        }

        return text;
    }

    public static void openSearch(Context context, String bindText, String stat) {
        if (context == null)
            return;
        Extension extension = new Extension();
        extension.setType("search");
        PageStatisticBean pagestat = extension.getPageStatisticBean();
        pagestat.setRef(stat);
        pagestat.setRecomToken("");
        Bundle bundle = new Bundle();
        bundle.putString("query", bindText);
        // Two animation resources passed along with the launch.
        int[] anim = {R.anim.search_in_anim, R.anim.search_anim};
        ActivityRouter.startExtension(context, extension, 1, null, 0, bundle, -1, anim);
    }

    /**
     * 打开搜索频道
     * @param bindText 搜索关键字
     * @param stat     统计 ref
     * @param tag      来源,为空时用空串
     */
    public static void openSearchChannel(Context context, String bindText, String stat, String tag) {
        if (context == null)
            return;
        if (TextUtils.isEmpty(tag)) {
            tag = "";
        }
        Extension extension = new Extension();
        extension.setType("srchChannel");
        Bundle bundle = new Bundle();
        extension.getPageStatisticBean().setRef(stat);
        extension.getPageStatisticBean().setTag(tag);
        bundle.putString("query", bindText);
        // Unlike openSearch, no animations or recomToken are set.
        ActivityRouter.openExtensionWithChannelBundle(context, extension, 1, null, bundle);
    }
}
