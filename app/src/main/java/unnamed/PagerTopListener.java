package unnamed;

import com.tortemex.news2.usercenter.view.UserCenterViewPager;

/**
 * Tells the user center pager whether the page inside it is scrolled to its top, which decides
 * whether a vertical drag moves the head.
 */
public class PagerTopListener implements ScrollTopListener {

    private final UserCenterViewPager pager;

    public PagerTopListener(UserCenterViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onReachTop() {
        UserCenterViewPager.updateIsTop(pager, true);
    }

    @Override
    public void onLeaveTop() {
        UserCenterViewPager.updateIsTop(pager, false);
    }
}
