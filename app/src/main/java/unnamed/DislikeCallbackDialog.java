package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;

import java.util.ArrayList;

/**
 * 不喜欢对话框，添加回调
 * @see DislikeCallback
 */
public class DislikeCallbackDialog extends DislikeReasonDialog {

    private ChannelRenderHandler.ActionCallback callback;

    private ChannelItemBean bean;

    private int position;
    /**
     * Creates a reasons dialog with default theme.
     *  @param context        context.
     * @param reasonList     reasons to be shown.
     * @param anchorX        point to anchor the popped up window.
     * @param anchorY        point to anchor the popped up window.
     * @param itemOffset   dy height of click item.
     * @param callback     callback.
     * @param bean         bean.
     * @param position     postion.
     * @param pageRef      pageRef
     */
    public DislikeCallbackDialog(@NonNull Context context,
                                 ArrayList<String> reasonList,
                                 int anchorX,
                                 int anchorY,
                                 int itemOffset,
                                 ChannelRenderHandler.ActionCallback callback,
                                 ChannelItemBean bean,
                                 int position,
                                 String pageRef) {
        super(context, reasonList, anchorX, anchorY, itemOffset, pageRef,bean);
        this.callback = callback;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void onReasonsSubmit(ArrayList<String> selectedReasons, ArrayList<String> buriedPoints) {
        // The super call runs first. It clears isFeedbackValid and dismisses, so onDismiss skips
        // the turnoff statistic. The delete callback fires after that.
        super.onReasonsSubmit(selectedReasons, buriedPoints);
        if (callback != null) {
            callback.actionCallback(R.id.del_click, position, bean);
        }
        // The delete callback has already fired whatever the lists hold. A report is sent only
        // when both lists are non-empty and the same size, because each reason pairs with the
        // buried point at the same index.
        if (selectedReasons == null || selectedReasons.isEmpty() || buriedPoints == null || buriedPoints.isEmpty() || selectedReasons.size() != buriedPoints.size()) {
            return;
        }
        ArrayList<String> copy = FeedbackReasonUtil.copyOf(selectedReasons);

        StatisticUtil.reportDislike(bean, copy, buriedPoints, null, null);
    }
}
