package unnamed;

import com.tortemex.news2.usercenter.view.UserCenterViewPager;

/**
 * Posted by the user center pager after a layout with the head expanded: keeps the tops of its
 * pages clear of the head.
 */
public class HeadLayoutRunnable implements Runnable {

    private final UserCenterViewPager pager;

    public HeadLayoutRunnable(UserCenterViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        HeadScrollState state = UserCenterViewPager.getScrollState(pager);
        UserCenterViewPager.applyChildrenPadding(pager, state.getHeadBottom());
    }
}
