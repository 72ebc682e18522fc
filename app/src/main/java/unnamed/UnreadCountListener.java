package unnamed;

import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.fragment.SettingFragment;
import com.tortemex.news2.usercenter.bean.UserCenterMsgBoxUnreadCountBean;

/**
 * The personal page's unread message count: shown in its text view when above 0, hidden
 * otherwise or when the load fails.
 */
public class UnreadCountListener implements LoadListener<UserCenterMsgBoxUnreadCountBean> {

    private final SettingFragment page;
    private final TextView unreadText;

    public UnreadCountListener(SettingFragment page, TextView unreadText) {
        this.page = page;
        this.unreadText = unreadText;
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, UserCenterMsgBoxUnreadCountBean> beanRequest) {
        if (page.isFinishing()) {
            return;
        }
        UserCenterMsgBoxUnreadCountBean bean = beanRequest.getResult();
        int count = bean == null || bean.getData() == null ? 0 : bean.getData().getCount();
        if (count > 0) {
            unreadText.setText(String.valueOf(count));
            unreadText.setVisibility(View.VISIBLE);
        } else {
            unreadText.setVisibility(View.GONE);
        }
    }

    @Override
    public void postExecut(BeanRequest<?, ?, UserCenterMsgBoxUnreadCountBean> beanRequest) {
    }

    @Override
    public void loadFail(BeanRequest<?, ?, UserCenterMsgBoxUnreadCountBean> beanRequest) {
        if (!page.isFinishing()) {
            unreadText.setVisibility(View.GONE);
        }
    }
}
