package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reasons of the negative feedback on an item. The server writes each reason as "code:text"
 * (several in one string are separated by commas); a reason without a code uses its text as the
 * code, as the built-in reasons do.
 */
public class FeedbackReasonUtil {

    private static final String CODE_SEPARATOR = ":";
    private static final String LIST_SEPARATOR = ",";

    public static ArrayList<String> copyOf(List<String> reasons) {
        return reasons == null ? new ArrayList<String>() : new ArrayList<String>(reasons);
    }

    /**
     * {codes, texts} of the reasons, index by index.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<String>[] splitReasons(List<String> reasons) {
        ArrayList<String> codes = new ArrayList<String>();
        ArrayList<String> texts = new ArrayList<String>();
        if (reasons != null) {
            for (String reason : reasons) {
                if (TextUtils.isEmpty(reason)) {
                    continue;
                }
                int at = reason.indexOf(CODE_SEPARATOR);
                if (at > 0 && at < reason.length() - 1) {
                    codes.add(reason.substring(0, at).trim());
                    texts.add(reason.substring(at + 1).trim());
                } else {
                    codes.add(reason.trim());
                    texts.add(reason.trim());
                }
            }
        }
        return new ArrayList[]{codes, texts};
    }

    public static ArrayList<String>[] splitReasons(String reasons) {
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(reasons)) {
            for (String reason : reasons.split(LIST_SEPARATOR)) {
                list.add(reason);
            }
        }
        return splitReasons(list);
    }

    public static ArrayList<String> toReasonCodes(List<String> reasons) {
        return splitReasons(reasons)[0];
    }

    public static ArrayList<String> toReasonIds(List<String> reasons) {
        return toReasonCodes(reasons);
    }
}
