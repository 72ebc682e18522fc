/*
 * Holds the root view and the binding helpers shared by the home video list row holders. It finds
 * views, reports exposure statistics for a bound item and sets the ad tag label. It also loads
 * images, falling back to a day or night placeholder. Subclasses inflate mRootView in their
 * constructors and call these helpers while binding.
 */
package com.tortemex.news2.video_module.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.video_module.constants.IfengType;
import com.tortemex.news2.video_module.domain.HomeVideoBean;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import unnamed.AppConfig;
class BaseViewHolder {
    protected View mRootView;

    public View getRootView() {
        return mRootView;
    }


    /**
     * 查找view
     */
    protected <T extends View> T findView(View parentView, int id) {
        // The cast is unchecked, so the result type comes from the variable it is assigned to; a
        // mismatch only fails at the caller's assignment.
        return (T) parentView.findViewById(id);
    }

    /**
     * A null item reports nothing. An ad with a non-empty adId reports its adId and adPos as an
     * "ad" item. Anything else reports "video_" plus infoId with a position from getPagePosition,
     * as an "editor" item.
     */
    protected void sendExpose(HomeVideoBean item, int position, String channelId, boolean hasItemMulti) {
        if (item != null) {
            boolean adFalg = IfengType.isAd(item.memberType);
            String itemId;
            String pagePosition;
            String authorType;
            if (adFalg) {
                boolean validAd = !TextUtils.isEmpty(item.adId);
                if (validAd) {
                    itemId = item.adId;
                    pagePosition = item.adPos;
                    authorType = "ad";
                } else {
                    itemId = "video_" + item.infoId;
                    pagePosition = getPagePosition(position, hasItemMulti);
                    authorType = "editor";
                }
            } else {
                itemId = "video_" + item.infoId;
                pagePosition = getPagePosition(position, hasItemMulti);
                authorType = "editor";
            }
            NormalExposure.newNormalExposure().addDocID(itemId).addPosition(pagePosition).addChannelStatistic(channelId).addEditorType(authorType).start();
        }
    }

    protected String getPagePosition(int position, boolean hasItemMulti) {
        // Turns the zero-based adapter position into a one-based position with a slot suffix:
        // position 0 gives "1_0" when hasItemMulti is true and "1_1" when it is false.
        return hasItemMulti ? (position + 1) + "_0" : (position + 1) + "_1";
    }

    protected void setTagTextAndVisibility(TextView tagView, HomeVideoBean homeVideoBean) {

        boolean hasShowTag = false;
        String tagName = "";
        // A null bean or a non-ad item leaves the text empty and hides the tag.
        if (homeVideoBean != null && IfengType.isAd(homeVideoBean.memberType)) {
            boolean validAd = !TextUtils.isEmpty(homeVideoBean.adId);
            if (validAd) {
                // An ad with an adId shows the tag only when adTagShow is "1", ignoring case. It
                // uses adTag, or "广告" when adTag is empty. An ad without an adId always shows
                // "广告".
                hasShowTag = "1".equalsIgnoreCase(homeVideoBean.adTagShow);
                tagName = TextUtils.isEmpty(homeVideoBean.adTag) ? "广告" : homeVideoBean.adTag;
            } else {
                hasShowTag = true;
                tagName = "广告";
            }
        }

        tagView.setText(tagName);
        tagView.setVisibility(hasShowTag ? View.VISIBLE : View.GONE);
    }

    // 无图片地址时显示默认占位图（区分夜间模式）
    protected void setImage_16_9_Mid(GalleryListRecyclingImageView gvImage, String imageUrl) {
        // The night mode flag is read at bind time, so already bound rows keep their placeholder
        // until they are bound again.
        if (!TextUtils.isEmpty(imageUrl)) {
            gvImage.setImageUrl(imageUrl);
        } else {
            gvImage.setImageResource(AppConfig.isNightMode ? 2130837912 : 2130837911);
        }
    }

    protected void setImage_16_9_Big(GalleryListRecyclingImageView gvImage, String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            gvImage.setImageUrl(imageUrl);
        } else {
            gvImage.setImageResource(AppConfig.isNightMode ? 2130837908 : 2130837907);
        }
    }

    protected void setImage_3_4_Mid(GalleryListRecyclingImageView gvImage, String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            gvImage.setImageUrl(imageUrl);
        } else {
            gvImage.setImageResource(AppConfig.isNightMode ? 2130837916 : 2130837915);
        }
    }
}
