package unnamed;

import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.widget.DetailView;

/**
 * 点击文章页的关键字标签：搜索这个关键字。
 */
public class DetailTagClickListener implements View.OnClickListener {

    private final DetailView detailView;

    public DetailTagClickListener(DetailView detailView) {
        this.detailView = detailView;
    }

    @Override
    public void onClick(View v) {
        if (!(v instanceof TextView)) {
            return;
        }
        CharSequence tag = ((TextView) v).getText();
        if (tag != null && tag.length() > 0) {
            SearchTextUtils.openSearch(detailView.getContext(), tag.toString(), null);
        }
    }
}
