/*
 * Shows the title bar of an article page, with a back button, the author's avatar and name, a
 * follow toggle and a share button, and can fade the author block in and out. bindData takes the
 * document's subscription info, a statistics provider and a page callback, then sets the jump and
 * follow flags, the avatar and the follow icon. The follow state is read from SubscriptionManager
 * rather than kept from clicks, and setFollowButtonStatus or a successful follow click posts it to
 * the page callback. fadeIn works only after deferFollow and is undone by fadeOut; both go through
 * animateTitle. Back and share clicks go to the DetailTitleClickListener, while follow and author
 * clicks are handled here.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.DocBody;
import com.tortemex.news2.bean.DocUnit;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import unnamed.ActivityRouter;
import unnamed.CateIdEncoder;
import unnamed.DetailContent;
import unnamed.DensityUtil;
import unnamed.ArticleInfo;
import unnamed.SubscriptionManager;
import unnamed.IfengLogger;

@NBSInstrumented
public class DetailTitleView extends RelativeLayout implements View.OnClickListener {
    private ImageView followIcon;
    private TextView authorText;
    private ImageView sharePoint;
    private LinearLayout backMessageContainer;

    /**
     * Set only by setFollowButtonStatus from SubscriptionManager; its posted runnable reads this
     * field when it runs, not when it is posted.
     */
    private boolean followed = false;
    private Context context;
    private RelativeLayout backContainer;
    private TextView backNums;
    private ImageView backNumsImage;
    private UserHeadLayout headLayout;

    /**
     * May be null, in which case back and share clicks do nothing.
     */
    private DetailTitleClickListener clickListener;
    private DocBody docBody = null;
    private DocBody.Subscribe subscribe;
    private TextView shortContentTitle;
    private View topDivider;

    /**
     * Receives only back and share clicks; follow and author clicks never reach it.
     */
    public interface DetailTitleClickListener {
        void onBackClicked();

        void onShareClicked();
    }

    /**
     * True from a fadeIn that passed its checks until the next fadeOut, so repeated calls in the
     * same direction start no new animation.
     */
    private boolean fadingIn = false;
    private boolean followDeferred = false;
    /**
     * Fade length in milliseconds; animateTitle builds a new animation each time, so
     * setAnimDuration affects later fades only.
     */
    private long animDuration = 200;

    public void setAnimDuration(long duration) {
        this.animDuration = duration;
    }

    /**
     * Recomputed by each bindData that gets full data; animateTitle reads it to show or hide the
     * avatar and to enable or drop the name click.
     */
    private boolean jumpAllowed = true;
    /**
     * Recomputed together with jumpAllowed; animateTitle hides followIcon when it is false.
     */
    private boolean followAllowed = true;

    // -----订阅统计相关 start----//
    private DetailContent followCallback;
    /**
     * Supplies the source type and subtitle for follow statistics, and isDataReady also requires
     * it.
     */
    private ArticleInfo statsProvider;

    /**
     * A null unit or body returns at once and keeps whatever was bound before. The short-content
     * check comes before isDataReady, so the short title can appear even when subscribe or
     * statsProvider is null, while avatar, name and follow icon are then left as they were.
     */
    public void bindData(ArticleInfo statsProvider, DetailContent FollowCallback, DocUnit docUnit) {
        if (docUnit == null || docUnit.getBody() == null) {
            IfengLogger.logDebug("hansion DetailTitleView", "docBody is null.");
            return;
        }

        this.docBody = docUnit.getBody();
        this.subscribe = docBody.getSubscribe();
        this.statsProvider = statsProvider;
        this.followCallback = FollowCallback;

        if (docUnit.getMeta() != null && TextUtils.equals(docUnit.getMeta().getType(), "short")) {
            shortContent = true;
            // The short title only takes the header's place while the avatar block is not visible;
            // animateTitle swaps the two later on fade in and out.
            if (headLayout.getVisibility() != VISIBLE) {
                shortContentTitle.setVisibility(VISIBLE);
                topDivider.setVisibility(VISIBLE);
            }
        }

        if (!isDataReady()) {
            IfengLogger.logDebug("hansion DetailTitleView", "data is not ok.");
            return;
        }

        String avatar = subscribe.getLogo();
        String author = subscribe.getCatename();

        // Either field blocks the author page: forbidJump "1" with any view value, or view "2"
        // with any forbidJump value, gives false, and null or other values in both give true.
        if ((subscribe.getForbidJump() != null && TextUtils.equals(subscribe.getForbidJump(), "1"))
                || (subscribe.getView() != null && TextUtils.equals("2", subscribe.getView()))) {
            jumpAllowed = false;
        } else {
            jumpAllowed = true;
        }

        // Only forbidFollow "1" hides the follow icon; null or any other value keeps it.
        if (subscribe.getForbidFollow() != null && TextUtils.equals(subscribe.getForbidFollow(), "1")) {
            followAllowed = false;
        } else {
            followAllowed = true;
        }

        authorText.setText(author);

        // With an empty logo the author name is passed to loadHeadImages in its place, together
        // with the honor image.
        if (TextUtils.isEmpty(avatar)) {
            headLayout.loadHeadImages(author, subscribe.getHonorImg());
        } else {
            headLayout.loadHeadImages(avatar, subscribe.getHonorImg());
        }
        // false means binding updates only the icon and does not notify followCallback;
        // refreshFollow passes true.
        setFollowButtonStatus(false);
    }

    /**
     * 更新订阅
     */
    public void refreshFollow() {
        // Re-reads the subscription from SubscriptionManager and, unlike bindData, also notifies the
        // page callback.
        if (isDataReady()) {
            setFollowButtonStatus(true);
        }
    }

    public void deferFollow() {
        followDeferred = true;
    }

    /**
     * Proceeds only when deferFollow was called, no fade-in is in effect and bindData supplied
     * full data; fadingIn then blocks repeats until fadeOut.
     */
    public void fadeIn() {
        if (!followDeferred || fadingIn) {
            return;
        }

        if (!isDataReady()) {
            IfengLogger.logDebug("hansion DetailTitleView", "data is not ok.");
            return;
        }
        fadingIn = true;


        // Refresh the icon before fading in so it matches SubscriptionManager at the moment of showing.
        setFollowButtonStatus(false);
        animateTitle(true);
    }

    /**
     * Does nothing unless a fadeIn got past its checks; clearing fadingIn lets the next fadeIn run
     * again.
     */
    public void fadeOut() {
        if (!fadingIn) return;
        fadingIn = false;
        animateTitle(false);
    }

    public void hideShare() {
        sharePoint.setVisibility(GONE);
    }

    public void showShare() {
        sharePoint.setVisibility(VISIBLE);
    }

    public View getUserInfoContainerView() {
        return findViewById(R.id.user_info_container);
    }

    /**
     * 设置订阅按钮的选中状态
     */
    public void setFollowButtonStatus(boolean notifyCallback) {
        // Before bindData supplies full data this is a no-op, so early calls from refreshFollow or
        // fadeIn leave the icon alone.
        if (!isDataReady()) {
            IfengLogger.logDebug("hansion DetailTitleView", "data is not ok.");
            return;
        }

        // The state is read from SubscriptionManager on every call, never kept from an earlier click.
        followed = SubscriptionManager.isSubscribed(subscribe.getCateid(), subscribe.getType());

        if (followed) {
            followIcon.setImageResource(R.drawable.icon_followed_normal_doc);
        } else {
            followIcon.setImageResource(R.drawable.icon_follow_normal_doc);
        }

        // The runnable runs on a later pass of the UI thread's queue and reads the followed field
        // then, so another setFollowButtonStatus before it runs changes the value the page
        // receives.
        if (notifyCallback) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (followCallback != null) {
                        followCallback.setSelectedState(followed);
                    }
                }
            });
        }
    }

    public DetailTitleView(Context context) {
        this(context, null);
    }

    public DetailTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so the layout is inflated and listeners are set before
     * any bindData call.
     */
    public DetailTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // inflate attaches detail_title_bar to this view, so the findViewById calls below search
        // its children.
        inflate(context, R.layout.detail_title_bar, this);
        ImageView backIv = (ImageView) findViewById(R.id.detail_back_iv);
        headLayout = (UserHeadLayout) findViewById(R.id.user_head_layout);
        authorText = (TextView) findViewById(R.id.detail_author_tv);
        followIcon = (ImageView) findViewById(R.id.detail_follow_iv);
        topDivider = findViewById(R.id.top_divider_line);
        backContainer = (RelativeLayout) findViewById(R.id.detaile_back_container);
        backNums = (TextView) findViewById(R.id.detail_back_nums);
        backNumsImage = (ImageView) findViewById(R.id.detail_back_nums_image);
        backMessageContainer = (LinearLayout) findViewById(R.id.detaile_back_mesage_container);
        sharePoint = (ImageView) findViewById(R.id.doc_share_point);
        shortContentTitle = (TextView) findViewById(R.id.short_content_title_tv);

        // The author name listener set here can later be removed and restored by animateTitle,
        // depending on jumpAllowed.
        backIv.setOnClickListener(this);
        backContainer.setOnClickListener(this);
        headLayout.setOnClickListener(this);
        authorText.setOnClickListener(this);
        followIcon.setOnClickListener(this);
        sharePoint.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The NBS enter and exit calls bracket the whole switch; views with other ids fall through
        // and do nothing.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.detail_back_iv:
            case R.id.detaile_back_container:
                if (clickListener != null) {
                    clickListener.onBackClicked();
                }
                break;
            case R.id.detail_follow_iv:
                onFollowClick();
                break;
            case R.id.user_head_layout:
            case R.id.detail_author_tv:
                onAuthorClick();
                break;
            case R.id.doc_share_point:
                if (clickListener != null) {
                    clickListener.onShareClicked();
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Set by bindData when the document meta type is "short", and makes animateTitle swap the
     * author block with shortContentTitle.
     */
    private boolean shortContent = false;

    /**
     * Fades headLayout, authorText and followIcon over animDuration. When showing, the views are
     * made visible before the animation starts so the fade from 0 to 1 can be seen; when hiding,
     * they stay visible during the fade and go GONE in onAnimationEnd. topDivider is only toggled,
     * not animated.
     */
    private void animateTitle(final boolean show) {
        if (show && shortContent) {
            shortContentTitle.setVisibility(GONE);
        }

        AlphaAnimation animation = new AlphaAnimation(show ? 0f : 1f, show ? 1f : 0f);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After a fade-out all four views go GONE; for short content the divider and short
                // title come back at once, so short pages keep a title while the author block is
                // hidden.
                if (!show) {
                    headLayout.setVisibility(GONE);
                    authorText.setVisibility(GONE);
                    followIcon.setVisibility(GONE);
                    topDivider.setVisibility(GONE);
                }
                if (!show && shortContent) {
                    topDivider.setVisibility(VISIBLE);
                    shortContentTitle.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animation.setDuration(animDuration);

        if (show) {
            topDivider.setVisibility(VISIBLE);
            authorText.setVisibility(VISIBLE);
            if (jumpAllowed) {
                headLayout.setVisibility(VISIBLE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // 6 dp separates the name from the avatar; with the avatar gone the margin is 0
                // and the name stops being clickable.
                lp.leftMargin = DensityUtil.dpToPx(6);
                authorText.setLayoutParams(lp);
                authorText.setOnClickListener(this);
            } else {
                headLayout.setVisibility(GONE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = 0;
                authorText.setLayoutParams(lp);
                authorText.setOnClickListener(null);
            }
            if (followAllowed) {
                followIcon.setVisibility(VISIBLE);
            } else {
                followIcon.setVisibility(GONE);
            }
        }
        headLayout.startAnimation(animation);
        authorText.startAnimation(animation);
        followIcon.startAnimation(animation);
    }

    public void setDetailTitleClickListener(DetailTitleClickListener listener) {
        clickListener = listener;
    }

    /**
     * Toggles against the SubscriptionManager state read at click time. onSuccess treats the opposite of
     * that snapshot as the new state instead of reading it again. onFailure leaves icon and
     * callback untouched.
     */
    private void onFollowClick() {
        if (!isDataReady()) {
            IfengLogger.logDebug("hansion DetailTitleView", "data is not ok.");
            return;
        }

        final String followId = subscribe.getCateid();
        final String followName = subscribe.getCatename();
        // Shadows the followed field; the callback below captures this local, which
        // setFollowButtonStatus does not change.
        final boolean followed = SubscriptionManager.isSubscribed(followId, subscribe.getType());

        // Also shadows a field of the same name, which is why the posted runnable reaches the page
        // callback through DetailTitleView.this.
        SubscriptionManager.SubscribeCallback followCallback = new SubscriptionManager.SubscribeCallback() {
            @Override
            public void onSuccess() {
                final boolean subscribeNow = !followed;

                ActionStatistic.Builder builder = new ActionStatistic.Builder();
                // The id goes through CateIdEncoder.encode and the source name is URL-encoded as
                // UTF-8. The record type is unsub or sub depending on the state before the click.
                builder.addId(CateIdEncoder.encode(followId))
                        .addRecomToken(statsProvider.getSourceType())
                        .addSimId(statsProvider.getSubtitle());
                if (followed) {
                    builder.addType(StatisticUtil.StatisticRecordAction.btnunsub);
                } else {
                    builder.addType(StatisticUtil.StatisticRecordAction.btnsub);
                }
                builder.addPty(StatisticUtil.StatisticPageType.article.toString()).
                        addSrc(StringUtil.encodeGetParamsByUTF_8(followName));
                builder.builder().runStatistics();

                // The callback receives the toggled value directly. The icon is then refreshed
                // from SubscriptionManager with no second notification.
                post(new Runnable() {
                    public void run() {
                        if (DetailTitleView.this.followCallback != null) {
                            DetailTitleView.this.followCallback.setSelectedState(subscribeNow);
                        }
                    }
                });
                setFollowButtonStatus(false);

                //发送订阅广播刷新订阅页
                Intent followIntent = new Intent("android.intent.action.UPDATE_FOLLOWNUM");
                LocalBroadcastManager.getInstance(context).sendBroadcast(followIntent);
            }

            @Override
            public void onFailure() {
            }
        };

        // Subscribed at click time means unsubscribe, otherwise subscribe; either way onSuccess
        // flips the snapshot.
        if (followed) {
            SubscriptionManager.unsubscribe(followId, subscribe.getType(), followCallback);
        } else {
            SubscriptionManager.subscribe(getContext(), followId, true, subscribe.getType(), followCallback);
        }
    }

    /**
     * Type "source" opens the page through openSourceMedia and any other type through
     * openMediaPage; both are posted, so they run after the click handling returns.
     */
    private void onAuthorClick() {
        if (!isDataReady()) {
            IfengLogger.logDebug("hansion DetailTitleView", "data is not ok.");
            return;
        }

        if ("source".equals(subscribe.getType())) {
            post(() -> openSourceMedia());
        } else {
            post(() -> openMediaPage());
        }
    }

    /**
     * Builds an Extension with the subscription type and the document id as statistics ref, and
     * passes type, id, name, description and page_from "article" in the bundle.
     */
    private void openSourceMedia() {
        Extension extension = new Extension();
        PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
        extension.setType(subscribe.getType());
        pageStatisticBean.setRef(docBody.getDocumentId());
        Bundle bundle = new Bundle();
        bundle.putString("ifeng.we.media.type", subscribe.getType());
        bundle.putString("ifeng.we.media.cid", subscribe.getCateid());
        bundle.putString("ifeng.we.media.name", subscribe.getCatename());
        bundle.putString("ifeng.we.media.desc", subscribe.getDescription());
        bundle.putString("ifeng.we.media.page_from", "article");

        ActivityRouter.openExtensionWithChannelBundle(context, extension, 1, null, bundle);
    }

    /**
     * Differs from openSourceMedia by also setting the statistics src to the category id and
     * adding bannerName, push and DETAIL_PAGE to the bundle.
     */
    private void openMediaPage() {
        Extension extension = new Extension();
        PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
        extension.setType(subscribe.getType());
        pageStatisticBean.setRef(docBody.getDocumentId());
        pageStatisticBean.setSrc(subscribe.getCateid());//source传属性id，标识源头是哪一个属性id的item

        Bundle bundle = new Bundle();
        bundle.putString("ifeng.we.media.type", subscribe.getType());
        bundle.putString("ifeng.we.media.cid", subscribe.getCateid());
        bundle.putString("ifeng.we.media.name", subscribe.getCatename());
        bundle.putString("ifeng.we.media.desc", subscribe.getDescription());
        bundle.putString("ifeng.we.media.page_from", "article");
        bundle.putString("bannerName", subscribe.getCatename());
        bundle.putString("push", "true");
        bundle.putBoolean("DETAIL_PAGE", true);
        ActivityRouter.openExtensionWithChannelBundle(context, extension, 1, null, bundle);
    }

    /**
     * docBody and subscribe come only from bindData, so every method gated by this returns early
     * until bindData has run with a non-null subscribe and statsProvider.
     */
    private boolean isDataReady() {
        if (docBody == null || subscribe == null || statsProvider == null) {
            return false;
        }
        return true;
    }
}
