/*
 * Copies fields from search, we-media and home list beans into the jump entities used to open a
 * video or an ad. Each method makes a fresh entity and sets only the fields it lists; every other
 * field keeps its entity default. The bean argument must not be null, or the first field read
 * throws a NullPointerException.
 */
package com.tortemex.news2.video_module.utils;

import com.tortemex.news2.video_module.domain.HomeVideoBean;
import com.tortemex.news2.video_module.domain.WeMediaBean.BodyListBean;
import com.tortemex.news2.video_module.model.SearchResultModel;

public class DataConvertUtils {

    /**
     * 搜索的model转跳转的model
     */
    public static VideoJumpEntity convertSearchResultModel(SearchResultModel searchResultModel) {
        VideoJumpEntity videoJumpEntity = new VideoJumpEntity();
        // Only guid, title and playTime carry over; a search result gives no page ref id.
        videoJumpEntity.guid = searchResultModel.getGuid();
        videoJumpEntity.title = searchResultModel.getTitle();
        videoJumpEntity.playTime = searchResultModel.getPlayTime();
        return videoJumpEntity;
    }

    /**
     * wemedia相关model转跳转的model
     */
    public static VideoJumpEntity convertWeMediaModel(BodyListBean bodyListBean, String logPageRefId) {
        VideoJumpEntity videoJumpEntity = new VideoJumpEntity();
        // Guid and playTime come from the nested memberItem, which must also be non-null, while
        // the title comes from the outer bean and the page ref id from the caller.
        videoJumpEntity.guid = bodyListBean.memberItem.guid;
        videoJumpEntity.title = bodyListBean.title;
        videoJumpEntity.playTime = bodyListBean.memberItem.playTime;
        videoJumpEntity.pageRefId = logPageRefId;
        return videoJumpEntity;
    }

    /**
     * 转成播放跳转的entity
     */
    public static VideoJumpEntity convertHomeVideo(HomeVideoBean homeVideoBean) {
        VideoJumpEntity videoJumpEntity = new VideoJumpEntity();
        videoJumpEntity.guid = homeVideoBean.guid;
        videoJumpEntity.title = homeVideoBean.title;
        videoJumpEntity.playTime = homeVideoBean.playTime;
        videoJumpEntity.pageRefId = homeVideoBean.pageRefId;

        return videoJumpEntity;
    }

    /**
     * 转成点广告跳转的model
     */
    public static AdJumpEntity convertToAdJumpEntityForAdvertType(HomeVideoBean homeVideoBean) {
        AdJumpEntity adJumpEntity = new AdJumpEntity();
        adJumpEntity.url = homeVideoBean.adClickUrl;
        adJumpEntity.clickType = homeVideoBean.adClickType;
        // Both parameter flags are switched on for ads; intentAction keeps its default.
        adJumpEntity.useParameter = true;
        adJumpEntity.useAdParameter = true;
        adJumpEntity.pageRefId = homeVideoBean.pageRefId;
        adJumpEntity.wemediaId = homeVideoBean.weMediaId;
        return adJumpEntity;
    }


    /**
     * Like the advert variant, but the URL comes from adappUrl and the bean's groupId is used as
     * the page ref id.
     */
    public static AdJumpEntity convertToAdJumpEntityForAdappType(HomeVideoBean homeVideoBean) {
        AdJumpEntity adJumpEntity = new AdJumpEntity();
        adJumpEntity.url = homeVideoBean.adappUrl;
        adJumpEntity.clickType = homeVideoBean.adClickType;
        adJumpEntity.useParameter = true;
        adJumpEntity.useAdParameter = true;
        adJumpEntity.pageRefId = homeVideoBean.groupId;
        adJumpEntity.wemediaId = homeVideoBean.weMediaId;
        return adJumpEntity;
    }
}
