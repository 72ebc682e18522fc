package com.tortemex.news2.topic_module;

import android.content.Context;
import android.util.AttributeSet;

import com.tortemex.news2.R;
import com.tortemex.news2.vote.entity.Data;
import com.tortemex.news2.vote.entity.VoteItemInfo;

import unnamed.ErrorView;
import unnamed.ToastHelper;
import unnamed.SafeToast;
import unnamed.VoteButton;
import unnamed.VoteRequester;
import unnamed.VoteUtils;

/**
 * Topic module that submits one vote at a time and allows sharing after a vote succeeds.
 */
public class VoteModuleNew extends BaseModule implements VoteRequester.Callback, VoteButton.OnVoteItemListener, VoteButton.OnShareListener {
    private ErrorView errorView;
    private ToastHelper toastHelper;
    private VoteRequester voteRequester;
    private Data voteData;
    private VoteButton voteButton;
    private VoteItemInfo selectedItem;

    /**
     * Guards against overlapping submits; every callback clears it.
     */
    private boolean voting = false;

    public VoteModuleNew(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    public void initViews(Context context) {
        super.initViews(context);
        toastHelper = new ToastHelper(context);

        voteRequester = new VoteRequester(context);
        voteRequester.setCallback((VoteRequester.Callback) this);

        voteButton = VoteButton.create(context, 2, R.drawable.topic_sports_video_but);
        voteButton.setOnVoteItemListener((VoteButton.OnVoteItemListener) this);
        voteButton.setOnShareListener((VoteButton.OnShareListener) this);
        voteButton.setVoteEnabled(true);
    }

    @Override
    public void onVoteError() {
        voting = false;
        if (errorView == null) {
            errorView = ErrorView.create(context);
        }
        errorView.show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
    }

    @Override
    public void onVoteSuccess(String toastMessage) {
        voting = false;
        toastHelper.show("投票成功");
        voteButton.setVoted(true);

        // Requires voteData to be set, since nothing in this class assigns it.
        selectedItem = VoteUtils.getSelectedItem(voteData.getIteminfo());
        SafeToast.show(context, toastMessage, 2);
    }

    @Override
    public void onVoteFailure() {
        voting = false;
        toastHelper.show("投票未成功，请重试");
    }

    @Override
    public void onItemVote(int position, VoteItemInfo itemInfo) {
        // Taps made while a vote is in flight are dropped.
        if(voting){
            return;
        }
        voting = true;
        voteRequester.setVoteId(itemInfo.getVoteid()).setItemId(itemInfo.getId()).submit();
    }

    @Override
    public void onShare() {
        int type;
        // Sharing does nothing until a vote has succeeded and selectedItem is set. Type 4 is used
        // for overdue votes and type 3 otherwise.
        if (selectedItem != null) {

            if(voteData.isOverDue()){
                type = 4;
            }else{
                type = 3;
            }
            VoteUtils.share(context,
                    voteData.getTopic(),
                    selectedItem,
                    topicSubject.getShareThumbnail(),type);
        }
    }

}
