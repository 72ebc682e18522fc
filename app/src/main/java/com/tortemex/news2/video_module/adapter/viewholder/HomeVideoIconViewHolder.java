/*
 * Binds one list row that shows two video programmes side by side, taking the first two beans of
 * the list it is given. The constructor inflates the row, stores this holder as the root view's
 * tag and looks up both halves once. updateView then fills the left and right halves in turn. Each
 * half sets its text, image and ad tag, and stores the bean and channel id as tags on its
 * clickable container. It also reports an exposure, with the two halves told apart by the position
 * suffix.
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

public class HomeVideoIconViewHolder extends BaseViewHolder {

    private GalleryListRecyclingImageView mLeftVideoIcon;
    private View mLeftVodContainer;
    private TextView mLeftVideoCame, mLeftWeMediaText, mLeftVideoText, mLeftTagText;
    private GalleryListRecyclingImageView mRightVideoIcon;
    private View mRightVodContainer;
    private TextView mRightVideoCame, mRightWeMediaText, mRightVideoText, mRightTagText;

    public HomeVideoIconViewHolder(ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout parameters and whoever holds
        // the holder must add the root view to the list.
        mRootView = LayoutInflater.from(parent.getContext()).inflate(2130903574,
                parent, false);
        // Code that only has the root view can get this holder back through getTag().
        mRootView.setTag(this);
        initView();
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    private void initView() {
        mLeftVideoIcon = findView(mRootView,R.id.lv_home_icon_programme_view_we_media_icon_left);
        mLeftVideoCame = findView(mRootView,R.id.tv_home_icon_programme_view_we_media_name_left);
        mLeftTagText = findView(mRootView,R.id.tv_home_icon_programme_view_we_media_tag_left);
        mRightVideoIcon = findView(mRootView,R.id.lv_home_icon_programme_view_we_media_icon_right);
        mRightVideoCame = findView(mRootView,R.id.tv_home_icon_programme_view_we_media_name_right);
        mRightTagText = findView(mRootView, R.id.tv_home_icon_programme_view_we_media_tag_right);

        //  自媒体
        mLeftWeMediaText = findView(mRootView, R.id.wemedia_name_view_left);
        mRightWeMediaText = findView(mRootView, R.id.wemedia_name_view_right);

        //	时间
        mLeftVideoText = findView(mRootView, R.id.time_view_left);
        mRightVideoText = findView(mRootView, R.id.time_view_right);

        //	左右容器
        mLeftVodContainer = findView(mRootView, R.id.video_programme_container_left);
        mRightVodContainer = findView(mRootView, R.id.video_programme_container_right);

        //	左右点击事件
        mLeftVodContainer.setOnClickListener(new HomeProgrammerClickListener());
        mRightVodContainer.setOnClickListener(new HomeProgrammerClickListener());
    }

    /**
     * The list must hold at least two beans: a shorter list throws IndexOutOfBoundsException, and
     * a null element fails on the first field access in the update methods. Any beans after the
     * second are ignored.
     */
    public void updateView(List<HomeVideoBean> item, int position, String channelId) {
        HomeVideoBean rightVideo = null;
        HomeVideoBean leftVideo = item.get(0);
        rightVideo = item.get(1);

        // Both halves report the same row position and differ only in the suffix. For position 2
        // the left half reports "3_0" and the right half "3_1".
        updateLeftView(leftVideo, position, channelId);
        updateRightView(rightVideo, position, channelId);
    }

    private void updateRightView(HomeVideoBean rightVideo, int pagePosition, String channelId) {
        mRightVideoCame.setText(rightVideo.title);
        setImage_16_9_Mid(mRightVideoIcon, rightVideo.programmeIcon);
        mRightWeMediaText.setText(rightVideo.wemediaName);
        mRightVideoText.setText(rightVideo.createTime);

        setTagTextAndVisibility(mRightTagText, rightVideo);
        // The media name and the time text are shown or hidden together, both based on whether
        // wemediaName is empty.
        boolean wemediaName = TextUtils.isEmpty(rightVideo.wemediaName);
        mRightWeMediaText.setVisibility( wemediaName ? View.GONE :View.VISIBLE);
        mRightVideoText.setVisibility(TextUtils.isEmpty(rightVideo.wemediaName) ? View.GONE : View.VISIBLE);

        mRightVodContainer.setTag(rightVideo);
        // The keyed tag uses the container's own view id as its key, because View.setTag(int,
        // Object) only accepts resource ids. This keeps the channel id separate from the bean
        // stored by the plain setTag.
        mRightVodContainer.setTag(mRightVodContainer.getId(), channelId);
        // 上报曝光数据
        sendExpose(rightVideo, pagePosition, channelId, false);
    }

    /**
     * Does the same as updateRightView for the left half, but reports its exposure with
     * hasItemMulti true, so its position ends in "_0".
     */
    private void updateLeftView(HomeVideoBean leftVideo, int pagePosition, String channelId) {
        mLeftVideoCame.setText(leftVideo.title);
        setImage_16_9_Mid(mLeftVideoIcon, leftVideo.programmeIcon);
        mLeftWeMediaText.setText(leftVideo.wemediaName);
        mLeftVideoText.setText(leftVideo.createTime);

        setTagTextAndVisibility(mLeftTagText, leftVideo);

        mLeftWeMediaText.setVisibility( TextUtils.isEmpty(leftVideo.wemediaName) ? View.GONE : View.VISIBLE);
        mLeftVideoText.setVisibility(TextUtils.isEmpty(leftVideo.wemediaName) ? View.GONE : View.VISIBLE);
        //设置tag
        mLeftVodContainer.setTag(leftVideo);
        mLeftVodContainer.setTag(mLeftVodContainer.getId(), channelId);
        // 上报曝光数据
        sendExpose(leftVideo, pagePosition, channelId, true);
    }

}
