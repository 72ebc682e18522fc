/*
 * Callbacks for the outcome of a dislike flow: cancel, reason titles with their ids, or one reason
 * id with typed text.
 */
package unnamed;

import java.util.ArrayList;

public interface DislikeCallback {
    /**
     * 取消
     */
    void onCancel();

    /**
     * 原因
     */
    void onReasonsSubmit(ArrayList<String> reasonTxtList, ArrayList<String> reasonIdList);

    /**
     * 反馈
     */
    void onFeedbackSubmit(String reasonId, String inputTxt);
}
