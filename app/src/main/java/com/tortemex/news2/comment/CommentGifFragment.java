/*
 * Shows one group of locally stored GIFs as swipeable pages, with a row of checkbox dots marking
 * the current page. onCreateView builds the pager and its adapter in initViews, then calls
 * setGroup(0), which loads the group's downloaded GIFs into the adapter and rebuilds the dots.
 * Swipes reach selectPage, which moves the check from the dot at currentPage to the new one.
 * updatePageNumbers resets currentPage to 0 whenever it rebuilds the dots. onResume and onPause
 * start and pause GIF playback through the adapter.
 */
package com.tortemex.news2.comment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.File;
import java.util.ArrayList;

import unnamed.GifManager;
import unnamed.OnEmojiClickListener;
import unnamed.ScreenUtil;

@NBSInstrumented
public class CommentGifFragment extends Fragment{
    private ViewPager viewPager;
    /**
     * Created in initViews and kept for the fragment's life; setGroup, onResume and onPause all go
     * through it, so it must exist before setGroup runs.
     */
    private GifPagerAdapter pagerAdapter;
    private LinearLayout pageNumLayout;
    /**
     * Handed to the adapter once in initViews; setting it after the view exists changes only this
     * field.
     */
    private OnEmojiClickListener emojiClickListener;
    /**
     * Selects which GifManager group getEmojisInGroup reads; setGroup is the only writer, and it
     * is called here only with 0.
     */
    private int groupIndex = 0;
    //当前位于第一页
    private int currentPage = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.tortemex.news2.comment.CommentGifFragment", container);
        View v = inflater.inflate(R.layout.comment_emoji_layout, container, false);
        initViews(v);
        // Must run after initViews because setGroup uses pagerAdapter and pageNumLayout.
        setGroup(0);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.tortemex.news2.comment.CommentGifFragment");
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews(View v){
        viewPager = v.findViewById(R.id.comment_emoji_viewpager);
        // The adapter gets a list here so it has data when it is attached below; setGroup(0) then
        // replaces it with a freshly scanned list.
        pagerAdapter = new GifPagerAdapter(getContext());
        pagerAdapter.setEmojiList(getEmojisInGroup());
        // The listener is read here, during onCreateView, so setOnEmojiClickListener has to be
        // called before the view is created.
        pagerAdapter.setItemClickListener(emojiClickListener);
        // The listener is added before setAdapter, and each selected page position is used
        // directly as a dot index in pageNumLayout.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                selectPage(position);
                NBSActionInstrumentation.onPageSelectedExit();
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        viewPager.setAdapter(pagerAdapter);

        pageNumLayout = (LinearLayout)v.findViewById(R.id.page_num_layout);
    }

    /**
     * Page count assumes 10 items per page, rounded up: 23 items give 2 + 1 = 3 dots, 20 give
     * exactly 2. With an empty list the old dots are left in place.
     */
    private void updatePageNumbers(ArrayList<EmojiPackageInfo.EmojiImageInfo> emojis){
        if(emojis == null || emojis.isEmpty()){
            return;
        }
        int pageNum = 0;
        if(emojis.size()%10 == 0){
            pageNum = emojis.size()/10;
        }else{
            pageNum = emojis.size()/10 + 1;
        }
        // Clearing first makes a rebuild replace the dots instead of adding to them; going from 2
        // pages to 3, the row ends with 3 dots, not 5.
        pageNumLayout.removeAllViews();
        //当前页结果
        currentPage = 0;
        for(int index = 0; index < pageNum; index++){
            CheckBox dot = new CheckBox(getContext());
            //第一页 选中
            if(index == 0){
                dot.setChecked(true);
            }else{
                dot.setChecked(false);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(ScreenUtil.dp2px(getContext(), 5.0F), 0, ScreenUtil.dp2px(getContext(), 5.0F), 0);
            dot.setLayoutParams(params);
            dot.setButtonDrawable(R.drawable.emoji_page_select_background);
            pageNumLayout.addView(dot);
        }
    }

    private void selectPage(int newPage){
        // getChildAt returns null for a position with no dot, so an out-of-range page skips the
        // toggle but currentPage still moves to it.
        CheckBox currentDot = (CheckBox) pageNumLayout.getChildAt(currentPage);
        CheckBox nextDot = (CheckBox) pageNumLayout.getChildAt(newPage);
        if(currentDot != null && nextDot != null){
            currentDot.setChecked(false);
            nextDot.setChecked(true);
        }
        currentPage = newPage;
    }

    private void setGroup(int group){
        // groupIndex must be written first because both getEmojisInGroup calls below read it; each
        // call rescans the files, so the adapter list and the dot count come from separate scans.
        groupIndex = group;
        pagerAdapter.setEmojiList(getEmojisInGroup());
        pagerAdapter.notifyDataSetChanged();
        updatePageNumbers(getEmojisInGroup());
    }

    /**
     * Keeps only GIFs whose local file exists, so entries that are not downloaded yet never get a
     * cell or count toward the page total.
     */
    private ArrayList<EmojiPackageInfo.EmojiImageInfo> getEmojisInGroup(){
        ArrayList<EmojiPackageInfo.EmojiImageInfo> emojis = new ArrayList<>();
        for(EmojiPackageInfo.EmojiImageInfo info : GifManager.getGifImages(groupIndex)){
            // Each GIF's local path comes from its URL, and the file is checked for existence at
            // call time, so a file that appears on disk later is included on the next scan.
            String path = GifManager.getLocalPath(info.getUrl());
            File file = new File(path);
            if(!file.exists()){
                continue;
            }

            emojis.add(info);
        }

        return emojis;
    }

    public void setOnEmojiClickListener(OnEmojiClickListener listener){
        emojiClickListener = listener;
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.tortemex.news2.comment.CommentGifFragment");
        super.onResume();
        // pagerAdapter is null until initViews runs in onCreateView; the check keeps playGifs from
        // being called on a missing adapter.
        if(pagerAdapter != null){
            pagerAdapter.playGifs();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.tortemex.news2.comment.CommentGifFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
        // Stops GIF animation while paused; onResume restarts it.
        if(pagerAdapter != null){
            pagerAdapter.pauseGifs();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.tortemex.news2.comment.CommentGifFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.tortemex.news2.comment.CommentGifFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

}
