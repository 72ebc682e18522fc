/*
 * Shows a popup anchored at a tapped feed item that lets the user give dislike feedback across
 * flippable pages. The constructor builds an uninterested page and a feedback page, plus a shield
 * page when reasons exist, and initViews sizes the window and positions the arrows. show() runs
 * computeLayout to choose placement and a height cap, keeps the usable pages, hands their views to
 * the flipper and animates the panel open. Flipper callbacks update currentIndex and resize the
 * panel, submissions record page statistics, and onDismiss releases the pages and reports a
 * turnoff unless reasons were submitted.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.util.dislikedialog.BackReasonRelativeLayout;
import com.tortemex.news2.channel.util.dislikedialog.DisLikeViewFlipper;
import com.tortemex.news2.util.StatisticUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 不喜欢对话框
 */
public class DislikeReasonDialog extends Dialog implements DialogInterface.OnDismissListener, PageListener, DislikeCallback {

    protected Context context;

    private BackReasonRelativeLayout reasonLayout;

    private DisLikeViewFlipper reasonFlipper;

    private ImageView topArrow;

    private ImageView bottomArrow;

    /**
     * Pages in display order. show() drops null pages, pages without a view or id, and pages
     * repeating an id; onDismiss empties the list, so a later show() displays nothing.
     */
    private List<DislikePage> panels;

    /**
     * Pixel spacing (13dp) subtracted when computing the right margins of both arrows.
     */
    private int arrowSpacing;

    private int anchorX;

    /**
     * Screen y of the anchor. computeLayout adjusts it in place, so it ends up as the panel's top
     * edge when the panel opens downward, or its bottom edge when it grows upward.
     */
    private int anchorY;

    /**
     * Views handed to the flipper, kept index-aligned with reasonIds so index i in both lists
     * refers to the same page.
     */
    private List<View> views = new ArrayList<>();

    /**
     * Page ids in the same order as views; onFeedbackSubmit looks an id up here to find the
     * flipper index to show.
     */
    private List<String> reasonIds = new ArrayList<>();

    /**
     * Page id used by recordPageStatistic and by the turnoff report in onDismiss. It is set to the
     * first page's id when the dialog opens.
     */
    private String selectedPageId;

    private int pageHeight;

    /**
     * True when the panel sits above the anchor with the bottom arrow and grows upward; it selects
     * between the two animation methods.
     */
    private boolean arrowBelow = false;

    /**
     * Pixel cap on the panel height. It is passed to each page in bind and limits the end height
     * of every animation.
     */
    private int maxHeight = 0;

    protected String pageRef;

    /**
     * Extra downward shift added to anchorY only when the panel opens below the anchor.
     */
    private int itemOffset;

    private ChannelItemBean bean;

    /**
     * Cleared once reasons are submitted so that onDismiss does not also report a turnoff action.
     */
    private boolean isFeedbackValid = true;

    /**
     * Creates a reasons dialog with default theme.
     *
     * @param context        context.
     * @param reasonList     reasons to be shown.
     * @param anchorX        point to anchor the popped up window.
     * @param anchorY        point to anchor the popped up window.
     * @param itemOffset   dy height of click item.
     */
    public DislikeReasonDialog(@NonNull Context context,
                               @Nullable List<String> reasonList,
                               int anchorX,
                               int anchorY,
                               int itemOffset,
                               String pageRef,
                               ChannelItemBean channelBean) {
        super(context, R.style.MyDialogActivityTheme);
        DeviceInfoUtils.adaptDialogForNotch(context, this);
        this.context = context;
        this.pageRef = pageRef;
        this.bean = channelBean;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        arrowSpacing = DensityUtil.dp(13f);
        this.itemOffset = itemOffset;
        DislikeUninterestedPage uninterestedPage = new DislikeUninterestedPage(context, reasonList);
        DislikeFeedbackPage feedbackPage = new DislikeFeedbackPage(context);
        this.panels = new ArrayList<>();
        panels.add(uninterestedPage);
        panels.add(feedbackPage);
        // The shield page is added only when reasons exist, so a null or empty list yields just
        // two pages.
        if (reasonList != null && !reasonList.isEmpty()) {
            DislikeShieldPage shieldPage = new DislikeShieldPage(context, reasonList);
            panels.add(shieldPage);
        }
        initViews();
    }

    private void initViews() {
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) mLayoutInflater.inflate(R.layout.dialog_dislike, null);
        setContentView(layout);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // The window is pinned to the top right and made as tall as the screen. This way the
        // anchor coordinates and the screen height used in computeLayout refer to the same space.
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        wl.x = 0;
        wl.y = 0;
        wl.width = LinearLayout.LayoutParams.MATCH_PARENT;
        wl.height = DeviceInfoUtils.getScreenHeight(IfengNewsApp.getInstance());
        wl.alpha = 1.0f;
        wl.windowAnimations = 0;
        wl.dimAmount = 0.3f;
        window.setAttributes(wl);

        reasonLayout = (BackReasonRelativeLayout) layout.findViewById(R.id.backreason_rl);
        topArrow = (ImageView) layout.findViewById(R.id.top_arrow_img);
        bottomArrow = (ImageView) layout.findViewById(R.id.bottom_arrow_img);
        reasonFlipper = (DisLikeViewFlipper) reasonLayout.findViewById(R.id.view_flipper);

        // Tapping anywhere on the dimmed outer layout dismisses the dialog.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) topArrow.getLayoutParams();
        topParams.gravity = Gravity.RIGHT;
        // The margin places the arrow relative to anchorX. For example, with a 1080px screen,
        // anchorX of 1000 and arrowSpacing of 39, it is 41 plus the arrow's measured width plus
        // 4dp.
        topParams.rightMargin = DensityUtil.screenWidthPx(context) - anchorX - arrowSpacing + topArrow.getMeasuredWidth() + DensityUtil.dp(4f);
        topArrow.setLayoutParams(topParams);

        LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) bottomArrow.getLayoutParams();
        bottomParams.gravity = Gravity.RIGHT;
        bottomParams.rightMargin = DensityUtil.screenWidthPx(context) - anchorX - arrowSpacing + bottomArrow.getMeasuredWidth() + DensityUtil.dp(4f);
        bottomArrow.setLayoutParams(bottomParams);

        setOnDismissListener(this);
    }

    /**
     * Chooses the placement from where anchorY lies relative to the screen middle and sets
     * arrowBelow, arrow visibility, the adjusted anchorY and maxHeight. It must run before the
     * pages are bound, because bind receives maxHeight.
     */
    private void computeLayout() {
        int screenHeight = DeviceInfoUtils.getScreenHeight(IfengNewsApp.getInstance());
        int delta;
        Activity mActivity = IfengNewsApp.getInstance().getTopActivity();
        // In multi-window mode on API 24 and above, both arrows are hidden and the panel opens
        // 70dp from the top. Its height is the smaller of 262dp and the remaining screen height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mActivity != null && mActivity.isInMultiWindowMode()) {
            arrowBelow = false;
            topArrow.setVisibility(View.GONE);
            bottomArrow.setVisibility(View.GONE);
            anchorY = DensityUtil.dp(70f);
            maxHeight = Math.min(screenHeight - anchorY, DensityUtil.dp(262f));
        } else {
            // Anchor more than 30dp above the middle: the panel opens below it, moved down by
            // itemOffset plus 9dp. For example, with screenHeight 2000, anchorY 600, itemOffset
            // 100 and density 3, anchorY becomes 727 and maxHeight 2000 - 727 - 147 - 48 = 1078,
            // later capped at 816.
            if (anchorY <= screenHeight / 2 - DensityUtil.dp(30f)) {
                anchorY += itemOffset;
                anchorY += DensityUtil.dp(9f);
                topArrow.setVisibility(View.VISIBLE);
                bottomArrow.setVisibility(View.GONE);
                arrowBelow = false;
                delta = DensityUtil.dp(49f);
                maxHeight = screenHeight - anchorY - delta - DensityUtil.dp(16f);
            } else if (anchorY <= screenHeight / 2 + DensityUtil.dp(30f)) {
                // Anchor within 30dp of the middle: the anchor moves up 60dp, no arrow is shown,
                // and the panel opens downward from there.
                delta = DensityUtil.dp(30f) * 2;
                anchorY -= delta;
                topArrow.setVisibility(View.GONE);
                bottomArrow.setVisibility(View.GONE);
                arrowBelow = false;
                delta = DensityUtil.dp(49f);
                maxHeight = screenHeight - anchorY - delta;
            } else {
                // Anchor further down: the bottom arrow is shown and the panel grows upward from
                // 5dp above the anchor. Its height is limited to the space above it, less 64dp and
                // 16dp.
                delta = DensityUtil.dp(5f);
                anchorY -= delta;
                topArrow.setVisibility(View.GONE);
                bottomArrow.setVisibility(View.VISIBLE);
                arrowBelow = true;
                delta = DensityUtil.dp(64f);
                maxHeight = anchorY - delta - DensityUtil.dp(16f);
            }


            // Outside multi-window mode the height never exceeds 272dp, whichever branch was
            // taken.
            maxHeight = Math.min(maxHeight, DensityUtil.dp(272f));
        }
    }


    /**
     * Returns without showing anything when no usable page remains. Otherwise it shows the window,
     * records the opening page, fills the flipper and starts the opening animation from a posted
     * runnable.
     */
    @Override
    public void show() {
        if (panels == null) {
            return;
        }

        // computeLayout runs first because bind below receives maxHeight.
        computeLayout();
        views.clear();
        Iterator<DislikePage> it = panels.iterator();
        while (it.hasNext()) {
            DislikePage panel = it.next();
            if (panel == null) {
                it.remove();
                continue;
            }
            View panelView = panel.getView();
            String panelId = panel.getPageId();
            // Rejected pages are removed from panels and never added to views or reasonIds, which
            // keeps those two lists index-aligned.
            if (panelView == null || TextUtils.isEmpty(panelId) || reasonIds.contains(panelId)) {
                it.remove();
            } else {
                panel.bind(this, maxHeight);
                views.add(panelView);
                reasonIds.add(panelId);
            }
        }

        // If every page was dropped, the dialog stays hidden and no statistic is recorded.
        if (panels.isEmpty() || views.isEmpty()) {
            return;
        }

        super.show();

        // The flipper starts on its first page, so that page's id is recorded as the opening page
        // view.
        selectedPageId = reasonIds.get(0);
        recordPageStatistic(false, pageRef);

        try {
            reasonFlipper.setPages(views, this);
        } catch (Exception e) {
            /*弹窗出错直接反馈给服务器*/
            e.printStackTrace();
            ArrayList<String> defaultReason = new ArrayList<>();
            defaultReason.add("不感兴趣");
            // Goes through onReasonsSubmit with a single default reason. Subclasses such as
            // DislikeCallbackDialog override it to report the dislike; here it clears
            // isFeedbackValid and dismisses.
            onReasonsSubmit(defaultReason, FeedbackReasonUtil.toReasonIds(defaultReason));
            return;
        }

        reasonLayout.post(new Runnable() {
            @Override
            public void run() {
                // The opening direction follows the placement chosen in computeLayout.
                if (arrowBelow) {
                    animateFromBottom(true);
                } else {
                    animateFromTop(true);
                }
            }
        });
    }

    /**
     * 箭头显示在顶部，模态框从上往下扩展
     *
     * @param isNew false:仅改变原模态窗口的高度; true:设置好位置，由上往下扩展
     */
    private void animateFromTop(boolean isNew) {

        reasonLayout.setClipFromBottom(false);
        // pageHeight is the pixel height of the current page. The panel's final height is that
        // height plus the arrow's height, capped at maxHeight.
        pageHeight = reasonFlipper.getItemHeight(currentIndex);
        // For example, a 500px page with a 30px arrow and a maxHeight of 816 stops at 530, while a
        // 900px page stops at 816.
        int stopHeight = Math.min(pageHeight + topArrow.getMeasuredHeight(), maxHeight);

        final ValueAnimator heightAnimator;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) reasonLayout.getLayoutParams();
        // On first opening, the layout is set to its final size at anchorY and a clip line
        // animates from 0 to stopHeight, revealing it top down. On a page change, the layout
        // height itself animates from its current measured height.
        if (isNew) {
            params.height = stopHeight;
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            reasonLayout.setLayoutParams(params);
            reasonLayout.setY(anchorY);

            reasonLayout.setClipAnimationEnable(true);
            heightAnimator = ValueAnimator.ofInt(0, stopHeight).setDuration(300);
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int curVal = (Integer) animation.getAnimatedValue();
                    reasonLayout.setStartPositionY(curVal);
                    reasonLayout.invalidate();
                }
            });
        } else {

            int initHeight = reasonLayout.getMeasuredHeight();
            reasonLayout.setClipAnimationEnable(false);
            heightAnimator = ValueAnimator.ofInt(initHeight, stopHeight).setDuration(300);
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int curVal = (Integer) animation.getAnimatedValue();
                    params.height = curVal;
                    reasonLayout.setLayoutParams(params);
                }
            });
        }


        heightAnimator.setInterpolator(new DecelerateInterpolator());
        heightAnimator.start();
        reasonLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 箭头显示在底部，模态窗口从下往上扩展
     *
     * @param isNew false:仅改变原模态窗口的高度; true:设置好位置，由下往上扩展
     */
    private void animateFromBottom(boolean isNew) {
        final ValueAnimator heightAnimator;

        reasonLayout.setClipFromBottom(true);
        pageHeight = reasonFlipper.getItemHeight(currentIndex);
        int stopHeight = Math.min(pageHeight + bottomArrow.getMeasuredHeight(), maxHeight);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) reasonLayout.getLayoutParams();
        if (isNew) {
            params.height = stopHeight;
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            reasonLayout.setLayoutParams(params);
            // The top edge is placed stopHeight above anchorY so the bottom edge sits at the
            // arrow, and the clip line runs from stopHeight to 0 to reveal the panel from the
            // bottom up.
            reasonLayout.setY(anchorY - stopHeight);

            reasonLayout.setClipAnimationEnable(true);
            heightAnimator = ValueAnimator.ofInt(stopHeight, 0).setDuration(300);
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int curVal = (Integer) animation.getAnimatedValue();
                    reasonLayout.setStartPositionY(curVal);
                    reasonLayout.invalidate();
                }
            });
        } else {
            reasonLayout.setClipAnimationEnable(false);
            heightAnimator = ValueAnimator.ofInt(reasonLayout.getMeasuredHeight(), stopHeight).setDuration(300);
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int curVal = (Integer) animation.getAnimatedValue();

                    params.height = curVal;
                    // Moving y together with the height keeps the bottom edge fixed at anchorY
                    // while the panel resizes.
                    reasonLayout.setY(anchorY - curVal);
                    reasonLayout.setLayoutParams(params);
                }
            });
        }

        heightAnimator.setInterpolator(new DecelerateInterpolator());
        heightAnimator.start();
        reasonLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Flipper page index whose height drives the next animation; it is set by the flipper's page
     * callbacks.
     */
    private int currentIndex = 0;

    @Override
    public void onPageShown(int index) {
        currentIndex = index;
    }

    @Override
    public void onPageHidden(int index) {
        // After the flipper changes page, the panel is resized to the new page's height without
        // replaying the opening reveal.
        currentIndex = index;
        if (arrowBelow) {
            animateFromBottom(false);
        } else {
            animateFromTop(false);
        }
    }

    @Override
    public void onFeedbackSubmit(String reasonId, String pageRef) {
        // An unknown id leaves the current page and selectedPageId unchanged, but a page statistic
        // is still recorded.
        int index = reasonIds.indexOf(reasonId);
        if (index != -1) {
            reasonFlipper.showPage(index);
            selectedPageId = reasonId;
        }
        recordPageStatistic(true, pageRef);
    }

    private void recordPageStatistic(boolean justAfterClickSubmit, String pageRefrence) {
        // After a submit, nothing is recorded when the selected page is the negative_1 special
        // page.
        if (justAfterClickSubmit && TextUtils.equals(selectedPageId, StatisticUtil.SpecialPageId.negative_1.toString())) {
            return;
        }
        PageStatisticBean pageStatisticBean = new PageStatisticBean();
        pageStatisticBean.setId(selectedPageId);
        pageStatisticBean.setRef(pageRefrence);
        // recomToken and simId come from the item and are empty strings when no item was given.
        pageStatisticBean.setRecomToken(null == bean?"":bean.getRecomToken());
        pageStatisticBean.setSimid(null == bean?"":bean.getSimId());
        PageStatistic.newPageStatistic()
                .addPageStatisticBean(pageStatisticBean)
                .start();
    }


    @Override
    public void onCancel() {
        dismiss();
    }

    @Override
    public void onReasonsSubmit(ArrayList<String> selectedReasons, ArrayList<String> buriedPoints) {
        // Clearing the flag before dismissing makes onDismiss skip the turnoff report, since
        // reasons were given.
        isFeedbackValid = false;
        onCancel();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Releases each page's listener and empties both lists, so this dialog instance cannot
        // show pages again.
        views.clear();
        if (panels != null) {
            for (int i = 0; i < panels.size(); i++) {
                DislikePage page = panels.get(i);
                if (page != null) {
                    page.clearListener();
                }
            }
            panels.clear();
        }

        // A dismissal without submitted reasons is reported as a turnoff action for the last
        // selected page.
        if (isFeedbackValid) {
            ActionStatistic.Builder builder = new ActionStatistic.Builder()
                    .addType(StatisticUtil.StatisticRecordAction.turnoff.toString())
                    .addId(selectedPageId)
                    .addRecomToken(bean ==null?"":bean.getRecomToken())
                    .addSimId(bean ==null?"":bean.getSimId());
            builder.builder().runStatistics();
        }

        setOnDismissListener(null);
    }
}
