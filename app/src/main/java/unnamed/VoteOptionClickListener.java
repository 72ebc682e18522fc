/*
 * Click handler for one option of a vote question card. It stores the option list, the option's
 * index, the result data, its selected state and the option's view when bound. On click it passes
 * them, plus the clicked view, to the card's onOptionClicked.
 */
package unnamed;

import android.view.View;

import com.tortemex.news2.bean.ResultArray;

import java.util.ArrayList;

public final class VoteOptionClickListener implements View.OnClickListener {
    private final VoteQuestionCard card;
    private final ArrayList options;
    private final int index;
    private final ResultArray result;
    private final boolean selected;
    private final View optionView;

    public VoteOptionClickListener(VoteQuestionCard voteQuestionCard, ArrayList arrayList, int i, ResultArray resultArray, boolean selected, View view) {
        this.card = voteQuestionCard;
        this.options = arrayList;
        this.index = i;
        this.result = resultArray;
        this.selected = selected;
        this.optionView = view;
    }

    /**
     * selected is the state captured at bind time; it is not re-read when the click happens.
     */
    @Override
    public final void onClick(View view) {
        this.card.onOptionClicked(this.options, this.index, this.result, this.selected, this.optionView, view);
    }

}
