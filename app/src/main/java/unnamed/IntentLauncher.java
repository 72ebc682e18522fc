package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.DetailActivity;
import com.tortemex.news2.activity.VideoDetailActivity;
import com.tortemex.news2.bean.Channel;

import java.io.Serializable;
import java.util.Map;

/**
 * 打开文章页、视频页（头条焦点图用）：参数都作为 Intent 的 extras，带上频道和打开的 action。
 */
public class IntentLauncher {

    /**
     * 打开视频页
     *
     * @param params  视频页的 extras（视频 id、标题、栏目等）
     * @param channel 所在频道
     * @param action  打开的 action
     */
    public static void startVideoDetail(Context context, Map<String, Object> params, Channel channel, String action) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.setAction(action);
        intent.putExtras(toBundle(params));
        intent.putExtra("extra.com.ifeng.news2.channel", channel);
        start(context, intent);
    }

    /**
     * 打开文章页
     *
     * @param id           文章 id
     * @param thumbnail    缩略图
     * @param introduction 摘要
     * @param channel      所在频道
     * @param action       打开的 action
     */
    public static void startDocDetail(Context context, String id, String thumbnail, String introduction, Channel channel,
                                      String action) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.setAction(action);
        intent.putExtra("extra.com.ifeng.news2.id", id);
        intent.putExtra("extra.com.ifeng.news2.channel", channel);
        intent.putExtra("extra.com.ifeng.news2.thumbnail", thumbnail);
        intent.putExtra("extra.com.ifeng.news2.introduction", introduction);
        start(context, intent);
    }

    /**
     * 把参数表转成 Bundle：字符串、数字、布尔、Parcelable、Serializable 各按其类型放入
     */
    public static Bundle toBundle(Map<String, ?> params) {
        Bundle bundle = new Bundle();
        if (params == null) {
            return bundle;
        }
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value == null || value instanceof String) {
                bundle.putString(entry.getKey(), (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Parcelable) {
                bundle.putParcelable(entry.getKey(), (Parcelable) value);
            } else if (value instanceof Serializable) {
                bundle.putSerializable(entry.getKey(), (Serializable) value);
            } else {
                bundle.putString(entry.getKey(), value.toString());
            }
        }
        return bundle;
    }

    private static void start(Context context, Intent intent) {
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
