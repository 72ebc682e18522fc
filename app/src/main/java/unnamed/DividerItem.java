/*
 * A list item that draws a horizontal divider whose height in pixels is the item's data and whose
 * colour is a colour resource. A transparent divider acts as a plain spacer: it ignores the
 * hide-line setters and is always drawn at full height. A coloured divider collapses to GONE when
 * its top or bottom line is marked hidden, and it asks the previous item to hide its bottom line.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;

/**
 * 用于显示分隔线
 */
public class DividerItem extends BaseChannelItem2<Integer> {

    /**
     * Transparent by default; a transparent divider never changes its hide-line flags.
     */
    private int dividerColor = R.color.transparent;
    private String label;

    public DividerItem(int dividerHeight) {
        super(dividerHeight);
    }

    public DividerItem(int dividerHeight, int dividerColor) {
        super(dividerHeight);
        this.dividerColor = dividerColor;
    }

    @Override
    public int getResource() {
        return R.layout.empty_item;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public int getItemViewType() {
        return 89;
    }

    @Override
    public void renderConvertView(Context context, View convertView, int position, String channelId) {
        // The holder is cached in the view tag so recycled views skip the findViewById lookup.
        DividerViewHolder holder = (DividerViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new DividerViewHolder();
            holder.bindView(convertView);
            convertView.setTag(holder);
        }
        // Remembered for getContentView, pointing at the last view this item rendered into.
        contentView = convertView;
        // A coloured divider next to a hidden line disappears entirely.
        if ((isHideTopLine() || isHideBottomLine()) && dividerColor != R.color.transparent) {
            holder.content.setVisibility(View.GONE);
        } else {
            holder.content.setVisibility(View.VISIBLE);

            // The data value is used directly as the height in pixels.
            holder.content.getLayoutParams().height = getData();
            try {
                // An invalid colour resource throws; the error is only logged and the view keeps
                // its previous background.
                holder.content.setBackgroundColor(context.getResources().getColor(dividerColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean needPreItemHideBottomLine() {
        // True only for coloured dividers that either have a hidden line or match the bold divider
        // height; getDimension returns a float, so e.g. data 8 matches only if the dimension
        // resolves to exactly 8.0 px.
        return (isHideTopLine() || isHideBottomLine()) && dividerColor != R.color.transparent
                || (getData() == IfengNewsApp.getInstance().getResources().getDimension(R.dimen.divider_line_height_bold) && dividerColor != R.color.transparent);
    }

    @Override
    public void setHideBottomLine(boolean hideBottomLine) {
        // Transparent spacers ignore the request.
        if (dividerColor != R.color.transparent) {
            super.setHideBottomLine(hideBottomLine);
        }
    }

    @Override
    public void setHideTopLine(boolean hideTopLine) {
        if (dividerColor != R.color.transparent) {
            super.setHideTopLine(hideTopLine);
        }
    }

    private View contentView;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public View getContentView() {
        return contentView;
    }

    class DividerViewHolder {
        View content;

        public void bindView(View view) {
            content = view.findViewById(R.id.content);
        }
    }
}
