/*
 * Small view helpers for topic screens. They tell whether a fragment or activity can still be
 * touched, inflate ViewStub content lazily, and decide when to show a short tag label or a big
 * banner.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tortemex.news2.bean.new_topic.NewTopicMeta;

public class TopicViewUtils {

    public static boolean isFragmentGone(Fragment fragment) {
        if (fragment == null) return true;
        return isActivityGone(fragment.getActivity());
    }

    public static boolean isActivityGone(Activity activity) {
        // A null or finishing activity counts as gone. isDestroyed exists only from API 17, so on
        // older devices only the finishing check applies.
        if (activity == null || activity.isFinishing()) return true;
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }

    public static View findOrInflateView(View parentView, int stub, int viewId) {
        if(parentView == null){
            return null;
        }
        // The target id is tried first because a stub leaves the hierarchy once inflated. A later
        // call therefore finds the inflated view, or returns null when neither the view nor the
        // stub is present.
        View resultView = parentView.findViewById(viewId);
        if (resultView == null) {
            ViewStub subStub = parentView.findViewById(stub);
            if (subStub != null) {
                resultView = subStub.inflate();
            }
        }
        return resultView;
    }

    /**
     * 标记为"1"且文字不为空时显示标签，最多显示前四个字符
     */
    public static void bindTagText(String isShardFilmInfo, String nEWS, TextView textView) {
        if (TextUtils.isEmpty(isShardFilmInfo) || !TextUtils.equals(isShardFilmInfo, "1") || TextUtils.isEmpty(nEWS) || TextUtils.isEmpty(nEWS.trim())) {
            textView.setVisibility(View.GONE);
        } else {
            // The text is trimmed before cutting, so "  Breaking " becomes "Brea", while a
            // three-character label is shown whole.
            nEWS = nEWS.trim();
            int length = nEWS.length();
            String subS;
            if (length > 4) {
                subS = nEWS.substring(0, 4);
            } else {
                subS = nEWS;
            }
            textView.setVisibility(View.VISIBLE);
            textView.setText(subS.trim());
        }
    }

    /**
     * 大图banner标记为"1"且有banner图片时返回true
     */
    public static boolean isBigBanner(NewTopicMeta indexInfoBean) {

        if (!TextUtils.equals(indexInfoBean.getIsBigBanner(), "1")) {
            return false;
        } else if (TextUtils.equals(indexInfoBean.getIsBigBanner(), "1")) {
            if (TextUtils.isEmpty(indexInfoBean.getBannerImg())) {

                return false;
            } else {

                return true;
            }
        }
        return false;
    }
}
