/*
 * Renders a poll as a vertical list of options, lets the user pick one, submits it and then
 * redraws the options with vote counts and percentage bars. Callers call setData and then
 * inflateLayout, which calls updateViews; updateViews builds one row per option with bindVoteItem.
 * It shows result bars only when a saved selection exists in SharedPreferences; otherwise it shows
 * selectable rows and a vote button. The button leads to submitVote, which on success saves the
 * choice, fetches updated counts through getSportVoteDetail or getPhotoVoteDetail, and redraws
 * with animation. The voted flag, the bean's select position and the per-row icon and bar arrays
 * are shared between these steps and the click handlers.
 */
package com.tortemex.news2.vote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.photo_text_live.entity.PhotoLiveVoteBean;
import com.tortemex.news2.photo_text_live.entity.PhotoLiveVoteItem;
import com.tortemex.news2.photo_text_live.entity.PhotoTextVoteInfo;
import com.tortemex.news2.photo_text_live.entity.VoteRes;
import com.tortemex.news2.sport_live_new.entity.SportLiveVoteInfo;
import com.tortemex.news2.sport_live_new.entity.VoteBean;
import com.tortemex.news2.sport_live_new.entity.VoteItem;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import unnamed.ApiUrls;
import unnamed.BeanRequest;
import unnamed.LoadListener;
import unnamed.NetworkUtils;
import unnamed.ScreenUtil;
import unnamed.ToastHelper;
import unnamed.UserAccountPrefs;

public class VoteView extends LinearLayout {
    private TextView titleView;
    private TextView bottomView;
    public LayoutInflater inflater;

    private VoteBean voteBean;

    /**
     * Formats percentages to one decimal place. Locale.ROOT keeps '.' as the decimal separator,
     * which Float.valueOf in bindVoteItem needs to parse the formatted string back.
     */
    private NumberFormat percentFormat;
    /**
     * Indexed by option position and rebuilt on each updateViews. Entries are filled only when the
     * saved selection is valid, which is the only case in which they are iterated.
     */
    private VoteProgress[] progressBars;
    /**
     * Indexed by option position so a row click can switch the previously pressed icon back to
     * unpressed.
     */
    private ImageView[] radioIcons;
    /**
     * True when a saved vote exists or a submit is in flight. It blocks both changing the option
     * and submitting again, and loadFail resets it so the user can retry.
     */
    private boolean voted = false;

    private VoteListener listener;

    /**
     * An 8dp value in pixels, used for both dimensions passed to setBarSize.
     */
    private int barSize;

    public VoteView(Context context) {
        this(context, null);
    }

    public VoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        setOrientation(VERTICAL);
        inflater = LayoutInflater.from(context);
        percentFormat = new DecimalFormat("#0.0", DecimalFormatSymbols.getInstance(Locale.ROOT));
        barSize = ScreenUtil.dp2px(8);
    }

    /**
     * Must run before inflateLayout, because inflateLayout reads voteBean.getType() without a null
     * check. Returns this so the calls can be chained.
     */
    public VoteView setData(VoteBean bean, VoteListener listener) {
        voteBean = bean;
        this.listener = listener;
        return this;
    }


    /**
     * Looks up the title, footer and row container, then draws the rows through updateViews(false)
     * without animation. Any type other than 0 gets 15/12/15/10 dp padding on the title.
     */
    public VoteView inflateLayout() {
        View v = inflater.inflate(R.layout.vote_layout, null);
        titleView = v.findViewById(R.id.vote_title);
        bottomView = v.findViewById(R.id.vote_bottom);
        resultModule = v.findViewById(R.id.vote_result_module);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        if (voteBean.getType() != 0) {
            titleView.setPadding(ScreenUtil.dp2px(15), ScreenUtil.dp2px(12), ScreenUtil.dp2px(15), ScreenUtil.dp2px(10));
        }
        addView(v, params);

        updateViews(false);
        return this;
    }

    /**
     * Optional second bean. Its select position is mirrored from voteBean whenever a selection is
     * restored or clicked.
     */
    private PhotoLiveVoteBean photoLiveVoteBean;

    /**
     * Rebuilds every option row from voteBean. needAni chooses an animated or an immediate bar
     * fill when results are shown. A null or invalid bean returns early and leaves the current
     * views as they are.
     */
    public void updateViews(boolean needAni) {
        if (voteBean == null || !voteBean.isValid()) {
            return;
        }
        // Recomputes the bean's total as the sum of each option's count. An option whose count is not an
        // integer is skipped and leaves the total unchanged.
        voteBean.setTotalCount(0);
        for (VoteItem item : voteBean.getList()) {
            try {
                voteBean.setTotalCount(voteBean.getTotalCount() + Integer.parseInt(item.getNum()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        titleView.setText(voteBean.getTitle());
        List<VoteItem> list = voteBean.getList();
        int count = list.size();
        // A vote counts as cast only if a saved index exists and is within range. For example, a
        // saved 3 with three options (indices 0 to 2) gives hasSub false, so the poll is shown as
        // not voted.
        int selection = loadSelection(voteBean.getId());
        boolean hasSub = selection != -1 && selection < list.size();
        // Fresh arrays are made on every call, so click handlers from earlier rows are not used
        // against stale entries.
        progressBars = new VoteProgress[count];
        radioIcons = new ImageView[count];

        if (hasSub) {
            voteBean.setSelectPosition(selection);
            if (photoLiveVoteBean != null) {
                photoLiveVoteBean.setSelectPosition(selection);
            }
        }

        // Clearing first keeps repeated updates, such as the redraw after voting, from stacking
        // duplicate rows.
        resultModule.removeAllViews();

        for (int i = 0; i < count; i++) {
            View voteItemView;
            // Type 0 polls use the vote_item row layout and all other types use vote_item_photo;
            // the same type check chooses the detail request after submitting.
            if (voteBean.getType() == 0) {
                voteItemView = inflater.inflate(R.layout.vote_item, null);
            } else {
                voteItemView = inflater.inflate(R.layout.vote_item_photo, null);
            }
            bindVoteItem(voteItemView, i, voteBean.getTotalCount(), list.get(i), hasSub);
            resultModule.addView(voteItemView);
        }

        if (hasSub) {
            voted = true;
            bottomView.setText("您已投票");
            bottomView.setTextColor(getResources().getColor(R.color.comment_user_level));
            if (needAni) {
                for (VoteProgress progress : progressBars) {
                    progress.showProgressWithAnimation();
                }
            } else {
                for (VoteProgress progress : progressBars) {
                    progress.showProgress();
                }
            }
        } else {
            voted = false;
            bottomView.setText("投票");
            bottomView.setTextColor(getResources().getColor(R.color.navy_blue));
            // Checks run in order: a selection must exist, the network must be up, and the user
            // must be logged in. A user who is not logged in is sent to the login screen without
            // submitting. voted is set before submitVote so a second tap cannot send a duplicate
            // request.
            bottomView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (voteBean.getSelectPosition() == -1) {
                        showToast(getContext(), "没有投票选中");
                        return;
                    }
                    if (!NetworkUtils.isNetworkAvailable()) {
                        showToast(getContext(), "网络异常");
                        return;
                    }
                    if (listener != null && !voted) {
                        if (!UserAccountPrefs.getInstance().isLoggedIn()) {
                            Intent intent = new Intent(getContext(), AccountLoginActivity.class);
                            intent.setClass(getContext(), AccountLoginActivity.class);
                            ((Activity) getContext()).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            ((Activity) getContext()).startActivity(intent);
                        } else {
                            voted = true;
                            submitVote();
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the submit URL from the listener using the poll id and the selected option's id. It
     * relies on the click handler having rejected selectPosition -1. A response counts as a
     * success only when its status is non-null; otherwise it is passed to loadFail.
     */
    private void submitVote() {
        String url = listener.getVoteSubmitUrl(voteBean.getId(), voteBean.getList().get(voteBean.getSelectPosition()).getId());
        BeanRequest beanRequest = new BeanRequest(url, new LoadListener<VoteRes>() {
            @Override
            public void loadComplete(BeanRequest<?, ?, VoteRes> beanRequest) {
                if (beanRequest.getResult().getStatus() != null) {
                    // The saved index must be written before the detail refresh, because
                    // updateViews reads it back through loadSelection to switch to result mode.
                    saveSelection(voteBean.getId(), voteBean.getSelectPosition());
                    if (voteBean.getType() == 0) {
                        getSportVoteDetail();
                    } else {
                        getPhotoVoteDetail();
                    }
                } else {
                    loadFail(beanRequest);
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, VoteRes> beanRequest) {
                voted = false;
                VoteRes res = beanRequest.getResult();
                if (res != null && res.getStatus() != null) {
                    if (!TextUtils.isEmpty(res.getStatus().getValue())) {
                        showToast(getContext(), res.getStatus().getValue());
                        return;
                    }
                    if (!TextUtils.isEmpty(res.getStatus().getMsg())) {
                        showToast(getContext(), res.getStatus().getMsg());
                        return;
                    }
                }
                showToast(getContext(), "投票未成功，请重试");
            }

            @Override
            public void postExecut(BeanRequest<?, ?, VoteRes> beanRequest) {

            }
        }, VoteRes.class, new ApiUrls.GsonBeanParser<>(VoteRes.class), 257).setPriority(BeanRequest.PRIORITY_DEFAULT);

        IfengNewsApp.getBeanLoader().startLoading(beanRequest);
    }

    private LinearLayout resultModule;

    /**
     * Fills one option row. When hasSub is true it shows the count and bar, with the chosen option
     * red and the others blue and their icons hidden. Otherwise it shows only the radio icon so
     * the user can choose.
     */
    private void bindVoteItem(View view, final int position, final int total, VoteItem item, boolean hasSub) {
        ImageView iconView = view.findViewById(R.id.survey_radio_icon);
        TextView questionText =  view.findViewById(R.id.vote_question_text);
        VoteProgress bar =view.findViewById(R.id.bar);
        TextView count =view.findViewById(R.id.vote_count);
        questionText.setText(item.getOption());
        if (voteBean.getSelectPosition() == position) {
            iconView.setImageDrawable(getResources().getDrawable(R.drawable.vote_press));
        } else {
            iconView.setImageDrawable(getResources().getDrawable(R.drawable.vote_unpress));
        }

        // Stored so that later clicks on any row can reach this icon.
        radioIcons[position] = iconView;

        bar.setBarSize(barSize, barSize);

        if (hasSub) {
            if (voteBean.getSelectPosition() == position) {
                iconView.setImageDrawable(getResources().getDrawable(R.drawable.vote_press));
                bar.setVoteBarColor(VoteProgress.VoteBarColor.COLOR_SP_RED);
            } else {
                iconView.setVisibility(INVISIBLE);
                bar.setVoteBarColor(VoteProgress.VoteBarColor.COLOR_SP_BLUE);
            }

            progressBars[position] = bar;

            String percent = "0.0";
            count.setText(item.getNum() + "票");

            if (total > 0) {
                try {
                    // The cast to float comes before the division so it is not integer division,
                    // which would truncate to 0 for most options. For example, num "25" with total
                    // 200 gives 25/200*100 = 12.5, formatted as "12.5". An unparsable count, or a
                    // total of 0, leaves "0.0".
                    percent = percentFormat.format((float) Integer.parseInt(item.getNum()) / total * 100f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            bar.setPercent(Float.valueOf(percent));
            bar.setVisibility(VISIBLE);
            count.setVisibility(VISIBLE);
        } else {
            iconView.setVisibility(VISIBLE);
            bar.setVisibility(INVISIBLE);
            count.setVisibility(INVISIBLE);
        }

        // Ignored with a toast once voted. Otherwise it marks this row pressed, unpresses the old
        // row if there was one, and records the position on both beans. Clicking the row that is
        // already selected changes nothing.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (voted) {
                    showToast(getContext(), "您已投票");
                    return;
                }
                if (position != voteBean.getSelectPosition()) {
                    radioIcons[position].setImageDrawable(getResources().getDrawable(R.drawable.vote_press));
                    if (voteBean.getSelectPosition() != -1) {
                        radioIcons[voteBean.getSelectPosition()].setImageDrawable(getResources().getDrawable(R.drawable.vote_unpress));
                    }
                    voteBean.setSelectPosition(position);
                    if (photoLiveVoteBean != null) {
                        photoLiveVoteBean.setSelectPosition(position);
                    }
                }
            }
        });
    }


    /**
     * Merges the refreshed counts into voteBean by matching each response item_id to an option id.
     * The first match wins, and a response count of "0" is skipped so the local count is kept.
     * onVoteChanged fires only when the response has options.
     */
    private void getPhotoVoteDetail() {
        String url = listener.getVoteDetailUrl(voteBean.getId(), voteBean.getList().get(voteBean.getSelectPosition()).getId());
        BeanRequest beanRequest = new BeanRequest(url, new LoadListener<PhotoTextVoteInfo>() {
            @Override
            public void loadComplete(BeanRequest<?, ?, PhotoTextVoteInfo> beanRequest) {
                if (beanRequest.getResult().getVote() != null) {
                    List<PhotoLiveVoteItem> items = beanRequest.getResult().getVote().getOptions();
                    if (items != null && items.size() > 0) {
                        List<VoteItem> voteItems = voteBean.getList();
                        int voteItemLen = items.size();
                        int photoVoteItemLen = voteItems.size();
                        for (int i = 0; i < photoVoteItemLen; i++) {
                            for (int j = 0; j < voteItemLen; j++) {
                                if (items.get(j).getItem_id().equals(voteItems.get(i).getId()) && !"0".equals(items.get(j).getCount())) {
                                    voteItems.get(i).setNum(items.get(j).getCount());
                                    break;
                                }
                            }
                        }
                        listener.onVoteChanged(voteBean);
                    }
                }
                // Reached whether or not the merge ran, since the vote itself already succeeded.
                // updateViews(true) then animates the bars from the saved selection.
                showToast(getContext(), "投票成功");
                updateViews(true);
            }

            @Override
            public void loadFail(BeanRequest<?, ?, PhotoTextVoteInfo> beanRequest) {
                // The submit has already succeeded and the selection is saved, so a failed refresh
                // still reports success and redraws using the local counts.
                showToast(getContext(), "投票成功");
                updateViews(true);
            }

            @Override
            public void postExecut(BeanRequest<?, ?, PhotoTextVoteInfo> beanRequest) {

            }
        }, PhotoTextVoteInfo.class, new ApiUrls.GsonBeanParser<>(PhotoTextVoteInfo.class), 257).setPriority(BeanRequest.PRIORITY_DEFAULT);

        IfengNewsApp.getBeanLoader().startLoading(beanRequest);
    }

    /**
     * Same merge as getPhotoVoteDetail, but the response is a list of VoteItem, matched by id and
     * copied by num. A num of "0" is skipped and the first match wins.
     */
    private void getSportVoteDetail() {
        String url = listener.getVoteDetailUrl(voteBean.getId(), voteBean.getList().get(voteBean.getSelectPosition()).getId());
        BeanRequest beanRequest = new BeanRequest(url, new LoadListener<SportLiveVoteInfo>() {
            @Override
            public void loadComplete(BeanRequest<?, ?, SportLiveVoteInfo> beanRequest) {
                if (beanRequest.getResult().getData() != null) {
                    List<VoteItem> items = beanRequest.getResult().getData().getList();
                    if (items != null && items.size() > 0) {
                        List<VoteItem> voteItems = voteBean.getList();
                        int voteItemLen = items.size();
                        int sportVoteItemLen = voteItems.size();
                        for (int i = 0; i < sportVoteItemLen; i++) {
                            for (int j = 0; j < voteItemLen; j++) {
                                if (items.get(j).getId().equals(voteItems.get(i).getId()) && !"0".equals(items.get(j).getNum())) {
                                    voteItems.get(i).setNum(items.get(j).getNum());
                                    break;
                                }
                            }
                        }
                        listener.onVoteChanged(voteBean);
                    }
                }
                showToast(getContext(), "投票成功");
                updateViews(true);
            }

            @Override
            public void loadFail(BeanRequest<?, ?, SportLiveVoteInfo> beanRequest) {
                // As in the photo path, a failed refresh still redraws the results from the counts
                // already held.
                showToast(getContext(), "投票成功");
                updateViews(true);
            }

            @Override
            public void postExecut(BeanRequest<?, ?, SportLiveVoteInfo> beanRequest) {

            }
        }, SportLiveVoteInfo.class, new ApiUrls.GsonBeanParser<>(SportLiveVoteInfo.class), 257).setPriority(BeanRequest.PRIORITY_DEFAULT);

        IfengNewsApp.getBeanLoader().startLoading(beanRequest);
    }


    // Saved option index for the given vote, or -1 if this vote has not been cast yet.
    public int loadSelection(String id) {
        // Keys are the prefix plus the poll id, so poll "42" is stored under "vote_sp42" in the
        // "vote_sp" preferences file.
        return getContext().getSharedPreferences("vote_sp", Context.MODE_PRIVATE).getInt("vote_sp" + id, -1);
    }

    public void saveSelection(String voteId, int selectPosition) {
        // apply() updates the in-memory preferences at once and writes to disk later, so the
        // loadSelection call inside the next updateViews already sees the new index.
        getContext().getSharedPreferences("vote_sp", Context.MODE_PRIVATE).edit().putInt("vote_sp" + voteId, selectPosition).apply();
    }

    /**
     * Provided by the host. It builds the submit and detail URLs from a poll id and an option id,
     * and receives the bean after its counts are refreshed.
     */
    public interface VoteListener {
        String getVoteDetailUrl(String vote_id, String option);

        String getVoteSubmitUrl(String vote_id, String option);

        void onVoteChanged(VoteBean newVoteBean);
    }

    public PhotoLiveVoteBean getPhotoLiveVoteBean() {
        return photoLiveVoteBean;
    }

    /**
     * Returns this so it can be chained with setData and inflateLayout. Set it before
     * inflateLayout if a restored selection should be mirrored into it.
     */
    public VoteView setPhotoLiveVoteBean(PhotoLiveVoteBean photoLiveVoteBean) {
        this.photoLiveVoteBean = photoLiveVoteBean;
        return this;
    }

    private void showToast(Context context, String toastStr) {
        // Skips a null context or empty text, so callers need not check either.
        if (context == null || TextUtils.isEmpty(toastStr)) {
            return;
        }
        new ToastHelper(context).show(toastStr);
    }
}
