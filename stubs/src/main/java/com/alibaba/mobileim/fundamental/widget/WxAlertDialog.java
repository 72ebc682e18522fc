// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: the IM kit's alert dialog, built as the platform's
// AlertDialog.
package com.alibaba.mobileim.fundamental.widget;

import android.app.AlertDialog;
import android.content.Context;

public class WxAlertDialog {

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
