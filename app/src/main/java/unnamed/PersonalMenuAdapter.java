package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortemex.news2.fragment.SettingFragment;

/**
 * The personal page's menu grid: one cell a menu entry, its icon (SettingFragment.getMenuIcons,
 * same order as the titles) over its title. A cell is two thirds of itemWidth wide, which the
 * page's padding centres.
 */
public class PersonalMenuAdapter extends BaseAdapter {

    private final Context context;
    private final SettingFragment page;
    private final String[] titles;
    private final int cellWidth;

    public PersonalMenuAdapter(Context context, SettingFragment page, String[] titles, int itemWidth) {
        this.context = context;
        this.page = page;
        this.titles = titles;
        this.cellWidth = itemWidth / 3 * 2;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell;
        if (convertView instanceof TextView) {
            cell = (TextView) convertView;
        } else {
            cell = new TextView(context);
            cell.setLayoutParams(new AbsListView.LayoutParams(cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }
        cell.setText(titles[position]);
        int[] icons = SettingFragment.getMenuIcons();
        Drawable icon = position < icons.length ? page.getResources().getDrawable(icons[position]) : null;
        cell.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        return cell;
    }
}
