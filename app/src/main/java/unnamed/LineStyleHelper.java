/*
 * Decides, for each item of a channel list, whether its top divider is hidden and whether its
 * bottom divider is bold, thin or none. The choice comes from the item's line style and its line
 * view type, looked up in four static type lists, and several rules also change the previous
 * item's bottom line. applyLineStyles walks plain beans; applyLineStyles2 walks wrapped items and
 * adds rules keyed on item view types and divider items. Both start at the options' start index,
 * apply its hide-first-top and hide-last-bottom flags, and write results into the items
 * themselves.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 判断ListView条目分割线应该显示什么样式的
 */
public class LineStyleHelper {

    /**
     * Types that keep their top line, get a bold bottom, and clear the previous item's bottom
     * line.
     */
    private   static  List<String> boldBottomTypes = new ArrayList<>();
    /**
     * Types that get a bold bottom with the top line hidden.
     */
    private   static  List<String> bottomOnlyTypes = new ArrayList<>();
    /**
     * Types with both lines hidden.
     */
    private   static  List<String> hiddenTopTypes = new ArrayList<>();
    /**
     * Types with a thin bottom, leaving the top-line flag unchanged.
     */
    private   static  List<String> thinBottomTypes = new ArrayList<>();
    /**
     * View types after which the next wrapped item's top line is hidden.
     */
    private   static  List<Integer> bottomLineItemViewTypes = new ArrayList<>();
    /**
     * View types that hide the previous wrapped item's bottom line; 101 is in both lists, and the
     * check on the previous item runs first.
     */
    private   static  List<Integer> skipBottomLineItemViewTypes = new ArrayList<>();


    static {
        boldBottomTypes.add("hotspot");//剑头样式互联网热点数据
        boldBottomTypes.add("zmtlist");//自媒体标题数据
        boldBottomTypes.add("bigtopic");//专题闭合卡片数据
        boldBottomTypes.add("videoshortlist");//视频列表卡片数据
        boldBottomTypes.add("wbcommitbigimg");//微博大图评论数据
        boldBottomTypes.add("wbsingletext");//有主文本的微博单文本数据(件 转发)
        boldBottomTypes.add("wbtextimg");//有主文本的微博单图数据(图 转发)
        boldBottomTypes.add("wbcommitvideobigimg");//微博美拍大图评论数据
        boldBottomTypes.add("wbnineblock");//微博9宫格数据
        boldBottomTypes.add("survey");//调查问卷卡片
        boldBottomTypes.add("squarestyle");//新闻广场双列样式卡片

        bottomOnlyTypes.add("previewImages");//图片列表样式
        bottomOnlyTypes.add("entryimg"); //gif条目
        bottomOnlyTypes.add("entry"); //业务入口
        bottomOnlyTypes.add("singlezmt");//单条自媒体
        bottomOnlyTypes.add("original");//原创item
        bottomOnlyTypes.add("channel");//作者搜索关注订阅源区域
        bottomOnlyTypes.add("topicloadmore");//特讯双标题

        hiddenTopTypes.add("fastmessagescroll3");//滚动快讯
        hiddenTopTypes.add("hotspot2");//第二种样式的互联网热点

        thinBottomTypes.add("hotspotfirst"); //剑头样式互联网热点数据里面第一条configitem


        bottomLineItemViewTypes.add(93);
        bottomLineItemViewTypes.add(101);
        bottomLineItemViewTypes.add(102);

        skipBottomLineItemViewTypes.add(100);
        skipBottomLineItemViewTypes.add(101);
        skipBottomLineItemViewTypes.add(97);
        skipBottomLineItemViewTypes.add(75);
    }

    /**
     * 给ChannelItemBean List 条目设置LineStyle
     */
    public static List<ChannelItemBean> applyLineStyles(List<ChannelItemBean> list, DividerOptions options) {
        // A null list returns null; null options are replaced by DividerOptions(0).
        if (list == null) {
            return null;
        }
        if(options == null){
            options = new DividerOptions(0);
        }
        // A negative start is clamped to 0, and a start at or past the end returns the list
        // unchanged; e.g. start 5 on 3 items changes nothing.
        int startIndex = options.getStartIndex();
        if (startIndex < 0) {
            startIndex = 0;
        }
        int count = list.size();
        if (startIndex >= count) {
            return list;
        }
        for (int i = startIndex; i < count; i++) {
            ChannelItemBean itemBean = list.get(i);

            // Only index 0 counts as first, so with a start index above 0 the hide-top flag is not
            // applied.
            if (i == 0) { // 第一条
                applyLineStyle(null, itemBean, options);
                if (options.shouldHideTop()) {
                    itemBean.setHideTopLine(true);
                }
            } else { // 第2,3，...条
                // The previous item is passed even when it lies before the start index, so its
                // bottom line can still be cleared.
                ChannelItemBean preItemBean = list.get(i - 1);
                applyLineStyle(preItemBean, itemBean, options);
            }

            // The hide-bottom flag overrides whatever style the rules just gave the last item.
            if (i == (count - 1)) { // 最后一条
                if (options.shouldHideBottom()) {
                    itemBean.setBottomLineStyle("none");
                }
            }
        }
        return list;
    }

    /**
     * 给BaseChannelItem2 列表设置LineStyle
     * @param list BaseChannelItem2 列表
     */
    public static List<BaseChannelItem2> applyLineStyles2(List<BaseChannelItem2> list, DividerOptions options) {
        if (list == null) {
            return null;
        }
        if(options == null){
            options = new DividerOptions(0);
        }
        int startIndex = options.getStartIndex();
        if (startIndex < 0) {
            startIndex = 0;
        }
        int count = list.size();
        if (startIndex >= count) {
            return list;
        }
        for (int i = startIndex; i < count; i++) {
            BaseChannelItem2 item = list.get(i);

            if (i == 0) { // 第一条
                // When the conversion gives null, the item is styled only through the wrapper's
                // flags.
                ChannelItemBean itemBean = ModuleListUtils.toChannelItem(item.getData());
                if (itemBean != null) {
                    applyLineStyle(null, itemBean, options);
                }
                if (options.shouldHideTop()) {
                    hideTopLineOf(item);
                }
            } else { // 第2,3，...条
                BaseChannelItem2 prevItem = list.get(i-1);
                ChannelItemBean itemBean = ModuleListUtils.toChannelItem(item.getData());
                ChannelItemBean preItemBean = ModuleListUtils.toChannelItem(prevItem.getData());
                if (itemBean != null) {
                    // The bean is first styled with no previous bean; the rules below may then
                    // override it or restyle it against the previous bean.
                    applyLineStyle(null, itemBean, options);
                }
                // Only the first matching rule applies: a previous view type in the first list
                // hides this top line; an item that asks for it, or has a skipped view type, hides
                // the previous bottom line; otherwise the beans are compared.
                if(bottomLineItemViewTypes.contains(prevItem.getItemViewType())){
                    hideTopLineOf(item);
                }else if (item.needPreItemHideBottomLine() || skipBottomLineItemViewTypes.contains(item.getItemViewType())) {
                    hideBottomLineOf(prevItem);
                } else {
                    if(itemBean != null){
                        if(preItemBean != null){
                            applyLineStyle(preItemBean, itemBean, options);
                        }else if(!itemBean.isHideTopLine()){
                            hideBottomLineOf(prevItem);
                        }
                    }else{
                        // With no bean for this item, its top line is hidden only after a bold
                        // previous bottom line.
                        if(preItemBean != null && TextUtils.equals(preItemBean.getBottomLineStyle(), "bold")){
                           hideTopLineOf(item);
                        }
                    }
                }

                // A divider item with a hidden top line passes that on to the next item, after the
                // rules above.
                if(prevItem instanceof DividerItem){
                    if(prevItem.isHideTopLine()){
                        hideTopLineOf(item);
                    }
                }
            }

            if (i == (count - 1)) { // 最后一条
                if (options.shouldHideBottom()) {
                    hideBottomLineOf(item);
                }
            }
        }
        return list;
    }

    /**
     * Clears the bottom line on the wrapper and, when present, on its bean.
     */
    private static void hideBottomLineOf(@NonNull BaseChannelItem2 item) {
        item.setHideBottomLine(true);
        ChannelItemBean itemBean = ModuleListUtils.toChannelItem(item.getData());
        if (itemBean != null) {
            itemBean.setBottomLineStyle("none");
        }
    }

    /**
     * Hides the top line on the wrapper and, when present, on its bean.
     */
    private static void hideTopLineOf(@NonNull BaseChannelItem2 item) {
        item.setHideTopLine(true);
        ChannelItemBean itemBean = ModuleListUtils.toChannelItem(item.getData());
        if (itemBean != null) {
            itemBean.setHideTopLine(true);
        }
    }

    /**
     * 根据上一条信息和当前条目的信息给当前条目设置分割线样式
     *
     * @param previousItemBean 上一项数据源
     * @param itemBean         当前项数据源
     * @param dividerOptions   属性
     */
    private static void applyLineStyle(ChannelItemBean previousItemBean, ChannelItemBean itemBean, @NonNull DividerOptions dividerOptions) {

        if (itemBean == null) {
            return;
        }

        // A thick line style outranks every type list: such items get a bold bottom and a hidden
        // top.
        if (isThickLine(previousItemBean, itemBean)) return;
        String type = itemBean.getLineViewType();
        // A missing type is handled like an unlisted one: thin bottom, hidden top.
        if (TextUtils.isEmpty(type)) {
            setThinBottomHidingTop(itemBean);
            return;
        }
        // Lists are checked in this order, so a type in more than one list takes the first rule.
        if (boldBottomTypes.contains(type)) {
            setBoldBottom(previousItemBean, itemBean);
        } else if (bottomOnlyTypes.contains(type)) {
            setBoldBottomHidingTop(itemBean);
        } else if (hiddenTopTypes.contains(type)) {
            setHiddenTopNoBottom(previousItemBean, itemBean);
        } else if(thinBottomTypes.contains(type)){
            setThinBottom(previousItemBean, itemBean);
        }else{
            setThinBottomHidingTop(itemBean);
        }
    }

    /**
     * 判断条目是否使用特宽的分割线样式。如果是，则给当前条目设置粗的下分割线样式
     *
     * @param previousItemBean 上一项数据源
     * @param itemBean         当前项数据源
     */
    private static boolean isThickLine(ChannelItemBean previousItemBean, @NonNull ChannelItemBean itemBean) {
        ChannelStyle style = itemBean.getStyle();
        // A null style counts as not thick.
        String line = style != null ? style.getLine() : null;
        if(TextUtils.equals(line, "thick")){
            setBoldBottomHidingTop(itemBean);
            return true;
        }
        return false;
    }

    /**
     * 设置当前条目显示上分割线和粗的下分割线
     *
     * @param previousItemBean 上一项数据源
     * @param itemBean         当前项数据源
     */
    private static void setBoldBottom(ChannelItemBean previousItemBean, @NonNull ChannelItemBean itemBean) {
        // The top line stays visible while the previous bottom line is cleared, so only one line
        // sits between the two items.
        itemBean.setHideTopLine(false);
        itemBean.setBottomLineStyle("bold");
        if (previousItemBean != null) {
            previousItemBean.setBottomLineStyle("none");
        }
    }

    /**
     * 设置当前条目只显示粗的下分割线
     *
     * @param itemBean 当前项数据源
     */
    private static void setBoldBottomHidingTop(@NonNull ChannelItemBean itemBean) {
        itemBean.setHideTopLine(true);
        itemBean.setBottomLineStyle("bold");
    }

    /**
     * 隐藏当前条目的上下分割线
     *
     * @param previousItemBean 上一项数据源
     * @param itemBean         当前项数据源
     */
    private static void setHiddenTopNoBottom(ChannelItemBean previousItemBean, @NonNull ChannelItemBean itemBean) {
        itemBean.setHideTopLine(true);
        itemBean.setBottomLineStyle("none");
        // A bold bottom on the previous item is kept; any other style is cleared.
        if (previousItemBean != null
                && !TextUtils.equals(previousItemBean.getBottomLineStyle(), "bold")) {
            previousItemBean.setBottomLineStyle("none");
        }
    }
    /**
     * 显示当前条目的下方的细分割线
     *
     * @param previousItemBean 上一项数据源
     * @param itemBean         当前项数据源
     */
    private static void setThinBottom(ChannelItemBean previousItemBean, @NonNull ChannelItemBean itemBean) {
        // Unlike the other setters, this leaves the top-line flag as it was.
        itemBean.setBottomLineStyle("thin");
        if (previousItemBean != null) {
            if(!TextUtils.equals(previousItemBean.getBottomLineStyle(), "bold")){
                previousItemBean.setBottomLineStyle("none");
            }
        }
    }

    /**
     * 设置当前条目只显示细的下分割线
     *
     * @param itemBean 当前项数据源
     */
    private static void setThinBottomHidingTop(@NonNull ChannelItemBean itemBean) {
        itemBean.setHideTopLine(true);
        itemBean.setBottomLineStyle("thin");
    }


    /**
     * 给定的类型是否是指定的分割线显示类型
     *
     * @param type 类型
     */
    public static boolean isSpecialLineType(String type){
        // Only the hidden-top and bold-bottom lists count; the other two lists do not.
        return !TextUtils.isEmpty(type) && (hiddenTopTypes.contains(type)||boldBottomTypes.contains(type));
    }
}
