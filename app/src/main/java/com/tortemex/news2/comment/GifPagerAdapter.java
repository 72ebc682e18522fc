/*
 * Pages a flat list of emoji images into ten-item pages, each shown as a five-column grid inside a
 * view pager. instantiateItem inflates a page, copies that page's slice into a new GifGridAdapter
 * and records the page's holder. destroyItem drops that holder again, so holders tracks only the
 * pages in the container, and pauseGifs and playGifs pass the call to every tracked grid.
 * setEmojiList must be called before the pager asks for pages, and notifyDataSetChanged together
 * with getItemPosition makes all live pages rebuild after a new list is set.
 */
package com.tortemex.news2.comment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.CommentGridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil;
import unnamed.OnEmojiClickListener;

public class GifPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Full list across all pages; while it is null, getCount reports zero pages.
     */
    private ArrayList<EmojiPackageInfo.EmojiImageInfo> emojiList;
    /**
     * Count of pages still to be reported as POSITION_NONE after the last notifyDataSetChanged.
     */
    private int cachedCount = 0;
    /**
     * Holders of the pages currently in the container; destroyItem removes the holder of the
     * page it takes out.
     */
    private List<GifItemHolder> holders = new ArrayList<>();

    /**
     * Handed to each grid adapter as it is created; pages built before setItemClickListener keep
     * the listener they got.
     */
    private OnEmojiClickListener itemClickListener;

    public GifPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The grid view is the only link from the removed page back to its holder, and the loop
        // runs backwards so that removing by index skips no entry.
        View gridView = ((View) object).findViewById(R.id.gif_table);
        for (int i = holders.size() - 1; i >= 0; i--) {
            if (holders.get(i).recyclerView == gridView) {
                holders.remove(i);
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = View.inflate(container.getContext(), R.layout.comment_gif_item_layout, null);
        container.addView(itemView);
        GifItemHolder holder = new GifItemHolder(itemView);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
        holder.recyclerView.setLayoutManager(layoutManager);
        CommentGridSpacingItemDecoration decoration = new CommentGridSpacingItemDecoration(5, DensityUtil.dp2px(7f),
                DensityUtil.dp2px(12f));
        holder.recyclerView.removeItemDecoration(decoration);
        holder.recyclerView.addItemDecoration(decoration);
        // Takes at most ten items starting at position * 10; the last page may hold fewer.
        ArrayList<EmojiPackageInfo.EmojiImageInfo> list = new ArrayList<>();
        // 示例：当position为2时，起始位置为20
        int startPos = position * 10;
        for (int i = startPos; i < emojiList.size() && list.size() < 10; i++) {
            list.add(emojiList.get(i));
        }
        GifGridAdapter adapter = new GifGridAdapter(context, list);
        adapter.setEmojiClickListener(itemClickListener);
        holder.recyclerView.setAdapter(adapter);
        holders.add(holder);
        return itemView;
    }

    public void pauseGifs() {
        if (holders == null || holders.size() == 0) {
            return;
        }
        // The cast holds because instantiateItem only ever sets a GifGridAdapter on these grids.
        for (GifItemHolder h : holders) {
            ((GifGridAdapter) h.recyclerView.getAdapter()).pauseGifs();
        }
    }

    public void playGifs() {
        if (holders == null || holders.size() == 0) {
            return;
        }
        for (GifItemHolder h : holders) {
            ((GifGridAdapter) h.recyclerView.getAdapter()).resumeGifs();
        }
    }

    static class GifItemHolder {

        public RecyclerView recyclerView;

        public GifItemHolder(View rootView) {
            this.bindViews(rootView);
        }

        private void bindViews(View view) {
            if (view != null) {
                this.recyclerView = (RecyclerView) view.findViewById(R.id.gif_table);
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Records how many pages are instantiated now so that each of them is reported as changed
        // once and rebuilt.
        cachedCount = holders.size();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Each page asked about while the count lasts is dropped and instantiated again; the pager
        // asks once per live page, so one pass brings the count back to zero.
        if (cachedCount > 0) {
            cachedCount--;
            // 重新刷新emoji包的情况，都需要重新实例化pager
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    public void setEmojiList(ArrayList<EmojiPackageInfo.EmojiImageInfo> emojiList) {
        this.emojiList = emojiList;
    }

    @Override
    public int getCount() {
        if (emojiList != null) {
            // Rounds up to whole pages: 23 items give 2 + 1 = 3 pages, and 20 items give exactly
            // 2.
            return emojiList.size() % 10 == 0 ? emojiList.size() / 10 : (emojiList.size() / 10 + 1);
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the page view itself.
        return view == object;
    }

    public void setItemClickListener(OnEmojiClickListener listener) {
        this.itemClickListener = listener;
    }
}
