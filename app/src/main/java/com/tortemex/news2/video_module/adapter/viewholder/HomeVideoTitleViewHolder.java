/*
 * Binds a list row for a programme group that has a title, one large image with its title, time
 * and media name, and a "more" link. Only the first bean of the given list is used; an empty or
 * null list binds blank text and null tags. The title and container get their click listeners once
 * in initView. The "more" view forwards clicks to a listener that can be set at any time through
 * setMoreClickListener. Each bind also reports one exposure for the first bean.
 */
package com.tortemex.news2.video_module.adapter.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.video_module.adapter.HomeProgrammerClickListener;
import com.tortemex.news2.video_module.domain.HomeVideoBean;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import java.util.List;

public class HomeVideoTitleViewHolder extends BaseViewHolder {

    private TextView mGroupNameView, mWeMediaNameView, mTagText;
    private View mProgrammeContainer;
    private GalleryListRecyclingImageView mProgrammeIcon;
    private TextView mProgrammeTimeView;
    private TextView mProgrammeTitleView;
    private TextView mMoreView;
    /**
     * Stays null until setMoreClickListener is called; the wrapper on mMoreView reads it on each
     * click.
     */
    View.OnClickListener listener;

    public HomeVideoTitleViewHolder(ViewGroup parent) {
        mRootView = LayoutInflater.from(parent.getContext()).inflate(2130903575,parent,false);
        mRootView.setTag(this);
        initView();
    }

    private void initView() {
        //	内容
        mGroupNameView = findView(mRootView,R.id.tv_home_programme_group_title);
        mWeMediaNameView = findView(mRootView,R.id.tv_home_programme_we_media_name);
        mTagText = findView(mRootView,R.id.tv_home_programme_we_media_tag);
        mProgrammeIcon = findView(mRootView,R.id.iv_home_programme_icon);
        mProgrammeTitleView = findView(mRootView,R.id.tv_video_programme_title);
        mProgrammeTimeView = findView(mRootView,R.id.tv_video_programme_createTime);
        mMoreView = findView(mRootView,R.id.tv_video_programme_more);
        //	容器
        mProgrammeContainer = findView(mRootView,R.id.ll_home_programme_container);
        //	设置点击事件
        mProgrammeTitleView.setOnClickListener(new HomeProgrammerClickListener());
        mProgrammeContainer.setOnClickListener(new HomeProgrammerClickListener());
        // The listener is read when the click happens, so it can be set or replaced after the view
        // is built. While it is null, clicks on "more" do nothing.
        mMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClick(v);
                }
            }
        });

    }

    public void updateView(List<HomeVideoBean> items, int pagePosition, String channelId) {
        String groupTitle = "";
        String wemediaName = "";
        String iconUrl = "";
        String programmeCreateTime = "";
        String programmeTitle = "";
        String groupId = "";
        HomeVideoBean videoBean = null;
        // If the list is null or empty, videoBean stays null and every string stays empty. The tag
        // is then hidden, sendExpose reports nothing and the views get null tags.
        if (items != null && !items.isEmpty()) {
            videoBean = items.get(0);
            groupTitle = videoBean.groupTitle;
            wemediaName = videoBean.wemediaName;
            iconUrl = videoBean.programmeIcon;
            programmeCreateTime = videoBean.createTime;
            programmeTitle = videoBean.title;
            groupId = videoBean.groupId;
        }
        mWeMediaNameView.setText(wemediaName);
        setImage_16_9_Big(mProgrammeIcon, iconUrl);
        mProgrammeTimeView.setText(programmeCreateTime);
        mProgrammeTitleView.setText(programmeTitle);
        mGroupNameView.setText(groupTitle);
        setTagTextAndVisibility(mTagText, videoBean);

        // The "more" link appears only when the first bean has a non-empty groupId.
        mMoreView.setVisibility(TextUtils.isEmpty(groupId) ? View.GONE : View.VISIBLE);

        mWeMediaNameView.setVisibility(TextUtils.isEmpty(wemediaName) ? View.GONE : View.VISIBLE);
        // The time text is shown or hidden based on wemediaName, the same way as the media name.
        mProgrammeTimeView.setVisibility(TextUtils.isEmpty(wemediaName) ? View.GONE : View.VISIBLE);

        mProgrammeContainer.setTag(videoBean);
        mProgrammeTitleView.setTag(videoBean);
        mMoreView.setTag(videoBean);

        // 上报曝光数据
        sendExpose(videoBean, pagePosition, channelId, true);
        // The channel id is keyed by each view's own id. Only the title and the container get it;
        // the "more" view carries just the bean.
        mProgrammeTitleView.setTag(mProgrammeTitleView.getId(), channelId);
        mProgrammeContainer.setTag(mProgrammeContainer.getId(), channelId);
    }

    public void setMoreClickListener(View.OnClickListener moreClickListener) {
        listener = moreClickListener;
    }
}
