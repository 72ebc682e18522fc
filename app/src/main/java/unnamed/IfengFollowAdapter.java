/*
 * Binds a read-only follow-list row from a FollowItemBean, reusing the fans layout with the follow
 * button hidden. It shows the name and description, a tag built from the show-sign and
 * category-source fields, and the logo. When the logo URL is empty, it falls back to a square
 * bitmap generated from the name.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.FollowItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.IfengFollowHolder;

class IfengFollowAdapter extends ChannelItemHolderBinder{
    @Override
    protected BaseChannelViewHolder createHolder(View itemView) {
        return createViewHolder(itemView);
    }

    @Override
    protected void bindItem(Context context, View convertView, BaseAdapter listAdapter, BaseChannelViewHolder holder, int position, Object obj) {
        bindHolder(context, convertView, listAdapter, (IfengFollowHolder) holder, position, obj);
    }

    @Override
    public int getViewType() {
        return R.layout.ifeng_fans_layout;
    }

    protected IfengFollowHolder createViewHolder(View itemView) {
        return new IfengFollowHolder(itemView);
    }

    protected void bindHolder(Context context, View convertView, BaseAdapter listAdapter, final IfengFollowHolder holder, int position, final Object obj) {
        // Null data leaves the row unbound; an object that is not a FollowItemBean throws
        // ClassCastException.
        if(obj == null){
            return;
        }

        FollowItemBean followItem = (FollowItemBean) obj;
        //填充关注信息
        bindFollowInfo(context, holder, followItem);
    }

    /**
     * 填充关注信息
     * @param context
     * @param holder
     * @param followItem
     */
    private void bindFollowInfo(Context context, IfengFollowHolder holder, FollowItemBean followItem) {
        ChannelItemRenderUtil.applyImageThemeWithContext(context, holder.thumbnail);
        TopicViewUtils.bindTagText(followItem.getIsShowSign(), followItem.getCateSource(), holder.weMediaTag);
        holder.checkBox.setVisibility(View.GONE);
        holder.fansName.setText(followItem.getName());
        holder.fansDesc.setText(followItem.getDesc());
        holder.thumbnail.setImageUrl(followItem.getLogo());
        // The name bitmap is set after setImageUrl, and only for an empty logo URL, so rows with a
        // logo keep the loaded image.
        if (TextUtils.isEmpty(followItem.getLogo())) {
            holder.thumbnail.setImageBitmap(LogoGenerator.getInstance().createSquareBitmap(followItem.getName()));
        }
    }

}
