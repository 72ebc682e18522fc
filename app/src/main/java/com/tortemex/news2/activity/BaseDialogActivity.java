/*
 * Subclass of AppBaseActivity whose only change is reporting sliding back as disabled.
 */
package com.tortemex.news2.activity;

public class BaseDialogActivity extends AppBaseActivity {
    @Override
    public boolean isSlidingBackEnabled() {
        return false;
    }
}
