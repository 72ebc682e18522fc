/*
 * Wraps an activity with a swipe-back layout inflated from its own resource. makeWindowTransparent
 * clears the window and decor backgrounds, and attachToActivity hands the activity to that layout.
 */
package unnamed

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import com.tortemex.news2.R
import com.tortemex.news2.widget.back.SwipeBackLayout

/**
 * 辅助类
 */
class SwipeBackHelper(activity: Activity) {
    private val mActivity = activity
    private val swipeBackLayout = LayoutInflater.from(mActivity).inflate(R.layout.swipe_back_layout, null) as SwipeBackLayout

    fun makeWindowTransparent() {
        mActivity.window.setBackgroundDrawable(ColorDrawable(0))
        mActivity.window.decorView.setBackgroundDrawable(null)
    }

    fun attachToActivity() {
        swipeBackLayout.attachToActivity(mActivity)
    }
}
