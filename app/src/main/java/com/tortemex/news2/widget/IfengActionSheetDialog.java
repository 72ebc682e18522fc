/*
 * Builds a bottom-anchored action-sheet dialog whose rows are plain text views made from queued
 * labels, each with its own click callback. Calls must follow an order: the constructor reads the
 * default display, build() inflates the layout and creates the Dialog, and only after that may
 * setCancelable or setCanceledOnTouchOutside be used, since they act on that Dialog. addItem only
 * queues entries, and show() turns them into views and then displays the dialog. The cancel row
 * and, when a listener exists at build time, system cancellation both call the shared
 * CancelListener.
 */
package com.tortemex.news2.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

import unnamed.WindowUtil;

public class IfengActionSheetDialog {

    private Context context;
    private Dialog dialog;
    private TextView titleView;
    private TextView cancelView;
    private ScrollView scrollView;
    private LinearLayout contentLayout;

    /**
     * Controls whether the first row also gets the 1 px top margin given to the rows after it.
     */
    private boolean withTopMargin = false;

    private Display display;

    public IfengActionSheetDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public IfengActionSheetDialog build() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.ifeng_action_sheet_dialog, null);

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        // 获取自定义Dialog布局中的控件
        scrollView = (ScrollView) view.findViewById(R.id.sLayout_content);
        contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_content);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        cancelView = (TextView) view.findViewById(R.id.txt_cancel);
        // The cancel row reads the listener at click time, so a listener set after build() still
        // fires here, and then the row dismisses the dialog.
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (cancelListener != null){
                    cancelListener.onCancel();
                }
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.IfengActionSheetDialogStyle);
        dialog.setContentView(view);

        // 调整dialog窗口位置
        Window dialogWindow = dialog.getWindow();
        // Anchored to the bottom-left with zero offsets so the sheet, whose content is at least
        // screen-wide, sits along the bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        // The system-cancel hook is registered only if a listener was set before build(); a
        // listener set later reaches the cancel row but not back-press or outside-touch
        // cancellation.
        if (cancelListener != null) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelListener.onCancel();
                }
            });
        }

        return this;
    }


    /**
     * Requires build() first, since dialog stays null until then.
     */
    public IfengActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public IfengActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }


    /**
     * Entries are only stored here, in call order, and their views are created in show(). A null
     * color later falls back to Gray.
     */
    public IfengActionSheetDialog addItem(String strItem,
                                          SheetItemColor color, ItemClickListener listener) {
        if (items == null) {
            items = new ArrayList<SheetItem>();

        }
        items.add(new SheetItem(strItem, color, listener));

        return this;
    }

    /**
     * Builds one row per queued item into contentLayout, and returns at once when none were added.
     */
    private void populateItems() {
        if(items == null || items.size() <= 0){
            return;
        }
        int size = items.size();
        // Seven or more items cap the scroll area at half the display height, for example 960 px
        // on a display 1920 px tall; fewer items keep the layout's own height.
        if(size >= 7){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
            // 条目较多时将ScrollView高度限制为屏幕高度的一半，其余内容可滚动显示
            params.height = display.getHeight() / 2;
            scrollView.setLayoutParams(params);
        }
        // The loop counter is 1-based, so the first item reports position 1 to its listener, not
        // 0.
        for (int i = 1; i <= size; i++) {
            final SheetItem item = items.get(i - 1);
            String itemText = item.text;
            SheetItemColor color = item.color;
            final ItemClickListener listener = item.listener;
            TextView itemTextView = new TextView(context);
            itemTextView.setText(itemText);
            itemTextView.setTextSize(18);
            itemTextView.setGravity(Gravity.CENTER);
            itemTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.day_FFFFFF_night_222226));
            if(color == null){
                itemTextView.setTextColor(Color.parseColor(SheetItemColor.Gray.getName()));
            }else {
                itemTextView.setTextColor(Color.parseColor(color.getName()));
            }
            // 高度
            float scale = context.getResources().getDisplayMetrics().density;
            // Converts 45 dp to pixels with rounding: at density 2.0, 45 * 2 + 0.5 = 90.5, which
            // truncates to 90.
            int height = (int) (45 * scale + 0.5f);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);

            // A 1 px top margin separates each row from the one above, and the first row gets it
            // only when withTopMargin is true.
            if(withTopMargin || i > 1){
                layoutParams.setMargins(0, 1, 0, 0);
            }
            itemTextView.setLayoutParams(layoutParams);
            final int position = i;
            itemTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The item's listener runs before the dialog is dismissed.
                    listener.onItemClick(position);
                    dialog.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            contentLayout.addView(itemTextView);
        }


    }

    public void show() {
        // Rows are created at show time, so every item added before this call appears.
        populateItems();
        WindowUtil.showDialogSafely(dialog);
    }

    /**
     * Each color is carried as a hex string that is passed to Color.parseColor when rows are
     * built.
     */
    public enum SheetItemColor {
        Gray("#5c5c5c");

        private String name;

        private SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }



    /**
     * An inner, non-static class, so each instance is tied to an enclosing dialog instance.
     */
    public class SheetItem {
        String text;
        SheetItemColor color;
        ItemClickListener listener;

        public SheetItem(String text, SheetItemColor color,
                         ItemClickListener listener) {
            this.text = text;
            this.color = color;
            this.listener = listener;
        }
    }

    public interface ItemClickListener {
        void onItemClick(int which);
    }

    public IfengActionSheetDialog setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    /**
     * Shared by the cancel row and the system-cancel hook, and set through setCancelListener.
     */
    private CancelListener cancelListener;

    public interface CancelListener {
        void onCancel();
    }

    /**
     * Created by the first addItem call, and stays null when no item is added.
     */
    private List<SheetItem> items;
}
