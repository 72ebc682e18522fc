/*
 * Bottom bar that inflates layout_we_media_bottom and holds a follow button whose icon mirrors a
 * local following flag. The flag is changed through setFollowState or toggleFollow and read by
 * isFollowing. No request is sent from here.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tortemex.news2.R;

import unnamed.SafeToast;

public class WeMediaBottomLayout extends RelativeLayout {

    private ImageView followButton;
    /**
     * Local follow state. It changes only through the setFollowState overloads, which also swap
     * the icon.
     */
    private boolean following = false;

    public WeMediaBottomLayout(Context context) {
        super(context);
        initView(context);
    }

    public WeMediaBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public WeMediaBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_we_media_bottom, this);
        followButton = (ImageView) findViewById(R.id.tx_add_follow);
    }

    public void setPrivateMsgBtnVisibility(boolean visible) {
    }

    public void setFollowState(boolean follow) {
        followButton.setImageResource(follow ? R.drawable.icon_followed_normal : R.drawable.icon_follow_normal);
        following = follow;
    }

    /**
     * Maps a relation code: "1" means followed, "2" means following each other (both count as
     * following), and "0" means not following. Null or any other value leaves the icon and the
     * flag unchanged.
     */
    public void setFollowState(String relation) {
        if ("1".equals(relation)) {
            followButton.setImageResource(R.drawable.icon_followed_normal);
            following = true;
        } else if ("2".equals(relation)) {
            followButton.setImageResource(R.drawable.icon_follow_each_other_normal);
            following = true;
        } else if ("0".equals(relation)) {
            followButton.setImageResource(R.drawable.icon_follow_normal);
            following = false;
        }
    }

    public boolean isFollowing() {
        return following;
    }

    /**
     * Flips the local state and shows a short toast: "unfollowed" after unfollowing, "followed
     * successfully" after following.
     */
    public void toggleFollow() {
        if (following) {
            setFollowState(false);
            SafeToast.showShortToastText(getContext(), "已取消关注");
        } else {
            setFollowState(true);
            SafeToast.showShortToastText(getContext(), "关注成功");
        }
    }

    public ImageView getFollowButton() {
        return followButton;
    }


}
