package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.vote.VoteProgress;
import com.tortemex.news2.vote.entity.Data;
import com.tortemex.news2.vote.entity.VoteItemInfo;

import java.util.ArrayList;

/**
 * A vote (vote.entity.Data) drawn in the vote layouts: its topic and one row per option. Before
 * the user voted, tapping an option hands it to the select listener, which sends the vote; once
 * voted (or when the vote is over) every option shows its count and share of the votes, the
 * user's choice marked, and the bottom line offers the share of that choice. Type 0 uses the plain
 * option rows, other types the picture-page rows with a padded title, as vote.VoteView does.
 */
public class VoteView {

    /**
     * Told when the user asks to share the vote.
     */
    public interface VoteViewListener {
        void share();
    }

    /**
     * Told which option the user chose.
     */
    public interface VoteViewSelectListener {
        void onVoteItemClick(int position, VoteItemInfo item);
    }

    private final Context context;
    private final int type;
    private final int itemBackground;
    private final View view;
    private final TextView titleView;
    private final TextView bottomView;
    private final LinearLayout resultModule;
    private VoteViewListener voteViewListener;
    private VoteViewSelectListener selectListener;
    private Data data;
    private boolean voted = false;
    private boolean voteEnabled = true;

    private VoteView(Context context, int type, int itemBackground) {
        this.context = context;
        this.type = type;
        this.itemBackground = itemBackground;
        view = LayoutInflater.from(context).inflate(R.layout.vote_layout, null);
        titleView = (TextView) view.findViewById(R.id.vote_title);
        bottomView = (TextView) view.findViewById(R.id.vote_bottom);
        resultModule = (LinearLayout) view.findViewById(R.id.vote_result_module);
        if (type != 0) {
            titleView.setPadding(ScreenUtil.dp2px(15), ScreenUtil.dp2px(12), ScreenUtil.dp2px(15), ScreenUtil.dp2px(10));
        }
    }

    /**
     * @param itemBackground the background (selector) of each option row
     */
    public static VoteView create(Context context, int type, int itemBackground) {
        return new VoteView(context, type, itemBackground);
    }

    public void setVoteViewListener(VoteViewListener listener) {
        this.voteViewListener = listener;
    }

    public void setSelectListener(VoteViewSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * Whether options may be chosen at all (a vote already over takes none either way).
     */
    public void setVoteEnabled(boolean enabled) {
        this.voteEnabled = enabled;
        render();
    }

    /**
     * Shows the vote; one the user already voted in shows its results at once.
     */
    public VoteView bindData(Data data) {
        this.data = data;
        voted = data != null && VoteHelper.findSelectedItem(data.getIteminfo()) != null;
        render();
        return this;
    }

    public View getView() {
        return view;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
        render();
    }

    private void render() {
        resultModule.removeAllViews();
        if (data == null) {
            titleView.setText(null);
            bottomView.setVisibility(View.GONE);
            return;
        }
        titleView.setText(data.getTopic());
        ArrayList<VoteItemInfo> items = data.getIteminfo() == null ? new ArrayList<VoteItemInfo>() : data.getIteminfo();
        boolean showResult = voted || data.isOverDue();
        VoteItemInfo selected = VoteHelper.findSelectedItem(items);
        int total = 0;
        for (VoteItemInfo item : items) {
            total += item == null ? 0 : IntParser.parseInt(item.getNum());
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < items.size(); i++) {
            VoteItemInfo item = items.get(i);
            if (item == null) {
                continue;
            }
            View row = inflater.inflate(type == 0 ? R.layout.vote_item : R.layout.vote_item_photo, null);
            bindRow(row, i, item, item == selected, showResult, total);
            resultModule.addView(row);
        }
        if (voted && selected != null) {
            bottomView.setVisibility(View.VISIBLE);
            bottomView.setText("分享");
            bottomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (voteViewListener != null) {
                        voteViewListener.share();
                    }
                }
            });
        } else {
            bottomView.setVisibility(View.GONE);
            bottomView.setOnClickListener(null);
        }
    }

    private void bindRow(View row, final int position, final VoteItemInfo item, boolean selected, boolean showResult, int total) {
        ImageView iconView = (ImageView) row.findViewById(R.id.survey_radio_icon);
        TextView questionText = (TextView) row.findViewById(R.id.vote_question_text);
        VoteProgress bar = (VoteProgress) row.findViewById(R.id.bar);
        TextView count = (TextView) row.findViewById(R.id.vote_count);
        questionText.setText(item.getTitle());
        iconView.setImageResource(selected ? R.drawable.vote_press : R.drawable.vote_unpress);
        if (showResult) {
            int num = IntParser.parseInt(item.getNum());
            bar.setBarSize(ScreenUtil.dp2px(8), ScreenUtil.dp2px(8));
            bar.setVoteBarColor(selected ? VoteProgress.VoteBarColor.COLOR_SP_RED : VoteProgress.VoteBarColor.COLOR_SP_BLUE);
            bar.setPercent(total > 0 ? num * 100f / total : 0f);
            bar.setVisibility(View.VISIBLE);
            bar.showProgress();
            count.setText((TextUtils.isEmpty(item.getNum()) ? "0" : item.getNum()) + "票");
            count.setVisibility(View.VISIBLE);
            row.setOnClickListener(null);
            row.setClickable(false);
        } else {
            bar.setVisibility(View.INVISIBLE);
            count.setVisibility(View.INVISIBLE);
            row.setBackgroundResource(itemBackground);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (voteEnabled && selectListener != null) {
                        selectListener.onVoteItemClick(position, item);
                    }
                }
            });
        }
    }
}
