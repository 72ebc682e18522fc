/*
 * Top bar for web pages with back, title, close and share controls. It is configured from
 * WebTopBar XML attributes and changed later through setters. Clicks on the three buttons are
 * routed by view id to one optional WebTopBarClickListener. Only the constructors that take an
 * AttributeSet inflate the layout and find the child views the setters use.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class WebTopBar extends RelativeLayout implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private TextView closeButton;
    private ImageView shareButton;
    /**
     * These stay null when the attribute is missing, in which case the layout's own images are
     * kept.
     */
    private Drawable backDrawable;
    private Drawable shareDrawable;
    /**
     * -1 means the attribute was not set, so the layout's default title style is kept.
     */
    private int titleColor;
    private int titleSize;
    private boolean backVisible;
    private boolean closeVisible;
    private boolean shareVisible;

    private WebTopBarClickListener clickListener;

    /**
     * Does not inflate the layout, so every child view stays null.
     */
    public WebTopBar(Context context) {
        super(context);
    }

    public WebTopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    public WebTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    /**
     * Attributes are read by index: 0 back image, 2 share image, 3 back visible (default true), 4
     * close visible (default false), 6 share visible (default true), 7 title color, 8 title size
     * in pixels.
     */
    private void readStyledAttributes(AttributeSet attrs) {
        TypedArray style = getContext().obtainStyledAttributes(attrs, R.styleable.WebTopBar);
        backDrawable = style.getDrawable(0);
        backVisible = style.getBoolean(3, true);
        shareDrawable = style.getDrawable(2);
        shareVisible = style.getBoolean(6, true);
        titleSize = style.getDimensionPixelSize(8, -1);
        titleColor = style.getColor(7, -1);
        closeVisible = style.getBoolean(4, false);
        style.recycle();
    }

    private void initViews(Context context, AttributeSet attrs) {
        // Attributes must be read first, because the code below applies them to each view right
        // after finding it.
        readStyledAttributes(attrs);
        LayoutInflater.from(context).inflate(R.layout.web_top_bar, this);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        if (backDrawable != null) {
            backButton.setImageDrawable(backDrawable);
        }
        if (!backVisible) {
            backButton.setVisibility(GONE);
        }

        shareButton = (ImageView) findViewById(R.id.share);
        shareButton.setOnClickListener(this);
        if (shareDrawable != null) {
            shareButton.setImageDrawable(shareDrawable);
        }
        if (!shareVisible) {
            shareButton.setVisibility(GONE);
        }

        titleView = (TextView) findViewById(R.id.title);
        if (titleColor != -1) {
            titleView.setTextColor(titleColor);
        }
        if (titleSize != -1) {
            // The size is applied in pixels because getDimensionPixelSize has already converted
            // the attribute.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
        closeButton = (TextView) findViewById(R.id.close);
        if (!closeVisible) {
            // When hidden at start, the close button is INVISIBLE and keeps its space.
            // setCloseVisible(false) uses GONE instead, which frees that space.
            closeButton.setVisibility(INVISIBLE);
        }
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Only back, close and share use this click handler. Each callback is skipped when no
        // listener is set.
        switch (v.getId()) {
            case R.id.back:
                if (clickListener != null) {
                    clickListener.onBackClick(v);
                }
                break;
            case R.id.close:
                if (clickListener != null) {
                    clickListener.onCloseClick(v);
                }
                break;
            case R.id.share:
                if (clickListener != null) {
                    clickListener.onShareClick(v);
                }
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void setWebTopBarClickListener(WebTopBarClickListener listener) {
        this.clickListener = listener;
    }

    public void setBackDrawable(Drawable drawable) {
        // Null is ignored, so the current image stays.
        if (drawable != null) {
            this.backDrawable = drawable;
            backButton.setImageDrawable(backDrawable);
        }
    }

    public void setShareDrawable(Drawable drawable) {
        if (drawable != null) {
            this.shareDrawable = drawable;
            shareButton.setImageDrawable(shareDrawable);
        }
    }

    public void setShareVisible(boolean visible) {
        this.shareVisible = visible;
        if (visible) {
            shareButton.setVisibility(VISIBLE);
        } else {
            shareButton.setVisibility(GONE);
        }
    }

    public void setCloseVisible(boolean visible) {
        this.closeVisible = visible;
        if (visible) {
            closeButton.setVisibility(VISIBLE);
        } else {
            closeButton.setVisibility(GONE);
        }
    }

    public void setTitle(String title) {
        // A null or empty title hides the title view entirely rather than showing blank text.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        }
    }

    public interface WebTopBarClickListener {
        public void onBackClick(View view);

        public void onCloseClick(View view);

        public void onShareClick(View view);
    }

}
