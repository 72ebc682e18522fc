/*
 * Checks a list of bottom navigation tab configurations and, when every tab passes, builds a
 * checked/unchecked icon for each tab from drawables already held in AppConfig.navIconCache.
 * buildNavIcons walks the tabs in order and rejects the whole list at the first bad entry. For
 * each tab that passes, it hands the two cached drawables to createStateDrawable and stores the
 * result in the caller's SparseArray under the tab's position. The boolean result tells the caller
 * whether the set is usable; when it is false, icons may already hold entries for earlier tabs.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tortemex.news2.bean.BottomNavBean;

import java.util.List;

/**
 * 类描述：根据tab配置创建底部导航图标
 */

public class BottomNavIconLoader {

    /**
     * 根据tab配置创建底部导航图标
     */
    public static boolean buildNavIcons(List<BottomNavBean> navBeans, SparseArray<Drawable> icons) {
        if (null == icons || null == navBeans || navBeans.isEmpty()) {
            return false;
        }

        // Only lists of exactly 4 or 5 tabs pass; a list of 3 or 6 entries returns false before
        // any icon is stored.
        int size = navBeans.size();
        //控制底部导航tab数在5-4之间
        if (size < 4 || size > 5) {
            return false;
        }

        BottomNavBean navBean;
        Drawable normalDrawable;
        Drawable selectDrawable;
        String clickIcon;
        String navTitle;
        String beforeIcon;
        String navType;
        String showType;
        BottomNavBean.ChannelDetailBean channelDetail;
        boolean bHasNews = false;
        boolean bHasMine = false;
        boolean bHasHot = false;

        for (int i = 0; i < size; i++) {
            navBean = navBeans.get(i);
            if (navBean == null) {
                return false;
            }

            clickIcon = navBean.getNavClickIcon();
            navTitle = navBean.getNavTitle();
            beforeIcon = navBean.getNavBeforeIcon();
            navType = navBean.getNavType();
            showType = navBean.getShowType();
            channelDetail = navBean.getChannelDetail();

            if (TextUtils.isEmpty(navType)) {
                return false;
            }

            //控制tab展现样式
            if (!"normal".equals(showType)) {
                return false;
            }

            if (TextUtils.isEmpty(navTitle)
                    || TextUtils.isEmpty(beforeIcon)
                    || TextUtils.isEmpty(clickIcon)) {
                return false;
            }

            // The type must be one of these seven values; any other type rejects the whole list,
            // even when its icons are valid.
            if (!TextUtils.equals(navType, "tabnews")
                    && !TextUtils.equals(navType, "tabvideo")
                    && !TextUtils.equals(navType, "live")
                    && !TextUtils.equals(navType, "mine")
                    && !TextUtils.equals(navType, "channel")
                    && !TextUtils.equals(navType, "find")
                    && !TextUtils.equals(navType, "svideoplay")) {
                return false;
            }

            // A channel tab also needs a detail object with a non-empty type and api; other tab
            // types ignore the detail.
            if (TextUtils.equals(navType, "channel")
                    && (null == channelDetail || TextUtils.isEmpty(channelDetail.getType()) || TextUtils.isEmpty(channelDetail.getApi()))) {
                return false;
            }

            //tab图文、我、视频3个tab必须配置
            if (TextUtils.equals(navType, "tabnews")) {
                bHasNews = true;
            } else if (TextUtils.equals(navType, "mine")) {
                bHasMine = true;
            } else if (TextUtils.equals(navType, "tabvideo")) {
                bHasHot = true;
            }

            //控制加载普通tab图标样式
            if (!"normal".equals(showType)) {
                return false;
            }

            //确保tab所需图标不能为空
            normalDrawable = AppConfig.navIconCache.get(navBean.getNavBeforeIcon());
            selectDrawable = AppConfig.navIconCache.get(navBean.getNavClickIcon());
            if (normalDrawable == null || selectDrawable == null) {
                return false;
            }

            // Keys are the list positions 0..size-1, in the order the tabs appear in the list.
            icons.put(i, createStateDrawable(normalDrawable, selectDrawable));
        }
        // Even when every tab passes, the result is true only if the list holds a tabnews, a mine
        // and a tabvideo tab; a five-tab list without mine returns false with all five icons
        // already stored.
        return bHasNews && bHasMine && bHasHot;
    }

    /**
     * 创建状态图标
     *
     * @param normalDrawable normal状态;
     * @param selectDrawable select状态;
     * @return 状态图标
     */
    public static StateListDrawable createStateDrawable(Drawable normalDrawable, Drawable selectDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The two states are exclusive, so exactly one drawable always matches: the negated
        // attribute gives the normal icon when unchecked, the plain one gives the select icon when
        // checked.
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, normalDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, selectDrawable);
        return stateListDrawable;
    }

}
