/*
 * Draws an A–Z index strip and turns touches on it into list jumps: the touched letter is shown in
 * the attached TextView, and the ListView moves to that letter's section. setListView computes the
 * letter height and binds the section indexer. It must be called, along with setTextView, before
 * any touch, since onTouchEvent divides by that height and uses both views.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.tortemex.news2.R;

import unnamed.DeviceUtil2;

public class IfengSideBar extends View {

    private char[] letters;
    private Context context;
    private SectionIndexer sectionIndexer;
    private TextView textView;
    private ListView listView;
    private int letterHeight;

    public IfengSideBar(Context context) {
        super(context);
        this.context = context;
        initLetters();
    }

    public IfengSideBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        initLetters();
    }

    public IfengSideBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initLetters();
    }

    private void initLetters() {
        letters = new char[]{
                'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
                'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
                'U', 'V', 'W', 'X', 'Y', 'Z'};
    }

    /**
     * 根据屏幕高度重新计算字母View的高度
     */
    private void updateLetterHeight() {
        // Screen height, minus the provin_switch_top_height dimension and another 100 pixels,
        // split over the 26 letters and truncated. Example: 1920 − 200 − 100 = 1620, and 1620 / 26
        // = 62.
        this.letterHeight = (int) ((DeviceUtil2.getScreenHeight(this.context) - context.getResources().getDimension(R.dimen.provin_switch_top_height) - 100) / this.letters.length);
    }

    public void setListView(ListView listView){
        if(listView != null){
            this.listView = listView;
            updateLetterHeight();
            bindSectionIndexer(this.listView);
        }
    }

    private void bindSectionIndexer(ListView listView) {
        // The adapter must be a HeaderViewListAdapter whose wrapped adapter implements
        // SectionIndexer; any other adapter makes these casts throw ClassCastException.
        this.sectionIndexer = (SectionIndexer) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        // The y offset picks a letter slot, clamped to the first and last letter. Example: letter
        // height 62 and y 130 give slot 2, letter C.
        int idx = y / this.letterHeight;
        if (idx >= this.letters.length) {
            idx = this.letters.length - 1;
        } else if (idx < 0) {
            idx = 0;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            this.textView.setVisibility(View.VISIBLE);
            this.textView.setText(String.valueOf(this.letters[idx]));
            if(this.sectionIndexer == null){
                bindSectionIndexer(this.listView);
            }
            // The letter's char code is passed as the section number, so the indexer has to map
            // sections by character, for example 'C' as 67; a result of -1 means no position and
            // leaves the list where it is.
            int position = this.sectionIndexer.getPositionForSection(this.letters[idx]);
            if(position == -1){
                return true;
            }
            this.listView.setSelection(position);
        } else {
            // UP, CANCEL and any other action hide the letter preview; returning true keeps the
            // rest of the gesture coming to this view.
            this.textView.setVisibility(View.INVISIBLE);
        }
        return true;
    }

    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(-8355712);
        double textSize = 0.5 * context.getResources().getDimension(R.dimen.province_switch_slide_bar_width);
        paint.setTextSize((int) textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        float x = (float) (0.5 * context.getResources().getDimension(R.dimen.province_switch_slide_bar_width));
        for (int j = 0; ; j++) {
            if (j >= this.letters.length) {
                super.onDraw(canvas);
                return;
            }
            // Letter j's baseline sits at the bottom of slot j, matching the slot that y /
            // letterHeight picks in onTouchEvent; text size and x both come from half the bar
            // width dimension, so the letters are centred.
            float y = ((j * this.letterHeight) + this.letterHeight);
            canvas.drawText(String.valueOf(this.letters[j]), x, y, paint);
        }
    }
}
