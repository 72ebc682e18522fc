package com.tortemex.news2.comment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.tortemex.news2.R;

import unnamed.EmojiManager;
import unnamed.OnEmojiClickListener;

/**
 * The emoji panel of the comment box: pages of the first emoji package (EmojiPagerAdapter, 20 a
 * page with a delete key). A picked emoji goes to the comment box's EmojiSelectListener, or to an
 * OnEmojiClickListener (CommentEmojiParentFragment's tabs); set either before the view is made.
 */
public class CommentEmojiFragment extends Fragment {

    private EmojiPagerAdapter.EmojiSelectListener selectListener;
    private OnEmojiClickListener emojiClickListener;

    public void setListener(EmojiPagerAdapter.EmojiSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnEmojiClickListener(OnEmojiClickListener listener) {
        this.emojiClickListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.comment_emoji_layout, container, false);
        ViewPager viewPager = v.findViewById(R.id.comment_emoji_viewpager);
        EmojiPagerAdapter pagerAdapter = new EmojiPagerAdapter(getContext());
        pagerAdapter.setEmojiList(EmojiManager.getEmojiImageList(0));
        pagerAdapter.setSelectListener(new EmojiPagerAdapter.EmojiSelectListener() {
            @Override
            public void onEmojiSelected(String code) {
                if (selectListener != null) {
                    selectListener.onEmojiSelected(code);
                }
                if (emojiClickListener != null) {
                    emojiClickListener.onEmojiClick(code);
                }
            }

            @Override
            public void onDeleteClicked() {
                if (selectListener != null) {
                    selectListener.onDeleteClicked();
                }
            }
        });
        viewPager.setAdapter(pagerAdapter);
        return v;
    }
}
