/*
 * Shows a removable photo thumbnail inflated into this frame, which is its own click listener. The
 * first tap reveals the cancel button. Any later tap, while the button is not GONE, reports this
 * view's position to the OnRemoveListener and removes the view from its parent. getIndex finds
 * that position by matching tags, so siblings need distinct String tags, and the view must sit
 * inside a ViewGroup when tapped.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class PhotoCheckView extends FrameLayout implements View.OnClickListener {

    private ImageView imageView;
    private Button cancelButton;
    private LayoutInflater inflater;
    /**
     * Despite its name, it is called only on removal with the view's position in the parent.
     */
    private OnRemoveListener imageClickListener;

    public OnRemoveListener getImageClickListener() {
        return imageClickListener;
    }

    public void setImageClickListener(OnRemoveListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public PhotoCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoCheckView(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.photo_check_layout, this);
        findViews();
    }

    private void findViews() {
        imageView = (ImageView) findViewById(R.id.image);
        setClickable(true);
        setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.image_cancel);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setImageResource(int resId) {
        imageView.setImageDrawable(getResources().getDrawable(resId));
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // A button that is VISIBLE or INVISIBLE counts as already revealed, so the tap removes the
        // photo.
        if (cancelButton.getVisibility() == View.GONE) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            // The index is computed before removeView, so it reflects the position at tap time.
            if (imageClickListener != null) {
                imageClickListener.onRemoved(getIndex());
            }
            ((ViewGroup) getParent()).removeView(this);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private int getIndex() {
        ViewGroup viewGroup = (ViewGroup) getParent();
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            // Sibling tags must be String or null; any other tag type makes this cast throw.
            String tag = (String) viewGroup.getChildAt(i).getTag();
            // Example: sibling tags "a", "b", "c" with this tag "b" return 1. Children with null
            // or empty tags are skipped.
            if (!TextUtils.isEmpty(tag) && tag.equals(getTag())) {
                return i;
            }
        }
        // With no match, such as when this view's tag is null, 0 is returned, which looks the same
        // as the first position.
        return 0;
    }

    /**
     * 移除按钮的显现与隐藏
     *
     * @param visibility
     */
    public void setCloseBtnVisibility(int visibility) {
        cancelButton.setVisibility(visibility);
    }

    public interface OnRemoveListener {
        void onRemoved(int index);
    }
}
