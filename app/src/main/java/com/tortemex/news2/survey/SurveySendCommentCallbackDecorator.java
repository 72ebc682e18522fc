package com.tortemex.news2.survey;

import com.tortemex.news2.comment.NormalCommentWriteFragment;
import com.tortemex.news2.comment.new_comment.CommentNewItemBean;

/**
 * Stands between the comment writer and a survey's comment guide: the writer keeps the one
 * callback this decorator hands out, and each call goes to the callback set last, so a comment
 * published after the guide was rebuilt reaches the guide now on screen.
 */
public class SurveySendCommentCallbackDecorator {

    private NormalCommentWriteFragment.CommentWriteCallback callable;

    private final NormalCommentWriteFragment.CommentWriteCallback decorateCallable =
            new NormalCommentWriteFragment.CommentWriteCallback() {
                @Override
                public void onDismissed() {
                    if (callable != null) {
                        callable.onDismissed();
                    }
                }

                @Override
                public void onPublishFailed(int errCode, String errMessage) {
                    if (callable != null) {
                        callable.onPublishFailed(errCode, errMessage);
                    }
                }

                @Override
                public void onCommentPublished(CommentNewItemBean mReplyBean) {
                    if (callable != null) {
                        callable.onCommentPublished(mReplyBean);
                    }
                }
            };

    public void setCallable(NormalCommentWriteFragment.CommentWriteCallback callable) {
        this.callable = callable;
    }

    /**
     * The callback to hand to the comment writer.
     */
    public NormalCommentWriteFragment.CommentWriteCallback getDecorateCallable() {
        return decorateCallable;
    }
}
