package com.tortemex.news2.activity;

public class BaseDialogActivity extends AppBaseActivity {
    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }
}
