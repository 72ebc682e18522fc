package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.tortemex.news2.activity.UserInfoEditActivity;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.usercenter.activity.RecordShoppingFragment;
import com.tortemex.news2.usercenter.view.UserCenterViewPager;
import com.tortemex.news2.usercenter.view.UserHeadView;

/**
 * The user center ("mine" tab, and the page of UserCenterMainActivity under the tag
 * "main_fragment"): the user's head (avatar, nickname, and the comment and shopping tab buttons)
 * over a UserCenterViewPager with two pages, the user's comments (child fragment "comment") and
 * the shopping records (child fragment "shopping").
 */
public class UserCenterMainFragment extends Fragment implements UserHeadView.Listener {

    private UserCenterViewPager pager;
    private UserHeadView headView;
    private final FrameLayout[] pages = new FrameLayout[2];

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        pager = new UserCenterViewPager(getActivity());
        pager.setId(View.generateViewId());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The head is drawn over the pages; the pager keeps their tops clear of it.
        headView = new UserHeadView(getActivity(), null);
        headView.setParams(this);
        root.addView(headView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pager.setHeadTopView(headView);
        for (int i = 0; i < pages.length; i++) {
            pages[i] = new FrameLayout(getActivity());
            pages[i].setId(View.generateViewId());
        }
        pager.setAdapter(new PageAdapter());
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The page containers join the view tree when the pager first lays out; the child pages
        // are added to them after that.
        pager.post(new Runnable() {
            @Override
            public void run() {
                addPages();
            }
        });
    }

    private void addPages() {
        if (!isAdded() || getChildFragmentManager().findFragmentByTag("comment") != null) {
            return;
        }
        getChildFragmentManager().beginTransaction()
                .add(pages[0].getId(), new CommentFragment(), "comment")
                .add(pages[1].getId(), new RecordShoppingFragment(), "shopping")
                .commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (headView != null && UserAccountPrefs.getInstance().isLoggedIn()) {
            headView.setNickName(UserAccountPrefs.getInstance().getString("nickname"));
        }
    }

    public FragmentManager getChildManager() {
        return getChildFragmentManager();
    }

    public UserCenterViewPager getTopBar() {
        return pager;
    }

    /**
     * 0 while the comments show, 1 for the shopping records.
     */
    public int getCurrentTabIndex() {
        return pager == null ? 0 : pager.getCurrentItem();
    }

    /**
     * The avatar opens the user's own page when logged in, the login page otherwise.
     */
    @Override
    public void onHeadClick() {
        Class<?> target = UserAccountPrefs.getInstance().isLoggedIn() ? UserInfoEditActivity.class : AccountLoginActivity.class;
        startActivity(new Intent(getActivity(), target));
    }

    @Override
    public void onTabClick(int tabPos) {
        pager.setCurrentItem(tabPos);
    }

    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(pages[position]);
            return pages[position];
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
