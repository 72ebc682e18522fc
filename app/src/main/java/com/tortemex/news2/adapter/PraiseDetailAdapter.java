/*
 * Shows the users who liked something, one row per voter, each with an avatar and a
 * CommentHeadView header. fillItemView hides the row for a null item. Otherwise it loads the
 * avatar and builds a CommentNewItemBean from the voter's name, guid and optional medal so the
 * comment header can render the voter. It also makes the avatar open that user's main page with
 * the pageRef given to the constructor.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.bean.PraiseBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.comment.new_comment.CommentHeadView;
import com.tortemex.news2.comment.new_comment.CommentNewItemBean;
import com.tortemex.news2.comment.new_comment.Ifengnews;
import com.tortemex.news2.comment.new_comment.User_role;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.jaltavia.form.CommenRecyclerAdapter;

public class PraiseDetailAdapter extends CommenRecyclerAdapter {

    private String pageRef;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public PraiseDetailAdapter(@NonNull Context context, String page) {
        super(context);
        this.pageRef = page;
    }

    @Override
    public BaseChannelViewHolder createHolder(ViewGroup parent, int viewType) {
        // One layout serves every position, so the view type is ignored.
        return new PraiseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.activity_praise_detail_item_layout, parent, false));
    }

    @Override
    public void fillItemView(View itemView, BaseChannelViewHolder holder, int position) {
        final PraiseBean.DataBean.VotersBean datas = (PraiseBean.DataBean.VotersBean) getItem(position);
        if (null == datas) {
            itemView.setVisibility(View.GONE);
            return;
        }
        PraiseViewHolder viewHolder = (PraiseViewHolder) holder;
        viewHolder.avatar.setImageUrl(datas.getVoter_imgs());
        // The medal is wrapped in Ifengnews and User_role only when it is non-empty, so a voter
        // without a medal leaves the item's user role unset.
        CommentNewItemBean item = new CommentNewItemBean();
        item.setUname(datas.getVoter_names());
        item.setUser_id(datas.getVoter_guid());
        if (!TextUtils.isEmpty(datas.getVoter_medal())) {
            Ifengnews ifengnews = new Ifengnews();
            ifengnews.setMedal(datas.getVoter_medal());
            User_role user_role = new User_role();
            user_role.setIfengnews(ifengnews);
            item.setUser_role(user_role);
        }
        // The header is set up on every bind: name and medal are clickable, and the like control
        // is hidden.
        viewHolder.header.setCanClick(true);
        viewHolder.header.setMedalCanClick(true);
        viewHolder.header.setShouldShowLike(false);
        viewHolder.header.setData(item);
        viewHolder.avatar.setOnClickListener((View view) ->{
            openUserMain(datas, view);
        });
    }

    private void openUserMain(final PraiseBean.DataBean.VotersBean datas, View view) {
        // Appending an empty string turns the guid into the String this call takes; a null guid
        // reference would become the text "null".
        UserMainActivity.openUserMain(getContext(), datas.getVoter_guid() + "", pageRef);
    }


    class PraiseViewHolder extends BaseChannelViewHolder {

        public GalleryListRecyclingImageView avatar;
        public CommentHeadView header;

        public PraiseViewHolder(View itemView) {
            super(itemView);
            avatar = (GalleryListRecyclingImageView) itemView.findViewById(R.id.user_head);
            header = (CommentHeadView) itemView.findViewById(R.id.praise_header_view);
        }
    }
}
