/*
 * Bottom bar with back, share and reply buttons that forwards clicks to an optional
 * SubjectBottomListener. The type comes from the constructor or from the sub_type attribute
 * (default 1). It sets the reply label and is the value reported by onReplyClick. updateType can
 * be called later to change both. The listener is read at click time, so it may be set after
 * construction.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.tortemex.news2.R;

public class IfengSubjectBottom extends RelativeLayout {
    // type决定回复按钮的文字和点击时回传的类型
    private int type = 1;// 1参与话题,2回复,4发表意见

    private SubjectBottomListener listener;

    private View rootView;

    private Button replyButton;

    /**
     * SubjectBottomListener for ifeng bottom.
     */
    public interface SubjectBottomListener {

        void onBackClick();

        void onShareClick();

        void onReplyClick(int type);

    }




    public IfengSubjectBottom(Context context, int type) {
        super(context);
        initView(type);
    }

    public IfengSubjectBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs.getAttributeIntValue(null, "sub_type", 1));
    }

    public IfengSubjectBottom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs.getAttributeIntValue(null, "sub_type", 1));
    }

    public void initView(int type){
        rootView = LayoutInflater.from(getContext()).inflate(
                R.layout.subject_bottom_layout, this);
        updateType(type);
    }

    public void updateType(int type){
        setType(type);
        // Listeners are bound before the switch because bindClickListeners is what assigns
        // replyButton; reversing the order would hit a null button on the first call.
        bindClickListeners(type);
        switch (type) {
            case 1:
                replyButton.setText("参与话题");
                break;
            case 2:
                replyButton.setText("回复");
                break;
            case 4:
                replyButton.setText("发表意见");
                break;
            // Any other type keeps the previous label, while clicks still report the new type.
            default:
                break;
        }
    }

    /**
     * Each call replaces all three click listeners, and the reply listener captures this parameter
     * rather than reading the field, so setType alone changes getType but not the value
     * onReplyClick reports.
     */
    private void bindClickListeners(final int type){
        rootView.findViewById(R.id.ifeng_bottom_back)
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onBackClick();
                        }
                    }
                });
        replyButton = (Button) rootView.findViewById(R.id.ifeng_bottom_reply);
        replyButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReplyClick(type);
                }
            }
        });
        rootView.findViewById(R.id.ifeng_bottom_share).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onShareClick();
                        }
                    }
                });
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SubjectBottomListener getListener() {
        return listener;
    }

    public void setListener(SubjectBottomListener listener) {
        this.listener = listener;
    }

    /**
     * Takes a View visibility constant such as View.GONE; only the share button is affected.
     */
    public void setShareVisibility(int visibility){
        rootView.findViewById(R.id.ifeng_bottom_share).setVisibility(visibility);
    }

}
