/*
 * Shows a grid of drawable resource ids as masked images and marks one cell as selected. getView
 * reuses cells, keeping a holder in each cell's tag. It shows the selection tag only at the index
 * set by setTagIndex.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tortemex.news2.R;

import java.util.ArrayList;

import unnamed.ImageOverlayUtil;

public class ShareScreenCommnetImageAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Context context;
    ArrayList<Integer> items;
    /**
     * -1 means no cell is selected, since positions start at 0.
     */
    private int mSelectedIndex = -1;

    public ShareScreenCommnetImageAdapter(Context c, ArrayList<Integer> items ) {
        context = c;
        inflater = LayoutInflater.from(c);
        this.items = items;
    }
    public void setItems(ArrayList<Integer> cacheItems) {
        // Replaces the list reference only; the grid redraws only after notifyDataSetChanged,
        // which this does not call.
        this.items = cacheItems;
    }
    public void setTagIndex(int index) {
        this.mSelectedIndex = index;
    }
    public int getCount() {
        return items.size();
    }

    public Object getItem(int i)
    {
        return items.get(i);
    }

    public long getItemId(int i)
    {
        return i;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View gridView;

        if (convertView == null) {
            gridView = inflater.inflate(R.layout.share_screen_image_gride_item, null);
        } else {
            gridView = convertView;
        }
        // A recycled cell carries its holder in the tag; a fresh cell gets a holder bound once and
        // stored there.
        ShareScreenCommentViewHolder holder = (ShareScreenCommentViewHolder) gridView.getTag();
        if (holder == null) {
            holder = new ShareScreenCommentViewHolder();
            holder.bindViews(gridView);
            gridView.setTag(holder);
        }
        holder.imageView.setImageResource(items.get(position));
        // The mask is reapplied on every bind, after the image is set.
        ImageOverlayUtil.setMask(context, holder.imageView);
        if ( position == mSelectedIndex && position != items.size()) {
            holder.selectedTagView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the tag's space, so cells keep the same size whether selected or
            // not.
            holder.selectedTagView.setVisibility(View.INVISIBLE);
        }
        return gridView;
    }


    public class ShareScreenCommentViewHolder{
        public ImageView imageView;
        public ImageView selectedTagView;

          public void bindViews(View view) {
              imageView = (ImageView) view.findViewById(R.id.share_sreen_cache_image);
              selectedTagView = (ImageView) view.findViewById(R.id.share_screen_cache_selecteted_tag);
          }
      }
}
