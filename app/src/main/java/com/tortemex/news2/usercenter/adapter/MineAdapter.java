/*
 * Shows the Mine screen's function entries in a RecyclerView, each with a title, a local or remote
 * icon and a badge, either a new-message label or a red dot. Red-dot state lives in the
 * red_dot_record SharedPreferences file, keyed by entry name: the bare name holds the last notice
 * seen, and name_showed holds whether the dot is currently shown. Binding reads and updates that
 * state, while a click clears it and forwards the entry to the MineItemClickListener. setAds only
 * swaps the list and does not notify the adapter.
 */
package com.tortemex.news2.usercenter.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.usercenter.bean.AdDataBean;
import com.tortemex.news2.usercenter.bean.IconBean;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import java.util.List;

import unnamed.AppConfig;
import unnamed.PreferenceUtil;

public class MineAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * May be null, in which case getItemCount reports zero; individual entries may also be null.
     */
    private List<AdDataBean> ads;
    private MineItemClickListener listener;

    // 定义点击事件的接口
    public interface MineItemClickListener {
        void onItemClick(AdDataBean ad);
    }

    public MineAdapter(Context context) {
        this.context = context;
    }

    public void setAds(List<AdDataBean> ads) {
        this.ads = ads;
    }

    public void setOnItemClickListener(MineItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public MineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 1.加载项布局，得到itemView
        View itemView = LayoutInflater.from(context).inflate(R.layout.itme_mine_fun, parent, false);
        // 2.创建ViewHolder对象
        return new MineViewHolder(itemView);
    }

    /**
     * The raw adapter type sends each holder to the MineViewHolder overload; onCreateViewHolder
     * creates only MineViewHolder, so the cast holds.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((MineViewHolder) holder, position);
    }

    public void onBindViewHolder(@NonNull MineViewHolder viewHolder, int position) {
        // 1.从数据集合中获取当前项的数据
        AdDataBean ad = ads.get(position);
        if (ad == null) return;
        String adName = ad.getName();
        String adTitle = ad.getTitle();
        String adNotice = ad.getNotice();
        int adRedDot = ad.getRed_dot();
        // 功能项标题
        viewHolder.titleText.setText(adTitle);
        // 3.2 小图标
        if (ad.getIcon_id() != 0) {
            viewHolder.iconImage.setImageDrawable(ContextCompat.getDrawable(context, ad.getIcon_id()));
        } else { // 网络
            IconBean iconBean = ad.getIcon();
            if (iconBean != null) {
                viewHolder.iconImage.setImageUrl(AppConfig.isNightMode ? iconBean.getNight_icon() : iconBean.getDay_icon());
            }
        }
        // 新消息
        if ("message".equals(adName)) {
            viewHolder.redDot.setVisibility(View.GONE);
            if (ad.getRed_dot() > 0) {
                viewHolder.newMsgText.setVisibility(View.VISIBLE);
                viewHolder.newMsgText.setText("1");
            } else {
                viewHolder.newMsgText.setVisibility(View.GONE);
            }
        } else if ("setting".equals(adName)) {
            // 获取本地存储的是否显示设置小红点的信息，默认没有小红点
            String remindFresh = PreferenceUtil.getString(context, "setting_remind", "");
            String splitInfo[] = remindFresh.split(":");
            if (splitInfo.length == 3 && AppConfig.currentVersion.equals(splitInfo[1]) && "1".equals(splitInfo[2])) {
                viewHolder.redDot.setVisibility(View.VISIBLE);
            }
        } else {
            // Example: a new entry with notice N and red_dot 1 has no _showed flag and a saved
            // value of default. updateRedDotRecord stores N and returns true, the condition is
            // false, the dot shows and _showed is set. After a click clears _showed, a rebind with
            // the same N returns false and the dot hides.
            viewHolder.newMsgText.setVisibility(View.GONE);
            // The first branch hides the dot; the else branch shows it and marks the entry as shown; because
            // the OR short-circuits, updateRedDotRecord stores the new notice only when the entry
            // was not already marked shown.
            if (!hasShownRedDot(adName) && (!updateRedDotRecord(adName, adNotice, true) || adRedDot != 1)) {
                viewHolder.redDot.setVisibility(View.GONE);
            } else {
                viewHolder.redDot.setVisibility(View.VISIBLE);
                // 置记录为true
                setRedDotShown(adName, true);
            }
        }
        // 为项视图设置点击事件监听器
        viewHolder.itemView.setOnClickListener(view -> handleItemClick(ad, adName, viewHolder, view));
    }

    // 处理点击事件
    private void handleItemClick(AdDataBean ad,
                                 String adName,
                                 MineViewHolder viewHolder,
                                 View view) {
        // The listener is told first. For setting, the dot hides at once and setting_remind goes
        // to 0. For every entry _showed is cleared, so another entry's dot hides on its next bind
        // unless its notice has changed and red_dot is 1.
        if (listener != null) {
            listener.onItemClick(ad);
        }
        // 处理设置小红点
        if ("setting".equals(adName)) {
            viewHolder.redDot.setVisibility(View.GONE);
            PreferenceUtil.setSettingRemindState("0");
        }
        // 更新小红点记录
        setRedDotShown(adName, false);
    }

    @Override
    public int getItemCount() {
        return (ads != null) ? ads.size() : 0;
    }

    class MineViewHolder extends RecyclerView.ViewHolder {

        // 2.定义itemView中相应的视图
        private GalleryListRecyclingImageView iconImage;
        private TextView titleText;
        private TextView newMsgText;
        private ImageView redDot;

        public MineViewHolder(@NonNull View itemView) {
            super(itemView);

            iconImage = itemView.findViewById(R.id.img_mine_fun);
            titleText = itemView.findViewById(R.id.txt_mine_fun);
            newMsgText = itemView.findViewById(R.id.txt_user_new_msg);
            redDot = itemView.findViewById(R.id.red_dot);
        }
    }

    /**
     * 更新存储每一个功能小红点的信息
     * 保存每个功能小红点记录
     *
     * @param name:     当前内容位置名字
     * @param newString 当前内容
     * @param update    是否更新小红点记录
     * @return true：内容已更新  false：内容未更新
     */
    public static boolean updateRedDotRecord(String name, String newString, boolean update) {
        // A missing key reads as default, so the first call with any other notice returns true.
        // With update false it only compares, and any exception is swallowed and reported as
        // false.
        try {
            SharedPreferences preferences = IfengNewsApp.getInstance()
                    .getSharedPreferences("red_dot_record", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            String savedString = preferences.getString(name, "default");
            if (!savedString.equals(newString)) {
                if (update) {
                    editor.putString(name, newString).apply();
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 本地是否已经展示过小红点
     *
     * @param name：当前内容位置名称
     * @return true：已经展示过小红点  false：未暂时过小红点
     */
    public static boolean hasShownRedDot(String name) {
        // Absent flags read as false, so an entry never bound before counts as not shown.
        return IfengNewsApp.getInstance()
                .getSharedPreferences("red_dot_record", Context.MODE_PRIVATE)
                .getBoolean(name + "_showed", false);
    }

    public static void setRedDotShown(String name, boolean isShown) {
        // commit writes synchronously, unlike the apply used for notices, so the flag is stored
        // before this call returns.
        IfengNewsApp.getInstance()
                .getSharedPreferences("red_dot_record", Context.MODE_PRIVATE)
                .edit().putBoolean(name + "_showed", isShown).commit();
    }
}
