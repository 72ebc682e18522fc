package unnamed;

import android.app.Activity;

import androidx.annotation.VisibleForTesting;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.PurchaseZhiZhiResult;
import com.tortemex.news2.zhizhi.bean.ZhiZhiJsBuyBean;

/**
 * Stand-in for the paid-content (zhizhi album) payment flow. The payment service behind it (order,
 * balance and WeChat payment) is a billing service and is not rebuilt here, so every purchase
 * answers unpaid: no order is created, status 200 ("bought") is never reported, and a payment
 * query never reports paid. Only a test's own call to setPaidForTest may make it answer paid.
 */
public class PurchaseHelper {

    /**
     * The order's status; 200 means the album is bought.
     */
    public interface StatusListener {
        void onStatus(int status);
    }

    /**
     * The order (cart) the payment service created, kept by the page for the payment callback.
     */
    public interface ResultListener {
        void onResult(PurchaseZhiZhiResult result);
    }

    public interface PaySuccessListener {
        void onPaySuccess();
    }

    public static class PurchaseOptions {

        public StatusListener statusListener;

        public ResultListener resultListener;
    }

    private static boolean paidForTest;

    private PurchaseHelper() {
    }

    /**
     * Lets a test make the stand-in answer paid; nothing else calls it.
     */
    @VisibleForTesting
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * Starts buying the album the page's script named. Without a payment service the purchase
     * fails: the user is told so and no status is reported.
     */
    public static void startPurchase(Activity activity, PurchaseOptions options, String ref, ZhiZhiJsBuyBean buyBean) {
        if (activity == null || activity.isFinishing() || options == null) {
            return;
        }
        if (paidForTest) {
            if (options.statusListener != null) {
                options.statusListener.onStatus(200);
            }
            return;
        }
        SafeToast.showShortToastRes(activity, R.string.fm_purchase_fail_title);
    }

    /**
     * Asks whether the order was paid after the payment app reported success; the answer is
     * unpaid, so the listener is not called.
     */
    public static void queryPayResult(PurchaseZhiZhiResult order, Activity activity, PaySuccessListener listener, String payType) {
        if (paidForTest && listener != null) {
            listener.onPaySuccess();
        }
    }
}
