/*
 * Builds the finance market header row: getView inflates or reuses the row, clears its
 * FinanceViewFlipper and fills it with pages of three market rows from items. The flipper field is
 * shared by fillFlipper, addPage and setFlipping and is set only in getView, so start, release and
 * setFlipping do nothing before the first getView. Automatic flipping runs only when items fill
 * more than one page.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.FinanceMarketBean;
import com.tortemex.news2.widget.FinanceViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * 财经模块头部适配器
 *
 */
public class FinanceHeaderAdapter extends BaseAdapter2 {

    private String label;
    private Context context;
    private List<FinanceMarketBean> items = new ArrayList<>();
    /**
     * Flipper of the latest getView call; null until then.
     */
    private FinanceViewFlipper flipper;

    public FinanceHeaderAdapter(Context context, String label) {
        super();
        this.context = context;
        this.label = label;
    }

    /**
     * Keeps the caller's list itself; it is read at the next getView, and nothing here notifies
     * the listener.
     */
    public void setData(List<FinanceMarketBean> items) {
        this.items = items;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.finance_header_list_item, parent, false);
        }
        flipper = (FinanceViewFlipper) convertView.findViewById(R.id.finace_header_viewflipper);
        // Removing old pages keeps a reused row from stacking them with new ones.
        flipper.removeAllViews();
        if (!items.isEmpty()) {
            fillFlipper();
        }
        return convertView;
    }

    // 填充Flipper
    private void fillFlipper() {
        // One page per full group of three: 6 items give pages 0 and 1; 1 or 2 items give zero
        // here and get a single page.
        int loopCount = items.size() / 3;
        IfengLogger.logDebug("FinanceHeaderAdapter", " loopCount is " + loopCount);
        if (loopCount == 0) {
            addPage(0);
        } else {
            for (int i = 0; i < loopCount; i++) {
                addPage(i);
            }
        }
        if(hasMultiplePages()){
            flipper.setInAnimation(context, R.anim.anim_marquee_in_finance);
            flipper.setOutAnimation(context, R.anim.anim_marquee_out_finance);
            flipper.setFlipInterval(5000);
            flipper.setFinanceViewFliperCountCallBack(new FinanceViewFlipper.CountCallBack() {
                @Override
                public void onCountChanged(int count) {
                    // Automatic flipping stops once the flipper reports a count above 20.
                    if(count > 20){
                        flipper.stopFlipping();
                    }
                }
            });
            setFlipping(true);
        }else {
            setFlipping(false);
        }
    }

    private void addPage(int index) {
        View pageView = LayoutInflater.from(context).inflate(R.layout.finance_header_viewflipper_layout, flipper, false);
        TextView tvTitle1 = (TextView) pageView.findViewById(R.id.header_title_1);
        TextView tvContent1 = (TextView) pageView.findViewById(R.id.header_content_1);
        TextView tvRadio1 = (TextView) pageView.findViewById(R.id.header_radio_1);
        TextView tvTitle2 = (TextView) pageView.findViewById(R.id.header_title_2);
        TextView tvContent2 = (TextView) pageView.findViewById(R.id.header_content_2);
        TextView tvRadio2 = (TextView) pageView.findViewById(R.id.header_radio_2);
        TextView tvTitle3 = (TextView) pageView.findViewById(R.id.header_title_3);
        TextView tvContent3 = (TextView) pageView.findViewById(R.id.header_content_3);
        TextView tvRadio3 = (TextView) pageView.findViewById(R.id.header_radio_3);
        // Page index maps to items index*3 to index*3+2, so page 1 shows items 3, 4 and 5.
        int start = index * 3;
        fillRow(start, tvTitle1, tvContent1, tvRadio1);
        fillRow(start + 1, tvTitle2, tvContent2, tvRadio2);
        fillRow(start + 2, tvTitle3, tvContent3, tvRadio3);
        flipper.addView(pageView);
    }

    private boolean hasMultiplePages() {
        // True from 6 items on; 3 to 5 items make one page with flipping stopped.
        return (items.size() / 3) > 1;
    }

    private void fillRow(int index, TextView tvTitle, TextView tvContent, TextView tvRadio) {
        // Rows past the end, like the third row of a page built from 2 items, stay as inflated; so
        // do rows whose bean is null or has an empty name.
        if (index >= items.size()) {
            return;
        }
        FinanceMarketBean fmb = items.get(index);
        if (fmb == null || TextUtils.isEmpty(fmb.getName())) {
            return;
        }
        String chg = fmb.getChg();
        String chgpct = fmb.getChg_pct();
        String last = fmb.getLast();
        tvTitle.setText(Html.fromHtml(fmb.getName()));
        tvContent.setText(Html.fromHtml(fmb.getColorString(chg, last)));
        // The change line is filled only when a label was given: colored change, two spaces,
        // colored percent, with a percent sign added unless the value is exactly "--", so "1.2"
        // shows as "1.2%".
        if (!TextUtils.isEmpty(label)) {
            tvRadio.setText(Html.fromHtml(fmb.getColorString(chg) + "&nbsp;&nbsp;"
                    + fmb.getColorString(chgpct + (TextUtils.equals("--", chgpct) ? "" : "%"))));
        }
    }

    @Override
    public void start() {
        setFlipping(true);
    }

    @Override
    public void release() {
        if (items != null) {
            items.clear();
            items = null;
        }
        // Flipping is stopped after the data is dropped; this is a no-op if getView never ran.
        setFlipping(false);
    }

    // 设置自动滚动
    public void setFlipping(boolean move) {
        if (flipper == null) {
            return;
        }
        flipper.reset();
        if (move) {
            flipper.startFlipping();
        } else {
            flipper.stopFlipping();
        }
    }

    @Override
    public int getItemViewType() {
        return 1;
    }
}
