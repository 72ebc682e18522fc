/*
 * Handles a click on a home feed item by reading the HomeVideoBean stored as the view's tag and
 * routing on its memberType. Video items go to the video detail screen. Advert and adapp items go
 * to an ad screen built from converted jump data, and adnew items launch their scheme. Only advert
 * clicks also send a click exposure. Nothing happens when the tag, memberType or context is
 * missing, or when no IfengType check accepts the type.
 */
package com.tortemex.news2.video_module.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.bean.statistics.AdClickExposure;
import com.tortemex.news2.video_module.constants.IfengType;
import com.tortemex.news2.video_module.domain.HomeVideoBean;
import com.tortemex.news2.video_module.utils.DataConvertUtils;
import com.tortemex.news2.video_module.utils.VideoJumpEntity;
import com.tortemex.news2.video_module.utils.VideoModuleIntentUtils;

/**
 * 首页编辑推荐
 */
public class HomeProgrammerClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        HomeVideoBean homeVideoBean = (HomeVideoBean) v.getTag();
        // The bean must be set as the clicked view's tag when the item is bound; without it the
        // click is ignored.
        if (homeVideoBean == null) return;

        String memberType = homeVideoBean.memberType;
        if (TextUtils.isEmpty(memberType)) return;

        Context context = v.getContext();
        if (context == null) return;

        // The checks run in this order and the first match wins, so a type accepted by more than
        // one check takes the earliest branch.
        if (IfengType.isVideo(memberType)) {
            handleVideoType(context, homeVideoBean);
        } else if (IfengType.isAdvert(memberType)) {
            // The exposure is sent before the ad screen starts, and only in the advert branch.
            sendExpose(v, homeVideoBean);
            handleAdvertType(context, homeVideoBean);
        } else if (IfengType.isAdapp(memberType)) {
            handleAdappType(context, homeVideoBean);
        } else if (IfengType.isAdnew(memberType)) {
            handleAdnewType(context, homeVideoBean);
        }
    }

    private void sendExpose(View v, HomeVideoBean homeVideoBean) {
        String simId = homeVideoBean.adId;
        String adPosition = homeVideoBean.adPos;
        // The ad source is read from a second tag keyed by the view's own id and cast to String,
        // so a non-String value stored there throws here.
        String adSource = (String) v.getTag(v.getId());
        AdClickExposure.newAdClickExposure().addDocID(simId).addPosition(adPosition).addChannelStatistic(adSource).start();
    }

    // 通过scheme跳转
    private void handleAdnewType(Context context, HomeVideoBean homeVideoBean) {
        VideoModuleIntentUtils.startByScheme(context, homeVideoBean.adappScheme);
    }

    private void handleAdappType(Context context, HomeVideoBean homeVideoBean) {
        VideoModuleIntentUtils.startAdActivity(context, DataConvertUtils.convertToAdJumpEntityForAdappType(homeVideoBean));
    }

    private void handleAdvertType(Context context, HomeVideoBean homeVideoBean) {
        VideoModuleIntentUtils.startAdActivity(context, DataConvertUtils.convertToAdJumpEntityForAdvertType(homeVideoBean));
    }

    private void handleVideoType(Context context, HomeVideoBean homeVideoBean) {
        VideoJumpEntity videoJumpEntity = DataConvertUtils.convertHomeVideo(homeVideoBean);
        // Marks the jump as coming from the channel list before the detail screen starts.
        videoJumpEntity.from = "channellist";

        VideoModuleIntentUtils.startVideoDetailActivity(context, videoJumpEntity, null);
    }
}
