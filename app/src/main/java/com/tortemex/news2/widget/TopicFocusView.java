/*
 * A LinearLayout whose only constructor passes a null context.
 */
package com.tortemex.news2.widget;

import android.widget.LinearLayout;

public class TopicFocusView extends LinearLayout {

    protected TopicFocusView(){
        super(null);
    }

}
