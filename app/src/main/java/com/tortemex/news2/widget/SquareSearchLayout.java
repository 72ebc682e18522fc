/*
 * Shows a search box on the square page whose hint text rotates through server keywords and which
 * opens search on tap. setSearchContent stores the list and an iterator, then posts rotateTask.
 * Every 3 seconds that task advances the iterator and animates the next keyword in, restarting the
 * iterator once it runs out, until it has run 601 times. stopRotation and startRotation remove and
 * repost the same task, which shares keywords, keywordIterator and index with them. A tap marks
 * search as started and runs a fade and a width shrink; when the fade ends, search opens with the
 * shown keyword, or with an empty one if the default hint is showing.
 */
package com.tortemex.news2.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.SearchKeyWord;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.Iterator;
import java.util.List;

import unnamed.DeviceInfoUtils;
import unnamed.SearchTextUtils;

/**
 * 广场搜索框
 */
public final class SquareSearchLayout extends RelativeLayout {
    private TextView searchText;

    private String ref;

    private List<SearchKeyWord> keywords;

    /**
     * Raw iterator over keywords, advanced once per rotateTask run and replaced when it runs out
     * or when new content is set.
     */
    private Iterator keywordIterator;

    /**
     * Count of rotateTask runs since the last setSearchContent; it caps the rotation.
     */
    private int index = 0;

    /**
     * Set to true on tap; nothing in this class resets it.
     */
    private boolean searchActivityStarted = false;

    private final Context context;

    private Runnable rotateTask = new Runnable() {
        @Override
        public void run() {
            // When the iterator runs out, this run only resets it, so one 3 second tick passes
            // with no change before the list starts over. Keywords with an empty search key are
            // skipped but still use up a tick.
            if (keywordIterator.hasNext()) {
                SearchKeyWord keywordBean = (SearchKeyWord) keywordIterator.next();
                String keyword = keywordBean.getSearchKey();
                if (!TextUtils.isEmpty(keyword)) {
                    switchKeyword(keyword);
                }
            } else {
                keywordIterator = keywords.iterator();
            }
            index++;
            // Rotation stops after 601 runs, about 30 minutes at 3 seconds each. startRotation
            // does not reset index, so once the cap is passed it yields only one more run.
            if (index > 600) return;
            postDelayed(rotateTask, 3000);
        }
    };

    public SquareSearchLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareSearchLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public SquareSearchLayout(@NonNull Context context) {
        this(context, null);
    }

    /**
     * 初始化搜索的View
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.square_item_header_search, this);
        RelativeLayout searchLayout = findViewById(R.id.square_item_header_search_layout);
        searchText = findViewById(R.id.txt_recommend_search);
        searchLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The shown keyword is passed on unless it is empty or equals the default hint
                // string; in either of those cases search opens with an empty keyword.
                String keyword = searchText.getText().toString().trim();
                setSearchActivityStarted(true);
                if (!TextUtils.isEmpty(keyword) && !TextUtils.equals(context.getResources().getString(R.string.default_search_word), keyword)) {
                    onSearchClicked(true, keyword, ref);
                } else {
                    onSearchClicked(true, "", ref);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 更改搜索显示的关键字
     *
     * @param keyword 关键字
     */
    private void switchKeyword(final String keyword) {
        // The old text slides up by its own height while fading out. The new text is set only
        // after this ends or is cancelled, so a cancel still shows the keyword.
        ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(searchText, "alpha", 1, 0);
        final ObjectAnimator moveOutAnim = ObjectAnimator.ofFloat(searchText, "translationY", 0, -searchText.getHeight());
        AnimatorSet animSetOut = new AnimatorSet();
        animSetOut.playTogether(moveOutAnim, fadeOutAnim);
        animSetOut.setDuration(450);
        animSetOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showKeyword(keyword);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                showKeyword(keyword);
            }
        });
        animSetOut.start();
    }

    private void showKeyword(String keyword) {
        if (searchText == null) return;
        searchText.setText(keyword);
        final ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(searchText, "alpha", 0, 1);
        // The new text enters from one height below and fades in, mirroring the exit.
        final ObjectAnimator moveInAnim = ObjectAnimator.ofFloat(searchText, "translationY", searchText.getHeight(), 0);
        AnimatorSet animSetIn = new AnimatorSet();
        animSetIn.playTogether(moveInAnim, fadeInAnim);
        animSetIn.setDuration(450);
        animSetIn.start();
    }

    /**
     * 设置服务器返回的关键字并开始轮播
     *
     * @param keywords 服务器返回的数据，轮询的关键字的集合
     */
    public void setSearchContent(List<SearchKeyWord> keywords) {
        // rotateTask is never null here, so any pending run is removed and the counter reset
        // before the new list starts. keywords must not be null, because its iterator is taken at
        // once.
        if (rotateTask != null) {
            this.keywordIterator = null;
            removeCallbacks(rotateTask);        // 之前的都停了
        }
        this.index = 0;
        this.keywords = keywords;
        keywordIterator = this.keywords.iterator();
        // post runs the first switch on the next message-loop pass rather than after 3 seconds.
        post(rotateTask);   // 新的滚动
    }

    /**
     * 停止搜索框组件的轮播
     */
    public void stopRotation() {
        if (rotateTask != null) {
            removeCallbacks(rotateTask);
        }
    }

    /**
     * 开始搜索框组件的轮播
     */
    public void startRotation() {
        // Removing first leaves only one pending run, so repeated calls do not speed up the
        // rotation; nothing is posted until content has been set.
        if (rotateTask != null) {
            removeCallbacks(rotateTask);
        }
        if (keywords != null) {
            postDelayed(rotateTask, 3000);
        }
    }

    /**
     * 设置组件的统计参数
     */
    public void setRef(String ref) {
        this.ref = ref;
    }

    public void setSearchActivityStarted(boolean started) {
        searchActivityStarted = started;
    }

    public boolean isSearchActivityStarted() {
        return searchActivityStarted;
    }

    /**
     * 点击搜索之后的动画
     */
    public void onSearchClicked(final boolean show, final String keyword, final String ref) {
        // Both animations start together: the text fade lasts 280ms and the width change 340ms,
        // and search opens when the fade ends.
        animateSearchText(show, keyword, ref);
        animateWidth(show);
    }

    private void animateSearchText(final boolean show, final String keyword, final String ref) {
        // With show true the text fades from 1 to 0; with show false it fades back in and nothing
        // is opened.
        float start = show ? 1 : 0;
        float end = show ? 0 : 1;
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(searchText, "alpha", start, end);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(280);
        fadeIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                jumpToSearch(show, keyword, ref);
            }
        });
        fadeIn.start();
    }

    /**
     * 搜索框的伸缩动画，点一下右侧伸出一小段，再点收缩
     */
    private void animateWidth(boolean show) {
        // The two widths are the screen width less 26dp and less 66dp, so show narrows the box by
        // 40dp and hide restores it.
        int startWidth = DeviceInfoUtils.getScreenWidth(context) - DeviceInfoUtils.dpToPx(context, 26);
        int endWidth = DeviceInfoUtils.getScreenWidth(context) - DeviceInfoUtils.dpToPx(context, 66);
        ValueAnimator widthAnim;
        if (show) {
            widthAnim = ValueAnimator.ofInt(startWidth, endWidth);
        } else {
            widthAnim = ValueAnimator.ofInt(endWidth, startWidth);
        }
        widthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Each frame writes the width into the current layout params, so the view must
                // already have params from its parent.
                int value = (int) animator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.width = value;
                setLayoutParams(layoutParams);
            }
        });
        widthAnim.setInterpolator(new DecelerateInterpolator());
        widthAnim.setDuration(340);
        widthAnim.start();
    }

    /**
     * 搜索功能方法
     */
    private void jumpToSearch(boolean show, String keyword, String ref) {
        if (show) {
            SearchTextUtils.openSearch(context, keyword, ref);
        }
    }
}
