package com.tortemex.news2.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import unnamed.ToastHelper;

/**
 * The article page that "doc" links open: the article detail (DetailActivity) with the hooks its
 * web content and parts use: the comment state, the positions the article's script reports
 * (the ad area, the title bottom, the author box), selected text to copy or share, and a reload
 * after a survey was answered.
 */
public class DocDetailActivity extends DetailActivity {

    private boolean hasTap;
    private boolean autoScroll;
    private int adAreaHeight;
    private int adAreaTop;
    private int titleBottomY;
    private int userInfoBottom;

    /**
     * Comments are closed: off-line reading, or the article does not take comments.
     */
    public boolean isCommentOffline() {
        return offlineMode || !allowComment;
    }

    /**
     * Whether the reader has tapped into the article's script content.
     */
    public void setResumedFlag(boolean hasTap) {
        this.hasTap = hasTap;
    }

    public boolean hasTap() {
        return hasTap;
    }

    /**
     * Back on the article (from the picture or page a tap opened), a tap may open one again.
     */
    @Override
    public void onResume() {
        super.onResume();
        hasTap = false;
    }

    /**
     * Height of the ad area inside the article, as its script reports it.
     */
    public void setHeaderHeight(int height) {
        this.adAreaHeight = height;
    }

    /**
     * Top of the ad area inside the article.
     */
    public void setFirstWidth(int top) {
        this.adAreaTop = top;
    }

    /**
     * Whether the ad area still waits for its exposure report while the article scrolls.
     */
    public void setAutoScrollFlag(boolean needReport) {
        this.autoScroll = needReport;
    }

    /**
     * Where the article's title ends, in pixels from the top of the content.
     */
    public void setTitleBottomY(int y) {
        this.titleBottomY = y;
    }

    /**
     * Where the author box ends.
     */
    public void setUserInfoBottom(int offset) {
        this.userInfoBottom = offset;
    }

    /**
     * The article's own video started: the page takes no other playing task.
     */
    public void hideSoftInput() {
        toggleSoftInput(false);
    }

    /**
     * Loads the article again (a survey in it was answered); another docId loads that article.
     */
    public void reloadDetail(boolean fromCache, boolean keepPosition, String docId) {
        if (!TextUtils.isEmpty(docId)) {
            getIntent().putExtra("extra.com.ifeng.news2.id", docId);
        }
        loadDocument(fromCache);
    }

    /**
     * Shares text the reader selected in the article.
     */
    public void shareSelectedText(String content, String position, boolean fromScript) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        startActivity(Intent.createChooser(intent, null));
    }

    /**
     * An action on selected text: "copy" copies it, anything else shares it.
     */
    public void handleSelectedText(String action, String text, boolean fromScript) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (action != null && action.contains("copy")) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
                ToastHelper.getInstance(this).showCopySuccess();
            }
            return;
        }
        shareSelectedText(text, null, fromScript);
    }
}
