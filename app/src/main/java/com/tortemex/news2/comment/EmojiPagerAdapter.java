/*
 * Pages a shared list of emoji entries into a ViewPager, 20 per page, each page a seven-column
 * grid with a delete button. instantiateItem builds a fresh page with its own grid adapter pointed
 * at one slice of the list. Taps on a cell or on the delete button go to the single select
 * listener. After setEmojiList, a caller has to call notifyDataSetChanged, which makes the pager
 * rebuild the pages it already holds.
 */
package com.tortemex.news2.comment;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

import unnamed.EmojiManager;

public class EmojiPagerAdapter extends PagerAdapter {


    private EmojiSelectListener selectListener;
    private Context context;

    /**
     * Counts how many more getItemPosition calls should report POSITION_NONE after a data change.
     */
    private int cachedCount = 0;

    private ArrayList<EmojiPackageInfo.EmojiImageInfo> emojiList;

    public EmojiPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The page view is both added to the container and returned as the page key, which
        // isViewFromObject matches by identity and destroyItem removes.
        View view = View.inflate(container.getContext(), R.layout.comment_emoji_item_layout , null);
        container.addView(view);

        EmojiPageHolder emojiPageHolder = new EmojiPageHolder(view);
        emojiPageHolder.emojiTable.setNumColumns(7);
        EmojiGridAdapter emojiGridAdapter = new EmojiGridAdapter(context);
        // Page number and size 20 select this page's slice. The grid keeps the list reference the
        // adapter holds at this moment.
        emojiGridAdapter.setPage(position, 20);
        emojiGridAdapter.setEmojis(emojiList);
        emojiPageHolder.emojiTable.setAdapter(emojiGridAdapter);
        emojiPageHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (selectListener != null) {
                    selectListener.onDeleteClicked();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public void notifyDataSetChanged() {
        // Sets the counter to the current page count, so each page queried next is reported as
        // changed and is rebuilt from the new list.
        cachedCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returns POSITION_NONE until the counter runs out, then falls back to the default answer,
        // which keeps the page.
        if (cachedCount > 0) {
            cachedCount--;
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
            // Ceiling of size over 20: 40 entries give 2 pages and 45 give 3, while an empty or
            // null list gives 0.
            if(emojiList.size() % 20 == 0) {
                return emojiList.size() / 20;
            }
            return emojiList.size()/20 + 1;
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setSelectListener(EmojiSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    interface EmojiSelectListener{
        void onEmojiSelected(String code);
        void onDeleteClicked();
    }

    /**
     * Grid adapter for one page; it reads entries at pageNum * pageSize + position from the shared
     * list.
     */
    class EmojiGridAdapter extends BaseAdapter {
        private Context context;
        private int pageNum;
        private int pageSize;
        private ArrayList<EmojiPackageInfo.EmojiImageInfo> emojis;


        @Override
        public Object getItem(int position) {
            return getEmojiAt(position);
        }

        @Override
        public long getItemId(int position) {
            // Every cell reports id 0.
            return 0;
        }

        public EmojiGridAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            if (emojis != null) {
                // Entries left from this page's start, capped at pageSize. With 45 entries, page 2
                // has 45 - 40 = 5 cells and the earlier pages have 20.
                int remain = emojis.size() - pageNum * pageSize;
                return remain > pageSize ? pageSize : remain;
            }
            return 0;
        }

        public EmojiPackageInfo.EmojiImageInfo getEmojiAt(int position) {
            if (emojis == null) {
                return null;
            }
            // Returns null past the end of the list instead of throwing.
            return emojis.size() > pageNum * pageSize  + position ?
                    emojis.get(pageNum * pageSize  + position) : null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            GridItemHolder holder = null;
            // A recycled cell reuses the holder stored in its tag.
            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(R.layout.emoji_grid_item_layout, null);
                holder = new GridItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }

            String path = EmojiManager.getEmojiFilePath(getEmojiAt(position).getUrl());
            final String code = getEmojiAt(position).getCode();

            // The image is set only when a file path exists and a bitmap loads from it.
            if (!TextUtils.isEmpty(path)) {
                Bitmap bm = EmojiManager.loadBitmapFromPath(path);
                if (bm != null) {
                    holder.emojiImage.setImageBitmap(bm);
                }
            }

            // The listener is replaced on every bind and captures this cell's code, so a recycled
            // cell reports the emoji it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (selectListener != null) {
                        selectListener.onEmojiSelected(code);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            return convertView;
        }

        public void setEmojis(ArrayList<EmojiPackageInfo.EmojiImageInfo> emojis) {
            this.emojis = emojis;
        }

        public void setPage(int num, int pageSize) {
            this.pageNum = num;
            this.pageSize = pageSize;
        }

        class GridItemHolder {
            public ImageView emojiImage;

            public GridItemHolder(View view) {
                if (view == null) {
                    return;
                }

                this.emojiImage = (ImageView) view.findViewById(R.id.emoji_img);
            }
        }
    }

    class EmojiPageHolder {
        public GridView emojiTable;
        public ImageView deleteIcon;

        public EmojiPageHolder(View view) {
            bindViews(view);
        }

        private void bindViews(View view) {
            if (view == null) {
                return;
            }

            this.emojiTable = (GridView) view.findViewById(R.id.emoji_table);
            this.deleteIcon = (ImageView) view.findViewById(R.id.delete_icon);
        }
    }
}
