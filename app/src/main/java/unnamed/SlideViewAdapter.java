package unnamed;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * SwitchAdapter over pages given in advance: addPage in order, then each createView call hands out
 * the next page (the first, then the second...), so a SlideSwitchView shows them in that order.
 */
public class SlideViewAdapter implements SwitchAdapter {

    private final Context context;
    private final List<View> pages = new ArrayList<>();
    private int next;

    public SlideViewAdapter(Context context) {
        this.context = context;
    }

    public void addPage(View page) {
        if (page != null) {
            pages.add(page);
        }
    }

    public View getPage(int index) {
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public View createView() {
        if (pages.isEmpty()) {
            return new View(context);
        }
        View page = pages.get(next % pages.size());
        next++;
        return page;
    }
}
