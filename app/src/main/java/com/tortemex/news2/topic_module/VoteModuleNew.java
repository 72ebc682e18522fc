/*
 * Lets the user cast one vote per request from a VoteView and later share the voted item. A click
 * on a vote item sends a VoteRequest, and the voting flag blocks further clicks until one of the
 * three request callbacks clears it. A successful vote marks the button voted and looks up the
 * selected item, which share needs before it does anything.
 */
package com.tortemex.news2.topic_module;

import android.content.Context;
import android.util.AttributeSet;

import com.tortemex.news2.R;
import com.tortemex.news2.vote.entity.Data;
import com.tortemex.news2.vote.entity.VoteItemInfo;

import unnamed.ToastHelper;
import unnamed.SafeToast;
import unnamed.VoteHelper;
import unnamed.VoteRequest;
import unnamed.VoteView;

public class VoteModuleNew extends BaseModule implements VoteRequest.VoteRequestListener, VoteView.VoteViewSelectListener, VoteView.VoteViewListener {
    private ToastHelper errorView;
    private ToastHelper toastHelper;
    private VoteRequest voteRequester;
    private Data voteData;
    private VoteView voteButton;
    private VoteItemInfo selectedItem;

    /**
     * Set when a vote request is sent. Cleared by onVoteSuccess, onVoteFailed and onNetworkError,
     * so a request that never calls back leaves further votes blocked.
     */
    private boolean voting = false;

    public VoteModuleNew(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    public void initViews(Context context) {
        super.initViews(context);
        toastHelper = new ToastHelper(context);

        voteRequester = new VoteRequest(context);
        voteRequester.setListener((VoteRequest.VoteRequestListener) this);

        // The VoteView is created with column count 2 and this button drawable. Voting is enabled
        // here, and onVoteSuccess marks it voted afterwards.
        voteButton = VoteView.create(context, 2, R.drawable.topic_sports_video_but);
        voteButton.setSelectListener((VoteView.VoteViewSelectListener) this);
        voteButton.setVoteViewListener((VoteView.VoteViewListener) this);
        voteButton.setVoteEnabled(true);
    }

    @Override
    public void onNetworkError() {
        voting = false;
        if (errorView == null) {
            // The error toast helper is obtained only on the first network error and reused after
            // that.
            errorView = ToastHelper.getInstance(context);
        }
        errorView.showControl(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
    }

    @Override
    public void onVoteSuccess(String toastMessage) {
        voting = false;
        toastHelper.show("投票成功");
        voteButton.setVoted(true);

        // Only looked up when voteData is set, since nothing in this class assigns it.
        if (voteData != null) {
            selectedItem = VoteHelper.findSelectedItem(voteData.getIteminfo());
        }
        SafeToast.show(context, toastMessage, 2);
    }

    @Override
    public void onVoteFailed() {
        voting = false;
        toastHelper.show("投票未成功，请重试");
    }

    /**
     * Ignores clicks while a request is in flight, so rapid taps send only one vote.
     */
    @Override
    public void onVoteItemClick(int position, VoteItemInfo itemInfo) {
        if(voting){
            return;
        }
        voting = true;
        voteRequester.setVoteId(itemInfo.getVoteid()).setItemId(itemInfo.getId()).send();
    }

    /**
     * Does nothing until a successful vote has set selectedItem. Since selectedItem is only
     * assigned when voteData is non-null, voteData is non-null here. Share type 4 is used for an
     * overdue vote and 3 otherwise.
     */
    @Override
    public void share() {
        int type;
        if (selectedItem != null) {

            if(voteData.isOverDue()){
                type = 4;
            }else{
                type = 3;
            }
            VoteHelper.share(context,
                    voteData.getTopic(),
                    selectedItem,
                    topicSubject.getShareThumbnail(),type);
        }
    }

}
