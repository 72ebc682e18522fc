package com.tortemex.news2.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.adapter.CollectionAdapter;
import com.tortemex.news2.bean.CollectionBean;
import com.tortemex.news2.bean.CollectionUnit;
import com.tortemex.news2.DeleteCollectionResultBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityRouter;
import unnamed.CollectionManager;
import unnamed.DensityUtil;
import unnamed.UserAccountPrefs;

/**
 * The reader's collected articles, newest first under month headers. The edit button turns on
 * the check boxes; checked articles can then be deleted. A tap on an article opens it.
 */
public class CollectionActivity extends AppBaseActivity implements CollectionAdapter.OnItemClickListener {

    private final Map<Object, Boolean> checkedStates = new HashMap<>();
    private boolean editMode;
    private CollectionAdapter adapter;
    private TextView editButton;
    private TextView deleteButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = DensityUtil.dpToPx(this, 16);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout titleBar = new RelativeLayout(this);
        titleBar.setPadding(padding, 0, padding, 0);
        TextView title = new TextView(this);
        title.setText("我的收藏");
        title.setTextSize(17);
        title.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(title, titleParams);
        editButton = new TextView(this);
        editButton.setText(R.string.collection_edit);
        editButton.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        editParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleBar.addView(editButton, editParams);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(this, 44)));

        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CollectionAdapter(this);
        adapter.setOnItemClickListener(this);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        deleteButton = new TextView(this);
        deleteButton.setText("删除");
        deleteButton.setGravity(Gravity.CENTER);
        deleteButton.setVisibility(View.GONE);
        root.addView(deleteButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(this, 48)));
        setContentView(root);

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditMode(!editMode);
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteChecked();
            }
        });
        loadCollections();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Whether each shown collection is checked, by its bean.
     */
    public Map<Object, Boolean> getCheckedStates() {
        return checkedStates;
    }

    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        checkedStates.clear();
        editButton.setText(editMode ? R.string.collection_finish : R.string.collection_edit);
        deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void loadCollections() {
        CollectionManager.getInstance().loadCollections(null, UserAccountPrefs.getInstance().getString("uid"), new CollectionManager.UnitCallback() {
            @Override
            public void onSuccess(CollectionUnit unit) {
                ArrayList<CollectionBean> items = unit != null && unit.getList() != null
                        ? new ArrayList<>(unit.getList()) : new ArrayList<CollectionBean>();
                adapter.clear();
                adapter.insertDateHeaders(items);
                adapter.setItems(items);
            }

            @Override
            public void onFail(CollectionUnit unit) {
            }
        });
    }

    @Override
    public void onItemClick(View itemView, CollectionBean bean, int position) {
        if (bean == null) {
            return;
        }
        if (editMode) {
            Boolean checked = checkedStates.get(bean);
            checkedStates.put(bean, checked == null || !checked);
            adapter.notifyItemChanged(position);
            return;
        }
        ActivityRouter.openCollection(this, bean);
    }

    private void deleteChecked() {
        final List<CollectionBean> checked = new ArrayList<>();
        for (Map.Entry<Object, Boolean> entry : checkedStates.entrySet()) {
            if (Boolean.TRUE.equals(entry.getValue()) && entry.getKey() instanceof CollectionBean) {
                checked.add((CollectionBean) entry.getKey());
            }
        }
        for (final CollectionBean bean : checked) {
            CollectionManager.getInstance().deleteCollection(bean.getDocid(), new CollectionManager.DeleteCallback() {
                @Override
                public void onSuccess(DeleteCollectionResultBean result) {
                    List<?> shown = adapter.getItems();
                    int index = shown.indexOf(bean);
                    if (index >= 0) {
                        adapter.removeItem(index);
                        adapter.removeDuplicateHeaders();
                    }
                    checkedStates.remove(bean);
                }

                @Override
                public void onFail(DeleteCollectionResultBean result) {
                }
            });
        }
        setEditMode(false);
    }
}
