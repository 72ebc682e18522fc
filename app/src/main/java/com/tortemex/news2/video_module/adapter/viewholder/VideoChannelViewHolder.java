/*
 * Binds a list row for one media channel: a header with its icon, name, subscriber count, host and
 * subscribe button, and up to two of its programmes below. updateView stores the channel id in a
 * field, fills the views and reports up to three exposures. It then tags all clickable views with
 * the same bean. The click listeners are set once in initView and read that bean tag and the
 * stored channel id when clicked. So a click always uses the data from the most recent bind.
 */
package com.tortemex.news2.video_module.adapter.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.R;
import com.tortemex.news2.video_module.domain.WeMediaBean;
import com.tortemex.news2.video_module.model.WeMediaList;
import com.tortemex.news2.video_module.utils.DataConvertUtils;
import com.tortemex.news2.video_module.utils.DateUtils;
import com.tortemex.news2.video_module.utils.StringUtils;
import com.tortemex.news2.video_module.utils.VideoJumpEntity;
import com.tortemex.news2.video_module.utils.VideoModuleIntentUtils;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import java.util.List;

import unnamed.AppConfig;
public class VideoChannelViewHolder extends BaseViewHolder {
    public View programmerLayout;        //head layout
    public GalleryListRecyclingImageView programmerIcon;
    public TextView programmerNameView;
    public TextView subscribeCountView;
    public TextView hostView;
    public Button subscriptView;

    public View topTitleLayout;            //first program layout
    public TextView topDateView;
    public TextView topTitleView;

    public View bottomTitleLayout;        //second program layout
    public TextView bottomDateView;
    public TextView bottomTitleView;
    /**
     * Written by each updateView call and read by the programme click listeners when clicked. It
     * is still empty if a click happens before the first bind.
     */
    String mChannelId = "";
    public VideoChannelViewHolder(ViewGroup parent) {
        mRootView = LayoutInflater.from(parent.getContext()).inflate(2130903573,parent,false);
        mRootView.setTag(this);
        initView();
    }

    private void initView() {

        programmerIcon = findView(mRootView,R.id.iv_home_programme_icon);
        programmerNameView = findView(mRootView,R.id.tv_channel_programme_name);
        subscribeCountView = findView(mRootView,R.id.tv_channel_subscribe_num);
        hostView = findView(mRootView,R.id.tv_channel_subscribe_host);
        subscriptView = findView(mRootView,R.id.btn_channel_subscribe);
        topDateView = findView(mRootView,R.id.tv_channel_top_date);
        topTitleView = findView(mRootView,R.id.tv_channel_top_title);
        bottomDateView = findView(mRootView,R.id.tv_channel_bottom_date);
        bottomTitleView = findView(mRootView,R.id.tv_channel_bottom_title);
        topTitleLayout = findView(mRootView,R.id.channel_top_layout);
        bottomTitleLayout = findView(mRootView,R.id.channel_bottom_layout);
        programmerLayout = findView(mRootView,R.id.channel_programme_layout);

        // Copies the tagged bean's media fields into a new list entity and opens the media home
        // page with it. A null tag, as after binding a null item, ignores the click.
        programmerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeMediaBean item = (WeMediaBean) v.getTag();
                if(item != null) {
                    WeMediaList.WeMediaListEntity media = new WeMediaList.WeMediaListEntity();
                    media.setWeMediaID(item.weMediaID);
                    media.setName(item.name);
                    media.setHeadPic(item.headPic);
                    media.setDesc(item.desc);
                    media.setFollowed(item.followed);
                    media.setFollowNo(item.followNo);
                    VideoModuleIntentUtils.startMediaHomePageActivity(v.getContext(), media);
                }
            }
        });

        topTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeMediaBean item = (WeMediaBean) v.getTag();
                // Opens the first programme, and only if the bean has a non-empty bodyList.
                if (item != null && item.bodyList != null && !item.bodyList.isEmpty()) {
                    VideoJumpEntity videoJumpEntity = DataConvertUtils.convertWeMediaModel(item.bodyList.get(0),mChannelId);
                    VideoModuleIntentUtils.startVideoDetailActivity(v.getContext(), videoJumpEntity, null);
                }
            }
        });
        bottomTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeMediaBean item = (WeMediaBean) v.getTag();
                // Opens the second programme, and only if bodyList has at least two entries.
                if (item != null && item.bodyList != null && item.bodyList.size() >= 2) {
                    VideoJumpEntity videoJumpEntity = DataConvertUtils.convertWeMediaModel(item.bodyList.get(1),mChannelId);
                    VideoModuleIntentUtils.startVideoDetailActivity(v.getContext(), videoJumpEntity, null);
                }
            }
        });

    }

    public void updateView(WeMediaBean videoChannelItem, int adapterPosition, String channelId) {
        mChannelId = channelId;
        String topDate = "", topTitle = "";
        String bottomDate = "", bottomTitle = "";
        String weMediaIcon, weMediaName = "", weMediaHostName = "";
        String weMediaFollowCount = "";
        String groupId = "";

        // Each channel row takes three exposure slots: 3n for the header, 3n+1 for the first
        // programme and 3n+2 for the second. For adapterPosition 2 this gives "6_0", "7_0" and
        // "8_0". Unlike getPagePosition, no one is added to these positions.
        int weDiaItemPosition = adapterPosition * 3;
        if (videoChannelItem != null) {
            weMediaIcon = videoChannelItem.headPic;
            weMediaName = videoChannelItem.name;
            weMediaFollowCount = videoChannelItem.followNo;
            // Every ".0" substring is removed from the formatted count, not only a trailing one.
            weMediaFollowCount = StringUtils.changeNumberMoreThen10000(weMediaFollowCount).replace(".0","");
            weMediaHostName = videoChannelItem.owner;
            List<WeMediaBean.BodyListBean> videoList = videoChannelItem.bodyList;
            // The header exposure is sent for any non-null item, before bodyList is checked.
            NormalExposure.newNormalExposure().addDocID("video_" + videoChannelItem.weMediaID).addPosition(weDiaItemPosition + "_0").addChannelStatistic(channelId).addEditorType("editor").start();
            if (videoList != null) {
                int size = videoList.size();
                if (size > 0) {
                    WeMediaBean.BodyListBean firstBodyListBean = videoList.get(0);
                    if (firstBodyListBean != null) {
                        topTitle = firstBodyListBean.title;
                        if (firstBodyListBean.memberItem != null) {
                            topDate = DateUtils.convertTOMMDD(firstBodyListBean.memberItem.createDate);
                            groupId = firstBodyListBean.memberItem.guid;
                        }
                        // groupId stays empty when the first entry has no memberItem, so the
                        // reported doc id is just "video_".
                        NormalExposure.newNormalExposure().addDocID("video_" + groupId).addPosition((weDiaItemPosition + 1) + "_0").addChannelStatistic(channelId).addEditorType("editor").start();
                    }
                }

                if (size >= 2) {
                    WeMediaBean.BodyListBean bottomBodyListBean = videoList.get(1);
                    if (bottomBodyListBean != null) {
                        bottomTitle = bottomBodyListBean.title;

                        if (bottomBodyListBean.memberItem != null) {
                            bottomDate = DateUtils.convertTOMMDD(bottomBodyListBean.memberItem.createDate);
                            // groupId is shared by both entries. If the second entry has no
                            // memberItem, its exposure reports whatever guid the first entry left
                            // behind, or an empty one.
                            groupId = bottomBodyListBean.memberItem.guid;
                        }
                        NormalExposure.newNormalExposure().addDocID("video_" + groupId).addPosition((weDiaItemPosition + 2) + "_0").addChannelStatistic(channelId).addEditorType("editor").start();
                    }
                }
            }
        }
        else {
            // A null item sends no exposures and leaves both dates at their empty initial values.
            weMediaIcon = "";
            weMediaName = "";
            weMediaHostName = "";
            weMediaFollowCount = "";
            bottomTitle = "";
            topTitle = "";
        }
        setImage_3_4_Mid(programmerIcon, weMediaIcon);
        programmerNameView.setText(weMediaName);
        // The count is blank when it is empty or exactly "0". Otherwise "订阅" is appended, so "120"
        // is shown as "120订阅".
        subscribeCountView.setText(TextUtils.isEmpty(weMediaFollowCount) || "0".equals(weMediaFollowCount) ? "" : (weMediaFollowCount + "订阅") );
        hostView.setText(weMediaHostName);
        // This call sets the final host text: "主持人：" followed by the host name, or blank when
        // there is no host.
        hostView.setText(TextUtils.isEmpty(weMediaHostName) ? "" : ("主持人：" + weMediaHostName));

        topDateView.setText(topDate);
        topDateView.setVisibility(TextUtils.isEmpty(topDate) ? View.GONE : View.VISIBLE);
        topTitleView.setText(topTitle);
        topTitleView.setVisibility(TextUtils.isEmpty(topTitle) ? View.GONE : View.VISIBLE);
        // An empty title hides the whole row as GONE, so it also cannot be clicked.
        topTitleLayout.setVisibility(TextUtils.isEmpty(topTitle) ? View.GONE : View.VISIBLE);

        bottomDateView.setText(bottomDate);
        bottomDateView.setVisibility(TextUtils.isEmpty(bottomDate) ? View.GONE : View.VISIBLE);
        bottomTitleView.setText(bottomTitle);
        bottomTitleView.setVisibility(TextUtils.isEmpty(bottomTitle) ? View.GONE : View.VISIBLE);
        bottomTitleLayout.setVisibility(TextUtils.isEmpty(bottomTitle) ? View.GONE : View.VISIBLE);

        // Only followed == 1 counts as subscribed, and only that state has separate day and night
        // backgrounds. Any other value, or a null item, uses a single background whatever the
        // mode.
        if (videoChannelItem != null && videoChannelItem.followed == 1) {
            subscriptView.setBackgroundResource(AppConfig.isNightMode ? 2130839278 : 2130839277);
        } else {
            subscriptView.setBackgroundResource(2130839276);
        }
        // All four views get the same bean; the three listeners in initView cast it back to
        // WeMediaBean. The subscribe button has no listener in this holder, so the bean tag is
        // left for other code.
        subscriptView.setTag(videoChannelItem);
        programmerLayout.setTag(videoChannelItem);
        topTitleLayout.setTag(videoChannelItem);
        bottomTitleLayout.setTag(videoChannelItem);
    }

}
