package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.AddFriendsItem;
import com.tortemex.news2.channel.holder.AddFriendsViewHolder;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;

/**
 * 添加好友的用户行：头像、昵称、通讯录姓名、简介和关注按钮。关注按钮按 relate 显示
 * （0 未关注，1 已关注，2 相互关注），点击交给 adapter 的 AddFriendsActionListener。
 */
public class AddFriendsBinder extends ChannelItemBinder<AddFriendsViewHolder> {

    @Override
    public int getViewType() {
        return R.layout.addfriends_list_item;
    }

    @Override
    protected AddFriendsViewHolder createHolder(View convertView) {
        return new AddFriendsViewHolder(convertView);
    }

    @Override
    protected void bindHolder(Context context, View convertView, final AddFriendsAdapter adapter,
                              final AddFriendsViewHolder holder, final int position, Object data) {
        if (!(data instanceof AddFriendsItem) || holder.itemRoot == null) {
            return;
        }
        final AddFriendsItem item = (AddFriendsItem) data;
        holder.headImg.setImageUrl(item.getUserimg());
        holder.nickName.setText(item.getNickname());
        if (TextUtils.isEmpty(item.getNativeRealName())) {
            holder.realName.setVisibility(View.GONE);
        } else {
            holder.realName.setVisibility(View.VISIBLE);
            holder.realName.setText(item.getNativeRealName());
        }
        holder.description.setText(item.getIntroduction());
        int imageRes = R.drawable.icon_follow_normal;
        if (item.getRelate() == 1) {
            imageRes = R.drawable.icon_followed_normal;
        } else if (item.getRelate() == 2) {
            imageRes = R.drawable.icon_follow_each_other_normal;
        }
        holder.followIcon.setImageResource(imageRes);
        holder.followIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.getActionListener() != null) {
                    adapter.getActionListener().onAddClicked(position, item, holder.followIcon);
                }
            }
        });
        holder.headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.getActionListener() != null) {
                    adapter.getActionListener().onSecondaryClicked(position, item, holder.headImg);
                }
            }
        });
    }

    /** 提示行：只显示 item 的提示文字。 */
    public static class TipBinder extends ChannelItemBinder<TipHolder> {

        @Override
        public int getViewType() {
            return R.layout.addfriends_tip_item;
        }

        @Override
        protected TipHolder createHolder(View convertView) {
            return new TipHolder(convertView);
        }

        @Override
        protected void bindHolder(Context context, View convertView, AddFriendsAdapter adapter,
                                  TipHolder holder, int position, Object data) {
            if (data instanceof AddFriendsItem) {
                holder.tipText.setText(((AddFriendsItem) data).getNativeTipText());
            }
        }
    }

    public static class TipHolder extends BaseChannelViewHolder {
        public TextView tipText;

        public TipHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews(View itemView) {
            tipText = (TextView) itemView.findViewById(R.id.addfriends_tip_text);
        }
    }
}
