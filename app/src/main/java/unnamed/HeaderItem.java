/*
 * Adds a hotspot title header into the shared layout from a HeaderBean: bind inflates the header,
 * sets its padding, rank and title icons, trend arrow, hot grade, tag and title, attaches a click
 * handler, and appends it. Icons come from a fixed name-to-drawable map, and text views or icons
 * with no value are hidden. A click opens the header's link with the channel id set as its
 * referrer. bind returns true only when the header was added.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.module_list.HeaderBean;
import com.tortemex.news2.channel.entity.Extension;

public class HeaderItem extends BaseItemView {

    /**
     * Header content; bind adds nothing and clicks open nothing while it is null.
     */
    private HeaderBean header;

    public HeaderItem(LinearLayout layout, Object data, int position, Channel channel, HeaderBean header) {
        super(layout, data, position, channel);
        this.header = header;
    }

    @Override
    public boolean bind() {
        // The do-while(false) block lets each failed check break out to the shared return false.
        do {
            if (!isReady()) {
                break;
            }
            if (header == null) {
                break;
            }
            // Inflated against layout without attaching, so it gets the parent's layout params but
            // joins the parent only at the end.
            LinearLayout layoutHeader =
                      (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_hotspot_title_header, layout, false);
            // The first unit gets a 4 dp top padding; other positions keep the layout's own
            // padding values.
            if (position == 0) {
                layoutHeader.setPadding(layoutHeader.getPaddingLeft(), DensityUtil.dpToPx(4)
                        , layoutHeader.getPaddingRight(), layoutHeader.getPaddingBottom());
            } else {
                layoutHeader.setPadding(layoutHeader.getPaddingLeft(), layoutHeader.getPaddingTop()
                        , layoutHeader.getPaddingRight(), layoutHeader.getPaddingBottom());
            }
            ImageView imgRankIcon = (ImageView) layoutHeader.findViewById(R.id.rank_icon);
            TextView header_hotGrade = (TextView) layoutHeader.findViewById(R.id.header_hotGrade);
            TextView header_title = (TextView) layoutHeader.findViewById(R.id.header_title);
            TextView title_tag = (TextView) layoutHeader.findViewById(R.id.title_tag);
            ImageView imgHeadIcon = (ImageView) layoutHeader.findViewById(R.id.title_icon);
            // The rank icon is looked up by name, so only names known to rankingIconRes show an
            // image.
            setIconOrHide(imgRankIcon, header.getRankingIcon());
            String hotTrend = header.getHotTrend();
            // Trend "0" puts a down arrow and "1" an up arrow to the right of the hot grade; any
            // other value, null included, clears all compound drawables so no arrow shows.
            if (TextUtils.equals(hotTrend, "0")) {
                header_hotGrade.setCompoundDrawablesWithIntrinsicBounds(null, null
                        , context.getResources().getDrawable(R.drawable.hot_trend_arrow_down), null);
            } else if (TextUtils.equals(hotTrend, "1")) {
                header_hotGrade.setCompoundDrawablesWithIntrinsicBounds(null, null
                        , context.getResources().getDrawable(R.drawable.hot_trend_arrow_up), null);
            } else {
                header_hotGrade.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            header_hotGrade.setCompoundDrawablePadding(DensityUtil.dpToPx(2));
            // The hot grade text is set as given; unlike title and tag, its view is not hidden
            // when the text is empty.
            header_hotGrade.setText(header.getHotGrade());
            // The title icon uses the same ranking map as the rank icon, so a name like "ranking3"
            // works here too.
            setIconOrHide(imgHeadIcon, header.getIcon());
            setTextOrHide(title_tag, header.getTitleTag());
            setTextOrHide(header_title, header.getTitle());
            // The whole header is clickable, not just the title.
            setClickListener(layoutHeader);
            // Appended after the parent's existing children; calling bind twice adds two headers.
            layout.addView(layoutHeader);
            return true;
        } while (false);
        return false;
    }

    private void setClickListener(View view) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(this::onHeaderClick);
    }

    private void onHeaderClick(View view) {
        if (header == null) {
            return;
        }
        Extension link = header.getLink();
        if (link == null) {
            return;
        }
        // The referrer is the channel id, or null when no channel was given; it is written onto
        // the link's statistics bean before the link opens with an empty bundle.
        String refPageId = channel != null ? channel.getId() : null;
        Bundle bundle = new Bundle();
        link.getPageStatisticBean().setRef(refPageId);
        ActivityRouter.openExtensionWithBundle(context, link, bundle);
    }

    /**
     * Hides the view for null or empty text and shows it otherwise, so visibility always matches
     * the current text.
     */
    private void setTextOrHide(TextView target, String text) {
        if (target == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            target.setVisibility(View.GONE);
        } else {
            target.setVisibility(View.VISIBLE);
            target.setText(text);
        }
    }

    /**
     * Hides the image when the name maps to no drawable; a mapped name sets the image and makes it
     * visible.
     */
    private void setIconOrHide(ImageView target, String icon) {
        if (target == null) {
            return;
        }
        int iconRes = rankingIconRes(icon);
        if (iconRes <= 0) {
            target.setVisibility(View.GONE);
        } else {
            target.setImageResource(iconRes);
            target.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps an icon name to its drawable id; null, empty or unlisted names, such as "ranking31",
     * give -1, which callers treat as no icon.
     */
    private int rankingIconRes(String iconName) {
        if (TextUtils.isEmpty(iconName)) {
            return -1;
        }
        int iconRes = -1;
        // Matching is exact and case-sensitive: "themeLabel" and "ranking1" through "ranking30".
        switch (iconName) {
            case "themeLabel":
                iconRes = R.drawable.themelabel;
                break;
            case "ranking1":
                iconRes = R.drawable.ranking1;
                break;
            case "ranking2":
                iconRes = R.drawable.ranking2;
                break;
            case "ranking3":
                iconRes = R.drawable.ranking3;
                break;
            case "ranking4":
                iconRes = R.drawable.ranking4;
                break;
            case "ranking5":
                iconRes = R.drawable.ranking5;
                break;
            case "ranking6":
                iconRes = R.drawable.ranking6;
                break;
            case "ranking7":
                iconRes = R.drawable.ranking7;
                break;
            case "ranking8":
                iconRes = R.drawable.ranking8;
                break;
            case "ranking9":
                iconRes = R.drawable.ranking9;
                break;
            case "ranking10":
                iconRes = R.drawable.ranking10;
                break;
            case "ranking11":
                iconRes = R.drawable.ranking11;
                break;
            case "ranking12":
                iconRes = R.drawable.ranking12;
                break;
            case "ranking13":
                iconRes = R.drawable.ranking13;
                break;
            case "ranking14":
                iconRes = R.drawable.ranking14;
                break;
            case "ranking15":
                iconRes = R.drawable.ranking15;
                break;
            case "ranking16":
                iconRes = R.drawable.ranking16;
                break;
            case "ranking17":
                iconRes = R.drawable.ranking17;
                break;
            case "ranking18":
                iconRes = R.drawable.ranking18;
                break;
            case "ranking19":
                iconRes = R.drawable.ranking19;
                break;
            case "ranking20":
                iconRes = R.drawable.ranking20;
                break;
            case "ranking21":
                iconRes = R.drawable.ranking21;
                break;
            case "ranking22":
                iconRes = R.drawable.ranking22;
                break;
            case "ranking23":
                iconRes = R.drawable.ranking23;
                break;
            case "ranking24":
                iconRes = R.drawable.ranking24;
                break;
            case "ranking25":
                iconRes = R.drawable.ranking25;
                break;
            case "ranking26":
                iconRes = R.drawable.ranking26;
                break;
            case "ranking27":
                iconRes = R.drawable.ranking27;
                break;
            case "ranking28":
                iconRes = R.drawable.ranking28;
                break;
            case "ranking29":
                iconRes = R.drawable.ranking29;
                break;
            case "ranking30":
                iconRes = R.drawable.ranking30;
                break;
            default:
                break;
        }
        return iconRes;
    }
}
