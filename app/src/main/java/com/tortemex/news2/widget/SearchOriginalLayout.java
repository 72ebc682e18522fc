/*
 * Fills a header shown with search results for one ChannelItemBean: a thumbnail, title and guest
 * line, up to two program title rows, and up to three image-and-title tidbit tiles.
 * setSearchOriginalContent drives everything. Each link or block is shown only when its Extension
 * carries a non-empty URL or its list has entries. All clicks go through openExtension, which sets
 * the current ref on the extension's statistics before routing. Views are looked up once in
 * initViews and reused, so each call replaces listeners and rebuilds the program rows rather than
 * adding to earlier ones.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityRouter;
import unnamed.ChannelItemRenderUtil;

/**
 * 输入搜索关键字后，产生搜索结果的【其它内容】
 */
public final class SearchOriginalLayout extends RelativeLayout {

    /**
     * Because inflate is given this layout as root, it returns this layout itself, so hiding
     * headerView hides the whole widget.
     */
    private View headerView;

    private LinearLayout programLayout;
    private TextView topicButton;
    private View moreProgramView;
    private View moreHxView;
    private LinearLayout hxContent;
    private LinearLayout hxItem1;
    private LinearLayout hxItem2;
    private LinearLayout hxItem3;
    /**
     * The three fixed tile containers in display order; tile i shows tidbit i of the list.
     */
    private List<LinearLayout> hxItems = new ArrayList<>();
    private TextView introView;
    private GalleryListRecyclingImageView thumbnail;
    private TextView titleView;
    private TextView peopleView;
    private View hxDivider;
    /**
     * Read at click time by openExtension, so the most recent setRef value is used even by
     * listeners bound earlier.
     */
    private String ref;
    private final Context context;

    public SearchOriginalLayout(@NonNull Context context) {
        this(context, null);
    }

    public SearchOriginalLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchOriginalLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.search_original_header, this);
        thumbnail = (GalleryListRecyclingImageView) findViewById(R.id.original_thumabnail);
        titleView = (TextView) findViewById(R.id.original_title);
        peopleView = (TextView) findViewById(R.id.original_people);

        introView = (TextView) findViewById(R.id.hx_intro);
        hxContent = (LinearLayout) findViewById(R.id.hx_content_count3);
        hxItem1 = (LinearLayout) findViewById(R.id.item1);
        hxItem2 = (LinearLayout) findViewById(R.id.item2);
        hxItem3 = (LinearLayout) findViewById(R.id.item3);
        hxItems.add(hxItem1);
        hxItems.add(hxItem2);
        hxItems.add(hxItem3);

        programLayout = (LinearLayout) findViewById(R.id.program_layout);
        topicButton = (TextView) findViewById(R.id.topic_button);

        moreProgramView = findViewById(R.id.check_more_program);
        moreHxView = findViewById(R.id.check_hx_more);
        hxDivider = findViewById(R.id.hx_divider);
        // Bold is simulated through the text paint rather than set with a bold typeface.
        titleView.getPaint().setFakeBoldText(true);
        introView.getPaint().setFakeBoldText(true);
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public void setSearchOriginalContent(final ChannelItemBean item) {
        // A null item hides the whole widget; the views keep their earlier content while hidden.
        if (item == null) {
            headerView.setVisibility(View.GONE);
            return;
        }
        headerView.setVisibility(View.VISIBLE);
        ChannelItemRenderUtil.applyImageTheme(thumbnail);
        thumbnail.setImageUrl(item.getThumbnail());
        titleView.setText(item.getTitle());
        String guests = item.getGuests();
        peopleView.setText(guests);
        // Each of the three link views is shown and given a new listener only when its Extension
        // has a non-empty URL; otherwise it is hidden.
        if (item.getLink() != null && !TextUtils.isEmpty(item.getLink().getUrl())) {
            topicButton.setVisibility(VISIBLE);
            topicButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    openExtension(item.getLink());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            topicButton.setVisibility(GONE);
        }
        // moreProgramView may be shown here and hidden again below when the program list is empty,
        // so that later check has the final say.
        if (item.getItem() != null && item.getItem().getLink() != null && !TextUtils.isEmpty(item.getItem().getLink().getUrl())) {
            moreProgramView.setVisibility(VISIBLE);
            moreProgramView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    openExtension(item.getItem().getLink());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            moreProgramView.setVisibility(GONE);
        }
        if (item.getFascinatingTidbits() != null && item.getFascinatingTidbits().getLink() != null && !TextUtils.isEmpty(item.getFascinatingTidbits().getLink().getUrl())) {
            moreHxView.setVisibility(VISIBLE);
            moreHxView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    openExtension(item.getFascinatingTidbits().getLink());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            moreHxView.setVisibility(GONE);
        }
        if (item.getItem() != null && !item.getItem().getNewlist().isEmpty() && item.getItem().getNewlist().size() > 0) {
            // Rows from a previous call are removed first, since this method adds the program rows
            // anew.
            programLayout.removeAllViews();
            programLayout.setVisibility(VISIBLE);
            List<ChannelItemBean> newlist = item.getItem().getNewlist();

            for (int i = 0; i < newlist.size(); i++) {
                // Only indexes 0 and 1 produce rows; a null entry there is skipped rather than
                // replaced by a later one, so a list of [null, A, B] shows only A.
                if (i <= 1) {
                    final ChannelItemBean bean = newlist.get(i);
                    if (bean == null) continue;
                    View inflate = LayoutInflater.from(getContext()).inflate(R.layout.program_item, null);
                    // The root of the program_item layout must itself be a TextView for this cast.
                    TextView text = (TextView) inflate;
                    text.setText(bean.getTitle());
                    inflate.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            openExtension(bean.getLink());
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                    programLayout.addView(inflate);
                }
            }
        } else {
            programLayout.setVisibility(GONE);
            moreProgramView.setVisibility(GONE);
        }
        //主播下的hx,最多显示3个
        if (item.getFascinatingTidbits() != null && !item.getFascinatingTidbits().getNewlist().isEmpty() && item.getFascinatingTidbits().getNewlist().size() > 0) {
            introView.setVisibility(View.VISIBLE);
            hxDivider.setVisibility(VISIBLE);
            introView.setText(item.getFascinatingTidbits().getTitle());
            List<ChannelItemBean> newlist = item.getFascinatingTidbits().getNewlist();
            hxContent.setVisibility(VISIBLE);
            // Tiles are reused, not recreated: with two tidbits, tiles 1 and 2 get new images,
            // titles and listeners and tile 3 is hidden. A null entry also hides its tile.
            for (int i = 0; i < hxItems.size() && i <= 2; i++) {
                final ChannelItemBean bean = i < newlist.size() ? newlist.get(i) : null;
                if (bean != null) {
                    hxItems.get(i).setVisibility(VISIBLE);
                    hxItems.get(i).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            openExtension(bean.getLink());
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                    // Each tile layout must contain hx_img and hx_title views.
                    GalleryListRecyclingImageView imageView = (GalleryListRecyclingImageView) hxItems.get(i).findViewById(R.id.hx_img);
                    ChannelItemRenderUtil.applyImageTheme(imageView);
                    imageView.setImageUrl(bean.getThumbnail());
                    TextView viewById = (TextView) hxItems.get(i).findViewById(R.id.hx_title);
                    viewById.setText(bean.getTitle());
                } else {
                    hxItems.get(i).setVisibility(View.GONE);
                }
            }
        } else {
            // With no tidbits the more link is hidden as well, overriding the visibility chosen
            // above.
            introView.setVisibility(View.GONE);
            hxContent.setVisibility(View.GONE);
            moreHxView.setVisibility(View.GONE);
            hxDivider.setVisibility(View.GONE);
        }

    }

    /**
     * A new empty Bundle is passed with each open, and the ref is set on the extension's page
     * statistics bean before routing.
     */
    private void openExtension(Extension extension) {
        Bundle bundle = new Bundle();
        extension.getPageStatisticBean().setRef(ref);
        ActivityRouter.openExtensionWithBundle(context, extension, bundle);
    }
}
