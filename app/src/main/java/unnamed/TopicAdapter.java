package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.TopicSportsActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.Comment;
import com.tortemex.news2.bean.CommentsData;
import com.tortemex.news2.bean.SurveyUnit;
import com.tortemex.news2.bean.TopicContent;
import com.tortemex.news2.bean.TopicSubject;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.TopicTextHolderNew;
import com.tortemex.news2.plutus.core.model.bean.AdAction;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.plutus.core.model.bean.PlutusBean;
import com.tortemex.news2.sport_live_new.entity.VoteBean;
import com.tortemex.news2.sport_live_new.entity.VoteItem;
import com.tortemex.news2.view.TopicSlideView;
import com.tortemex.news2.vote.VoteView;
import com.tortemex.news2.vote.entity.Data;
import com.tortemex.news2.vote.entity.VoteData;
import com.tortemex.news2.vote.entity.VoteItemInfo;
import com.tortemex.news2.widget.ChannelList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The list of a topic page (TopicSportsFragment): the page's banner ad, then each subject of the
 * topic in its order, then the topic's comments and the page's bottom ad. A "text" subject shows
 * its text, a "slider" its items as a picture carousel (TopicSlideView), the first "survey" and
 * "vote" the survey and the vote TopicHelper loaded for the page, an "ad" its picture; any other
 * subject shows its title and its items as the channel lists show them (TopicItemConverter rows
 * drawn by ChannelRenderHandler).
 */
public class TopicAdapter extends BaseAdapter {

    // Row kinds after the channel item types (ChannelItemBean.getAdapterType, below TYPE_COUNT).
    private static final int ROW_TEXT = ChannelItemBean.TYPE_COUNT;
    private static final int ROW_AD = ROW_TEXT + 1;
    private static final int ROW_COMMENT = ROW_TEXT + 2;
    private static final int ROW_SLIDER = ROW_TEXT + 3;
    private static final int ROW_SURVEY = ROW_TEXT + 4;
    private static final int ROW_VOTE = ROW_TEXT + 5;
    private static final int VIEW_TYPE_COUNT = ROW_TEXT + 6;

    /**
     * The ads of the topic's slider by the position they take in it, in a page of its own and in
     * a channel (the fragment fills them and inserts them into the slider subject).
     */
    public final HashMap<Integer, AdMaterial> topicSliderAds = new HashMap<>();
    public final HashMap<Integer, AdMaterial> channelSliderAds = new HashMap<>();

    /**
     * The ads shown above and below the topic, in a page of its own and in a channel.
     */
    public PlutusBean topicBannerAd;
    public PlutusBean channelBannerAd;
    public PlutusBean topicBottomAd;
    public PlutusBean channelBottomAd;

    /**
     * The slider row kept across redraws (so that it keeps its picture and its turning), the
     * subject it shows, and whether it is on screen now.
     */
    public boolean attached;
    public View attachedView;
    public TopicSubject attachedItem;
    private int attachedSize;

    private final Context context;
    private final LayoutInflater inflater;
    private final List<Row> rows = new ArrayList<>();
    private final TopicBannerAdvRenderer adRenderer = new TopicBannerAdvRenderer();
    private ArrayList<TopicSubject> subjects;
    private CommentsData comments;
    private ChannelList listView;
    private Channel channel;

    private SurveyUnit boundSurvey;
    private VoteContainer surveyContainer;
    private VoteData boundVote;
    private View voteView;

    public TopicAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The subjects of the topic; the list is the page's own, read again on each redraw.
     */
    public void setSubjects(ArrayList<TopicSubject> subjects) {
        this.subjects = subjects;
    }

    public void setComments(CommentsData comments) {
        this.comments = comments;
    }

    /**
     * The list that shows the rows: answers that come while it lays out redraw through it.
     */
    public void setListView(ChannelList listView) {
        this.listView = listView;
    }

    /**
     * Redraws the rows on the list's thread (TopicHelper calls it when a load it made answers).
     */
    public void refresh() {
        if (listView != null) {
            listView.post(this::notifyDataSetChanged);
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        buildRows();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position).data;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        int kind = rows.get(position).kind;
        return kind >= 0 && kind < VIEW_TYPE_COUNT ? kind : IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Row row = rows.get(position);
        switch (row.kind) {
            case ROW_TEXT:
                TopicContent content = ((TopicSubject) row.data).getContent();
                return textRow(convertView, parent, content.getTitle(), content.getIntro());
            case ROW_COMMENT:
                Comment comment = (Comment) row.data;
                return textRow(convertView, parent, comment.getUname(), comment.getComment_contents());
            case ROW_AD:
                if (convertView == null) {
                    convertView = inflater.inflate(adRenderer.getViewType(), parent, false);
                }
                adRenderer.bindView(context, convertView, position, row.data, getChannel());
                return convertView;
            case ROW_SLIDER:
                return wrap(convertView, sliderView((TopicSubject) row.data));
            case ROW_SURVEY:
                return wrap(convertView, surveyContainer.getRootView());
            case ROW_VOTE:
                return wrap(convertView, voteView);
            default:
                // A channel item row, drawn as the channel lists draw it.
                ChannelRenderHandler handler = ChannelRenderHandler.createHandler(row.kind);
                if (convertView == null) {
                    convertView = inflater.inflate(handler.getViewType(), parent, false);
                }
                handler.bindView(context, convertView, position, row.data, getChannel());
                return convertView;
        }
    }

    private void buildRows() {
        rows.clear();
        channel = null;
        addAdRow(topicBannerAd != null ? topicBannerAd : channelBannerAd);
        boolean surveyShown = false;
        boolean voteShown = false;
        if (subjects != null) {
            for (TopicSubject subject : subjects) {
                String view = subject.getView();
                List<ChannelItemBean> items = subject.getPodItems();
                if ("text".equals(view)) {
                    if (subject.getContent() != null) {
                        rows.add(new Row(ROW_TEXT, subject));
                    }
                } else if ("slider".equals(view)) {
                    if (items != null && !items.isEmpty()) {
                        rows.add(new Row(ROW_SLIDER, subject));
                    }
                } else if ("survey".equals(view)) {
                    if (!surveyShown && bindSurvey()) {
                        rows.add(new Row(ROW_SURVEY, subject));
                    }
                    surveyShown = true;
                } else if ("vote".equals(view)) {
                    if (!voteShown && bindVote(subject)) {
                        rows.add(new Row(ROW_VOTE, subject));
                    }
                    voteShown = true;
                } else if ("ad".equals(view)) {
                    rows.add(new Row(ROW_AD, TopicItemConverter.toAdItem(subject)));
                } else {
                    List<ChannelItemBean> block = items != null
                            ? TopicItemConverter.toTitleWithPods(subject)
                            : Collections.singletonList(titleItem(subject));
                    for (ChannelItemBean item : block) {
                        rows.add(new Row(item.getAdapterType(), item));
                    }
                }
                if (channel == null && !TextUtils.isEmpty(subject.getTopicId())) {
                    channel = newChannel(subject.getTopicId());
                }
            }
        }
        if (comments != null && comments.getComments() != null) {
            List<Comment> list = comments.getComments().getHottest();
            if (list == null || list.isEmpty()) {
                list = comments.getComments().getNewest();
            }
            if (list != null) {
                for (Comment comment : list) {
                    if (comment != null && !TextUtils.isEmpty(comment.getComment_contents())) {
                        rows.add(new Row(ROW_COMMENT, comment));
                    }
                }
            }
        }
        addAdRow(topicBottomAd != null ? topicBottomAd : channelBottomAd);
    }

    /**
     * The title row of a subject without items, as TopicItemConverter makes it.
     */
    private static ChannelItemBean titleItem(TopicSubject subject) {
        ChannelItemBean title = new ChannelItemBean();
        ChannelStyle style = new ChannelStyle();
        style.setView(ChannelItemBean.TOPIC_TITLE);
        title.setStyle(style);
        String text = subject.getTitle();
        if (TextUtils.isEmpty(text) && subject.getContent() != null) {
            text = subject.getContent().getTitle();
        }
        title.setTitle(text);
        return title;
    }

    /**
     * An ad row for an ad with a picture and somewhere to open.
     */
    private void addAdRow(PlutusBean ad) {
        if (ad == null) {
            return;
        }
        AdMaterial material = new AdMaterial(ad);
        AdAction action = material.getAdAction();
        if (TextUtils.isEmpty(material.getImageURL()) || action == null || TextUtils.isEmpty(action.getUrl())) {
            return;
        }
        ChannelItemBean item = new ChannelItemBean();
        item.setThumbnail(material.getImageURL());
        item.setTitle(material.getText());
        item.setAdId(material.getAdId());
        item.setPid(material.getPid());
        Extension link = new Extension();
        link.setType(action.getType());
        link.setUrl(action.getUrl());
        item.setLink(link);
        rows.add(new Row(ROW_AD, item));
    }

    /**
     * A title and a text under it in the topic's text row; an empty one is not shown.
     */
    private View textRow(View convertView, ViewGroup parent, String title, String text) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.text_module_new, parent, false);
            convertView.setTag(new TopicTextHolderNew(convertView));
        }
        TopicTextHolderNew holder = (TopicTextHolderNew) convertView.getTag();
        holder.titleText.setText(title);
        holder.titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        holder.introText.setText(text);
        holder.introText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        holder.adTitleText.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * The row of a view the adapter keeps (slider, survey, vote): the frame of the row holds it.
     */
    private View wrap(View convertView, View content) {
        FrameLayout frame = convertView instanceof FrameLayout ? (FrameLayout) convertView : new FrameLayout(context);
        if (content.getParent() != frame) {
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            frame.removeAllViews();
            frame.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return frame;
    }

    /**
     * The carousel of a slider subject: the kept one while it shows the same subject and items (the
     * fragment inserts the slider ads into them), else a new one.
     */
    private View sliderView(TopicSubject subject) {
        List<ChannelItemBean> items = subject.getPodItems();
        if (attachedView instanceof TopicSlideView && attachedItem == subject && attachedSize == items.size()) {
            return attachedView;
        }
        if (attachedView instanceof TopicSlideView) {
            ((TopicSlideView) attachedView).stopAutoScroll();
        }
        final TopicSlideView slide = new TopicSlideView(context);
        slide.setData(items, subject.getTopicId(), getChannel(), "0");
        slide.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (v == attachedView) {
                    attached = true;
                }
                slide.startAutoScroll();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (v == attachedView) {
                    attached = false;
                }
                slide.stopAutoScroll();
            }
        });
        attachedView = slide;
        attachedItem = subject;
        attachedSize = items.size();
        attached = false;
        return slide;
    }

    /**
     * Readies the survey row from TopicSportsActivity.surveyUnit; false when there is none to show.
     */
    private boolean bindSurvey() {
        SurveyUnit unit = TopicSportsActivity.surveyUnit;
        if (unit == null || unit.getData() == null) {
            return false;
        }
        if (unit != boundSurvey) {
            boundSurvey = unit;
            surveyContainer = new VoteContainer(context, 1);
            surveyContainer.bindSurvey(unit.getData());
        }
        return surveyContainer.getRootView() != null;
    }

    /**
     * Readies the vote row from TopicSportsActivity.voteData; false when there is none to show. The
     * vote is sent and its counts read again through the vote addresses, under the topic's id.
     */
    private boolean bindVote(TopicSubject subject) {
        VoteData voteData = TopicSportsActivity.voteData;
        if (voteData == null || voteData.getData() == null) {
            return false;
        }
        if (voteData != boundVote) {
            boundVote = voteData;
            voteView = null;
            VoteBean bean = toVoteBean(voteData.getData());
            if (bean.isValid()) {
                final String topicId = subject.getTopicId() == null ? "" : subject.getTopicId();
                voteView = new VoteView(context).setData(bean, new VoteView.VoteListener() {
                    @Override
                    public String getVoteDetailUrl(String voteId, String option) {
                        return String.format(AppConfig.VOTE_DETAIL_URL, topicId, voteId);
                    }

                    @Override
                    public String getVoteSubmitUrl(String voteId, String option) {
                        String uid = "";
                        String name = "";
                        if (UserAccountPrefs.getInstance().isLoggedIn()) {
                            uid = UserAccountPrefs.getInstance().getString("uid");
                            name = Uri.encode(UserAccountPrefs.getInstance().getString("nickname"));
                        }
                        return String.format(AppConfig.VOTE_URL, topicId, voteId, option, uid, name);
                    }

                    @Override
                    public void onVoteChanged(VoteBean newVoteBean) {
                        // The view shows the new counts; the page reads the vote again when it loads.
                    }
                }).inflateLayout();
            }
        }
        return voteView != null;
    }

    private static VoteBean toVoteBean(Data data) {
        VoteBean bean = new VoteBean();
        bean.setTitle(data.getTopic());
        List<VoteItem> list = new ArrayList<>();
        String voteId = null;
        if (data.getIteminfo() != null) {
            for (VoteItemInfo info : data.getIteminfo()) {
                if (info == null) {
                    continue;
                }
                if (voteId == null) {
                    voteId = info.getVoteid();
                }
                VoteItem item = new VoteItem();
                item.setId(info.getId());
                item.setOption(info.getTitle());
                item.setNum(TextUtils.isEmpty(info.getNum()) ? "0" : info.getNum());
                list.add(item);
            }
        }
        bean.setId(voteId);
        bean.setList(list);
        return bean;
    }

    /**
     * The channel the item rows report under: the topic (its id), as a page of its own has none.
     */
    private Channel getChannel() {
        if (channel == null) {
            channel = newChannel("");
        }
        return channel;
    }

    private static Channel newChannel(String topicId) {
        Channel topic = new Channel();
        topic.setId(topicId);
        topic.setStatistic(topicId);
        return topic;
    }

    private static final class Row {
        final int kind;
        final Object data;

        Row(int kind, Object data) {
            this.kind = kind;
            this.data = data;
        }
    }
}
