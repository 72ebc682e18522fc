/*
 * Lists provinces beneath two fixed header rows. Position 0 shows recommended provinces or a
 * location status line, position 1 shows recently chosen entries from a round queue, and every
 * later position maps to item position minus HEADER_COUNT. Header rows are built afresh on each
 * getView call and bypass recycling, while province rows go through the base adapter and bindView
 * with a tagged ProvinceViewHolder. Header clicks are reported through ProvinceListener, and the
 * status text shown when there are no recommendations lives in locationState, which
 * setLocationText, notifyDataSetChanged and canRelocate read and change.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.IfengProvince;
import com.tortemex.news2.util.IfengRoundQueue;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 省份列表适配器，支持SectionIndexer
 */
public class ProvinceAdapter extends BaseListAdapter implements
        SectionIndexer, Comparator {
    /**
     * The number of fixed header rows before the first province. getCount, getProvince,
     * getItemLayout, getItemViewType, getView and getPositionForSection all offset by it.
     */
    public static int HEADER_COUNT = 2;
    private Context context;
    /**
     * Set only when header row 0 is bound with no recommended provinces; setLocationText writes
     * through it once it exists.
     */
    private TextView recommendText;
    private List<IfengProvince> provinces;
    private IfengRoundQueue<String> recentQueue;
    private ProvinceListener listener;
    private View headerView;//头部的推荐数据
    // 当前定位状态对应的提示文字资源
    private int locationState = R.string.txt_location_running;

    public ProvinceAdapter(Context context) {
        super(context);
        this.context = context;
        //获取到头部的布局
        headerView = View.inflate(context2, R.layout.widget_latest_switched_province_item
                , null);
    }

    public void setListener(ProvinceListener listener) {
        this.listener = listener;
    }

    /**
     * This must be set before header row 1 is drawn, since bindSection calls isEmpty on the queue
     * without a null check.
     */
    public void setRecentQueue(IfengRoundQueue<String> recentQueue) {
        this.recentQueue = recentQueue;
    }

    /**
     * This must be set before header row 0 is drawn, since bindSection calls isEmpty on the list
     * without a null check.
     */
    public void setProvinces(List<IfengProvince> provinces) {
        this.provinces = provinces;
    }

    @Override
    public int getCount() {
        // For example, 30 provinces give 32 rows, and row 2 maps to item 0.
        return items.size() + HEADER_COUNT;
    }

    @Override
    public void setItems(List items) {
        super.setItems(items);
    }

    public IfengProvince getProvince(int position) {
        // Subtracts the header rows, so only positions of at least HEADER_COUNT map to a province.
        return (IfengProvince) super.getItem(position - HEADER_COUNT);
    }

    @Override
    public Object getItem(int position) {
        return getProvince(position);
    }

    @Override
    protected int getItemLayout(int position) {
        if (position < HEADER_COUNT) {
            return R.layout.widget_latest_switched_province_item;
        }
        return R.layout.widget_province_item;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < HEADER_COUNT) {
            // Section views are never recycled into province rows.
            return AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Header rows inflate a fresh view and holder on every call and ignore convertView. Their
        // content is therefore always rebuilt from the current provinces, queue and locationState.
        if (position < HEADER_COUNT) {
            SectionViewHolder viewHode = new SectionViewHolder();
            headerView = View.inflate(context2, R.layout.widget_latest_switched_province_item
                    , null);
            viewHode.contentLayout = (LinearLayout) headerView.findViewById(R.id.layout_content);
            viewHode.titleText = (TextView) headerView.findViewById(R.id.txt_switch_title);
            bindSection(viewHode, position);
            return headerView;
        }
        return super.getView(position, convertView, parent);
    }

    private void bindSection(SectionViewHolder viewHolder, int position) {
        if (position == 0) {
            viewHolder.titleText.setText(R.string.recommend_city);
            // With no recommended provinces, a single status row is shown whose text comes from
            // locationState.
            if (provinces.isEmpty()) {
                View itemView = createItemView();
                recommendText = (TextView) itemView
                        .findViewById(R.id.txt_recommend_name);
                recommendText.setText(locationState);
                //这个时候只需要加一个
                viewHolder.contentLayout.removeAllViews();
                viewHolder.contentLayout.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                viewHolder.contentLayout.setVisibility(View.VISIBLE);
                // The click handler is attached only when the state is not data_null. A click
                // shows the running text again and asks the listener to relocate.
                if (canRelocate()) {
                    itemView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            recommendText
                                    .setText(R.string.txt_location_running);
                            if (listener != null) {
                                listener.onRelocateClick();
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
            } else {
                //把那个清空就行了，重新填入
                viewHolder.contentLayout.removeAllViews();
                //获取到传过来的集合
                Iterator<IfengProvince> iterator = provinces.iterator();
                while (iterator.hasNext()) {
                    final IfengProvince province = iterator.next();
                    //创建一个对应的item
                    View itemView = createItemView();
                    //获取其中的text_view
                    TextView recommendView = (TextView) itemView.findViewById(R.id.txt_recommend_name);
                    //设置值
                    recommendView.setText(province.getName());
                    viewHolder.contentLayout.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    itemView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (listener != null) {
                                listener.onProvinceClick(province);
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                    // 分割线
                    ImageView dividerView = (ImageView) itemView.findViewById(R.id.img_divider_line);
                    // The divider shows after every row but the last, so three provinces give two
                    // dividers.
                    if (iterator.hasNext()) {
                        dividerView.setVisibility(View.VISIBLE);
                    } else {
                        dividerView.setVisibility(View.GONE);
                    }
                }
                //可见
                viewHolder.contentLayout.setVisibility(View.VISIBLE);
            }
        } else if (1 == position) {//历史选取
            viewHolder.titleText.setText(R.string.history_city);
            // An empty queue leaves the freshly inflated section content as the layout defines it.
            if (!recentQueue.isEmpty()) {
                //第一步清空内容
                viewHolder.contentLayout.removeAllViews();
                // realSize gives the number of stored entries, and each entry is read with
                // getSpecialNewestItem(i) for i counting up from 0.
                int size = recentQueue.realSize();
                //把所有的加入
                for (int i = 0; i < size; i++) {
                    View itemView = createItemView();
                    //找到name
                    TextView nameView = (TextView) itemView.findViewById(R.id.txt_recommend_name);
                    final String item = recentQueue.getSpecialNewestItem(i);
                    nameView.setText(item);
                    viewHolder.contentLayout.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    itemView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (listener != null) {
                                listener.onHistoryClick(item);
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                    // 分割线
                    ImageView dividerView = (ImageView) itemView.findViewById(R.id.img_divider_line);
                    // The same divider rule applies by index: with size 3, rows 0 and 1 show the
                    // divider and row 2 hides it.
                    if (i < size - 1) {
                        dividerView.setVisibility(View.VISIBLE);
                    } else {
                        dividerView.setVisibility(View.GONE);
                    }
                }

                //可见
                viewHolder.contentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void bindView(int position, View convertView) {
        // The holder is cached on the recycled view's tag, so the id lookups happen once per row
        // view.
        ProvinceViewHolder viewHolder = (ProvinceViewHolder) convertView
                .getTag();
        if (viewHolder == null) {
            viewHolder = new ProvinceViewHolder();
            viewHolder.catalogText = (TextView) convertView
                    .findViewById(R.id.txt_province_catalog);
            viewHolder.nameText = (TextView) convertView
                    .findViewById(R.id.txt_province_name);
            viewHolder.dividerView = (ImageView) convertView
                    .findViewById(R.id.img_divider_line);
            convertView.setTag(viewHolder);
        }
        IfengProvince province = getProvince(position);
        String name = province.getName();
        viewHolder.nameText.setText(name);
        boolean showCatalog = true;
        int nextPostion = position + 1;
        // The divider under a province is hidden when the next row carries a letter, because that
        // row opens a new group with its own catalog text. The last row always keeps its divider,
        // since its next position equals getCount.
        if (nextPostion < getCount()) {
            IfengProvince nextProvince = getProvince(nextPostion);
            if (nextProvince != null
                    && !TextUtils.isEmpty(nextProvince.getLetter())) {
                showCatalog = false;
            }
        }
        // Catalog text appears only on provinces whose letter is non-empty.
        if (province != null && !TextUtils.isEmpty(province.getLetter())) {
            viewHolder.catalogText.setVisibility(View.VISIBLE);
            viewHolder.catalogText.setText(province.getLetter());
        } else {
            viewHolder.catalogText.setVisibility(View.GONE);
        }
        if (!showCatalog) {
            viewHolder.dividerView.setVisibility(View.GONE);
        } else {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public int compare(Object o1, Object o2) {
        // Both arguments are cast, so comparing anything other than IfengProvince throws
        // ClassCastException.
        return compareProvinces((IfengProvince) o1, (IfengProvince) o2);
    }

    // 不排序，始终视为相等
    public int compareProvinces(IfengProvince p1, IfengProvince p2) {
        return 0;
    }

    // 刷新时，除无数据状态外都把定位状态置为失败
    @Override
    public void notifyDataSetChanged() {
        // Any status set earlier by setLocationText is replaced by failed at the next refresh,
        // unless it is data_null.
        if (locationState != R.string.txt_location_data_null) {
            locationState = R.string.txt_location_failed;
        }
        super.notifyDataSetChanged();
    }

    // 创建一个推荐条目的View
    private View createItemView() {
        View itemView = View.inflate(context, R.layout.widget_recommend_item,
                null);
        return itemView;
    }

    // 更新定位提示文字，提示控件尚未创建时不记录状态
    public void setLocationText(int locationText) {
        if (recommendText != null) {
            recommendText.setText(locationText);
            locationState = locationText;
        }
    }

    private boolean canRelocate() {
        // Relocation is offered in every state except data_null.
        return locationState != R.string.txt_location_data_null;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Returns -1 when there are no items or when no letter matches.
        if (items == null || items.isEmpty()) {
            return -1;
        }
        int size = items.size();
        for (int index = 0; index < size; index++) {
            IfengProvince item = (IfengProvince) items.get(index);
            // sectionIndex is compared as a character code with the uppercased first character of
            // the letter. For sectionIndex 'B' and a first match at item 3, the result is row 5,
            // counting the header rows.
            if (item != null
                    && !TextUtils.isEmpty(item.getLetter())
                    && item.getLetter().toUpperCase().charAt(0) == sectionIndex) {
                return index + HEADER_COUNT;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    public boolean isProvinceItem(int position) {
        return position >= HEADER_COUNT;
    }

    /**
     * 省份的ViewHolder
     */
    static class ProvinceViewHolder {
        private TextView catalogText;
        private TextView nameText;
        private ImageView dividerView;

        private ProvinceViewHolder() {
        }
    }

    /**
     * 分区标题的ViewHolder
     */
    static class SectionViewHolder {
        private TextView titleText;
        private LinearLayout contentLayout;

        private SectionViewHolder() {
        }
    }

    /**
     * Callbacks for header-row clicks: a relocation request from the status row, a history entry's
     * text, or a recommended province.
     */
    public interface ProvinceListener {
        void onRelocateClick();

        void onHistoryClick(String item);

        void onProvinceClick(IfengProvince province);
    }
}
