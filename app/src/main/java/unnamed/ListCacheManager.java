package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnits;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Helpers of the short-video lists and their comment box.
 */
public class ListCacheManager {

    /**
     * Puts the day or the night icon (by the app's night mode) at the start of the text view, at
     * its own size.
     */
    public static void setCompoundDrawable(TextView view, int dayRes, int nightRes, Context context) {
        if (view == null || context == null) {
            return;
        }
        Drawable drawable = ContextCompat.getDrawable(context, AppConfig.isNightMode ? nightRes : dayRes);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        view.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Writes the channel's whole list (the response with all rows shown so far) to the request
     * cache under key, where the page's cached first load (and loadList) reads it back.
     */
    public static void saveList(ChannelListUnits units, String key) {
        if (units == null || TextUtils.isEmpty(key)) {
            return;
        }
        IfengNewsApp.getInstance().getRequestQueue().getCache().put(key, units);
    }

    /**
     * The rows of the list cached under key; empty (never null) when there is none.
     */
    public static ArrayList<ChannelItemBean> loadList(String key) {
        ArrayList<ChannelItemBean> list = new ArrayList<>();
        if (TextUtils.isEmpty(key)) {
            return list;
        }
        Serializable cached = IfengNewsApp.getInstance().getRequestQueue().getCache().get(key);
        if (cached instanceof ChannelListUnits) {
            list.addAll(((ChannelListUnits) cached).getData());
        }
        return list;
    }
}
