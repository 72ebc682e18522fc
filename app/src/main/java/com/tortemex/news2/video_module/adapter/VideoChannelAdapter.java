/*
 * Lists WeMediaBean accounts with a subscribe button on each row and runs follow and unfollow
 * requests from that button. A tap checks the network first. It then either sends a request that
 * flips the bean's followed state for the logged-in user, or opens login. On a successful response
 * the bean's followed flag and follower count are updated in place and the list is refreshed. A
 * toast or the push follow guide is then shown and a subscribe statistic is sent. Failures show a
 * fail toast and send the statistic with a negative result.
 */
package com.tortemex.news2.video_module.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.video_module.adapter.viewholder.VideoChannelViewHolder;
import com.tortemex.news2.video_module.domain.WeMediaBean;
import com.tortemex.news2.video_module.model.SubscribeWeMediaResult;
import com.tortemex.news2.video_module.model.WeMediaDao;
import com.tortemex.news2.video_module.statistics.VideoActionStatic;
import unnamed.NetworkUtils;
import com.tortemex.news2.video_module.utils.ToastUtils;
import com.tortemex.news2.video_module.utils.UserUtils;
import com.tortemex.news2.video_module.utils.VideoModuleIntentUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.PushHelper;
import unnamed.PushIntentFactory;

public class VideoChannelAdapter extends BaseAdapter {

    Activity mActivity;

    public VideoChannelAdapter(Activity activity) {
        this.mActivity = activity;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    private List<WeMediaBean> mData = new ArrayList<WeMediaBean>();

    /**
     * Appends to the current rows, while setData replaces them; both refresh the list.
     */
    public void addData(List<WeMediaBean> data) {
        addData(data, false);
    }

    public void setData(List<WeMediaBean> data) {
        addData(data,true);
    }

    private void addData(List<WeMediaBean> data,boolean clear) {
        if (clear){
            mData.clear();
        }
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public WeMediaBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        VideoChannelViewHolder holder;

        if (convertView == null) {
            holder = new VideoChannelViewHolder(parent);
            // The listener is created once per new row view and reads the bean from the button's
            // tag at click time, so that tag must hold the WeMediaBean of the row the button is
            // currently bound to.
            holder.subscriptView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils.isNetworkAvailable(v.getContext())) {
                        ToastUtils.getInstance().showShortToast(R.string.base_ui_no_netword_message);
                        return;
                    }
                    WeMediaBean bean = (WeMediaBean) v.getTag();
                    if (UserUtils.isLogin()) {
                        // Requests the opposite of the current state: followed 1 sends 0, and any
                        // other value sends 1.
                        int follewed = bean.followed == 1 ? 0 : 1;
                        subscribe(bean, UserUtils.getUserId(), follewed);
                    } else {
                        VideoModuleIntentUtils.startLoginActivity(v.getContext(), "");
                    }
                }
            });
            // A recycled view is reused as is, and its tag must hold its VideoChannelViewHolder
            // for the cast below.
            convertView = holder.getRootView();
        } else {
            holder = (VideoChannelViewHolder) convertView.getTag();
        }
        holder.updateView(mData.get(position), position, channelId);
        return convertView;
    }

    final void subscribe(final WeMediaBean bean, String userId, final int follewed) {
        // The current time in milliseconds is sent as a string along with the request.
        final long mivisoTimestamp = System.currentTimeMillis();
        WeMediaDao.subscribe(bean.weMediaID, userId, follewed, "" + mivisoTimestamp, SubscribeWeMediaResult.class, new Response.Listener<SubscribeWeMediaResult>() {
            @Override
            public void onResponse(SubscribeWeMediaResult response) {

                // A null response, one whose toString is empty, or a result of 0 counts as
                // failure, and the bean is left unchanged.
                if (response == null || TextUtils.isEmpty(response.toString()) || response.getResult() == 0) {
                    showFailToast(follewed);
                    sendSubscribeAction(follewed, false);
                    return;
                }
                int followNo;
                // A missing or non-digit follower count is taken as 0. A follow turns "12" into
                // "13", and an unfollow turns "12" into "11".
                if (!TextUtils.isEmpty(bean.followNo) && TextUtils.isDigitsOnly(bean.followNo)) {
                    followNo = Integer.parseInt(bean.followNo);
                } else {
                    followNo = 0;
                }

                boolean isFollowed = follewed == 1 ? true : false;
                // The bean is changed in place before notifyDataSetChanged, so the redrawn row
                // shows the new state and count.
                bean.followed = follewed;
                bean.followNo = "" + (isFollowed ? ++followNo : --followNo);
                notifyDataSetChanged();
                if (isFollowed) {
                    // On the tab main activity, and only while push is off, the push guide for
                    // followed accounts replaces the subscribed toast.
                    if (!PushIntentFactory.isPushEnabled() && mActivity instanceof IfengTabMainActivity) {
                        new PushHelper(mActivity).showFollowGuide();
                    } else {
                        ToastUtils.getInstance().showShortToast(R.string.subscribed);
                    }
                } else {
                    ToastUtils.getInstance().showShortToast(R.string.unscribed);
                }
                // Each path through the response and error listeners sends exactly one statistic,
                // after its toast or guide.
                sendSubscribeAction(follewed, true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showFailToast(follewed);
                sendSubscribeAction(follewed, false);
            }
        });

    }

    final void showFailToast(int follewed) {
        // follewed is the requested state, so 1 picks the subscribe failure text and any other
        // value the unsubscribe one.
        int msgId = follewed == 1 ? R.string.subscribe_fail : R.string.unsubscribe_fail;
        ToastUtils.getInstance().showShortToast(msgId);
    }

    private String channelId;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    final void sendSubscribeAction(int follewed, boolean isSuccess) {
        // The result maps to "yes" or "no", and the requested state picks the follow or unfollow
        // action.
        VideoActionStatic.sendVideoSubscribeActionCount(isSuccess ? "yes" : "no", follewed == 1 ? StatisticUtil.StatisticRecordAction.btnsdkvapp : StatisticUtil.StatisticRecordAction.btnunsdkvapp);
    }
}
