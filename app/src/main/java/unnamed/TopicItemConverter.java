/*
 * Turns topic-page beans (subjects, focus entries, banners) into ChannelItemBean rows for a
 * channel list, and decides which subjects or sections have enough data to show. Each converter
 * builds a fresh bean and tags it with a ChannelStyle view name that selects how the row is drawn.
 * For clickable rows, an Extension link carries the open type and URL. The methods keep no state
 * and can be called in any order; the two predicates can be checked before converting so empty
 * sections are skipped.
 */
package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.bean.TopicBanner;
import com.tortemex.news2.bean.TopicFocus;
import com.tortemex.news2.bean.TopicMenu;
import com.tortemex.news2.bean.TopicSubject;
import com.tortemex.news2.bean.new_topic.NewTopicData;
import com.tortemex.news2.bean.new_topic.NewTopicSubjects;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.entity.Extension;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TopicItemConverter {

    public static String defaultView = "normal";

    /**
     * View names are compared with the constant on the left, so a null view matches no branch and
     * yields false. multiTitle and text need non-null content. list, slider and album are rejected
     * only when the pod list is present but empty, so a null list still passes. tag is always
     * accepted.
     */
    public static boolean isRenderableSubject(TopicSubject subject) {
        String view = subject.getView();
        List<ChannelItemBean> sliderContent = subject.getPodItems();
        if (("multiTitle".equals(view) || "text".equals(view)) && subject.getContent() != null) {
            return true;
        } else if (("list".equals(view) || "slider".equals(view) || "album".equals(view)) &&
                (sliderContent == null || !sliderContent.isEmpty())) {
            return true;
        } else if ("tag".equals(view)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null subject returns a bare bean with no style or content rather than null; otherwise the
     * pod items become slider content drawn with the focusslider view.
     */
    public static final ChannelItemBean toSliderItem(TopicSubject subject) {
        ChannelItemBean item = new ChannelItemBean();
        if (subject == null) {
            return item;
        }
        item.setSliderContent(subject.getPodItems());
        ChannelStyle style = new ChannelStyle();
        style.setView("focusslider");
        item.setStyle(style);
        return item;
    }

    /**
     * The link always opens as a web page at the subject's ad URL.
     */
    public static final ChannelItemBean toAdItem(TopicSubject subject) {
        ChannelItemBean item = new ChannelItemBean();
        if (subject == null) return item;
        item.setThumbnail(subject.getAdpic());
        ChannelStyle style = new ChannelStyle();
        style.setView("topicbanneradv");
        item.setStyle(style);
        Extension extension = new Extension();
        extension.setType("web");
        extension.setUrl(subject.getAdurl());
        item.setLink(extension);
        return item;
    }

    public static final ChannelItemBean toFocusItem(TopicFocus focus) {
        ChannelItemBean item = new ChannelItemBean();
        if (null == focus) return item;
        item.setTitle(focus.getTxt());
        item.setThumbnail(focus.getImg());
        item.setId(focus.getOpentype() + "://" + focus.getUrl());
        item.setAdId(focus.getAdid());
        item.setPid(focus.getPid());
        item.setPvurls(focus.getPv());
        item.setType("ad");
        Extension extension = new Extension();
        extension.setUrl(focus.getUrl());
        extension.setType(focus.getOpentype());
        item.setLink(extension);
        return item;
    }

    public static final List<ChannelItemBean> toTitleWithPods(TopicSubject subject) {
        // Collections.emptyList() is immutable, so null input yields a list callers cannot add to;
        // non-null input gets a mutable LinkedList.
        List<ChannelItemBean> items = Collections.emptyList();
        if (subject == null) {
            return items;
        }
        items = new LinkedList<>();
        ChannelItemBean title = new ChannelItemBean();
        ChannelStyle style = new ChannelStyle();
        style.setView("topictitle");
        title.setStyle(style);
        title.setTitle(subject.getTitle());
        items.add(title);

        // Pod items follow the title in their own order, so the title row is always element zero.
        items.addAll(subject.getPodItems());
        return items;
    }


    /**
     * 标题项（可带菜单）加上子项列表
     */
    public static final List<ChannelItemBean> toTitleWithMenu(TopicSubject subject, TopicMenu menu, int subIndex, boolean isFirst) {
        List<ChannelItemBean> items = Collections.emptyList();
        if (subject == null) {
            return items;
        }
        items = new LinkedList<>();
        ChannelItemBean title = new ChannelItemBean();
        ChannelStyle style = new ChannelStyle();
        style.setView("topictitle");
        title.setStyle(style);
        title.setTitle(subject.getTitle());
        // Without a menu the title row matches the one toTitleWithPods builds.
        if (menu != null) {
            title.setmTopicMenuContent(menu);
        }
        items.add(title);
        items.addAll(subject.getPodItems());
        return items;
    }

    public static ChannelItemBean toBannerItem(TopicBanner topicBanner) {
        ChannelItemBean item = new ChannelItemBean();
        if (topicBanner == null)
            return item;
        item.setType("ad");
        item.setAd(true);
        // The banner's pid fills both the ad position id and the pid field.
        item.setAdPositionId(topicBanner.getPid());

        item.setPid(topicBanner.getPid());
        item.setAdId(topicBanner.getAdid());
        item.setPvurls(topicBanner.getPv());
        item.setThumbnail(topicBanner.getImg());
        item.setTitle(topicBanner.getTxt());
        ChannelStyle style = new ChannelStyle();
        style.setView("topicbanneradv");
        item.setStyle(style);
        Extension extension = new Extension();
        extension.setType(topicBanner.getOpentype());
        extension.setUrl(topicBanner.getUrl());
        item.setLink(extension);
        return item;
    }

    /**
     * A comment section is displayable whatever its data. point, review and secondnav need at
     * least one data entry. column needs some entry with a non-empty item list, so two entries
     * whose item lists are empty and null give false. A null type or any other type also gives
     * false.
     */
    public static boolean hasDisplayableData(NewTopicSubjects subjects) {
        if (subjects == null) {
            return false;
        }
        String type = subjects.getType();
        if (TextUtils.equals(type, "comment")) { // 评论
            return true;
        }
        List<NewTopicData> subjectList = subjects.getData();
        if (TextUtils.equals(type, "point")
                || TextUtils.equals(type, "review")
                || TextUtils.equals(type, "secondnav")) {
            if (subjectList != null && !subjectList.isEmpty()) { // 看点、灌水列表、二级menu
                return true;
            }
        } else if (TextUtils.equals(type, "column")) {
            if (subjectList != null && !subjectList.isEmpty()) {
                for (NewTopicData data : subjectList) {
                    List<ChannelItemBean> items = data.getItems();
                    if (null != items && !items.isEmpty()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
