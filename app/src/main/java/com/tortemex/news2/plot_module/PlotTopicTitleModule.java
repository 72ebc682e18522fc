/*
 * Builds the header block of a plot topic screen: the title and intro lines plus a short list of
 * the most popular comments. initView inflates the header and borrows the comment counter view
 * from the hosting PlotTopicModuleActivity. render fills the texts, attaches the header and then
 * starts the comment request. When that request finishes, addHottestComments writes rows into a
 * container supplied from outside through setCommentContainer, and the counter is shown or hidden
 * from the participant count, so the container must be set before the comments arrive.
 */
package com.tortemex.news2.plot_module;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.PlotTopicModuleActivity;
import com.tortemex.news2.bean.AllComments;
import com.tortemex.news2.bean.Comment;
import com.tortemex.news2.bean.CommentsData;
import com.tortemex.news2.util.CommentsManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.jaltavia.view.RecyclingImageView;

import java.util.ArrayList;

import unnamed.BeanRequest;
import unnamed.BeanRequestCallback;
import unnamed.NumberFormatUtil;
import com.jaltavia.loader.ImageLoader;

/**
 * 剧情专题的标题模块，包含标题、修订标题和评论模块
 */
@NBSInstrumented
public class PlotTopicTitleModule extends PlotBaseModule{

    private View headerView;
    private TextView titleView;
    private TextView titleRevisionView;
    /**
     * Fixed label shown as the source line of every comment row that createCommentView builds.
     */
    private String sourceName = "晨光资讯";
    
    
    // 剧情专题的评论模块
    private String containerTitle;
    /**
     * Refers to the activity's own counter view, not one inside headerView, so this module shares
     * it with the hosting screen.
     */
    private TextView commentCountView;
    private String commentLabel = "跟帖";
    /**
     * Stays null until setCommentContainer is called; addHottestComments writes into it whenever
     * there is at least one hottest comment.
     */
    private LinearLayout commentContainer = null;
    private CommentsManager commentsManager = null;

    public PlotTopicTitleModule(Context context) {
        super(context);
        commentsManager = new CommentsManager();
    }

    public PlotTopicTitleModule(Context context, AttributeSet attr) {
        super(context, attr);
        
        commentsManager = new CommentsManager();
    }

    @Override
    public void initView(Context context) {
        super.initView(context);

        headerView = inflater.inflate(R.layout.plot_topic_title_layout,
                null);
        titleView = (TextView) headerView.findViewById(R.id.plot_topic_title);
        titleRevisionView = (TextView) headerView.findViewById(R.id.plot_topic_title_revision);
        // The header's own count view is hidden because the count is shown in the activity's view,
        // which the next line takes.
        headerView.findViewById(R.id.comment_num).setVisibility(View.GONE);
        // The cast requires the context passed to initView to be a PlotTopicModuleActivity; any
        // other Context throws ClassCastException.
        commentCountView=((PlotTopicModuleActivity)context).commentNumView;
    }

    @Override
    public void render() {
        super.render();
        // Both texts are skipped when the title is empty, so the intro is never shown without a
        // title.
        if (!TextUtils.isEmpty(data.getTitle())) {
            titleView.setText(data.getTitle());
            titleRevisionView.setText(data.getIntro());
        }
        ( (PlotTopicModuleActivity)context).commentNumView.setOnClickListener(this);
        addView(headerView);
        
        // Loading starts after the header is added, so the title is already on screen while the
        // comments are fetched.
        hasData();
    }
    
    /**
     * 剧情专题评论
     */
    private void hasData() {
            commentsManager.loadComments(data.getWwwUrl(), new BeanRequestCallback<CommentsData>() {

                @Override
                public void onPostLoad(BeanRequest<?, ?, CommentsData> request) {
                    CommentsData commentsData = request.getResult();
                    // A missing result or a missing comment list is passed to onLoadFailed, which
                    // takes no action.
                    if(commentsData == null || commentsData.getComments() == null) {
                        onLoadFailed(request);
                    }
                }

                @Override
                public void onLoadFailed(BeanRequest<?, ?, CommentsData> request) {
                }

                @Override
                public void onLoadComplete(BeanRequest<?, ?, CommentsData> request) {
                    // The counter is updated only when at least one hottest comment row was added;
                    // otherwise it keeps its previous state.
                    boolean success = addHottestComments(request.getResult().getComments());
                    int join_count = 0;
                    try{
                        if(success) {
                            // A total count of zero forces join_count to zero, which hides the
                            // counter even when the join count is positive. Example: count 0 with
                            // join count 12 hides it; count 4 with join count 12 shows the
                            // formatted 12.
                            if(request.getResult().getCount() == 0) {
                                join_count = 0;
                            } else {
                                join_count = request.getResult().getJoin_count();
                            }
                            if (join_count > 0) {
                                commentCountView.setVisibility(View.VISIBLE);
                                commentCountView.setText(NumberFormatUtil.formatCount(join_count));
                            }else {
                                commentCountView.setVisibility(View.GONE);
                            }
                        }
                    }catch (Exception e){
                    }

                }

            }, 1);
    }

    /**
     * Takes at most five hottest comments: with eight, rows 0 to 4 are added; with three, all
     * three are added. The views go in as a title row, then the comment rows, then a "see more"
     * footer whose clicks go to onClick. Returns false and adds nothing when the hottest list is
     * null or empty.
     */
    public boolean addHottestComments(AllComments allComments) {
        boolean success = false;
        ArrayList<Comment> mList = allComments.getHottest();
        if(null == mList || mList.size() < 1) {
            return success;
        }
        success = true;
        int maxCount = 5;
        int comment_count = mList.size() > maxCount ? maxCount : mList.size();
        commentContainer.addView(getLeftTitleView());
        for (int i = 0; i < comment_count; i++) {
            Comment comment = mList.get(i);
            View view = createCommentView(comment);
            commentContainer.addView(view);
        }
        View footerView = inflater.inflate(R.layout.topic_detail_comment_list_see_more, null);
        footerView.setOnClickListener(this);
        commentContainer.addView(footerView);

        return success;
    }

    private View createCommentView(Comment comment) {
        View view = inflater.inflate(R.layout.widget_comment_list_item, null);
        RecyclingImageView userIcon = (RecyclingImageView) view.findViewById(R.id.userIcon);
        // Loads the user's face URL into the avatar, giving the image displayer
        // comment_default_photo as its default drawable.
        getDefaultLoader().load(new BeanRequest(comment.getUserFace(), userIcon, Drawable.class, 258, context), new ImageLoader.DefaultImageDisplayer(getResources().getDrawable(R.drawable.comment_default_photo)));

        TextView comment_from = (TextView) view.findViewById(R.id.comment_from);
        TextView comment_nickname = (TextView) view.findViewById(R.id.comment_nickname);
        TextView comment_content = (TextView) view.findViewById(R.id.comment_content);

        // The recommendation and reply-floor areas of the row layout are hidden, which leaves the
        // avatar, source, nickname and text.
        view.findViewById(R.id.recommend).setVisibility(View.GONE);
        view.findViewById(R.id.comment_floor_list).setVisibility(View.GONE);

        comment_from.setText(sourceName);
        // The nickname field shows the comment's ip_from value, not a user name.
        comment_nickname.setText(comment.getIp_from());
        comment_content.setText(comment.getComment_contents());
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only reports click entry and exit to the instrumentation agent; clicks on the counter
        // and on the footer trigger no other action here.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Must be called before the comment request completes, because addHottestComments adds its
     * views straight into this container.
     */
    public void setCommentContainer(LinearLayout commentContainer, String tag) {
        this.containerTitle = tag;
        this.commentContainer = commentContainer;
    }

    public View getLeftTitleView() {
        View view = inflater.inflate(R.layout.topic_item_top_title, null);
        // Left and bottom padding come from the plot comment dimensions, while top and right
        // padding stay at zero.
        view.setPadding(getResources().getDimensionPixelSize(R.dimen.plot_comment_padding_left), 0, 0, getResources().getDimensionPixelSize(R.dimen.plot_comment_padding_bottom));
        TextView tv = (TextView) view.findViewById(R.id.title);
        tv.setText(commentLabel);
        return view;
    }

}
