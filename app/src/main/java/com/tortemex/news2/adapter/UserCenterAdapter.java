/*
 * Binds user-center ad entries into list rows, loading an icon chosen by screen density and night
 * mode and deciding whether each row shows a red dot. Red-dot state lives in the "red_dot_record"
 * preferences under two keys per entry name: the name maps to the last notice text seen, and the
 * name plus "_showed" marks the dot as pinned visible. Rendering reads and writes both keys, and a
 * row click unpins the dot so it stays hidden until the notice text changes. Clicks are also
 * passed to the optional listener.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.usercenter.bean.UserCenterAdBean;
import com.jaltavia.form.BasePageAdapter;

import unnamed.AppConfig;
import unnamed.BeanRequest;

public class UserCenterAdapter extends BasePageAdapter<UserCenterAdBean.AdDataBean> {

    private OnItemClickListener mListener;

    public UserCenterAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    protected int getResource(int type) {
        return R.layout.item_ad_user_center;
    }

    @Override
    protected void renderConvertView(int position, View convertView) {
        // The holder is cached in the view tag so recycled rows skip the findViewById lookups; a
        // newly inflated row has no tag and builds one.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.redDot = (ImageView) convertView.findViewById(R.id.red_dot);
            holder.notice = (TextView) convertView.findViewById(R.id.notice);
            convertView.setTag(holder);
        }

        final UserCenterAdBean.AdDataBean item = getItem(position);
        if (item != null) {
            final String name = item.getName();
            String title = item.getTitle();
            final String notice = item.getNotice();
            int isShowRedDot = item.getRed_dot();
            String dayIcon, nightIcon;

            // Screens up to 480 dpi take the normal icon pair; 481 dpi and above take the x2 pair.
            if (ctx.getResources().getDisplayMetrics().densityDpi < 481) {
                dayIcon = item.getIcon().getDay_icon();
                nightIcon = item.getIcon().getNight_icon();
            } else {
                dayIcon = item.getIcon().getDay_iconx2();
                nightIcon = item.getIcon().getNight_iconx2();
            }
            loadIcon(dayIcon, nightIcon, holder.icon);

            holder.title.setText(title);
            holder.notice.setText(notice);
            // The && short-circuits: a pinned dot stays visible without checking the notice.
            // Otherwise showRedDot runs and records the current notice, so notice "A" first seen
            // with red_dot 1 shows and pins the dot, while the same "A" later returns false. The
            // notice is recorded even when red_dot is not 1, so that text will not light the dot
            // afterwards.
            if (!isRedDotShowed(name) &&
                    !(showRedDot(name, notice, true) && isShowRedDot == 1)) {
                // 未展示过，且信息无更新或不要求显示红点时，隐藏红点
                holder.redDot.setVisibility(View.GONE);
            } else {
                holder.redDot.setVisibility(View.VISIBLE);
                setRedDotShowed(name, true);
            }

            final View redDotView = holder.redDot;

            // A new listener is set on every bind so it captures this position's item and name.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(item);
                    }
                    redDotView.setVisibility(View.GONE);
                    // Unpinning means the next render re-checks the notice, which now matches the
                    // stored one, so the dot stays hidden.
                    setRedDotShowed(name, false);
                }
            });
        }
    }

    private void loadIcon(String day, String night, ImageView iv) {
        if (AppConfig.nightMode) {
            IfengNewsApp.getImageLoader().load(new BeanRequest(night, iv, Bitmap.class, 259, ctx), null);
        } else {
            IfengNewsApp.getImageLoader().load(new BeanRequest(day, iv, Bitmap.class, 259, ctx), null);
        }
    }

    /**
     *
     * @param name 菜单标识
     * @param notice 菜单说明
     * @param saveToFile 如果需要记录当前版本，则为true
     * @return 信息有更新返回true，否则返回false
     */
    public static boolean showRedDot(String name, String notice, boolean saveToFile) {
        boolean isShow = false;
        try {
            SharedPreferences sp = IfengNewsApp.getInstance().getSharedPreferences("red_dot_record", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Missing keys read as "default", so a name's first check counts as changed unless the
            // notice is literally "default".
            String storedNotice = sp.getString(name, "default");
            if (!storedNotice.equals(notice)) {
                // 与上次记录不同（包含首次判断）时，需要重新显示
                if (saveToFile) {
                    // apply writes asynchronously, unlike the commit in setRedDotShowed.
                    editor.putString(name, notice).apply();
                }
                isShow = true;
            }
        } catch (Exception e) {
            // Any failure is printed and reported as unchanged, which keeps an unpinned dot
            // hidden.
            e.printStackTrace();
        }
        return isShow;
    }

    /**
     * 用于判断是否展示过红点，在点击后不显示红点
     */
    public static boolean isRedDotShowed(String name) {
        SharedPreferences sp = IfengNewsApp.getInstance().getSharedPreferences("red_dot_record", Context.MODE_PRIVATE);
        return sp.getBoolean(name + "_showed", false);
    }

    /**
     * 用于操作是否已经展示过小红点
     * @param isShow 已展示过时为true；不再展示为false
     */
    public static void setRedDotShowed(String name, boolean isShow) {
        SharedPreferences sp = IfengNewsApp.getInstance().getSharedPreferences("red_dot_record", Context.MODE_PRIVATE);
        sp.edit().putBoolean(name + "_showed", isShow).commit();
    }

    static class ViewHolder {
        TextView title;
        TextView notice;
        ImageView icon;
        ImageView redDot;

        private ViewHolder() {}
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(UserCenterAdBean.AdDataBean bean);
    }
}
