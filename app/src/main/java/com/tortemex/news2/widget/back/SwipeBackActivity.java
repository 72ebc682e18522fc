/*
 * Base activity that lets its screen be closed by a back swipe through a helper. onCreate builds
 * the helper and makes the window transparent. onPostCreate, which Android runs after the subclass
 * has set its content, then attaches the helper to the activity.
 */
package com.tortemex.news2.widget.back;

import android.app.Activity;
import android.os.Bundle;

import com.jaltavia.app.BaseFragmentActivity;

import unnamed.SwipeBackHelper;
import androidx.annotation.Keep;

@Keep
public class SwipeBackActivity extends BaseFragmentActivity {

    private SwipeBackHelper swipeBackHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.swipeBackHelper = new SwipeBackHelper((Activity) this);
        if (this.swipeBackHelper != null) {
            this.swipeBackHelper.makeWindowTransparent();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (this.swipeBackHelper != null) {
            this.swipeBackHelper.attachToActivity();
        }
    }
}
