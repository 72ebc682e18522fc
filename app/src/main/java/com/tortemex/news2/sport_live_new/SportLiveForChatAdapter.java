/*
 * Shows live-match chat messages in a list with two row layouts: the message's author side decides
 * the layout and the bubble side. getItemViewType picks the side from item.isMe(ctx), getResource
 * maps that side to a layout, and renderConvertView gets a holder for the row view and fills it
 * through renderSpeakItem. Bubble backgrounds follow AppConfig.nightMode, which is read again on
 * every render, so rows drawn after a mode change pick up the new drawables.
 */
package com.tortemex.news2.sport_live_new;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.sport_live_new.entity.SportLiveNewForChatItem;
import com.jaltavia.form.BasePageAdapter;

import unnamed.AppConfig;
import unnamed.BeanRequest;
import unnamed.ImageDisplayOptions;
import unnamed.ImageLoadCallback;
import unnamed.SpeakItemHolders;

public class SportLiveForChatAdapter extends BasePageAdapter<SportLiveNewForChatItem> {
    private static final int TYPE_LEFT = 0;
    private static final int TYPE_RIGHT = 1;
    private static final int TYPE_COUNT = 2;

    public SportLiveForChatAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public int getItemViewType(int position) {
        SportLiveNewForChatItem item = getItem(position);
        // Items that report themselves as the current user's go right; all others, including other
        // users' replies, go left.
        if (item.isMe(ctx)) {
            return TYPE_RIGHT;
        }
        return TYPE_LEFT;
    }

    @Override
    protected int getResource(int position) {
        // The layout is derived from the view type so that a recycled row of one side is never
        // reused for the other.
        int type = getItemViewType(position);
        if (type == TYPE_LEFT) {
            return R.layout.sport_live_new_speak_item_left;
        }
        return R.layout.sport_live_new_speak_item_right;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType can return, or the list would mix recycled
        // rows across layouts.
        return TYPE_COUNT;
    }

    @Override
    protected void renderConvertView(int position, View convertView) {
        SportLiveNewForChatItem item = getItem(position);
        int type = getItemViewType(position);
        SpeakItemHolders.SpeakItemHolder holder = SpeakItemHolders.create(convertView);
        renderSpeakItem(item, holder, type);
    }


    private void renderSpeakItem(SportLiveNewForChatItem item, SpeakItemHolders.SpeakItemHolder holder, int type) {
        int leftBackground = AppConfig.nightMode? R.drawable.sport_live_new_user_left_background_night : R.drawable.sport_live_new_user_left_background;
        int rightBackground = AppConfig.nightMode? R.drawable.sport_live_new_user_right_background_night : R.drawable.sport_live_new_user_right_background;
        // The name's text alignment follows the bubble side as well as the background.
        if (type == TYPE_LEFT) {
            holder.itemLayout.setBackgroundResource(leftBackground);
            holder.name.setGravity(Gravity.LEFT);
        } else {
            holder.itemLayout.setBackgroundResource(rightBackground);
            holder.name.setGravity(Gravity.RIGHT);
        }
        // The default icon is reset on each render because recycled rows may still hold a previous
        // avatar state.
        holder.defaultIcon.setBackgroundResource(R.drawable.user_icon);
        if (!TextUtils.isEmpty(item.getUserimg())) {
            // The loader fills userImage from the URL, and the callback receives defaultIcon so it
            // can switch between the two views.
            IfengNewsApp.getImageLoader().loadImage(new BeanRequest(item.getUserimg(), holder.userImage, Bitmap.class, 258, ctx, new ImageDisplayOptions()),
                    new ImageLoadCallback(holder.defaultIcon));
        } else {
            // With no image URL, the placeholder is shown and the avatar view is hidden but still
            // takes up space.
            holder.userImage.setVisibility(View.INVISIBLE);
            holder.defaultIcon.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(item.getTime())) {
            holder.time.setText(item.getTime());
        }
        // The reply tag is hidden for every chat row.
        holder.replyTag.setVisibility(View.INVISIBLE);
        // The name is built from up to two parts: uname "A" with toname "B" gives "A 回复 B", and an
        // empty uname with toname "B" gives " 回复 B".
        String name = "";
        if (!TextUtils.isEmpty(item.getUname())) {
            name = item.getUname();
        }
        if (!TextUtils.isEmpty(item.getToname())) {
            name = name + " 回复 " + item.getToname();
        }
        holder.name.setText(name);
        holder.content.setText(item.getContent());
    }
}
