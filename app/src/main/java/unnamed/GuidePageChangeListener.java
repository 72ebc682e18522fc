package unnamed;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.tortemex.news2.activity.GuideActivity;

/**
 * First-start guide: the enter button shows on the last page only. Page events are also handed to
 * the given listener, when there is one.
 */
public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

    private final GuideActivity activity;
    private final ViewPager.OnPageChangeListener next;

    public GuidePageChangeListener(GuideActivity activity, ViewPager.OnPageChangeListener next) {
        this.activity = activity;
        this.next = next;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (next != null) {
            next.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        int last = AppConfig.guideImages == null ? 0 : AppConfig.guideImages.length - 1;
        View enter = GuideActivity.getEnterButton(activity);
        if (enter != null) {
            enter.setVisibility(position >= last ? View.VISIBLE : View.GONE);
        }
        if (next != null) {
            next.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (next != null) {
            next.onPageScrollStateChanged(state);
        }
    }
}
