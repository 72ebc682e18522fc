/*
 * Shows a poll inside a plot topic screen and sends the user's vote for one item at a time. render
 * adds a poll title and then loads the poll by its id. The loader callback checks the reply and
 * stores it in voteData and selectedItem, and onLoadComplete binds voteData into the VoteView and
 * adds that view. A click on an item sends a VoteRequest, and the voting flag blocks further sends
 * until one of the request listener callbacks clears it. share uses the stored selection and the
 * poll's expiry state.
 */
package com.tortemex.news2.plot_module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.vote.entity.Data;
import com.tortemex.news2.vote.entity.VoteData;
import com.tortemex.news2.vote.entity.VoteItemInfo;

import unnamed.ApiUrls;
import unnamed.BeanRequest;
import unnamed.BeanRequestCallback;
import unnamed.ToastHelper;
import unnamed.SafeToast;
import unnamed.UrlUtil;
import unnamed.VoteHelper;
import unnamed.VoteRequest;
import unnamed.VoteView;

public class PlotVoteModule extends PlotBaseModule implements VoteRequest.VoteRequestListener,
        VoteView.VoteViewListener, VoteView.VoteViewSelectListener {

    private SafeToast toaster;
    private VoteView voteView;
    private VoteRequest voteRequest;

    private Data voteData;
    /**
     * The item that VoteHelper reports as already chosen; share does nothing while it is null.
     */
    private VoteItemInfo selectedItem;

    /**
     * True while a vote request is in flight; onNetworkError, onVoteSuccess and onVoteFailed each
     * reset it.
     */
    private boolean voting = false;


    public PlotVoteModule(Context context) {
        super(context);
    }

    public PlotVoteModule(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);

        toaster = new SafeToast(context);
        voteRequest = new VoteRequest(context);
        // Results of each vote come back to this module through onNetworkError, onVoteSuccess and
        // onVoteFailed.
        voteRequest.setListener(this);

        voteView = VoteView.create(context, 2, R.drawable.channellist_selector);
        voteView.setVoteViewListener((VoteView.VoteViewListener)this);
        voteView.setSelectListener((VoteView.VoteViewSelectListener)this);
    }

    @Override
    public void render() {
        super.render();

        View view = inflater.inflate(R.layout.poll_title, null);
        addView(view);

        loadVoteInfo();
    }


    private void loadVoteInfo() {
        // The poll id is placed into VOTE_INFO_URL with String.format, and the result is then
        // passed through UrlUtil.build.
        String voteid = data.getPollId();

        String requestUrl = UrlUtil.build(context,
                String.format(ApiUrls.VOTE_INFO_URL, voteid));
        requestVoteData(requestUrl);
    }

    private void requestVoteData(String requestUrl) {
        BeanRequest request = new BeanRequest(requestUrl,
                new BeanRequestCallback<VoteData>() {

                    @Override
                    public void onPostLoad(BeanRequest<?, ?, VoteData> request) {
                        VoteData voteData = request.getResult();
                        if (voteData != null) {
                            // An ifsuccess value other than 1, or a reply without data, clears the
                            // request result, and the fields keep whatever they held before.
                            if (voteData.getIfsuccess() != 1) {
                                request.setResult((VoteData)null);
                            } else {
                                // The local voteData shadows the field, so the field has to be
                                // named through PlotVoteModule.this.
                                PlotVoteModule.this.voteData = voteData.getData();
                                if (PlotVoteModule.this.voteData != null) {
                                    selectedItem = VoteHelper.findSelectedItem(PlotVoteModule.this.voteData.getIteminfo());
                                } else {
                                    request.setResult((VoteData)null);
                                }
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed(BeanRequest<?, ?, VoteData> request) {
                    }

                    @Override
                    public void onLoadComplete(BeanRequest<?, ?, VoteData> request) {
                        // Binds the field voteData, which holds the last reply that was stored, or
                        // null if none has been stored yet.
                        addView(voteView.bindData(voteData).getView());
                    }
                }, VoteData.class, new ApiUrls.GsonBeanParser<>(VoteData.class), false, 0x103);
        IfengNewsApp.getBeanLoader().startLoading(request);
    }



    @Override
    public void onNetworkError() {
        voting = false;
        ToastHelper.getInstance(context).showControl(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
    }

    @Override
    public void onVoteSuccess(String jumpUrl) {
        voting = false;
        toaster.show("投票成功");
        voteView.setVoted(true);
        // The selection is read again from the item list after a successful vote.
        selectedItem = VoteHelper.findSelectedItem(voteData.getIteminfo());
        // The jumpUrl from the vote reply is shown as a toast.
        SafeToast.show(context, jumpUrl, 2);
    }

    @Override
    public void onVoteFailed() {
        voting = false;
        toaster.show("投票未成功，请重试");
    }

    @Override
    public void onVoteItemClick(int position, VoteItemInfo item) {
        // Clicks are ignored while a previous vote is pending, so a double tap sends only one
        // request.
        if (!voting) {
            voting = true;
            voteRequest.setVoteId(item.getVoteid()).setItemId(item.getId()).send();
        }
    }

    @Override
    public void share() {
        // 分享活动
        if (selectedItem != null) {
            // An expired poll is shared with source type 4, and a poll that is still open with 3.
            int sourceType = voteData.isOverDue() ? 4 : 3;
            VoteHelper.share(context, voteData.getTopic(), selectedItem,
                    data.getShareThumbnail(), sourceType);
        }
    }
}
