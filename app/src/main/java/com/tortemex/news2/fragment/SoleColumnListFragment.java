/*
 * Hosts a single column page: a collapsing header with back and share buttons sits above a child
 * list fragment that does the actual loading. Arguments read in onCreate supply the column URL,
 * falling back to the channel's API, and onViewCreated passes both to the child fragment it
 * attaches. The child reports back through the listener methods. onLoadStart shows the loading
 * state, and onUnitsLoaded stores the top banner unit and the config of the last "list" unit,
 * records a page statistic and fills the header. Scrolling the app bar fades the title in and
 * swaps the icon set and the card corner radius by collapse state, and the share button builds its
 * content from the stored config and banner.
 */
package com.tortemex.news2.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.cardview.widget.CardView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.IfengLoadableFragment;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.util.AppBarStateChangeListener;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

import unnamed.ApiUrls;
import unnamed.LoadableView;
import unnamed.RetryListener;
import unnamed.WechatResultHandler;
import unnamed.ShareDialog;

@NBSInstrumented
public final class SoleColumnListFragment extends IfengLoadableFragment implements View.OnClickListener,
        SoleColumnChannelFragment.ColumnDataListener{

    private AppBarLayout appBarLayout;
    private LoadableViewWrapper loadableWrapper;
    private CardView cardView;
    private ImageView backImage;
    private ImageView shareImage;
    private TextView titleText;
    private GalleryListRecyclingImageView foldThumbnail;
    /**
     * Last state applied by updateStateUi; it starts as IDLE so that bindHeaderViews can draw the
     * initial icons before any offset event arrives.
     */
    private AppBarStateChangeListener.State appBarState = AppBarStateChangeListener.State.IDLE;
    /**
     * Expanded corner radius of the card in pixels, read in bindViews; updateStateUi drops it to 0
     * while collapsed.
     */
    private float cornerRadius;

    /**
     * Replaced on every onUnitsLoaded and null before the first one, so until then sharing does
     * nothing and the default nav type decides the expanded icons.
     */
    private ChannelListUnit topBannerUnit;
    /**
     * Config of the last unit typed "list"; a later load without such a config leaves the earlier
     * value in place.
     */
    private ChannelListUnit.AggregateConfig aggregateConfig;

    private String pageRef;
    private String columnUrl;
    private String channelId;
    private Channel channel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    /**
     * An explicit column URL wins, and the channel's API is used only when that argument is empty
     * and the API is non-empty. Without arguments all three fields stay null and are passed to the
     * child as null.
     */
    private void readArguments() {
        if (getArguments() != null) {
            pageRef = getArguments().getString("ifeng.page.attribute.ref");
            columnUrl = getArguments().getString("com.tortemex.news2.sole.COLUMN_URL");
            channel = (Channel) getArguments().getParcelable("extra.com.ifeng.news2.channel");
            if (TextUtils.isEmpty(columnUrl)) {
                if (channel != null && !TextUtils.isEmpty(channel.getApi())) {
                    columnUrl = channel.getApi();
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sole_column_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // Views are bound before the child is attached because the listener callbacks the child
        // invokes use loadableWrapper, titleText and foldThumbnail.
        attachContentFragment();
    }

    /**
     * Returns null until a child occupies R.id.content, which attachContentFragment ensures.
     */
    private SoleColumnChannelFragment getContentFragment() {
        return (SoleColumnChannelFragment) getChildFragmentManager().findFragmentById(R.id.content);
    }

    @Override
    public LoadableView getLoadableView() {
        return loadableWrapper;
    }

    private void bindViews(View view) {
        loadableWrapper = (LoadableViewWrapper) view.findViewById(R.id.load_state_view);
        // Retry asks the child to reload without the pull animation; if no child is attached there
        // is nothing to reload, so the retry state is shown again.
        loadableWrapper.setOnRetryListener(new RetryListener() {
            @Override
            public void onRetry(View v) {
                loadableWrapper.showLoading();
                SoleColumnChannelFragment contentFragment = getContentFragment();
                if (contentFragment != null) {
                    contentFragment.pullDownRefresh(false);
                } else {
                    loadableWrapper.showRetry();
                }
            }
        });
        // Stays in the loading state until the child's onUnitsLoaded calls showNormal.
        loadableWrapper.showLoading();
        cardView = (CardView) view.findViewById(R.id.card_view);
        cornerRadius = getResources().getDimensionPixelOffset(R.dimen.aggregate_list_card_corner_radius);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                super.onOffsetChanged(appBarLayout, verticalOffset);
                int scrollRange = appBarLayout.getTotalScrollRange();
                // Fraction collapsed: verticalOffset runs from 0 when expanded to -scrollRange
                // when fully collapsed. For example, an offset of -150 over a range of 300 gives
                // 0.5.
                float offsetRate = Math.abs(verticalOffset) / (float) scrollRange;
                updateTitleAlpha(offsetRate);
            }

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                updateStateUi(state);
            }
        });
        bindHeaderViews(view);
    }

    private void bindHeaderViews(View rootView) {
        titleText = (TextView) rootView.findViewById(R.id.txt_title);
        backImage = (ImageView) rootView.findViewById(R.id.image_back);
        backImage.setOnClickListener(this);

        shareImage = (ImageView) rootView.findViewById(R.id.image_share);
        shareImage.setOnClickListener(this);

        // Must run after backImage and shareImage are found, and after cardView is found in
        // bindViews, because updateStateUi sets their images and the card radius.
        updateStateUi(appBarState);

        foldThumbnail = (GalleryListRecyclingImageView) rootView.findViewById(R.id.image_fold_thumbnail);
        foldThumbnail.setImageUrl(ApiUrls.FOLD_THUMBNAIL_URL);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.image_back:
                getActivity().onBackPressed();
                break;
            case R.id.image_share:
                // Both fields are filled only by a completed load, so a tap on share before then
                // does nothing.
                if (topBannerUnit != null && aggregateConfig != null) {
                    ArrayList<String> imageUrls = new ArrayList<>();
                    String chid = aggregateConfig.chid;
                    String title = aggregateConfig.shareTitle;
                    String content = aggregateConfig.desc;
                    String shareUrl = aggregateConfig.weburl;
                    String picUrl = aggregateConfig.shareThumbnail;
                    imageUrls.add(picUrl);
                    // The first banner item refines the share text. Its title is appended after
                    // "|" when the config title is non-empty, so "Topic" and "Story" give
                    // "Topic|Story", and a non-empty intro replaces the config description.
                    if (topBannerUnit.getItem() != null && !topBannerUnit.getItem().isEmpty()) {
                        ChannelItemBean topItem = topBannerUnit.getItem().get(0);
                        if (!TextUtils.isEmpty(topItem.getTitle())) {
                            if (!TextUtils.isEmpty(title)) {
                                title += "|";
                            }
                            title += topItem.getTitle();
                        }
                        if (!TextUtils.isEmpty(topItem.getIntro())) {
                            content = topItem.getIntro();
                        }
                    }
                    ShareDialog detailShareDialog = new ShareDialog(getContext(), new WechatResultHandler(getContext()),
                            shareUrl, title, content, imageUrls, chid, channel, StatisticUtil.StatisticPageType.topic);
                    detailShareDialog.showShareDialog(getContext());
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void updateTitleAlpha(float offset) {
        if (titleText != null) {
            float alpha = offset;
            // Snaps values within 0.00001 of the ends to exactly 0 or 1; for example, 0.000005
            // becomes 0 and 0.999995 becomes 1.
            if (alpha <= 0.00001f) {
                alpha = 0f;
            } else if (alpha > 0.99999f) {
                alpha = 1f;
            }
            titleText.setAlpha(alpha);
        }
    }

    /**
     * Null states are ignored and leave appBarState unchanged. COLLAPSED and IDLE use the fold
     * icons. Other states use the fold icons only when the banner nav type is "1"; otherwise they
     * fall back to the unfold icons, and a missing nav type counts as "2". The corner radius is 0
     * only when COLLAPSED, and setRadius is called only when the value changes.
     */
    private void updateStateUi(AppBarStateChangeListener.State state) {
        if (state == null) {
            return;
        }
        appBarState = state;

        TypedValue attrValue ;
        switch (state) {
            case COLLAPSED:
            case IDLE:
                attrValue = new TypedValue();
                backImage.setImageResource(R.drawable.aggregate_detail_tools_back_fold_day);
                shareImage.setImageResource(R.drawable.aggregate_detail_tools_share_fold);
                break;
            default:
                attrValue = new TypedValue();
                String navType = "2";
                if (topBannerUnit != null && !TextUtils.isEmpty(topBannerUnit.getNavType())) {
                    navType = topBannerUnit.getNavType();
                }
                if ("1".equals(navType)) {
                    backImage.setImageResource(R.drawable.aggregate_detail_tools_back_fold_day);
                    shareImage.setImageResource(R.drawable.aggregate_detail_tools_share_fold);
                } else {
                    backImage.setImageResource(R.drawable.aggregate_detail_tools_back_unfold_day);
                    shareImage.setImageResource(R.drawable.aggregate_detail_tools_share_unfold);
                }
                break;
        }
        float radius = cornerRadius;
        float currentRadius = cardView.getRadius();
        if (state == AppBarStateChangeListener.State.COLLAPSED) {
            radius = 0;
        }
        if (radius != currentRadius) {
            cardView.setRadius(radius);
        }
    }

    /**
     * Reuses a child already in the container, or else builds one with the column URL and channel.
     * The listener is set on both paths so the child reports to this instance. The commit runs
     * synchronously, which lets getContentFragment find the child right away, for example on
     * retry, and the commit does not throw after the state has been saved.
     */
    private void attachContentFragment() {
        SoleColumnChannelFragment fragment = getContentFragment();
        if (fragment == null) {
            Bundle args = new Bundle();
            args.putString("com.tortemex.news2.sole.COLUMN_URL", columnUrl);
            args.putParcelable("extra.com.ifeng.news2.channel", channel);
            fragment = (SoleColumnChannelFragment) Fragment.instantiate(getContext(),
                    SoleColumnChannelFragment.class.getName(), args);
        }
        fragment.setListener(this);
        if (fragment != null && !fragment.isAdded()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.content, fragment);
            transaction.commitNowAllowingStateLoss();
        }
    }

    @Override
    public void onFragmentVisibilityChanged(boolean visible) {
        super.onFragmentVisibilityChanged(visible);
    }


    @Override
    public Class getGenericType() {
        return null;
    }

    @Override
    public void onUnitsLoaded(@NonNull ChannelListUnits units) {
        loadableWrapper.showNormal();
        topBannerUnit = units.getTopbannerUnit();
        recordPageStatistic(units);
        renderHeader();
    }

    private void recordPageStatistic(@NonNull ChannelListUnits units) {
        ChannelListUnit aggregateUnit = null;
        int limit = units.size();
        // keeps the last unit of type "list"
        for (int i = 0; i < limit; i ++) {
            aggregateUnit = units.get(i) != null
                    && "list".equals(units.get(i).getType()) ? units.get(i) : aggregateUnit;
        }
        // When no list unit carries a config, channelId keeps its previous value, which is null at
        // first; a page statistic still starts on every load.
        if (aggregateUnit != null && aggregateUnit.getChConfig() != null) {
            aggregateConfig = aggregateUnit.getChConfig();
            channelId = aggregateConfig.chid;
        }
        PageStatistic.newPageStatistic()
                .addID(channelId)
                .addRef(pageRef)
                .addType(StatisticUtil.StatisticPageType.topic)
                .start();
    }

    private void renderHeader() {
        // The title is replaced only by a non-empty channel name. The first banner item's
        // thumbnail replaces the placeholder image that bindHeaderViews set.
        if (aggregateConfig != null) {
            if (!TextUtils.isEmpty(aggregateConfig.chname)) {
                titleText.setText(aggregateConfig.chname);
            }
        }
        if (topBannerUnit != null && topBannerUnit.getItem() != null && !topBannerUnit.getItem().isEmpty()) {
            ChannelItemBean topItem = topBannerUnit.getItem().get(0);
            foldThumbnail.setImageUrl(topItem.getThumbnail());
        }
    }

    @Override
    public void onLoadStart() {
        loadableWrapper.showLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadableView != null) {
            loadableView.setOnRetryListener(null);
        }
    }
}
