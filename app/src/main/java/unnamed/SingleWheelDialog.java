/*
 * Shows a single-wheel picker in a dialog over a list of strings supplied by the caller. onCreate
 * positions the wheel on the item passed to setSelectedItem, and the listeners keep selectedItem
 * and the text-size highlight in step with the wheel. On the sure button, the listener gets the
 * item at the wheel's current position, or selectedItem if that position is out of range. The
 * setters take effect only if called before the dialog is first shown.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.wheel.widget.views.WheelView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

@NBSInstrumented
public class SingleWheelDialog extends Dialog implements View.OnClickListener {
    private WheelView wheel;
    private View outerLayout;
    private View innerLayout;
    private TextView sureButton;
    private TextView cancelButton;
    private WheelItemAdapter adapter;
    /**
     * The constructor replaces this list with the caller's list and keeps a reference to it, not a
     * copy.
     */
    private ArrayList<String> items = new ArrayList();
    /**
     * Null until setSelectedItem stores a non-empty value.
     */
    private String selectedItem;
    private OnItemSelectedListener listener;
    private Context context;
    private int selectedTextSize = 18;
    private int normalTextSize = 14;

    public SingleWheelDialog(Context context, ArrayList<String> itemList) {
        super(context, R.style.ShareDialog);
        this.context = context;
        this.items = itemList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wheelview_single);
        this.wheel = (WheelView) this.findViewById(R.id.wv_single);
        this.sureButton = (TextView) this.findViewById(R.id.btn_myinfo_sure);
        this.cancelButton = (TextView) this.findViewById(R.id.btn_myinfo_cancel);
        this.outerLayout = this.findViewById(R.id.ly_myinfo_changeaddress);
        this.innerLayout = this.findViewById(R.id.ly_myinfo_changeaddress_child);
        this.outerLayout.setOnClickListener(this);
        this.innerLayout.setOnClickListener(this);
        this.sureButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        // The starting row is the position of selectedItem in the list. If selectedItem is null or
        // not in the list, indexOf returns -1, and that value is passed to the adapter and the
        // wheel.
        this.adapter = new SingleWheelDialog.WheelItemAdapter(this.context, this.items, this.items.indexOf(this.selectedItem), this.selectedTextSize, this.normalTextSize);
        this.wheel.setVisibleItems(5);
        this.wheel.setViewAdapter(this.adapter);
        this.wheel.setCurrentItem(this.items.indexOf(this.selectedItem));
        this.wheel.addChangingListener(new WheelChangeListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Keeps selectedItem equal to the text of the row the wheel now shows, then
                // highlights that row.
                String newItem = (String) SingleWheelDialog.this.adapter.getItemText(wheel.getCurrentItem());
                SingleWheelDialog.this.selectedItem = newItem;
                SingleWheelDialog.this.updateTextSizes(newItem, SingleWheelDialog.this.adapter);
            }
        });
        this.wheel.addScrollingListener(new WheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String curItem = (String) SingleWheelDialog.this.adapter.getItemText(wheel.getCurrentItem());
                SingleWheelDialog.this.updateTextSizes(curItem, SingleWheelDialog.this.adapter);
            }

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }
        });
    }

    /**
     * Every view whose text equals item gets the selected size and all others get the normal size.
     * Duplicate entries are therefore all enlarged.
     */
    public void updateTextSizes(String item, SingleWheelDialog.WheelItemAdapter adapter) {
        ArrayList views = adapter.getItemViews();
        int vcount = views.size();

        for (int itemCount = 0; itemCount < vcount; ++itemCount) {
            TextView text = (TextView) views.get(itemCount);
            if (item.equals(text.getText().toString())) {
                text.setTextSize((float) this.selectedTextSize);
            } else {
                text.setTextSize((float) this.normalTextSize);
            }
        }

    }

    /**
     * Null or empty values are ignored, so an earlier selection is kept.
     */
    public void setSelectedItem(String selectedItem) {
        if (selectedItem != null && selectedItem.length() > 0) {
            this.selectedItem = selectedItem;
        }

    }

    public void setListener(SingleWheelDialog.OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Sure reports the item the wheel shows and dismisses. Cancel and the outer layout dismiss. Taps on the
     * inner layout return early and leave the dialog open.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v == this.sureButton) {
            if (this.listener != null) {
                String item = this.selectedItem;
                // Reading the wheel position directly covers the case where no change event has
                // updated selectedItem yet.
                int index = this.wheel.getCurrentItem();
                if (index >= 0 && index < this.items.size()) {
                    item = this.items.get(index);
                }
                this.listener.onItemSelected(item);
            }
        } else if (v != this.cancelButton) {
            // Clicks inside the content area keep the dialog open
            if (v == this.innerLayout) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            this.dismiss();
        }

        this.dismiss();
        NBSActionInstrumentation.onClickEventExit();
    }

    class WheelItemAdapter extends TextWheelAdapter {
        ArrayList<String> items;

        /**
         * The third argument carries the starting row index, and it is forwarded with the two text
         * sizes to TextWheelAdapter.
         */
        protected WheelItemAdapter(Context context, ArrayList<String> items, int emptyItemResourceId, int highLightTextSize, int normalTextSize) {
            super(context, R.layout.item_birth_year, 0, emptyItemResourceId, highLightTextSize, normalTextSize);
            this.items = items;
            this.setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItemView(int index, View convertView, ViewGroup parent) {
            return super.getItemView(index, convertView, parent);
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return "" + this.items.get(index);
        }
    }

    public interface OnItemSelectedListener {
        /**
         * Receives the chosen string exactly as it appears in the list.
         */
        void onItemSelected(String item);
    }
}
