/*
 * Common contract for dislike pages: the manager dismisses a page and reads the reasons selected
 * on it.
 */
package unnamed;

import com.tortemex.news2.bean.ConfigurationInfo;

import java.util.List;

public interface DislikeDialog {

    void dismiss();

    /**
     * 获取内容
     */
    List<ConfigurationInfo.BackReason.DefaultBackReasonBean.ReportReasonBean> getReasons();

}
