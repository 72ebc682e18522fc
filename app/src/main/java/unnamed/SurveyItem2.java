/*
 * Appends a vote block for a SurveyList into the shared layout: bind builds a VoteContainer, binds
 * the survey, applies a 12 dp bottom margin and adds the root view. A click on the container
 * converts data to a ChannelItemBean and hands it to ChannelItemRenderUtil.handleVoteClick.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SurveyList;
import com.tortemex.news2.channel.entity.ChannelItemBean;

/**
 * 投票
 */
public class SurveyItem2 extends BaseChannelItem {

    private SurveyList survey;

    public SurveyItem2(LinearLayout layout, Object data, int position, Channel channel, SurveyList survey) {
        super(layout, data, position, channel);
        this.survey = survey;
    }

    @Override
    public boolean bind() {
        // Stays false unless every check passes and the view is added.
        boolean bind = false;
        do {
            if (!isReady()) {
                break;
            }
            if (survey == null) {
                break;
            }
            VoteContainer container = new VoteContainer(context, 0);
            container.setContainerClickListener(this::updateSurvey);
            container.bindSurvey(survey);
            View view = container.getRootView();
            applyBottomMargin(view);
            layout.addView(view);
            bind = true;
        } while (false);
        return bind;
    }

    private void updateSurvey() {
        // Conversion happens at click time, from data as it is then.
        ChannelItemBean bean = ModuleListUtils.toChannelItem(data);
        ChannelItemRenderUtil.handleVoteClick(context, bean, null, channel, position);
    }

    private void applyBottomMargin(View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        ViewGroup.MarginLayoutParams params = null;
        // Same margin rule as the summary unit: new params when none exist, existing margin params
        // reused, other types left unchanged.
        if (lp == null) {
            params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                params = (ViewGroup.MarginLayoutParams) lp;
            }
        }
        if (params != null) {
            params.bottomMargin = DensityUtil.dpToPx(12);
            view.setLayoutParams(params);
        }
    }
}
