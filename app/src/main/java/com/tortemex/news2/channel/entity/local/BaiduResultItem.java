/*
 * A list row for one city search result. getView binds a title that highlights the current search
 * text, a subtitle and an optional icon. A click copies the result's latitude, longitude and name
 * into static fields on FreshNewsFragment, raises its locationChanged flag and stores the location
 * through the app's request-queue cache manager. Callers set fuzzy before the row is bound if they
 * want the match highlighted.
 */
package com.tortemex.news2.channel.entity.local;

import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.AbsListItem;
import com.tortemex.news2.channel.entity.LocalDataInterface;
import com.tortemex.news2.fragment.FreshNewsFragment;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 百度城市搜索条目
 *
 */
@NBSInstrumented
public class BaiduResultItem extends AbsListItem<LocalDataInterface> {

    public BaiduResultItem(LocalDataInterface pData, Handler pUiHandler) {
        super(pData, pUiHandler);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The NBS enter and exit calls bracket the handler, so the exit call must stay after all
        // of the click's work.
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        FreshNewsFragment.latitude = getData().getLat();
        FreshNewsFragment.longitude = getData().getLng();
        FreshNewsFragment.locationName = getData().getLocationName();
        // Set together with the three static values it accompanies.
        FreshNewsFragment.locationChanged = true;

        // Takes longitude before latitude, the reverse of the order of the static assignments
        // above.
        IfengNewsApp.getInstance().getRequestQueue().getCacheManager()
        .setLocation(getData().getLng(), getData().getLat(), getData().getLocationName());
        NBSActionInstrumentation.onItemClickExit();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view is reused only if its tag is this ViewHolder; otherwise the data's
        // layout resource is inflated with attachToRoot false.
        if (view != null && view.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(getData().getResId(), parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.subTitle = (TextView) view.findViewById(R.id.sub_title);
            viewHolder.icon = (ImageView) view.findViewById(R.id.icon);

            view.setTag(viewHolder);
        }

        // Rebuilt on every bind because fuzzy can change between binds of the same row.
        getTitleWithFuzzy(viewHolder.title);
        viewHolder.subTitle.setText(getData().getSubTitle());
        // Visibility is set in both branches because a recycled view keeps whatever state its last
        // item left.
        if (getData().isShowIcon()) {
            viewHolder.icon.setVisibility(View.VISIBLE);

        } else {
            viewHolder.icon.setVisibility(View.GONE);

        }
        return view;
    }

    @Override
    public int getItemViewType() {
        return getData().getItemType();
    }

    /**
     * The empty default means no highlighting: getTitleWithFuzzy then shows the plain title.
     */
    private String fuzzy = "";

    public String getFuzzy() {
        return fuzzy;
    }

    public void setFuzzy(String fuzzy) {
        this.fuzzy = fuzzy;
    }

    /**
     * Despite the get prefix, it returns nothing and writes straight into tvTitle. For example,
     * title "Beijing" with fuzzy "Bei" becomes "<font color=\"#ff0000\">Bei</font>jing" and is
     * shown with "Bei" in red; every occurrence is wrapped, not just the first.
     */
    public void getTitleWithFuzzy(TextView tvTitle) {

        if (TextUtils.isEmpty(fuzzy)) {
            tvTitle.setText(getData().getTitle());
        } else {
            if(!getData().getTitle().contains(fuzzy)){
                tvTitle.setText(getData().getTitle());
                return;
            }
            String highLight = getFormatFurry();
            // replace treats fuzzy as literal text, and the title is parsed as HTML
            // only on this path.
            tvTitle.setText(Html.fromHtml(getData().getTitle().replace(
                    fuzzy, highLight)));

        }
    }

    /**
     * Wraps the raw search text in a red font tag, which Html.fromHtml then renders as coloured
     * text.
     */
    private String getFormatFurry() {
        StringBuilder formatFurry = new StringBuilder();
        formatFurry.append("<font color=\"#ff0000\">");
        formatFurry.append(fuzzy);
        formatFurry.append("</font>");
        return formatFurry.toString();
    }

    /**
     * Caches the three child views on the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView title;
        TextView subTitle;
        ImageView icon;
    }
}
