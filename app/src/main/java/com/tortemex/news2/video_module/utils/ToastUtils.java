/*
 * Shows toasts from one custom layout and hides them on its own timer. getInstance returns a
 * lazily created singleton, and init must run first with a non-null Context: it builds the Toast
 * and uses reflection to fetch the Toast's internal mTN object and its show and hide methods into
 * static fields. Each show* call sets the text and duration and then calls show, which invokes
 * TN.show directly and posts a delayed message; the handler for that message calls the static
 * hide. If reflection failed, show falls back to the ordinary Toast.show and schedules nothing.
 */
package com.tortemex.news2.video_module.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ToastUtils {

    /**
     * Both durations are 3000 ms, and the chosen one is the delay before the hide message fires.
     */
    private static final long LENGTH_SHORT = 3000;
    private static final long LENGTH_LONG = 3000;
    private static final int MSG_HIDE_TOAST = 100;

    private long mDuration = LENGTH_SHORT;
    private static Method methodShow;
    private static Method methodHide;
    /**
     * These reflection handles are static and shared by show and the static hide; initTN fills
     * them once, and they stay null if reflection fails.
     */
    private static Object mTN;
    private static View mToastView;
    /**
     * show sets this flag and hide clears it, so hide invokes TN.hide only once per shown toast.
     */
    private static boolean mIsToastShowing = false;

    private Context mContext;
    private Toast mToast;
    private TextView mTextViewInToast;

    private static ToastUtils instance = null;

    public static ToastUtils getInstance() {
        if (instance == null) {
            synchronized (ToastUtils.class) {
                if (instance == null) {
                    instance = new ToastUtils();
                }
            }
        }
        return instance;
    }

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that first calls
     * getInstance.
     */
    private final Handler mToastHandler = new ToastHandler();

    private static class ToastHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_HIDE_TOAST:
                    hide();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 初始化toast
     */
    public void init(final Context context) {
        if (context != null) {
            mContext = context;
        } else {
            return;
        }

        // The Toast and its view are built only once; later calls only replace the stored Context.
        if (null == mToast) {
            mToast = new Toast(mContext);
            mToastView = LayoutInflater.from(mContext).inflate(R.layout.video_layout_toast_feng, null);
            mTextViewInToast = (TextView) mToastView.findViewById(R.id.toast_desc);
            mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, mToast.getYOffset());
            mToast.setView(mToastView);
            initTN();
        }
    }

    /**
     * get the TN object and its show/hide methods by reflection
     */
    private void initTN() {
        try {
            Field tnField = mToast.getClass().getDeclaredField("mTN");
            tnField.setAccessible(true);
            mTN = tnField.get(mToast);

            methodShow = mTN.getClass().getMethod("show");
            methodHide = mTN.getClass().getMethod("hide");

        } catch (Exception e) {
        }
    }

    public void showShortToast(CharSequence s) {
        mTextViewInToast.setText(s);
        mDuration = LENGTH_SHORT;
        show();
    }

    public void showShortToast(int resid) {
        mTextViewInToast.setText(mContext.getResources().getString(resid));
        mDuration = LENGTH_SHORT;
        show();
    }

    public void showLongToast(CharSequence s) {
        mTextViewInToast.setText(s);
        mDuration = LENGTH_LONG;
        show();
    }

    public void showLongToast(int resid) {
        mTextViewInToast.setText(mContext.getResources().getString(resid));
        mDuration = LENGTH_LONG;
        show();
    }

    /**
     * 显示toast
     */
    private void show() {
        if (methodShow == null) {
            mToast.show();
            return;
        }
        try {
            // The view holding the new text is handed to TN before a blank replacement is inflated
            // and set on the Toast, so the next show* call writes into a fresh view instead of the
            // one now on screen.
            setTNNextView();
            mToastView = LayoutInflater.from(mContext).inflate(R.layout.video_layout_toast_feng, null);
            mTextViewInToast = (TextView) mToastView.findViewById(R.id.toast_desc);
            mToast.setView(mToastView);
            methodShow.invoke(mTN);
        } catch (Exception e) {
        }

        // The flag is set even when invoking TN.show threw, so a hide is still scheduled.
        mIsToastShowing = true;

        // Removing any pending hide first restarts the timer, so back-to-back toasts stay up for a
        // full duration after the last one.
        mToastHandler.removeMessages(MSG_HIDE_TOAST);
        mToastHandler.sendEmptyMessageDelayed(MSG_HIDE_TOAST, mDuration);
    }

    /**
     * set toast view to tn
     *
     * @throws IllegalAccessException
     * @throws NoSuchFieldException
     */
    private void setTNNextView() throws IllegalAccessException, NoSuchFieldException {
        Field field = mTN.getClass().getDeclaredField("mNextView");
        field.setAccessible(true);
        field.set(mTN, mToast.getView());
    }

    /**
     * hide toast
     */
    static void hide() {
        // Acts only after show has set the flag; a failing TN.hide call is swallowed and the flag
        // is still cleared.
        if (mIsToastShowing) {
            try {
                methodHide.invoke(mTN);
            } catch (Exception e) {
            }

            mIsToastShowing = false;
        }
    }

    private ToastUtils() {

    }
}
