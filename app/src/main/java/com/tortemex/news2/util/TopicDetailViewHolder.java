/*
 * Declares one method, createView, which is handed a View to set up.
 */
package com.tortemex.news2.util;

import android.view.View;

public interface TopicDetailViewHolder {
    public void createView(View view);
}
