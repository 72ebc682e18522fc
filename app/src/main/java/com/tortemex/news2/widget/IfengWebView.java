/*
 * WebView subclass that swaps the text-selection menu for the labels given to setActionList and
 * sends taps on them into page JavaScript; it also changes the article font size. changeWebFont
 * updates the DocUnit body, stores the size under "fontSize" in the default SharedPreferences and
 * calls the page's setFontSize. It then calls setFontSize, whose flags let onMeasure shrink the
 * height on pre-Lollipop devices. Video and audio helpers are created lazily, the video one
 * attached in the constructor, and destroy releases both.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.tortemex.flaover.font.FontSize;
import com.tortemex.news2.bean.DocUnit;
import com.tortemex.news2.doc_detail.docAudio.DocAudioHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.DocVideoHelper;
import unnamed.FontScaleUtil;
import unnamed.ToastHelper;
import unnamed.IfengLogger;

/**
 * 自定义WebView，支持字体调整和自定义文字选择菜单
 */
public class IfengWebView extends FixWebView implements Serializable {
    private static final long serialVersionUID = 5938447365539494405L;
    /**
     * Menu labels; onCopyMenuClick gives special handling only to QUANXUAN, and any other title is
     * passed through to the page.
     */
    public static final String COPY = "复制";
    public static final String SEARCH = "搜索";
    public static final String SHARE = "分享";
    public static final String QUANXUAN = "全选复制";
    public static final String WRONG_CARACTER = "错别字";
    private FontSize mSize = null;
    private boolean isSizeChanged = false;
    private boolean isMeasure = false;
    private int mLastHeight = -1;
    /**
     * Factor used in onMeasure: a stale 1000px height is reported as 800px.
     */
    private static float heightRatio = 0.8f;

    private DocVideoHelper mDocVideoHelper = null;
    private DocAudioHelper mDocAudioHelper = null;


    /**
     * Because the getters create helpers lazily, a helper not yet created is created here just to
     * be released.
     */
    public void clear() {
        getDocVideoHelper().releaseAll(); // 释放WebView内的视频
        getDocAudioHelper().destroy();
    }

    @Override
    public void destroy() {
        // Runs clear before super.destroy, while the WebView is still usable.
        clear();
        super.destroy();
    }

    public IfengWebView(Context context) {
        this(context, null);
    }

    public IfengWebView(Context context, AttributeSet attr) {
        super(context, attr);
        getDocVideoHelper().attachToWebView();

        initPrompt(context);

    }

    public void setActionList(List<String> mActionList) {
        this.mActionList = mActionList;
    }

    private List<String> mActionList = new ArrayList<>();

    /**
     * The first non-null size only becomes the baseline. After that, only a smaller size (by
     * size()) replaces mSize and resets isMeasure so onMeasure may shrink again; an equal or
     * larger size returns early and mSize is kept.
     */
    public void setFontSize(FontSize size) {
        if (size != null) {
            isSizeChanged = true;
            if (mSize == null) {
                mSize = size;
                isSizeChanged = false;
            }

            if (mSize.size() <= size.size()) { // 字体没有变小
                return;
            }
            isMeasure = false;
            mSize = size;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean needMeasure = false;
        // mLastHeight is the height seen just before the last super pass, so this fires when that
        // pass left the height unchanged while a font shrink is pending.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && isSizeChanged && mLastHeight == getMeasuredHeight()) {
            needMeasure = true;
        }

        // 此处通过measure两次，避免字体缩小后，重新获得测量高度时高度不会变化仍为上次的高度
        // 仅在5.0以下处理，此时按比例手动缩小WebView高度
        if (needMeasure) {
            // The second scaled pass after a shrink clears isSizeChanged, which stops the scaling:
            // 1000 becomes 800, and 640 if the next super pass still returns 800.
            if (isMeasure) {
                isSizeChanged = false;
            }
            isMeasure = true;
            setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredHeight() * heightRatio));
        } else {
            // Records the height before super runs, so the next pass can tell whether it changed.
            mLastHeight = getMeasuredHeight();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }


    protected ToastHelper mWindowPrompt;
    private SharedPreferences mSharedPreferences;

    private void initPrompt(Context context) {
        mWindowPrompt = ToastHelper.getInstance(context);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 根据字体枚举类型实现字体的变化
     *
     * @param size :
     */
    public void changeWebFont(FontSize size) {
        // Does nothing until setUnit has supplied a DocUnit; size must be non-null because
        // toString is called on it.
        if (mUnit != null) {
            mUnit.getBody().setFontSize(size.toString(), FontScaleUtil.getFontScale(getContext()),
                    FontScaleUtil.getLineSpacing(getContext()), FontScaleUtil.getTitleFontScale(getContext()),
                    FontScaleUtil.getSubTitleFontScale(getContext()), FontScaleUtil.getSmallFontScale(getContext()));
            saveFont(size.toString());
            // The javascript: URL calls the page's own setFontSize with the size name, scale and
            // line spacing; the title and other scales go only into the body.
            this.loadUrl("javascript:setFontSize('" + size.toString() +
                    "','" + FontScaleUtil.getFontScale(getContext()) + "','" + FontScaleUtil.getLineSpacing(getContext()) + "')");

            setFontSize(size);
        }
    }

    private DocUnit mUnit;

    public void setUnit(DocUnit mUnit) {
        this.mUnit = mUnit;
    }

    public void saveFont(String fontName) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("fontSize", fontName);
        editor.apply();
    }




    public DocVideoHelper getDocVideoHelper() {
        if (mDocVideoHelper == null) {
            mDocVideoHelper = new DocVideoHelper(getContext(), this);
        }
        return mDocVideoHelper;
    }

    public DocAudioHelper getDocAudioHelper() {
        if (mDocAudioHelper == null) {
            mDocAudioHelper = new DocAudioHelper(this);
        }
        return mDocAudioHelper;
    }

    /**
     * 拦截原View的ActionMode
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        IfengLogger.logDebug("IfengWebView" , "startActionMode 1");
        ActionMode mode = null;
        try {
            // If the platform call throws, the exception is printed and mode stays null, which
            // handleActionMode passes back unchanged.
            mode = super.startActionMode(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return handleActionMode(mode);
    }

    /**
     * 拦截原View的ActionMode(API level >= 23)
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        IfengLogger.logDebug("IfengWebView", "startActionMode 2");
        ActionMode mode = null;
        try {
            mode = super.startActionMode(callback, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return handleActionMode(mode);
    }

    private ActionMode handleActionMode(ActionMode mode) {
        MenuItem item;
        if (mode != null) {
            Menu menu = mode.getMenu();
            this.mActionMode = mode;
            // Default entries are removed and one item is added per mActionList entry, in list
            // order; an empty list leaves the menu empty.
            menu.clear(); //清除默认项
            for (int i = 0; i < mActionList.size(); i++) {
                menu.add(mActionList.get(i));
            }
            final int menuItemCount = menu.size();
            for (int i = 0; i < menuItemCount; i++) {
                item = menu.getItem(i);
                final MenuItem menuItem = item;
                // Each listener captures its own item, so the title sent to the page is the one
                // tapped.
                item.setOnMenuItemClickListener(clickedItem -> onCopyMenuClick(menuItem, clickedItem));
            }
        }

        this.mActionMode = mode;
        return mode;
    }


    private boolean onCopyMenuClick(MenuItem item, MenuItem clickedItem) {
        // Item titles must be Strings for this cast. Select-all runs docSelectAll, any other title
        // goes to getWebViewSelectedData, and the click is always reported as handled.
        String name = (String) item.getTitle();
        if (TextUtils.equals(name, QUANXUAN)) {
            evaluateScript("docSelectAll('" + name + "')");
            return true;
        } else {
            evaluateScript("getWebViewSelectedData('" + name + "')");
            return true;
        }
    }

    private void evaluateScript(String script) {
        if (TextUtils.isEmpty(script)) {
            return;
        }
        // evaluateJavascript needs API 19; older versions run the script by loading it as a
        // javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript("javascript:" + script, null);
        } else {
            loadUrl("javascript:" + script);
        }
    }

    private ActionMode mActionMode;

    /**
     * Closes the mode stored by handleActionMode and forgets it, so a second call does nothing.
     */
    public void releaseAction() {
        if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }
    }



}
