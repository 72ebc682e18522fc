/*
 * Feeds a sharing grid in one of two modes chosen by type. Image mode shows an add cell at
 * position 0 followed by bitmaps loaded from file paths through ShareImageManager. Text mode shows
 * an add cell at 0 followed by comment strings drawn as bitmaps. setItems swaps the list and the
 * mode together, and a separate selected index is kept for each mode. In image mode,
 * getItemViewType puts the add cell and the content cells in different recycle pools, so a reused
 * view matches the layout getView needs.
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
import unnamed.ShareImageManager;

public class ShareScreenImageAdapter extends BaseAdapter {
    /**
     * Mode values for type; any other value makes getView return convertView unchanged.
     */
    public static final int IMAGE_TYPE = 1;
    public static final int TEXT_TYPE = 2;

    private ArrayList<String> items;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Selected positions for image and text mode. Both start at 0, which is the add cell, so
     * nothing is marked until they are set.
     */
    private int mImageSelectedIndex;
    private int mTextSelectedIndex;
    private int type;
    private ShareImageManager mFileUtil;

    public ShareScreenImageAdapter(Context c, ArrayList<String> items, int type, ShareImageManager fileUtil) {
        context = c;
        this.items = items;
        this.type = type;
        mFileUtil = fileUtil;
        inflater = LayoutInflater.from(c);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return items.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Three pools: text cells, the image add cell and image content cells.
        return 3;
    }

    /**
     * Each layout maps to its own view type; 0 is returned for any other type value.
     */
    @Override
    public int getItemViewType(int position) {
        if (type == TEXT_TYPE) {
            return 0;
        } else if (type == IMAGE_TYPE) {
            if (position == 0) {
                return 1;
            }
            return 2;
        }
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View gridView;
        if(type == IMAGE_TYPE){
            // The add cell is returned as inflated, with no holder or data bound.
            if (position == 0) {
                if (convertView == null) {
                    gridView = inflater.inflate(R.layout.share_screen_img_item_add, null);
                } else {
                    gridView = convertView;
                }

            } else {
                if (convertView == null) {
                    gridView = inflater.inflate(R.layout.share_screen_img_item, null);
                } else {
                    gridView = convertView;
                }
                ShareScreenImageViewHolder holder = (ShareScreenImageViewHolder) gridView.getTag();
                if (holder == null) {
                    holder = new ShareScreenImageViewHolder();
                    holder.bindViews(gridView);
                    gridView.setTag(holder);
                }
                if (position != 0) {
                    // The selected tag is shown only on the selected cell and hidden otherwise.
                    if (position == mImageSelectedIndex) {
                        holder.selectedTagView.setVisibility(View.VISIBLE);
                    } else {
                        holder.selectedTagView.setVisibility(View.GONE);
                    }
                    // Each bind calls loadBitmap for the item's path and shows the returned bitmap
                    // directly.
                    holder.imageView.setImageBitmap( mFileUtil.loadBitmap(items.get(position)) );
                    ImageOverlayUtil.setMask(context, holder.imageView);
                }
            }
        } else if (type == TEXT_TYPE) {
            if (convertView == null) {
                gridView = inflater.inflate(R.layout.share_screen_text_item, null);
            } else {
                gridView = convertView;
            }
            ShareScreenImageViewHolder holder = (ShareScreenImageViewHolder) gridView.getTag();
            if (holder == null) {
                holder = new ShareScreenImageViewHolder();
                holder.bindViews(gridView);
                gridView.setTag(holder);
            }
            // Position 0 in text mode is the add cell: its tag is hidden and a fixed drawable is
            // shown, so items.get(0) is never read.
            if ( position != 0 ) {
                if (position == mTextSelectedIndex) {
                    holder.selectedTagView.setVisibility(View.VISIBLE);
                } else {
                    holder.selectedTagView.setVisibility(View.GONE);
                }
                String content = items.get(position);
                String disComment = content;
                // Strings longer than 8 characters are cut to 7 plus an ellipsis, e.g. "abcdefghi"
                // becomes "abcdefg…"; an 8-character string is kept whole.
                if (content.length() > 8 ) {
                    disComment = content.substring(0, 7) + "…";
                }
                // The text size comes from a dimension resource in pixels, truncated to an int.
                int dimension = (int) context.getResources().getDimension(R.dimen.share_screen_comment_text_size);
                holder.imageView.setImageBitmap(ShareImageManager.createTextBitmap(context, disComment, dimension));
            } else {
                holder.selectedTagView.setVisibility(View.GONE);
                holder.imageView.setImageResource(R.drawable.share_screen_text_add);
            }
        } else {
            // For an unknown type the recycled view is returned unchanged.
            gridView = convertView;
        }

        return gridView;
    }


    public void setmImageSelectedIndex(int index) {
        mImageSelectedIndex = index;
    }

    public void setmTextSelectedIndex(int index) {
        mTextSelectedIndex = index;
    }

    /**
     * Mode and list change together; the grid redraws only after notifyDataSetChanged, which this
     * does not call.
     */
    public void setItems(ArrayList<String> items, int itemType) {
        this.items = items;
        this.type = itemType;
    }

    public int getType() {
        return type;
    }

    /**
     * Text and image content cells share this holder, so both layouts are expected to contain
     * comment_img and comment_selected.
     */
    public class ShareScreenImageViewHolder{
        public ImageView imageView;
        public ImageView selectedTagView;

        public void bindViews(View view) {
            imageView = (ImageView) view.findViewById(R.id.comment_img);
            selectedTagView = (ImageView) view.findViewById(R.id.comment_selected);
        }
    }
}
