/*
 * Builds a horizontal tab strip and swaps a child fragment into the container as tabs are tapped.
 * The strip has one tab per emoji package from EmojiManager, plus a single GIF tab when GifManager
 * has packages. onCreateView inflates the layout and setupTabs adds the tabs, then selects tab 0.
 * Each tab click goes through selectTab, which picks the emoji or GIF fragment, colors the old and
 * new tabs and records currentTab. Both child fragments are built lazily and reused, and they
 * receive the click listener only when built, so setOnEmojiClickListener must be called before
 * onCreateView for the first fragment to get it.
 */
package com.tortemex.news2.comment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import unnamed.EmojiManager;
import unnamed.GifManager;
import unnamed.OnEmojiClickListener;

@NBSInstrumented
public class CommentEmojiParentFragment extends Fragment{
    /**
     * Assigned in setupTabs just before the first selectTab call, which begins transactions on it.
     */
    private FragmentManager fragmentManager;
    private LinearLayout emojiListLayout;
    //current selected tab
    private int currentTab = 0;
    /**
     * Each is created at most once in selectTab and then reused; every emoji tab shows this same
     * emojiFragment instance, and the tab index is not passed to it.
     */
    private CommentEmojiFragment emojiFragment;
    private CommentGifFragment gifFragment;
    /**
     * Copied into a child fragment only when that fragment is first created, so setting it later
     * does not reach fragments already built.
     */
    private OnEmojiClickListener emojiClickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.tortemex.news2.comment.CommentEmojiParentFragment", container);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.comment_emoji_parent_layout, container, false);
        initViews(v);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.tortemex.news2.comment.CommentEmojiParentFragment");
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews(View v){
        emojiListLayout = (LinearLayout) v.findViewById(R.id.comment_emoji_list);
        setupTabs();
    }

    private void setupTabs(){
        // Each emoji package becomes one tab whose child position in emojiListLayout equals its
        // package index, which the index tests in selectTab rely on.
        if(EmojiManager.getEmojiPackageList().size() > 0){
            for(int i=0; i<EmojiManager.getEmojiPackageList().size(); i++){
                // Inflated with a null parent, so layout params from the item's XML root are
                // dropped and addView applies LinearLayout defaults.
                View scroll = LayoutInflater.from(getContext()).inflate(R.layout.emoji_scroll_item_layout, null);
                ImageView img = scroll.findViewById(R.id.emoji_img);
                String emojiPath = EmojiManager.getEmojiFilePath(EmojiManager.getEmojiPackageList().get(i).getUrl());
                // A package whose file path is empty still gets a tab, clickable but without an
                // icon.
                if(!TextUtils.isEmpty(emojiPath)) {
                    img.setImageBitmap(EmojiManager.loadBitmapFromPath(emojiPath));
                }
                final int index = i;
                scroll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // Each emoji tab passes its own position, and selectTab shows the emoji
                        // fragment for any position below the emoji package count.
                        selectTab(index);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                emojiListLayout.addView(scroll);
            }
        }
        // Only one GIF tab is added, however many GIF packages there are.
        if(GifManager.getGifPackages().size() > 0){
            View scroll = LayoutInflater.from(getContext()).inflate(R.layout.gif_scroll_item_layout, null);
            // The GIF tab passes its own child position, which follows all emoji package tabs.
            final int index = emojiListLayout.getChildCount();
            scroll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    selectTab(index);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            emojiListLayout.addView(scroll);
        }
        fragmentManager = getChildFragmentManager();
        // With no emoji packages this shows the GIF fragment; if neither manager has packages, no
        // fragment is shown and no tab is colored.
        selectTab(0);
    }

    private void selectTab(int index){
        // With 3 emoji packages the tabs are 0 to 2 and the GIF tab is 3: selectTab(1) passes 1 <
        // 3 and shows the emoji fragment, while selectTab(3) fails this test and passes the later
        // index > 0 && 3 >= 3 test, showing the GIF fragment. With no emoji packages the GIF tab
        // sits at 0, so the index == 0 test lets this block fall through to its GIF branch while
        // the later block skips index 0.
        if(index == 0 || index < EmojiManager.getEmojiPackageList().size()){
            if(EmojiManager.getEmojiPackageList().size() > 0){
                if(emojiFragment == null) {
                    emojiFragment = new CommentEmojiFragment();
                    emojiFragment.setOnEmojiClickListener(emojiClickListener);
                }
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // replace removes whatever fragment is in the container and adds this one; commit
                // schedules the change rather than running it at once.
                transaction.replace(R.id.comment_fragment_container, emojiFragment);
                transaction.commit();
            }else if(GifManager.getGifPackages().size() > 0){
                if(gifFragment == null) {
                    gifFragment = new CommentGifFragment();
                    gifFragment.setOnEmojiClickListener(emojiClickListener);
                }
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.comment_fragment_container, gifFragment);
                transaction.commit();
            }
        }
        if(index > 0 && index >= EmojiManager.getEmojiPackageList().size()){
            if(gifFragment == null) {
                gifFragment = new CommentGifFragment();
                gifFragment.setOnEmojiClickListener(emojiClickListener);
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.comment_fragment_container, gifFragment);
            transaction.commit();
        }
        // updateTabBackground needs the previous tab, so currentTab is overwritten only after this
        // call.
        updateTabBackground(currentTab, index);
        currentTab = index;
    }

    public void setOnEmojiClickListener(OnEmojiClickListener listener){
        emojiClickListener = listener;
    }

    private void updateTabBackground(int currentTab, int nextTab){
        // On the first call both indexes are 0, so one view gets both colors and ends with the
        // color meant for the newly selected tab.
        View currentView = emojiListLayout.getChildAt(currentTab);
        View nextView = emojiListLayout.getChildAt(nextTab);
        // getChildAt returns null for an index out of range, such as selectTab(0) when no tabs
        // were added, and getContext is null while the fragment is not attached; either case skips
        // coloring.
        if(currentView == null || nextView == null || getContext() == null){
            return;
        }

        currentView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.day_FFFFFF_night_222226));
        nextView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.day_F7F7F7_night_171719));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Here and in the other lifecycle overrides, the NBS calls surround the super call and
        // mark the start and end of that step for the agent.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.tortemex.news2.comment.CommentEmojiParentFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.tortemex.news2.comment.CommentEmojiParentFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.tortemex.news2.comment.CommentEmojiParentFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.tortemex.news2.comment.CommentEmojiParentFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
