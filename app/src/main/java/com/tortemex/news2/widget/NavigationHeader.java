/*
 * Header row that shows a navigation entry's title and button text, and hides itself when there is
 * nothing to show. bindData decides visibility and wires the row and the delete icon to the
 * listener, capturing the bound navigation for the row click. hide collapses the row again. The
 * listener is checked when a click happens, so it can be registered before or after bindData.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelListUnit;

/**
 * desc    : 自定义导航Header
 */

public class NavigationHeader extends RelativeLayout {

    private View rootView;
    private TextView titleView;
    private TextView buttonView;
    private ImageView deleteView;

    public interface NavigationHeaderListener{
        /**
         * 导航按钮点击事件
         */
        void onItemClick(@NonNull ChannelListUnit.Navigation navigation);
        /**
         * 删除按钮点击事件
         */
        void onDeleteClick();
    }

    private NavigationHeaderListener listener;

    public NavigationHeader(Context context) {
        this(context, null);
    }

    public NavigationHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        // The layout must provide root_content, txt_title, button and iv_del. rootView is the
        // inner root_content view, so visibility changes apply to it and not to this container.
        inflate(context, R.layout.layout_navigation_header, this);
        rootView = findViewById(R.id.root_content);
        titleView = (TextView)findViewById(R.id.txt_title);
        buttonView = (TextView)findViewById(R.id.button);
        deleteView = (ImageView)findViewById(R.id.iv_del);
    }

    public void setOnNavigationHeaderClickListener(NavigationHeaderListener listener){
        this.listener = listener;
    }

    public void bindData(final ChannelListUnit.Navigation navigation){
        // Both strings must be non-empty: a navigation with a title but an empty button text is
        // hidden just like a null one.
        if(navigation == null || TextUtils.isEmpty(navigation.getTop())
                || TextUtils.isEmpty(navigation.getButtonText())){
            // 为空不显示导航header
            rootView.setVisibility(GONE);
        }else{
            String title = navigation.getTop();
            String buttonTxt = navigation.getButtonText();
            rootView.setVisibility(VISIBLE);
            titleView.setText(title);
            buttonView.setText(buttonTxt);
            // Listeners are set only on the visible branch, so after binding null the listeners
            // from an earlier bind stay on the hidden views.
            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null && navigation != null){
                        listener.onItemClick(navigation);
                    }
                }
            });

            deleteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null && navigation != null){
                        // The delete click only notifies the listener; hiding the header is left
                        // to the caller, for example through hide.
                        listener.onDeleteClick();
                    }
                }
            });
        }
    }

    public void hide(){
        if(rootView != null){
            rootView.setVisibility(GONE);
        }
    }

}
