package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;

/**
 * The row of the article's keyword tags (DocBody.getItags) under the related articles: one label
 * per tag, and a tap on a label searches that keyword.
 */
public class TagRowItem extends BaseChannelItem2<String[]> {

    private final ArticleInfo articleInfo;

    public TagRowItem(String[] tags, ArticleInfo articleInfo) {
        super(tags);
        this.articleInfo = articleInfo;
    }

    @Override
    public void renderConvertView(final Context context, View convertView, int position, String payload) {
        if (!(convertView instanceof LinearLayout) || getData() == null) {
            return;
        }
        LinearLayout row = (LinearLayout) convertView;
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The row is filled again on every bind, so a recycled view shows only this row's tags.
        row.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (final String tag : getData()) {
            if (TextUtils.isEmpty(tag)) {
                continue;
            }
            View label = inflater.inflate(R.layout.list_item_news_tag, row, false);
            TextView tagText = (TextView) label.findViewById(R.id.tag_btn);
            tagText.setText(tag);
            tagText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchTextUtils.openSearch(context, tag, articleInfo != null ? articleInfo.getDocId() : null);
                }
            });
            row.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public int getResource() {
        return R.layout.list_item_news_tag;
    }

    @Override
    public int getItemViewType() {
        return 86;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
