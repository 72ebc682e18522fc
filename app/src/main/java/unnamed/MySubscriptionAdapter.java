package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.MySubscriptionActivity;
import com.tortemex.news2.bean.SubscriptionCategoryInfo;
import com.tortemex.news2.fragment.MySubscriptionFragment;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * My subscriptions (MySubscriptionActivity): one row per subscribed category, with its logo, name,
 * newest article title and the count of articles not read yet. In edit mode the rows show the drag
 * handle and the remove button that the page's DragSortListView controller reacts to, and hide the
 * count.
 */
public class MySubscriptionAdapter extends BaseAdapter {

    private final Context context;
    private final MySubscriptionActivity activity;
    private MySubscriptionFragment fragment;
    private List<SubscriptionCategoryInfo> data = new ArrayList<SubscriptionCategoryInfo>();

    public MySubscriptionAdapter(Context context, MySubscriptionActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    /** The same rows for the fragment version of the page (MySubscriptionFragment), whose edit mode they follow. */
    public MySubscriptionAdapter(Context context, MySubscriptionFragment fragment) {
        this.context = context;
        this.activity = null;
        this.fragment = fragment;
    }

    /** Shows this list (the page's own category list, which its drag and remove listeners edit). */
    public void setData(List<SubscriptionCategoryInfo> list) {
        data = list != null ? list : new ArrayList<SubscriptionCategoryInfo>();
        notifyDataSetChanged();
    }

    /** Appends the categories of a loaded page to the list shown. */
    public void addData(List<SubscriptionCategoryInfo> list) {
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SubscriptionCategoryInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_subscription_item, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SubscriptionCategoryInfo info = getItem(position);
        holder.name.setText(info.getName());
        holder.lastDoc.setText(info.getLastDocName());
        if (TextUtils.isEmpty(info.getLogo())) {
            holder.logo.setImageResource(R.drawable.subscription_default_icon);
        } else {
            holder.logo.setImageUrl(info.getLogo());
        }
        boolean editing = fragment != null ? MySubscriptionFragment.isEditMode(fragment) : MySubscriptionActivity.isEditMode(activity);
        String updates = info.getArtUpdateNum();
        boolean hasUpdates = !TextUtils.isEmpty(updates) && !"0".equals(updates);
        holder.updateHint.setText(updates);
        holder.updateHint.setVisibility(hasUpdates && !editing ? View.VISIBLE : View.GONE);
        holder.dragHandle.setVisibility(editing ? View.VISIBLE : View.GONE);
        holder.remove.setVisibility(editing ? View.VISIBLE : View.GONE);
        return convertView;
    }

    static class ViewHolder {
        final GalleryListRecyclingImageView logo;
        final TextView name;
        final TextView lastDoc;
        final TextView updateHint;
        final ImageView dragHandle;
        final ImageView remove;

        ViewHolder(View view) {
            logo = (GalleryListRecyclingImageView) view.findViewById(R.id.thumbnail);
            name = (TextView) view.findViewById(R.id.channel_name);
            lastDoc = (TextView) view.findViewById(R.id.channel_desc);
            updateHint = (TextView) view.findViewById(R.id.my_subscription_update_hint_textview);
            dragHandle = (ImageView) view.findViewById(R.id.drag_handle);
            remove = (ImageView) view.findViewById(R.id.click_remove);
            view.setTag(this);
        }
    }
}
