/*
 * Holds the child views of an add-friend row. It looks up the head image first and fills the other
 * fields only when that image exists.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * 添加好友条目，itemRoot为根节点；
 */
public class AddFriendsViewHolder extends BaseChannelViewHolder {

    public ImageView followIcon;
    public TextView nickName;
    public TextView realName;
    public TextView description;
    public TextView titleView;
    public GalleryListRecyclingImageView headImg;
    public View itemRoot;


    public AddFriendsViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View itemView) {
        headImg = (GalleryListRecyclingImageView) itemView.findViewById(R.id.addfriends_user_head_img);
        // initViews runs inside the base constructor, while titleView still has its default null.
        // At construction time, only a missing head image stops the lookups, and itemRoot and
        // every text field then stay null.
        if (titleView != null || headImg == null) {
            return;
        }
        // itemRoot is the row view itself, not a child found by id.
        itemRoot = itemView;
        followIcon = (ImageView) itemView.findViewById(R.id.addfriends_img_follow);
        nickName = (TextView) itemView.findViewById(R.id.addfriends_nick_name);
        realName = (TextView) itemView.findViewById(R.id.addfriends_real_name);
        description = (TextView) itemView.findViewById(R.id.addfriends_descrpe);
    }

}
