/*
 * Builds a row of code entry boxes and moves focus between them as the user types or deletes.
 * setIdentCodeViews must be called first: it inflates one item per character, tags it with its
 * index and hooks its EditText to this view's text, focus and key listeners. Typing into a box
 * moves on to the next one, deleting in an empty box moves back, focusing a box jumps to the first
 * empty box before it, and filling the last box hands the joined code to the
 * InputCompleteListener.
 */
package com.tortemex.news2.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.tortemex.news2.R;

import unnamed.CodeTextWatcher;
import unnamed.KeyboardUtil;

public class IdentCodeView extends LinearLayout implements View.OnFocusChangeListener,
        View.OnKeyListener, CodeTextWatcher.Listener{


    private Context context;

    /**
     * Number of boxes set by setIdentCodeViews; the index checks below rely on it matching the
     * child count.
     */
    private int codeCount = 0;

    public IdentCodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public interface InputCompleteListener{
        public void onInputComplete(String code);
    }

    private InputCompleteListener listener;

    public void setInputComplete(InputCompleteListener listener){
        this.listener = listener;
    }

    public void setIdentCodeViews(int count){
        this.codeCount = count;
        // Clears earlier boxes so calling again rebuilds the row rather than appending to it.
        removeAllViews();

        for (int i = 0; i < count; i++) {
            View codeView = LayoutInflater.from(context).inflate(R.layout.account_login_code_item, this, false);
            // This index tag is what every navigation method reads back to find a box's position.
            codeView.setTag(i);
            EditText editText = (EditText) codeView.findViewById(R.id.edt_item);
            editText.addTextChangedListener(new CodeTextWatcher((LinearLayout)codeView, this));
            editText.setOnFocusChangeListener(this);
            editText.setOnKeyListener(this);

            LayoutParams layoutParams = (LayoutParams)codeView.getLayoutParams();

            float width = context.getResources().getDimension(R.dimen.login_valicode_item_width);
            float rightMargin = context.getResources().getDimension(R.dimen.login_valicode_item_margin);
            layoutParams.width = (int)width;
            // Every box but the last gets the right margin, so no gap trails the row.
            if (i < count - 1) {
                layoutParams.rightMargin = (int)rightMargin;
            }

            codeView.setLayoutParams(layoutParams);
            addView(codeView);
        }
    }

    public String getIdentCodeString(){
        StringBuilder stringBuilder = new StringBuilder();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            EditText itemEdit = getChildAt(i).findViewById(R.id.edt_item);
            // Empty boxes add nothing, so a partly filled row yields a shorter string.
            stringBuilder.append(itemEdit.getText().toString().trim());
        }

        return stringBuilder.toString();
    }

    @Override
    public void onCodeTextCleared(LinearLayout view) {

    }

    @Override
    public void onTextChanged(LinearLayout view) {
        if (view == null || view.findViewById(R.id.edt_item) == null) {
            return;
        }

        EditText editText = (EditText) view.findViewById(R.id.edt_item);
        if (!TextUtils.isEmpty(editText.getText()) && editText.getText().length() > 0) {
            moveToNext(view);
        }
    }

    private void moveToPrevious(LinearLayout view) {
        int index = (Integer)view.getTag();
        --index;
        if (index >= 0) {
            focusItem(index);
        }
    }

    private void moveToNext(LinearLayout view) {
        if (view == null || view.findViewById(R.id.edt_item) == null) {
            return;
        }

        int index = (Integer)view.getTag();

        // Filling the last box reports completion instead of moving focus; with four boxes that is
        // index 3.
        if (index == codeCount - 1) {
            if (listener != null) {
                listener.onInputComplete(getIdentCodeString());
            }

            return;
        }

        if (index >= 0 && index < codeCount - 1) {
            ++index;
            focusItem(index);
        }
    }

    private void focusItem(int index) {
        if (index < 0 || index >= codeCount) {
            return;
        }

        LinearLayout view = (LinearLayout) getChildAt(index);
        if (view != null) {
            view.findViewById(R.id.edt_item).requestFocus();
            KeyboardUtil.setKeyboardVisible(context, view.findViewById(R.id.edt_item), true);
        }
    }

    /**
     * Returns the first empty box in 0..toIndex, or -1 when all of them are filled or toIndex is
     * out of range.
     */
    private int findFirstEmptyIndex(int toIndex) {
        if (toIndex < 0) {
            return -1;
        }

        if (toIndex > codeCount - 1) {
            return -1;
        }

        int result = -1;
        for (int i = 0; i <= toIndex; i++) {
            View val = getChildAt(i);
            EditText editText = (EditText) val.findViewById(R.id.edt_item);
            if (TextUtils.isEmpty(editText.getText())) {
                result = i;
                break;
            }
        }

        return result;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            View parent = (View)view.getParent();
            if (parent == null || !(parent instanceof LinearLayout)) {
                return;
            }

            int index = (Integer)parent.getTag();
            // Only boxes before the focused one are searched: with boxes "1", "", "" and a tap on
            // the third, index 1 is empty and takes the focus.
            int emptyIndex = findFirstEmptyIndex(index - 1);
            if (emptyIndex >= 0) {
                focusItem(emptyIndex);
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Key-up events are ignored so that a single press acts once, on key-down.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return false;
        }

        EditText editText = (EditText)v;
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (TextUtils.isEmpty(editText.getText())) {
                moveToPrevious((LinearLayout)v.getParent());
            }
        }
        else {
            if(!TextUtils.isEmpty((editText.getText()))) {
                moveToNext((LinearLayout) v.getParent());
            }
        }

        // Returning false lets the EditText still handle the key itself, such as deleting or
        // inserting the character.
        return false;
    }
}
