/*
 * Renders a text-module row: the title is shown only when non-empty, the intro is always hidden,
 * and an optional menu link text opens the menu's URL with the menu's open type when tapped.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.TopicMenu;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.TopicTextHolderNew;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 文字模块条目
 */

public class TopicTextChannel extends ChannelRenderHandler {


    @Override
    public void renderItem(Context context, View convertView, BaseChannelViewHolder holder, int position, Object event, Channel channel) {
        bindTopicText(context,convertView, (TopicTextHolderNew) holder, position, event, channel);
    }

    @Override
    public BaseChannelViewHolder createViewHolder(View convertView) {
        return findHeaderLayout(convertView);
    }

    @Override
    public int getViewType() {
        return R.layout.text_module_new;
    }

    public TopicTextHolderNew findHeaderLayout(View v){
        return new TopicTextHolderNew(v);
    }

    /**
     * A null or non-ChannelItemBean event leaves the row untouched.
     */
    public void bindTopicText(Context context, View convertView, TopicTextHolderNew holder, int position, Object event, Channel channel){
        if(event != null){
            if(event instanceof ChannelItemBean){
                ChannelItemBean ChannelItemBean = (ChannelItemBean)event;
                if(!TextUtils.isEmpty(ChannelItemBean.getTitle())){
                    holder.titleText.setText(ChannelItemBean.getTitle());
                    holder.titleText.setVisibility(View.VISIBLE);
                }else {
                    holder.titleText.setVisibility(View.GONE);
                }
                holder.introText.setVisibility(View.GONE);
                final TopicMenu topicMenu = ChannelItemBean.getmTopicMenuContent();
                // The link text is shown only when a menu with non-empty text exists. Otherwise
                // its text and visibility are reset, so a recycled row shows no stale link.
                if (topicMenu != null && !TextUtils.isEmpty(topicMenu.getTxt())) {
                    holder.adTitleText.setVisibility(View.VISIBLE);
                    holder.adTitleText.setText(topicMenu.getTxt());
                    holder.adTitleText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            // The link is built at click time from the menu's open type and URL,
                            // then handed to the router.
                            Extension extension = new Extension();
                            extension.setType(topicMenu.getOpentype());
                            extension.setUrl(topicMenu.getUrl());
                            ActivityRouter.openExtension(context,extension);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }else {
                    holder.adTitleText.setText(null);
                    holder.adTitleText.setVisibility(View.GONE);
                }
            }
        }
    }

}
