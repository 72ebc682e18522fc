/*
 * Hosts UserCenterMainFragment over the whole content area under the tag "main_fragment" and
 * passes it the intent extras. A back key press first closes the comment input of that fragment's
 * child "comment" fragment before normal key handling runs.
 */
package com.tortemex.news2.usercenter.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.tortemex.news2.R;
import com.jaltavia.app.BaseFragmentActivity;

import unnamed.CommentFragment;
import androidx.fragment.app.FragmentTransaction;
import unnamed.UserCenterMainFragment;

public class UserCenterMainActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center_main);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        UserCenterMainFragment newsCenterMainFragment = new UserCenterMainFragment();
        newsCenterMainFragment.setArguments(getIntent().getExtras());
        transaction.replace(android.R.id.content, newsCenterMainFragment, "main_fragment");
        transaction.commit();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // If the main fragment or its "comment" child is absent, or the input is hidden, the event
        // goes to the default dispatch.
        boolean dispatchKeyEvent = false;
        // 返回键先交给评论Fragment处理
        UserCenterMainFragment fragment = (UserCenterMainFragment) getSupportFragmentManager().findFragmentByTag("main_fragment");
        if (fragment == null) {
            dispatchKeyEvent = super.dispatchKeyEvent(event);
        } else {
            CommentFragment source = (CommentFragment) fragment.getChildManager().findFragmentByTag("comment");
            // 4 is KeyEvent.KEYCODE_BACK. The key-down hides the input and is consumed, so the
            // matching key-up finds the input hidden and goes to super.
            if (4 == event.getKeyCode() && (source != null) && source.isInputVisible()) {
                source.setInputVisible(false);
                dispatchKeyEvent = true;
            } else {
                dispatchKeyEvent = super.dispatchKeyEvent(event);
            }
        }
        return dispatchKeyEvent;
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(2130968587, R.anim.exit_to_right);
    }
}
