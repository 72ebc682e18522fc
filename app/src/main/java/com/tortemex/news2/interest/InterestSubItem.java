/*
 * A tappable row that shows one interest tag's title and flips its own selected state on each tap.
 * bind stores the tag id and title and sets the text. When a listener is already set, bind also
 * asks it whether the tag is checked and uses the answer as the starting state. Each later tap
 * reports the new state back through onSelect or onDeselect. Set the listener before bind, or the
 * selected state is not restored from it.
 */
package com.tortemex.news2.interest;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import unnamed.InterestHandler;

@NBSInstrumented
public class InterestSubItem extends RelativeLayout implements View.OnClickListener {
    private InterestHandler.Listener interestHandlerListener;
    public InterestHandler.Listener getInterestHandlerListener() {
        return interestHandlerListener;
    }

    public void setInterestHandlerListener(InterestHandler.Listener interestHandlerListener) {
        this.interestHandlerListener = interestHandlerListener;
    }


    private TextView textView;
    private ImageView selectionView;

    private String tagTitle;
    private String tagId;

    public InterestSubItem(Context context) {
        this(context, null);
    }

    /**
     * Inflates the sub-item layout into this view itself and registers this view as its own click
     * listener, so a tap anywhere on the row reaches onClick with v == this.
     */
    public InterestSubItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.interest_sub_layout, this);

        selectionView = (ImageView) findViewById(R.id.sub_item_selection_view);
        textView = (TextView) findViewById(R.id.sub_item_text);

        setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v == this) {
            // The state flips before the listener hears of it, so a tap on an unselected row
            // leaves it selected and then calls onSelect.
            setSelected(!isSelected());
            if (interestHandlerListener == null) {
                // The exit hook runs on this early return as well, so each enter call stays paired
                // with an exit.
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            if(this.isSelected()) {
                interestHandlerListener.onSelect(tagId, tagTitle);
            } else {
                interestHandlerListener.onDeselect(tagId, tagTitle);
            }
        } else {
            // The constructor registers only the row itself. For a click on the selection view,
            // this branch flips the state without telling the listener.
            switch (v.getId()) {
                case R.id.sub_item_selection_view:
                    setSelected(!isSelected());
                    break;
                default:
                    break;
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void bind(String id, String title) {
        tagTitle = title;
        tagId = id;
        textView.setText(title);
        if (interestHandlerListener != null) {
            this.setSelected(interestHandlerListener.isChecked(id,title));
        }
    }
}
