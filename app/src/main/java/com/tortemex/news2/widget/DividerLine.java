/*
 * Builds a channel list divider row from channel_list_divider and uses an XML attribute to choose
 * between a history tag and a plain divider line. inflateViews must run before the attribute is
 * read, because the choice toggles the views it finds; setBottomDivider can later swap the main
 * divider's drawable.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;

/**
 * 频道页分割线
 */
public class DividerLine extends RelativeLayout {
    /**
     * Custom attributes are looked up under this exact namespace, so the layout XML must declare
     * isHistoryDivider under the same URI.
     */
    private final String attrNamespace = "https://api.newsapp.example/textview";
    private ImageView divider;
    private View historyTag;
    private TextView hoursBefore;
    private ImageView divider2;

    /**
     * The attribute set is read directly, so this view needs a non-null AttributeSet, as it gets
     * when inflated from XML.
     */
    public DividerLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        inflateViews(context);
        // A missing attribute counts as false, which shows the plain divider and hides the history
        // tag.
        boolean historyDivider = attrs.getAttributeBooleanValue(attrNamespace, "isHistoryDivider", false);
        if (historyDivider) {
            historyTag.setVisibility(VISIBLE);
            divider.setVisibility(GONE);
        } else {
            historyTag.setVisibility(GONE);
            divider.setVisibility(VISIBLE);
        }
    }

    /**
     * Only divider changes; divider2 keeps the channel_divider drawable set in inflateViews.
     */
    public void setBottomDivider(boolean isTopic){
        if (isTopic){
            divider.setBackgroundResource(R.drawable.topic_lianghui_divider);
        }else {
            divider.setBackgroundResource(R.drawable.channel_divider);
        }
    }

    private void inflateViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.channel_list_divider, this);
        divider = (ImageView) view.findViewById(R.id.divider);
        historyTag = view.findViewById(R.id.hisstory_tag);
        hoursBefore = (TextView) view.findViewById(R.id.hoursBefore);
        divider2 = (ImageView) view.findViewById(R.id.divider2);
        hoursBefore.setBackgroundResource(R.drawable.channellist_selector);
        hoursBefore.setTextColor(0xff004276);
        divider.setBackgroundResource(R.drawable.channel_divider);
        divider2.setBackgroundResource(R.drawable.channel_divider);
    }
}
