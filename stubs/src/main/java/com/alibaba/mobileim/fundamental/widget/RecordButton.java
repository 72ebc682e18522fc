// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: the hold-to-record button of the chat screen's voice
// input.
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class RecordButton extends Button {

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
