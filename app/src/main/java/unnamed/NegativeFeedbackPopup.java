/*
 * Decides whether a feed item gets a dislike button and, when it is tapped, opens the right
 * feedback UI. Callers go through obtain(), which returns a Builder; Builder.show() builds an
 * instance that runs the visibility checks in canShowDislike and wires the click, while
 * Builder.triggerDislike() skips those checks and goes straight to onDislikeClicked. A click logs
 * a dislike event, then ads get a two-window reason picker built here from saved reasons and
 * configured interests, and other items get one of two dialogs. The picker's submit reports the
 * chosen reason and interest texts and codes and notifies the callback.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengGridView;

import java.util.ArrayList;

import unnamed.ChannelRenderHandler.ActionCallback;

/**
 * 信息流不感兴趣操作
 */
public class NegativeFeedbackPopup {

    @NonNull
    private final Context context;
    private final ActionCallback callback;
    /**
     * When null, show() returns at once and leaves every view as it is.
     */
    @Nullable
    private final View rootView;
    @Nullable
    private final View anchorView;
    @Nullable
    private final View dislikeView;
    private final ChannelItemBean item;
    private final Channel channel;
    private final int position;

    /**
     * Filled by showReasonPopup with the anchor's on-screen position; only the vertical entry is
     * used, to place the reason panel.
     */
    final int[] screenLocation = new int[2];

    /**
     * A blank Builder that obtain() clones, so each caller starts from fresh fields. The clone is
     * shallow, which is enough while the prototype holds only unset references.
     */
    private static Builder prototypeBuilder = new Builder();

    /**
     * Throws for a null context. If cloning fails for any reason, a new Builder is used instead,
     * so callers always get one.
     */
    public static Builder obtain(Context context) {
        if (context == null) throw new NullPointerException("context must not null.");
        try {
            return ((Builder) prototypeBuilder.clone()).setContext(context);
        } catch (Exception e) {
            return new Builder().setContext(context);
        }
    }

    private NegativeFeedbackPopup(@NonNull Context context,
                                  ActionCallback callback,
                                  @Nullable View rootView,
                                  @Nullable View anchorView,
                                  @Nullable View dislikeView,
                                  ChannelItemBean item,
                                  Channel channel,
                                  int position) {
        this.context = context;
        this.callback = callback;
        this.rootView = rootView;
        this.anchorView = anchorView;
        this.dislikeView = dislikeView;
        this.item = item;
        this.channel = channel;
        this.position = position;
    }

    /**
     * canShowDislike also sets the anchor's visibility as a side effect, so this call can hide or
     * show the anchor even when it returns early.
     */
    public void show() {
        if (rootView == null) return;
        if (!canShowDislike()) {
            if (dislikeView != null) {
                dislikeView.setVisibility(View.GONE);
            }
            return;
        }
        // Builder.build pairs the anchor and dislike views when only one is set, and
        // canShowDislike rejects a null anchor, so dislikeView is non-null here.
        dislikeView.setVisibility(View.VISIBLE);
        dislikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDislikeClicked();
            }
        });
    }

    /**
     * Needs a non-null item, and a non-null channel on the non-ad path. It is also reached through
     * Builder.triggerDislike without the canShowDislike checks.
     */
    public void onDislikeClicked() {
        String staticId = item.getStaticId();
        // Empty or null tokens are sent as "" so the statistic always gets a string.
        String recomToken = TextUtils.isEmpty(item.getRecomToken()) ? "" : item.getRecomToken();
        String simId = TextUtils.isEmpty(item.getSimId()) ? "" : item.getSimId();
        ActionStatistic
                .newActionStatistic()
                .addType(StatisticUtil.StatisticRecordAction.rdislike)
                .addId(staticId)
                .addRecomToken(recomToken)
                .addSimId(simId)
                .start();
        // A reason flag of 1 means no reasons are offered. Ads without that flag get the full
        // picker. Everything else uses a dialog at the anchor.
        int notShowFlag = item.getNotShowDislikeReason() == 1 ? 1 : 0;
        if (item.isAd() && notShowFlag == 0) {
            showReasonPopup();
        } else {
            if (anchorView == null) return;
            int[] location = new int[2];
            anchorView.getLocationInWindow(location);
            // The dialog gets the anchor's content box. Example: window location (40, 500),
            // padding left 6, top 8, bottom 8 and measured height 60 give x 46, y 508 and height
            // 44.
            int x = location[0] + anchorView.getPaddingLeft();
            int y = location[1] + anchorView.getPaddingTop();
            int anchorHeight = anchorView.getMeasuredHeight()
                    - anchorView.getPaddingTop()
                    - anchorView.getPaddingBottom();
            if (notShowFlag != 0) {
                WindowUtil.showDialogSafely(new NoReasonDialog(context, x, y, anchorHeight,
                        channel.getId(), callback, item, position));
            } else {
                // Only the display texts from the style's back reasons are passed here, not their
                // codes.
                WindowUtil.showDialogSafely(new DislikeCallbackDialog(context, loadBackReasons(),
                        x, y, anchorHeight, callback, item, position, channel.getId()));
            }
        }
    }


    /**
     * Ad-only picker made of two windows: a full-screen backdrop (dialog) and the reason panel
     * (popupWindow), placed above, below or centred on the anchor.
     */
    private void showReasonPopup() {
        if (anchorView == null) {
            return;
        }
        if (!item.isAd()) {
            return;
        }
        anchorView.getLocationOnScreen(screenLocation);

        // Despite the name, this holds half the screen height, the vertical midline the panel is
        // placed against.
        int screenHeight = DeviceInfoUtils.getScreenHeight(context) / 2;

        // Starts from the full panel height and shrinks it below for fewer reason rows and a
        // missing interest section. Example: two reasons and no interests give 361 - 66 - 14 - 142
        // = 139dp.
        int reasonHeight = DensityUtil.dp2px(361);
        int reasonItemHeight = DensityUtil.dp2px(33);
        int reasonPadding = DensityUtil.dp2px(7);

        int extendInterestHeight = DensityUtil.dp2px(142);

        int arrowSize = DensityUtil.dp2px(23);
        int distancePadding = DensityUtil.dp2px(10);

        int topOffset = DensityUtil.dp2px(2);
        int bottomOffset = DensityUtil.dp2px(15);

        // contentView fills the screen behind the panel as a backdrop; popupLayout is the panel
        // itself.
        View contentView = View.inflate(context, R.layout.bg_ifeng_del_poup, null);


        View popupLayout = View.inflate(context, R.layout.ifeng_hot_del_popup_layout_new, null);
        View cancelButton = popupLayout.findViewById(R.id.rl_close);
        final TextView submitButton = (TextView) popupLayout.findViewById(R.id.btn_submit);

        final IfengGridView gvNegativeReason = (IfengGridView) popupLayout.findViewById(R.id.gv_negative_reason);

        // Element 0 holds the codes and element 1 the display texts, matching the ReasonAdapter
        // constructor's (items, codes) order.
        ArrayList<String>[] reasons = loadReasonLists();
        final ArrayList<String> reasonValues = reasons[0];
        final ArrayList<String> reasonItems = reasons[1];

        final ReasonAdapter reasonAdapter = new ReasonAdapter(context, reasonItems, reasonValues);
        // The submit label switches between the uninterested text when nothing is checked and the
        // submit text once any reason is checked.
        reasonAdapter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (reasonAdapter.getSelectedReasons() == null || reasonAdapter.getSelectedReasons().isEmpty()) {
                    submitButton.setText(R.string.uninterested);
                } else {
                    submitButton.setText(R.string.btn_submit);
                }
            }
        });
        gvNegativeReason.setAdapter(reasonAdapter);
        // getCount is the number of reasons. Up to two drops two rows of height, up to four drops
        // one, and more keep the full height.
        int rowCount = reasonAdapter.getCount();
        if (rowCount <= 2) {
            reasonHeight = reasonHeight - reasonItemHeight * 2 - 2 * reasonPadding;
        } else if (rowCount <= 4) {
            reasonHeight = reasonHeight - reasonItemHeight - reasonPadding;
        }
        final LinearLayout llExtendInterest = (LinearLayout) popupLayout.findViewById(R.id.ll_extend_interest);
        // Interests come from the app config list and are split the same way as reasons, with
        // codes at 0 and texts at 1.
        ArrayList<String>[] interests = FeedbackReasonUtil.splitReasons(AppConfig.extendInterests);
        final ArrayList<String> interestValues = interests[0];
        final ArrayList<String> interestItems = interests[1];

        final InterestAdapter interestAdapter;
        // Without interests the section is hidden, its height is taken off the panel, and
        // interestAdapter stays null, which the submit handler checks.
        if (interestItems == null || interestItems.isEmpty()) {
            llExtendInterest.setVisibility(View.GONE);
            interestAdapter = null;
            reasonHeight -= extendInterestHeight;
        } else {
            llExtendInterest.setVisibility(View.VISIBLE);
            GridView gvExtendInterest = (GridView) popupLayout.findViewById(R.id.gv_extend_interest);
            interestAdapter = new InterestAdapter(context, interestItems, interestValues);
            gvExtendInterest.setAdapter(interestAdapter);
        }
        final PopupWindow popupWindow = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final PopupWindow dialog = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Dismissing the panel by outside touch, back or code also closes the backdrop, so the two
        // windows go away together.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                dialog.dismiss();
            }
        });
        dialog.setFocusable(true);
        dialog.setOutsideTouchable(true);
        // Both windows get a background so that outside touches and the back key can dismiss them.
        dialog.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popwin_ifenghot_anim_style);

        // The backdrop is shown first so the panel, added afterwards, lies above it.
        WindowUtil.showPopupSafely(dialog, anchorView, 0, 0, 0);

        // If the anchor is farther from the midline than half the panel minus arrow and padding,
        // the panel goes above it (anchor below the midline) or below it. Otherwise the panel is
        // centred on the midline. Example with reasonHeight 361, arrowSize 23, distancePadding 10,
        // midline 1000 and anchor at 1300: 300 > 147, so the vertical value is 1300 - 361 - 2 =
        // 937.
        int popupHeight = reasonHeight / 2;
        if (Math.abs(screenLocation[1] - screenHeight) > popupHeight - arrowSize - distancePadding) {
            if (screenLocation[1] - screenHeight > 0) {
                WindowUtil.showPopupSafely(popupWindow, anchorView, 0, 0, screenLocation[1] - reasonHeight - topOffset);
            } else {
                WindowUtil.showPopupSafely(popupWindow, anchorView, 0, 0, screenLocation[1] + bottomOffset);
            }
        } else {
            WindowUtil.showPopupSafely(popupWindow, anchorView, 0, 0, screenHeight - popupHeight);
        }

        // Closes both windows and tells the callback first, then gathers the selections and
        // reports them.
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rootView.clearAnimation();
                        if (callback != null) {
                            callback.actionCallback(R.id.del_click, position, item);
                        }
                    }
                };
                // Dismissing the panel also fires its dismiss listener, which closes the backdrop
                // again.
                popupWindow.dismiss();
                dialog.dismiss();
                notifyDislike();
                ArrayList<String> interestReasons = new ArrayList<>();
                if (interestAdapter != null) {
                    interestReasons.addAll(interestAdapter.getSelectedReasons());
                }
                // getSelectedReasons must run before getSelectedCodes, because it refills the list
                // that getSelectedCodes returns.
                ArrayList<String> reasonTexts = reasonAdapter.getSelectedReasons();
                ArrayList<String> reasons = reasonAdapter.getSelectedCodes();
                ArrayList<String> interests = null;
                if (interestAdapter != null) {
                    interests = interestAdapter.getSelectedCodes();
                }
                // With no reason checked, a non-empty style default reason is split and its text
                // and code appended, so the report still carries a reason.
                if (reasonTexts != null && reasonTexts.isEmpty() && item.getStyle() != null && !TextUtils.isEmpty(item.getStyle().getDefaultreason())) {
                    ArrayList<String> defaultReason = new ArrayList<>();
                    defaultReason.add(item.getStyle().getDefaultreason());
                    ArrayList<String>[] rs = FeedbackReasonUtil.splitReasons(defaultReason);
                    if (rs.length > 1) {
                        reasonTexts.addAll(rs[1]);
                        reasons.addAll(rs[0]);
                    }
                }

                StatisticUtil.reportDislike(item, reasonTexts, reasons, interestReasons, interests);

            }
        });
        // Closes both windows without reporting or calling the callback.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                dialog.dismiss();
            }
        });
    }

    /**
     * Starts from two built-in labels with codes made by FeedbackReasonUtil.toReasonCodes, and
     * returns {codes, texts}.
     */
    private ArrayList<String>[] loadReasonLists() {
        ArrayList<String> showReasons = new ArrayList<>();
        showReasons.add("不感兴趣");
        showReasons.add("看过了");
        ArrayList<String> finalValues = FeedbackReasonUtil.toReasonCodes(showReasons);
        ArrayList<String> finalReasons = showReasons;
        // The saved value lives in the "dayofyear" preferences under the ad feedback reason key;
        // an empty default keeps the built-in labels.
        String saved = context.getSharedPreferences("dayofyear",
                Context.MODE_PRIVATE).getString("advert_negative_feedback_reason",
                "");
        if (!TextUtils.isEmpty(saved)) {
            // The saved string is split on a fixed separator. Fewer than two parts keeps the
            // built-in labels. Otherwise at most the first four parts are used; for example, six
            // parts keep parts 0 to 3.
            String[] values = saved.split("1q2w3e6y7u8i");
            if (values.length >= 2) {
                showReasons.clear();
                for (int i = 0; i < values.length && i < 4; i++) {
                    showReasons.add(values[i]);
                }
                ArrayList<String>[] codeTexts = FeedbackReasonUtil.splitReasons(showReasons);
                finalValues.clear();
                finalReasons.clear();
                finalValues.addAll(codeTexts[0]);
                finalReasons.addAll(codeTexts[1]);
            }
        }
        return new ArrayList[]{finalValues, finalReasons};
    }

    /**
     * 样式中配置的反馈原因文案
     */
    private ArrayList<String> loadBackReasons() {
        ArrayList<String> topics = new ArrayList<>();
        if (item == null) return topics;
        ChannelStyle style = item.getStyle();
        if (style == null) return topics;
        ArrayList<String> backs = style.getBackreason();
        if (backs == null || backs.isEmpty()) {
            return topics;
        }
        // Only the display texts (element 1) are returned. The result is empty when item, style or
        // the back-reason list is missing or empty.
        ArrayList<String>[] codeTexts = FeedbackReasonUtil.splitReasons(backs);
        topics.addAll(codeTexts[1]);
        return topics;
    }

    /**
     * Reports a delete click for this position and item; a null callback is skipped.
     */
    private void notifyDislike() {
        if (callback != null) {
            callback.actionCallback(R.id.del_click, position, item);
        }
    }

    /**
     * Grid adapter for reason checkboxes. It keeps checked rows by position so the state survives
     * view recycling, and it forwards each check change to an optional external listener.
     */
    static class ReasonAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<String> items;
        private ArrayList<String> codes;
        /**
         * Positions are stored as strings taken from the checkbox tags, in the order they were
         * checked, without duplicates.
         */
        private ArrayList<String> selectedPositions = new ArrayList<>();
        private ArrayList<String> selectedValues = new ArrayList<>();
        private CompoundButton.OnCheckedChangeListener externalListener;
        private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton,
                                         boolean checked) {
                String index = String.valueOf(compoundButton.getTag());
                if (checked) {
                    if (!selectedPositions.contains(index)) {
                        selectedPositions.add(index);
                    }
                } else if (selectedPositions.contains(index)) {
                    // index is a String, so this calls remove(Object), which removes by value, not
                    // by position.
                    selectedPositions.remove(index);
                }
                // The external listener runs after selectedPositions is updated, so it sees the
                // new selection.
                if (externalListener != null) {
                    externalListener.onCheckedChanged(compoundButton, checked);
                }

            }
        };


        public ReasonAdapter(Context context, ArrayList<String> items, ArrayList<String> codes) {
            this.context = context;
            this.items = items;
            this.codes = codes;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReasonViewHolder holder = null;
            if (convertView == null) {
                holder = new ReasonViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.negative_feedback_reason_item,
                        null);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_reason);
                convertView.setTag(holder);
            } else {
                holder = (ReasonViewHolder) convertView.getTag();
            }
            // The tag is set before setChecked, so any listener call triggered by setChecked
            // records this row's position. The checked value comes from selectedPositions, so that
            // call leaves the selection unchanged.
            holder.checkBox.setTag(String.valueOf(position));
            holder.checkBox.setTag(String.valueOf(position));
            holder.checkBox.setOnCheckedChangeListener(checkListener);
            if (selectedPositions.contains(String.valueOf(position))) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            holder.checkBox.setText(items.get(position));
            return convertView;
        }

        /**
         * Returns the checked texts in check order and refills selectedValues with the matching
         * codes. Positions at or beyond the item count, or tags that fail to parse, are skipped.
         * Example: checking row 2 then row 0 gives [items[2], items[0]].
         */
        public ArrayList<String> getSelectedReasons() {
            ArrayList<String> reasons = new ArrayList<>();
            selectedValues.clear();
            for (String index : selectedPositions) {
                try {
                    int position = Integer.parseInt(index);
                    if (position < items.size()) {
                        reasons.add(items.get(position));
                        selectedValues.add(codes.get(position));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return reasons;
        }

        /**
         * Returns the live list filled by the last getSelectedReasons call; callers that add to it
         * change the adapter's list.
         */
        public ArrayList<String> getSelectedCodes() {
            return selectedValues;
        }

        public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
            externalListener = listener;
        }

    }

    /**
     * Shared by both adapters; each row layout must contain a checkbox with the id cb_reason.
     */
    public static class ReasonViewHolder {

        public CheckBox checkBox;
    }


    /**
     * Works like ReasonAdapter for the interest grid, but has no external listener, so checks do
     * not change the submit label.
     */
    static class InterestAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<String> items;
        private ArrayList<String> values;
        private ArrayList<String> selectedPositions = new ArrayList<>();
        private ArrayList<String> selectedValues = new ArrayList<>();
        private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                String index = String.valueOf(buttonView.getTag());
                if (isChecked) {
                    if (!selectedPositions.contains(index)) {
                        selectedPositions.add(index);
                    }
                } else if (selectedPositions.contains(index)) {
                    selectedPositions.remove(index);
                }

            }
        };


        public InterestAdapter(Context context, ArrayList<String> items, ArrayList<String> values) {
            this.context = context;
            this.items = items;
            this.values = values;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReasonViewHolder holder = null;
            if (convertView == null) {
                holder = new ReasonViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.negative_feedback_interest_item,
                        null);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_reason);
                convertView.setTag(holder);
            } else {
                holder = (ReasonViewHolder) convertView.getTag();
            }
            holder.checkBox.setTag(String.valueOf(position));
            if (selectedPositions.contains(String.valueOf(position))) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            // The listener is attached after setChecked here, so a recycled row's setChecked call
            // goes through the listener already on that checkbox; the tag set above still gives it
            // the new position.
            holder.checkBox.setOnCheckedChangeListener(checkListener);
            holder.checkBox.setText(items.get(position));
            return convertView;
        }

        /**
         * Same rules as ReasonAdapter.getSelectedReasons: texts in check order, and the matching
         * values are refilled for getSelectedCodes.
         */
        public ArrayList<String> getSelectedReasons() {
            ArrayList<String> reasons = new ArrayList<>();
            selectedValues.clear();
            for (String index : selectedPositions) {
                try {
                    int position = Integer.parseInt(index);
                    if (position < items.size()) {
                        reasons.add(items.get(position));
                        selectedValues.add(values.get(position));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return reasons;
        }

        public ArrayList<String> getSelectedCodes() {
            return selectedValues;
        }

    }

    /**
     * The checks run in order and stop at the first failure. An item, a channel with a non-empty
     * id and negative feedback on, a callback and an anchor are all required. Past the anchor
     * check, each failure also hides the anchor.
     */
    private boolean canShowDislike() {
        if (item == null) return false;
        if (channel == null || TextUtils.isEmpty(channel.getId()) || !channel.isShowNegativeFeedback()) {
            return false;
        }
        if (callback == null) {
            return false;
        }
        if (anchorView == null) {
            return false;
        }
        // Only normal channels keep the anchor visible; any other channel hides it and refuses.
        if (ChannelFragmentFactory.isNormalChannel(channel)) {
            anchorView.setVisibility(View.VISIBLE);
        } else {
            anchorView.setVisibility(View.GONE);
            return false;
        }
        // Adapter type 18 is always refused.
        if (item.getAdapterType() == 18) {
            anchorView.setVisibility(View.GONE);
            return false;
        }
        if (!item.showDislikeByStyleType()) {
            anchorView.setVisibility(View.GONE);
            return false;
        } else {
            anchorView.setVisibility(View.VISIBLE);
        }
        // A reason flag of 2 hides the button completely, unlike flag 1, which onDislikeClicked
        // handles with a dialog that has no reasons.
        int notShowFlag = item.getNotShowDislikeReason() == 2 ? 1 : 0;
        if (notShowFlag != 0) {
            anchorView.setVisibility(View.GONE);
            return false;
        }
        return true;
    }


    /**
     * Collects the views, item, channel, position and callback, then builds a popup for either
     * show() or triggerDislike(). Every setter except setContext returns this for chaining.
     */
    public static class Builder implements Cloneable{
        Channel channel;
        int position;
        ChannelItemBean channelItem;
        Context context;
        View animView;
        View anchorView;
        ActionCallback callback;
        View triggerView;

        /**
         * Private so that instances come only through obtain(), which always sets the context.
         */
        private Builder() {

        }

        private Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setChannel(Channel channel) {
            this.channel = channel;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setItem(ChannelItemBean channelItem) {
            this.channelItem = channelItem;
            return this;
        }

        /**
         * The view stored here becomes the popup's rootView, which show() requires to be non-null.
         */
        public Builder setRootView(View view) {
            this.animView = view;
            return this;
        }

        public Builder setDislikeView(View view) {
            this.triggerView = view;
            return this;
        }

        public Builder setAnchorView(View view) {
            this.anchorView = view;
            return this;
        }

        public Builder setCallback(ActionCallback callback) {
            this.callback = callback;
            return this;
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        /**
         * When only one of the anchor and dislike views is set, both use it; when both are null
         * they stay null and canShowDislike refuses.
         */
        private NegativeFeedbackPopup build() {
            // 只设置了其中一个时，两者共用同一个 View
            if (anchorView == null || triggerView == null) {
                if (anchorView != null) {
                    triggerView = anchorView;
                } else if (triggerView != null) {
                    anchorView = triggerView;
                }
            }
            return new NegativeFeedbackPopup(context, callback, animView, anchorView, triggerView, channelItem, channel, position);
        }

        /**
         * Builds a popup and runs the visibility checks; the dislike view is wired to
         * onDislikeClicked only if they pass.
         */
        public void show() {
            NegativeFeedbackPopup nfb = build();
            nfb.show();
        }

        /**
         * Builds a popup and runs the click path at once, without canShowDislike, so the item and
         * the views that path uses must already be valid.
         */
        public void triggerDislike() {
            NegativeFeedbackPopup nfb = build();
            nfb.onDislikeClicked();
        }

    }
}
