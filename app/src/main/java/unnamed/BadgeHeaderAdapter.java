/*
 * Builds header cells that each show an icon and a title, with an optional number badge placed on
 * the icon. The length of the titles array sets the cell count that getItemViewType returns. Icons
 * and badge counts are used only when their arrays have that same length. Badge views are created
 * once per position and reused on later binds.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.BadgeView;

public class BadgeHeaderAdapter extends BaseAdapter2 {
    /**
     * Each array defaults to empty rather than null, so the length checks in getView start from a
     * count of 0 and skip every optional part.
     */
    private int[] icons = new int[0];
    private int[] titles = new int[0];
    private int[] badgeCounts = new int[0];
    /**
     * Filled lazily to the cell count the first time badges are drawn, then indexed by position.
     */
    private BadgeView[] badgeViews = new BadgeView[0];
    private Context context;
    /**
     * -1 means no custom layout was given, so getView inflates the default horizontal cell.
     */
    private int layoutResId = -1;

    public BadgeHeaderAdapter(Context context) {
        this.context = context;
    }

    /**
     * Inflates each cell from the given layout instead of the default horizontal one.
     */
    public BadgeHeaderAdapter(Context context, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
    }

    public void setTitles(int[] titles) {
        this.titles = titles;
    }

    public void setIcons(int[] icons) {
        this.icons = icons;
    }

    /**
     * Returns the number of cells, taken from the titles array; a null titles array gives 0.
     */
    @Override
    public int getItemViewType() {
        return titles != null ? titles.length : 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // A fresh cell is inflated only when no recycled view is passed in; a recycled view keeps
        // its inflated layout.
        if (v == null) {
            if (layoutResId == -1) {
                v = LayoutInflater.from(context).inflate(R.layout.channel_list_header_item_h,
                        parent, false);
            } else {
                v = LayoutInflater.from(context).inflate(layoutResId, parent, false);
            }
        }
        LinearLayout headConver = (LinearLayout) v.findViewById(R.id.head_conver);
        TextView header_text = (TextView) v.findViewById(R.id.header_text);
        ImageView header_button = (ImageView) v.findViewById(R.id.header_button);
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) headConver.getLayoutParams();
        // Gives every cell the same weight of 1 in its LinearLayout parent.
        para.weight = 1;

        // Icons are applied only when their count matches the title count; for example, 4 titles
        // and 3 icons set no icons at all.
        if (icons != null && icons.length == getItemViewType()) {
            header_button.setImageResource(icons[position]);
        }

        if (titles != null && titles.length == getItemViewType()) {
            header_text.setText(titles[position]);
        }
        if (badgeCounts != null && badgeCounts.length == getItemViewType()) {
            // The badge array is sized on first use and not resized later, so a position keeps the
            // same BadgeView across rebinds.
            if (badgeViews.length == 0) {
                badgeViews = new BadgeView[getItemViewType()];
            }
            
            if (badgeViews[position] == null) {
                BadgeView bv = new BadgeView(context, header_button);
                badgeViews[position] = bv;
            }

            badgeViews[position].setTextSize(8);
            // Horizontal offset is 11dp minus 4sp, each converted to pixels separately.
            int offsetX = DensityUtil.dp2px(11f)
                    - DensityUtil.sp2px(4);
            badgeViews[position].setBadgeRightMargin(offsetX);
            // A count of 0 hides the badge instead of showing "0".
            if (badgeCounts[position] == 0) {
                badgeViews[position].hide();
            } else {
                badgeViews[position].setText(String.valueOf(badgeCounts[position]));
                // The badge is raised by half its background width; for example, if 15dp converts
                // to 45px and the background is 20px wide, the padding is 10 and the top margin is
                // 35.
                int padding = badgeViews[position].getBackWidth() >> 1;
                int offsetY = DensityUtil.dp2px(15f) - padding;
                badgeViews[position].setBadgeTopMargin(offsetY);
                badgeViews[position].show();
            }
        }
        return v;
    }

    @Override
    public void start() {

    }

    /**
     * Only the icons are dropped here; titles and badge state are kept.
     */
    @Override
    public void release() {
        if (icons != null) {
            icons = null;
        }
    }
}
