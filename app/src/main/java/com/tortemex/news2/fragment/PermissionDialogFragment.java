/*
 * Shows a centered, full-width dialog that lays out permission entries, each an icon and a title,
 * in a grid, with a next button and a close button. Entries arrive as a parcelable list in the
 * arguments. onViewCreated picks the column count from their number and hands the same list to the
 * inner adapter. A caller-set click listener hears about each way the dialog ends: a button press
 * passes the tagged button view, and any other dismissal passes null. Each ending also records a
 * statistics action, ensure or abolish.
 */
package com.tortemex.news2.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.PermissionRes;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.util.StatisticUtil;

import java.util.ArrayList;

import unnamed.DensityUtil;
import com.bumptech.glide.Glide;

public class PermissionDialogFragment extends DialogFragment {
    private ArrayList<PermissionRes> permissions = new ArrayList<>();
    private RecyclerView recyclerView;
    private PermissionAdapter adapter;

    private View.OnClickListener clickListener;
    /**
     * Set by a button press before dismissing, so onDismiss can tell a button from a back press or
     * an outside touch.
     */
    private boolean clicked = false;

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are applied here, once the dialog exists: centered, full width, height
        // fitting the content, a transparent window background and the dialog animation style.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.windowAnimations = R.style.DialogFragment_Default_Animation;
        window.setBackgroundDrawableResource(
                android.R.color.transparent);
        window.setAttributes(layoutParams);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain Dialog. Back and touches outside both cancel it, which reaches onDismiss with
        // clicked still false.
        Dialog dialog = new Dialog(getActivity());
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A dismissal without a button press passes a null view to the listener, so the listener
        // must accept null, and abolish is recorded.
        if (!clicked) {
            if (clickListener != null) {
                clickListener.onClick(null);
            }
            reportAction(StatisticUtil.StatisticRecordAction.abolish);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // An absent, null or empty list leaves permissions empty, and the grid then shows no
            // entries.
            if (bundle.containsKey("permission_key_list")) {
                ArrayList<PermissionRes> list = bundle.getParcelableArrayList("permission_key_list");
                if (list != null) {
                    if (list.size() > 0) {
                        permissions.clear();
                        permissions.addAll(list);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar is removed before the content view is inflated.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.fragment_permission_dialog, container, false);
    }

    private void reportAction(StatisticUtil.StatisticRecordAction action) {
        new ActionStatistic.Builder().addType(action).builder().runStatistics();
    }

    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag tells the external listener which button was pressed, since the listener
            // receives only the view.
            switch (v.getId()) {
                case R.id.tv_permission_dialog_next:
                    //下一步
                    v.setTag("next");
                    reportAction(StatisticUtil.StatisticRecordAction.ensure);
                    break;
                case R.id.iv_permission_dialog_close:
                    //关闭
                    v.setTag("close");
                    reportAction(StatisticUtil.StatisticRecordAction.abolish);
                    break;
                default:
                    break;
            }
            if (clickListener != null) {
                clickListener.onClick(v);
            }
            // Set after the listener runs and before dismiss(), so onDismiss skips its own
            // listener call and abolish record; each button press records exactly one action.
            clicked = true;
            dismiss();
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_permission_dialog);
        view.findViewById(R.id.iv_permission_dialog_close).setOnClickListener(buttonClickListener);
        view.findViewById(R.id.tv_permission_dialog_next).setOnClickListener(buttonClickListener);
        // Column count follows the item count. 1 or 2 items give that many columns, 4 gives a 2×2
        // grid, and 3 or more (except 4) gives 3 columns. With 0 items the span stays 1, since
        // GridLayoutManager rejects 0.
        int spanCount = 3;
        if (permissions.size() <= 2) {
            spanCount = Math.max(1, permissions.size());
        } else {
            if (permissions.size() == 4) {
                spanCount = 2;
            }
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is given the fragment's own list object.
        adapter = new PermissionAdapter(getActivity(), permissions);
        recyclerView.setAdapter(adapter);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder> {
        private Context context;
        private int iconRadius;

        private ArrayList<PermissionRes> permissions = new ArrayList<>();

        public PermissionAdapter(Context context, ArrayList<PermissionRes> permissions) {
            this.permissions = permissions;
            this.context = context;
            if (this.permissions != null) {
                if (this.permissions.size() > 0) {
                    if (this.permissions.size() == 4) {
                        iconRadius = DensityUtil.dp2px(10.0F);
                    } else {
                        iconRadius = DensityUtil.dp2px(5.0F);
                    }
                }
            }
        }

        @Override
        public PermissionViewHolder onCreateViewHolder(ViewGroup group, int i) {
            return createItemView(group, i);
        }

        @Override
        public void onBindViewHolder(PermissionViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public PermissionViewHolder createItemView(ViewGroup group, int i) {
            View view = LayoutInflater.from(group.getContext()).inflate(R.layout.item_fragment_permission_dialog, group, false);
            return new PermissionViewHolder(view);
        }

        public void bindItem(PermissionViewHolder holder, int position) {
            // A null entry binds nothing, so a recycled holder keeps what it showed before.
            PermissionRes res = permissions.get(position);
            if (res != null) {
                int resId = res.getResId();
                String imageUrl = res.getImageUrl();
                String title = res.getTitle();
                // A missing or empty title falls back to a fixed Chinese label.
                if (TextUtils.isEmpty(title)) {
                    title = "权限申请";
                }
                holder.titleView.setText(title);
                // A non-empty image URL wins; otherwise Glide loads the drawable resource id. The
                // placeholder shows while either one loads.
                if (!TextUtils.isEmpty(imageUrl)) {
                    Glide.with(context).load(imageUrl).placeholder(R.drawable.reading_hist_circle_bg).into(holder.iconView);
                } else {
                    Glide.with(context).load(Integer.valueOf(resId)).placeholder(R.drawable.reading_hist_circle_bg).into(holder.iconView);
                }
            }
        }

        @Override
        public int getItemCount() {
            return permissions.size();
        }

        class PermissionViewHolder extends RecyclerView.ViewHolder {
            private ImageView iconView;
            private TextView titleView;

            public PermissionViewHolder(View view) {
                super(view);
                iconView = (ImageView) view.findViewById(R.id.iv_item_permission_dialog_icon);
                titleView = (TextView) view.findViewById(R.id.iv_item_permission_dialog_title);
            }
        }
    }
}
