package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.AddSubScriptCategoryBean;

import java.util.List;

/**
 * The category column of the add-subscription page: one row per category, the selected one in
 * the accent colour and bold. AddSubscriptFragment keeps the selection in the beans and calls
 * notifyDataSetChanged when it changes.
 */
public class SubscriptCategoryAdapter extends BaseAdapter {

    private final Context context;
    private final List<AddSubScriptCategoryBean.DataEntity.TabEntity.ListEntity> categories;

    public SubscriptCategoryAdapter(Context context, List<AddSubScriptCategoryBean.DataEntity.TabEntity.ListEntity> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public AddSubScriptCategoryBean.DataEntity.TabEntity.ListEntity getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView nameView = (TextView) convertView;
        if (nameView == null) {
            nameView = new TextView(context);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                    context.getResources().getDisplayMetrics());
            nameView.setPadding(padding / 2, padding, padding / 2, padding);
            nameView.setGravity(Gravity.CENTER);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            nameView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        AddSubScriptCategoryBean.DataEntity.TabEntity.ListEntity category = getItem(position);
        boolean selected = category != null && category.isSelected();
        nameView.setText(category != null ? category.getName() : null);
        nameView.setSelected(selected);
        nameView.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        nameView.setTextColor(ContextCompat.getColor(context,
                selected ? R.color.day_F54343_night_D33939 : R.color.menu_title_unselected_color));
        return nameView;
    }
}
