/*
 * Shows or hides the soft keyboard for a view through the system InputMethodManager, choosing the
 * path from the boolean flag.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 * 
 */
public class KeyboardUtil {
	/**
	 * 显示隐藏键盘方法
	 * 
	 * @param context
	 *            当前上下文
	 * @param view
	 *            当前的焦点
	 * @param isVisible
	 *            true 为显示 false为隐藏
	 */

	public static void setKeyboardVisible(Context context, View view, boolean isVisible) {
		if (isVisible) {
			view.requestFocus();
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, 0);
			// When the input method is still inactive after showSoftInput, toggleSoftInput is used
			// as a second attempt to bring the keyboard up.
			if (!imm.isActive()) {
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} else {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏软键盘
		}
	}
}
