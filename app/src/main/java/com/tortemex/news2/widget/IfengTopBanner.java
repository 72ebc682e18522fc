/*
 * Top bar with a back icon and an edit icon. The back icon's image comes from the image_content
 * XML attribute, or later from setImageContent. Tapping back sets StatisticUtil.isBackPressed,
 * finishes the hosting Activity and plays a slide transition, so the view's context must be an
 * Activity. The edit icon reflects the Checkable state: setChecked and toggle swap it between the
 * add and delete drawables.
 */
package com.tortemex.news2.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tortemex.news2.R;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class IfengTopBanner extends RelativeLayout implements Checkable {

    private ImageView backButton;
    private ImageView editButton;

    /**
     * Starts false, matching the add icon that initView sets on the edit button.
     */
    private boolean checked = false;

    public IfengTopBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * initView must run first, because it assigns backButton, which is used right after.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        initView(context);
        // attrs must be non-null, and the image_content attribute is read without a namespace;
        // when it is absent the id is 0, which leaves the back image empty.
        int contentResourceId = attrs.getAttributeResourceValue(null, "image_content", 0);
        backButton.setImageResource(contentResourceId);
    }

    private void initView(Context context) {
        inflate(context, R.layout.ifeng_top_banner, this);
        backButton = (ImageView) findViewById(R.id.back);
        editButton = (ImageView) findViewById(R.id.edit);
        editButton.setImageResource(R.drawable.subscription_add_white);
        setupBackListener();
    }

    /**
     * Replaces whatever image the XML attribute set on the back icon.
     */
    public void setImageContent(int resourceId) {
        backButton.setImageResource(resourceId);
    }

    public void setupBackListener() {
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The flag is set before finish so it is already true while the Activity shuts
                // down.
                StatisticUtil.isBackPressed = true;
                ((Activity) getContext()).finish();
                ((Activity) getContext()).overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Only the edit icon reflects the checked state: the delete icon when checked, the add icon
     * otherwise.
     */
    @Override
    public void setChecked(boolean checked) {
        if (checked) {
            editButton.setImageResource(R.drawable.subscription_delete_old);
        } else {
            editButton.setImageResource(R.drawable.subscription_add_white);
        }
        // The field changes only here, so isChecked and toggle always match the icon last set.
        this.checked = checked;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        // Goes through setChecked instead of flipping the field directly, so the edit icon is
        // updated too.
        if (checked) {
            setChecked(false);
        } else {
            setChecked(true);
        }
    }
}
