package com.tortemex.news2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tortemex.news2.bean.CommentParamBean;
import com.tortemex.news2.comment.new_comment.CommentListFragment;

/**
 * The comments of one article on a page of their own, for lists that open them without the
 * article (the video list's comment count): it shows the article's CommentListFragment and closes
 * with it.
 */
public class CommentsActivity extends AppBaseActivity {

    private static final String EXTRA_COMMENT_PARAM = "extra.com.ifeng.news2.comment_param";
    private static final String EXTRA_FULL_SCREEN = "extra.com.ifeng.news2.comment_full_screen";
    private static final String TAG_COMMENTS = "comments";

    /**
     * Opens the comments of an article.
     *
     * @param commentsUrl the article's comment list address
     * @param linkUrl     the article's own address, if any
     * @param staId       the article's statistic id, if any
     * @param fullScreen  the list takes the whole screen (else the lower half)
     * @param openWriter  the comment writer opens at once
     * @param refType     the statistic ref type, if any
     * @param action      the intent action telling where the page was opened from
     */
    public static void redirect2Comments(Context context, String commentsUrl, String linkUrl, String title,
                                         String staId, String documentId, boolean fullScreen, boolean openWriter,
                                         String thumbnail, String shareUrl, String refType, String action,
                                         String articleType) {
        if (context == null) {
            return;
        }
        CommentParamBean param = CommentParamBean.newCommentParamBean()
                .commentURL(commentsUrl)
                .articleUrl(linkUrl)
                .title(title)
                .staID(staId)
                .articleId(documentId)
                .addDocThumbnail(thumbnail)
                .addShareUrl(shareUrl)
                .addRefType(refType)
                .articleType(articleType)
                .build();
        param.setmIsAdjustKeyboard(openWriter);
        Intent intent = new Intent(context, CommentsActivity.class);
        intent.setAction(action);
        intent.putExtra(EXTRA_COMMENT_PARAM, param);
        intent.putExtra(EXTRA_FULL_SCREEN, fullScreen);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
                // The comment list was closed: so is this page.
                if (f instanceof CommentListFragment && !isFinishing()) {
                    finish();
                }
            }
        }, false);
        if (savedInstanceState != null && fragmentManager.findFragmentByTag(TAG_COMMENTS) != null) {
            return;
        }
        CommentParamBean param = (CommentParamBean) getIntent().getSerializableExtra(EXTRA_COMMENT_PARAM);
        if (param == null) {
            finish();
            return;
        }
        float heightProportion = getIntent().getBooleanExtra(EXTRA_FULL_SCREEN, true) ? 1.0f : 0.5f;
        CommentListFragment.newInstance(null, param, heightProportion, "").show(fragmentManager, TAG_COMMENTS);
    }
}
