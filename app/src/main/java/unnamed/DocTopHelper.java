/*
 * Fills the top part of an article detail page from one document unit: the advert or topic banner
 * and the big image under it, the survey list, and the author block with its follow button, name,
 * label, time and honor image. A caller builds the helper with the unit, a page reference used in
 * ad click reports and a handler, then calls bindViews with the page's root view before any other
 * public method, because each method skips the views that are still null. refreshBanner chooses
 * between a topic banner link and a top-banner ad, then shows or hides the big image. showSurveys
 * adds one vote container per survey and, once layout is done, sends the handler the list's top
 * and the first survey's height. showSubscribe binds the author block and reports its bottom to
 * the detail activity; a follow click goes through SubscriptionManager and, on success, sends a
 * statistic and refreshes the icon.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.DocDetailActivity;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.DocBody;
import com.tortemex.news2.bean.DocUnit;
import com.tortemex.news2.bean.Meta;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.SurveyList;
import com.tortemex.news2.bean.TopBanner;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.UserHeadLayout;

import java.util.Calendar;
import java.util.List;

class DocTopHelper {

    private DocUnit docUnit;
    /**
     * Only sent along with banner ad click reports.
     */
    private String pageRef;
    /**
     * Receives the survey loaded message; when it is null that message is only logged.
     */
    private Handler handler;
    private RelativeLayout bannerLayout;
    private ImageView topicBannerImage;
    private ImageView bannerCloseButton;
    private TextView bannerAdvertText;
    private ImageView followImage;
    private UserHeadLayout userHeadLayout;
    private GalleryListRecyclingImageView honorImage;
    private TextView nameText;
    private TextView labelText;
    private TextView timeText;
    private TextView sourceText;
    private LinearLayout sourceLayout;
    private RelativeLayout userInfoContainer;
    private GalleryListRecyclingImageView specialImage;

    public DocTopHelper(DocUnit docUnit, String pageRef, Handler detailHandler) {
        // A null unit leaves the unit, the page reference and the handler all null, so hasDocBody
        // is false and every method that checks it does nothing.
        if (docUnit == null) {
            return;
        }
        this.docUnit = docUnit;
        this.pageRef = pageRef;
        this.handler = detailHandler;
    }
    /**
     * Looks up every view once by id and keeps it in a field. A view missing from the layout
     * leaves its field null, and the methods that use it return early. A null root view leaves
     * every field null.
     */
    public void bindViews(View mainView) {
        if (mainView == null) {
            return;
        }
        specialImage = (GalleryListRecyclingImageView) mainView.findViewById(R.id.image_special);
        topicBannerImage = (ImageView) mainView.findViewById(R.id.img_topic_banner_ads);
        bannerCloseButton = (ImageView) mainView.findViewById(R.id.banner_close_btn);
        bannerLayout = (RelativeLayout) mainView.findViewById(R.id.banner_layout);
        bannerAdvertText = (TextView) mainView.findViewById(R.id.banner_advert_text);

        followImage = (ImageView) mainView.findViewById(R.id.img_follow);
        userHeadLayout = (UserHeadLayout) mainView.findViewById(R.id.user_head_layout);
        honorImage = (GalleryListRecyclingImageView) mainView.findViewById(R.id.img_honor);
        nameText = (TextView) mainView.findViewById(R.id.txt_name);
        labelText = (TextView) mainView.findViewById(R.id.txt_label);

        timeText = (TextView) mainView.findViewById(R.id.txt_time);
        sourceText = (TextView) mainView.findViewById(R.id.txt_source);

        sourceLayout = (LinearLayout) mainView.findViewById(R.id.ll_source);
        userInfoContainer = (RelativeLayout) mainView.findViewById(R.id.user_info_container);
    }
    /**
     * A non-empty topic link from the body wins. Otherwise the top-banner ad data is read inside a
     * try block: any exception from the chain, such as a null ad data object, is printed and
     * leaves adData null, and showAdBanner then hides the banner layout.
     */
    public void refreshBanner() {
        if (!hasDocBody()) {
            return;
        }
        String topicDocAd = docUnit.getBody().getTopicDocAd();
        if (!TextUtils.isEmpty(topicDocAd)) {
            showTopicBannerAd(topicDocAd);
        } else {
            ChannelItemBean adData = null;
            try {
                adData = docUnit.getBody().getAdData().getTopBannerAdData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            showAdBanner(adData);
        }
        // Runs after either branch, so the big image follows the body's top banner whichever
        // banner was shown.
        updateBigImage();
    }

    /**
     * Sizes the image to full screen width with height width / 6.4. For example, a 1080 px wide
     * screen gives a height of 168 px, since 168.75 is truncated. Only the image's own visibility
     * is set here; the surrounding banner layout keeps whatever visibility it had.
     */
    private void showTopicBannerAd(String link) {
        if (topicBannerImage == null || TextUtils.isEmpty(link)) return;

        if (!TextUtils.isEmpty(link)) {
            topicBannerImage.setVisibility(View.VISIBLE);
            int sw = DeviceInfoUtils.getScreenWidth(topicBannerImage.getContext());
            int height = (int) (sw / 6.4f);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(sw, height);
            topicBannerImage.setLayoutParams(layoutParams);

            ChannelItemRenderUtil.applyImageTheme(topicBannerImage);
            ImageLoader.load(new ImageLoadOption.Builder(topicBannerImage.getContext(), link).setImageView(topicBannerImage).build());
        } else {
            topicBannerImage.setVisibility(View.GONE);
        }
    }

    private void updateBigImage() {
        if (specialImage == null || !hasDocBody()) {
            return;
        }
        // The height is 0.56 times the screen width less 30 dp. On a 1080 px screen where 30 dp is
        // 90 px, that is (1080 - 90) * 0.56 = 554.4, cast to 554 px. Only the height changes; the
        // view's existing width and other layout params are kept.
        if (hasTopBanner()) {
            int width = (int) ((DeviceInfoUtils.getScreenWidth(IfengNewsApp.getInstance()) - DeviceInfoUtils.dpToPx(IfengNewsApp.getInstance(), 30)) * 0.56f);
            ViewGroup.LayoutParams l = specialImage.getLayoutParams();
            l.height = width;
            specialImage.setLayoutParams(l);
            specialImage.setVisibility(View.VISIBLE);
            specialImage.setImageUrl(docUnit.getBody().getBtl().getPic());
        } else {
            specialImage.setVisibility(View.GONE);
        }
    }

    /**
     * Returns without changing anything when any of the three banner views is missing, and hides
     * the layout when there is no ad.
     */
    private void showAdBanner(ChannelItemBean adData) {
        if (bannerLayout == null || topicBannerImage == null || bannerCloseButton == null) {
            return;
        }
        if (adData == null) {
            bannerLayout.setVisibility(View.GONE);
            return;
        }
        final Context context = IfengNewsApp.getInstance().getApplicationContext();
        final Calendar calendar = Calendar.getInstance();
        final int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        // The key holds the day of year of the last close. It reads 0 when no close was stored,
        // and no real day of year is 0, so before the first close the banner is never held back by
        // this value.
        final int cacheDay = PreferenceUtil.getInt(context, "key_detail_banner_advert_close", 0);
        // Error ads are never shown. After a close, the banner stays hidden until the day of year
        // differs from the stored one.
        if (!adData.isErrorAd() && currentDay != cacheDay) {
            String pic = adData.getThumbnail();
            bannerLayout.setVisibility(View.VISIBLE);
            topicBannerImage.setVisibility(View.VISIBLE);
            bannerCloseButton.setVisibility(View.VISIBLE);
            int sw = DeviceInfoUtils.getScreenWidth(context);
            int height = (int) (sw / 6.4f);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(sw, height);
            topicBannerImage.setLayoutParams(layoutParams);

            ChannelItemRenderUtil.applyImageTheme(topicBannerImage);
            ImageLoader.load(new ImageLoadOption.Builder(topicBannerImage.getContext(), pic).setImageView(topicBannerImage).build());
        } else {
            bannerLayout.setVisibility(View.GONE);
        }

        // The ad icon, the click listener and the close listener are set even when the banner
        // stays hidden for an error ad or a close earlier that day.
        ChannelItemRenderUtil.renderAdIcon(bannerAdvertText, adData.getIcon());
        // The recorder watches touches on the banner image, and the same instance later turns the
        // ad link into the extension that is opened. It has to be attached before any click can
        // happen.
        final AdClickPositionRecorder recorder = new AdClickPositionRecorder();
        recorder.recordTouchXY(topicBannerImage);

        // A click first opens the extension built from the ad link, then reports the click with
        // the async click address, link, ad id, pid, picture mode and page reference.
        topicBannerImage.setOnClickListener(v -> {
            ActivityRouter.openExtension(topicBannerImage.getContext(), recorder.parseAdExtension(adData.getLink()));
            ChannelItemRenderUtil.reportAdExposureDetail(adData.getAsync_click(), adData.getLink(),
                    adData.getAdId(), adData.getPid(), InfoFlowRecorder.getPicMode(adData), pageRef);
        });

        // Hides the layout and stores today's day of year, so each later showAdBanner call on the
        // same day keeps the banner hidden.
        bannerCloseButton.setOnClickListener(v -> {

            bannerLayout.setVisibility(View.GONE);
            PreferenceUtil.putInt(context, "key_detail_banner_advert_close", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        });
    }

    /**
     * Removes the old survey views first, so calling this again rebuilds the list instead of
     * adding duplicates. With no unit, body or surveys, the layout is hidden. The source value is
     * handed to every vote container. A survey whose container has no root view is skipped. If
     * none were added, the layout keeps whatever visibility it had before.
     */
    public void showSurveys(final LinearLayout surveysLayout, final DocUnit unit, final int source) {
        if (surveysLayout == null) {
            return;
        }
        surveysLayout.removeAllViews();
        List<SurveyList> surveyList = null;
        if (unit != null && unit.getBody() != null) {
            surveyList = unit.getBody().getSurveylist();
        }
        if (surveyList == null || surveyList.isEmpty()) {
            surveysLayout.setVisibility(View.GONE);
            return;
        }
        View firstSurveyView = null;
        for (int i = 0; i < surveyList.size(); i++) {
            final SurveyList survey = surveyList.get(i);
            final VoteContainer voteContainer = new VoteContainer(surveysLayout.getContext(), source);
            voteContainer.bindSurvey(survey);
            View rootView = voteContainer.getRootView();
            if (rootView != null) {
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each survey fills the width and gets a 12 dp bottom margin under it.
                layoutParams.bottomMargin = DensityUtil.dpToPx(12);
                rootView.setLayoutParams(layoutParams);
                surveysLayout.addView(rootView);
                if (firstSurveyView == null) {
                    firstSurveyView = rootView;
                }
                // Only a document whose meta type is "survey" reloads the detail page once every
                // question of a survey has been answered. Other documents attach no listener.
                if (isSurveyMeta()) {
                    voteContainer.setAllCheckedListener(new VoteContainer.OnAllCheckedListener() {
                        @Override
                        public void onSurveyAllChecked() {
                            refreshDetailPage(rootView);
                        }
                    });
                }
            }
        }
        if (surveysLayout.getChildCount() > 0) {
            surveysLayout.setVisibility(View.VISIBLE);

            // Posting to the first survey view delays the height read until after layout. Read at
            // once, getHeight would still return 0 for a view that was just added.
            if (firstSurveyView != null) {
                final View finalFirstSurveyView = firstSurveyView;
                firstSurveyView.post(new Runnable() {
                    @Override
                    public void run() {
                        onSurveyLayoutDone(finalFirstSurveyView, surveysLayout);
                    }
                });
            }
        }
    }

    /**
     * Sends the top of the whole survey layout within its parent together with the height of the
     * first survey only, not the total height of all of them.
     */
    private void onSurveyLayoutDone(final View firstSurveyView, final LinearLayout surveysLayout) {
        int height = firstSurveyView.getHeight();
        sendSurveyLoadedMessage(surveysLayout.getTop(), height);
    }

    /**
     * The reload runs only when the view's context is the detail activity; any other host does
     * nothing.
     */
    private static void refreshDetailPage(View surveyView) {
        Context context = surveyView.getContext();
        if (context instanceof DocDetailActivity) {
            ((DocDetailActivity) context).reloadDetail(false, false, null);
        }
    }

    /**
     * Hides the author container when there is no body or no subscribe data. recomToken and simId
     * are only passed on to the follow click statistic. The container's bottom is read in a posted
     * runnable, so it is measured after layout, and only when the host is the detail activity.
     */
    public void showSubscribe(final String recomToken, final String simId) {
        if (userInfoContainer == null) {
            return;
        }
        if (!hasDocBody()) {
            userInfoContainer.setVisibility(View.GONE);
            return;
        }
        final DocBody.Subscribe subscribe = docUnit.getBody().getSubscribe();
        if (subscribe == null) {
            userInfoContainer.setVisibility(View.GONE);
            return;
        }
        bindSubscribeHead(subscribe);
        showOriginalName();
        bindFollowButton(subscribe, recomToken, simId);
        if (nameText != null) {
            nameText.setText(subscribe.getCateNameForJs());
        }
        if (sourceText != null) {
            sourceText.setText(subscribe.getDescription());
        }
        showUpdateTime();
        showHonorImage(subscribe);
        final Context context = userInfoContainer.getContext();
        if (context instanceof DocDetailActivity) {
            userInfoContainer.post(new Runnable() {
                @Override
                public void run() {
                    scrollToSubscribe(context);
                }
            });
        }
    }

    /**
     * The offset is the container's bottom less 12 dp. For example, a bottom of 600 px where 12 dp
     * is 36 px gives 564.
     */
    private void scrollToSubscribe(Context context) {
        int offset = userInfoContainer.getBottom() - DensityUtil.dpToPx(12);
        ((DocDetailActivity) context).setUserInfoBottom(offset);
    }

    /**
     * Switches only the icon. Callers can use it to match the button to a follow state that
     * changed elsewhere.
     */
    public void setFollowState(boolean followed) {
        if (followImage == null) {
            return;
        }
        if (followed) {
            followImage.setImageResource(R.drawable.icon_followed_normal);
        } else {
            followImage.setImageResource(R.drawable.icon_follow_normal);
        }
    }

    /**
     * A forbidFollow value of exactly "1" hides the button. Any other value, null included, shows
     * it with the state SubscriptionManager holds for the cate id and type, and attaches the click
     * handler.
     */
    private void bindFollowButton(@NonNull DocBody.Subscribe subscribe, String recomToken, String simId) {
        if (followImage == null) {
            return;
        }
        ChannelItemRenderUtil.applyImageThemeWithContext(followImage.getContext(), followImage);
        if (!TextUtils.equals("1", subscribe.getForbidFollow())) {
            followImage.setVisibility(View.VISIBLE);
            boolean followed = SubscriptionManager.isSubscribed(subscribe.getCateid(), subscribe.getType());
            setFollowState(followed);
            bindFollowClick(subscribe, recomToken, simId);
        } else {
            followImage.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the original name as the label when it is non-empty and hides the label otherwise.
     */
    private void showOriginalName() {
        if (labelText == null || !hasDocBody()) {
            return;
        }
        if (!TextUtils.isEmpty(docUnit.getBody().getOriginalName())) {
            labelText.setVisibility(View.VISIBLE);
            labelText.setText(docUnit.getBody().getOriginalName());
        } else {
            labelText.setVisibility(View.GONE);
        }
    }

    /**
     * A forbidJump value of exactly "1" hides the head. Otherwise the head shows the logo, or the
     * cate name when the logo is empty, and one click listener opening the subscription page is
     * shared by the head and the source row.
     */
    private void bindSubscribeHead(@NonNull final DocBody.Subscribe subscribe) {
        if (userHeadLayout == null) {
            return;
        }
        if (!TextUtils.equals("1", subscribe.getForbidJump())) {
            userHeadLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(subscribe.getLogo())) {
                userHeadLayout.setHeadUrls(subscribe.getLogo());
            } else {
                userHeadLayout.setHeadUrls(subscribe.getCatename());
            }

            View.OnClickListener pageListener = v -> openSubscribePage(subscribe, v);
            userHeadLayout.setOnClickListener(pageListener);
            sourceLayout.setOnClickListener(pageListener);
        } else {
            userHeadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when the cate id is empty. Otherwise it opens an extension whose url is the
     * cate id, passing the redirect tab in a bundle.
     */
    private void openSubscribePage(DocBody.Subscribe subscribe, View view) {
        if (!TextUtils.isEmpty(subscribe.getCateid())) {
            Extension extension = new Extension();
            extension.setUrl(subscribe.getCateid());
            extension.setType(subscribe.getType());
            Bundle bundle = new Bundle();
            bundle.putString("ifeng.we.media.page_from", subscribe.getRedirectTab());
            ActivityRouter.openExtensionWithChannelBundle(userHeadLayout.getContext(), extension, 0, null, bundle);
        }
    }

    /**
     * Shows the body's update time when it is non-empty and hides the time view otherwise.
     */
    private void showUpdateTime() {
        if (timeText == null || !hasDocBody()) {
            return;
        }
        String pubTime = docUnit.getBody().getUpdateTimeForDetail();
        if (!TextUtils.isEmpty(pubTime)) {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(pubTime);
        } else {
            timeText.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the honor image when its address is non-empty and hides the view otherwise.
     */
    private void showHonorImage(@NonNull DocBody.Subscribe subscribe) {
        if (honorImage == null) {
            return;
        }
        if (!TextUtils.isEmpty(subscribe.getHonorImg())) {
            honorImage.setVisibility(View.VISIBLE);
            honorImage.setImageUrl(subscribe.getHonorImg());
        } else {
            honorImage.setVisibility(View.GONE);
        }
    }

    /**
     * The listener reads the follow state at click time, not at bind time, then unsubscribes or
     * subscribes to match. On success it sends an unsub statistic if the user was following before
     * the click and a sub statistic if not. A failure leaves the icon and the statistics
     * unchanged.
     */
    private void bindFollowClick(@NonNull final DocBody.Subscribe subscribe, final String recomToken, final String simId) {
        if (!hasDocBody() || followImage == null) {
            return;
        }
        followImage.setOnClickListener((v) -> {
            final String cateId = subscribe.getCateid();
            final String catename = subscribe.getCatename();
            final boolean isFollowed = SubscriptionManager.isSubscribed(cateId, subscribe.getType());
            SubscriptionManager.SubscribeCallback callback = new SubscriptionManager.SubscribeCallback() {
                @Override
                public void onSuccess() {
                    ActionStatistic.Builder builder = new ActionStatistic.Builder();
                    // The cate id is encoded and the cate name is URL-encoded as UTF-8 before they
                    // go into the statistic.
                    builder.addId(CateIdEncoder.encode(cateId)).
                            addRecomToken(recomToken).
                            addSimId(simId);
                    if (isFollowed) {
                        builder.addType(StatisticUtil.StatisticRecordAction.btnunsub);
                    } else {
                        builder.addType(StatisticUtil.StatisticRecordAction.btnsub);
                    }
                    builder.addPty(StatisticUtil.StatisticPageType.article.toString());
                    builder.addSrc(StringUtil.encodeGetParamsByUTF_8(catename));
                    builder.builder().runStatistics();
                    // The state is read again rather than taken as the opposite of isFollowed, so
                    // the icon matches whatever SubscriptionManager now holds.
                    boolean followed = SubscriptionManager.isSubscribed(subscribe.getCateid(), subscribe.getType());
                    setFollowState(followed);
                }

                @Override
                public void onFailure() {

                }
            };
            if (isFollowed) {
                SubscriptionManager.unsubscribe(cateId, subscribe.getType(), callback);
            } else {
                SubscriptionManager.subscribe(followImage.getContext(), cateId, true, subscribe.getType(), callback);
            }
        });
    }

    /**
     * Sends a message with what set to 6, arg1 set to the top offset and arg2 set to the height.
     * With no handler, or a negative offset, the values are only logged.
     */
    private void sendSurveyLoadedMessage(int offSetY, int height) {
        IfengLogger.logDebug("Survey", "docSurveyFinishLoad,offSetY:" + offSetY + ",height:" + height);
        if (handler != null && offSetY >= 0) {
            Message msg = new Message();
            msg.what = 6;
            msg.arg1 = offSetY;
            msg.arg2 = height;
            handler.sendMessage(msg);
        }
    }

    /**
     * True only when there is a body, its top banner object exists and that banner's picture
     * address is non-empty.
     */
    private boolean hasTopBanner() {
        if (hasDocBody()) {
            TopBanner btl = docUnit.getBody().getBtl();
            if (btl != null && !TextUtils.isEmpty(btl.getPic())) {
                return true;
            }
        }
        return false;
    }

    private boolean hasDocBody() {
        return docUnit != null && docUnit.getBody() != null;
    }

    /**
     * True only when there is a body and the meta type is exactly "survey"; missing meta counts as
     * false.
     */
    private boolean isSurveyMeta() {
        if (!hasDocBody()) {
            return false;
        }
        Meta meta = docUnit.getMeta();
        if (meta == null) {
            return false;
        }
        if (TextUtils.equals("survey", meta.getType())) {
            return true;
        }
        return false;
    }

}
