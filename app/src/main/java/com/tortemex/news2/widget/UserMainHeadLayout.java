/*
 * Header for a user's profile page: each constructor inflates the layout, caches its child views
 * and wires the avatar, introduction and expand-label clicks in initView. Callers then push data
 * in with setUserInfo for profile text and images, setIfengToken for the horizontal token row and
 * setEditBarVisibility for the edit entry. The avatar click reuses the image URL stored by
 * setUserInfo, and introduction expand and collapse events are forwarded as height deltas to the
 * ChangeHeightListener set through setOnExpandListener, so the owner can resize around the header.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.UserHeadImageActivity;
import com.tortemex.news2.bean.RedPackBean;
import com.tortemex.news2.bean.WeMediaUserInfoBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.jaltavia.view.RecyclingImageView;

import unnamed.UserAccountPrefs;
import unnamed.DateUtil;
import unnamed.ImageLoader;
import com.tortemex.news2.adapter.UserCenterTokenGridViewAdapter;
import unnamed.AppConfig;

public class UserMainHeadLayout extends RelativeLayout{
    private RecyclingImageView headBgImage;
    private RecyclingImageView headImage;
    private ImageView genderIcon;
    private TextView attentionNum;
    private TextView fansNum;
    private TextView editInfo;
    private TextView userName;
    private TextView userLevel;
    private View otherInfo;
    private TextView userAge;
    private TextView userArea;
    private TextView userProfession;
    private ExpandableTextView introduction;
    private TextView expandText;

    private View ifengTokenLayout;
    private RecyclerView ifengTokenList;

    private UserCenterTokenGridViewAdapter tokenAdapter;
    /**
     * Optional; expand and collapse events are dropped while it is null.
     */
    private ChangeHeightListener heightListener;

    /**
     * Last avatar URL from setUserInfo, handed to UserHeadImageActivity on avatar click; null
     * until setUserInfo runs with a bean.
     */
    private String userImg;


    public UserMainHeadLayout(Context context) {
        super(context);
        initView(context);

    }

    public UserMainHeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserMainHeadLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.user_main_head_layout, this);
        headBgImage = (RecyclingImageView) findViewById(R.id.user_head_bg);
        headImage = (RecyclingImageView) findViewById(R.id.user_head);
        headImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                UserHeadImageActivity.start(getContext(),userImg);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        genderIcon = (ImageView) findViewById(R.id.user_gender);
        attentionNum = (TextView) findViewById(R.id.attention_num);
        fansNum = (TextView) findViewById(R.id.fans_num);
        editInfo = (TextView) findViewById(R.id.edit_user_info);
        userName = (TextView) findViewById(R.id.user_name);
        userLevel = (TextView) findViewById(R.id.user_level);
        otherInfo = findViewById(R.id.user_other_info);
        userAge = (TextView) findViewById(R.id.user_age);
        userArea = (TextView) findViewById(R.id.user_area);
        userProfession = (TextView) findViewById(R.id.user_profession);
        introduction = (ExpandableTextView) findViewById(R.id.user_introduction);
        // Forwards the height deltas the introduction view reports, letting the owner grow or
        // shrink around the header.
        introduction.setOnExpandListener(new ExpandableTextView.OnExpandListener() {
            @Override
            public void onExpand(ExpandableTextView view) {
                if(heightListener!=null){
                    heightListener.onExpanded(view.getExpandedHeightDelta());
                }
            }

            @Override
            public void onCollapse(ExpandableTextView view) {
                if(heightListener!=null){
                    heightListener.onCollapsed(view.getCollapsedHeightDelta());
                }
            }
        });
        expandText = (TextView) findViewById(R.id.expand_text);
        expandText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The label is hidden on every click and its text is set from the state after the
                // toggle, so it only reappears when setUserInfo makes it visible again.
                expandText.setVisibility(GONE);
                introduction.toggle();
                expandText.setText(introduction.isExpanded() ? getResources().getString(R.string.expand) : getResources().getString(R.string.collapse));
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        ifengTokenLayout = findViewById(R.id.user_ifeng_token);
        ifengTokenList = (RecyclerView) findViewById(R.id.rv_ifeng_token);
        // Tokens scroll horizontally in one row; the adapter is created once here and refilled
        // later by setIfengToken.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ifengTokenList.setLayoutManager(linearLayoutManager);
        tokenAdapter = new UserCenterTokenGridViewAdapter(context);
        ifengTokenList.setAdapter(tokenAdapter);

    }

    public void setEditBarVisibility(boolean visible){
        editInfo.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Null beans are ignored. Fields are only switched on here: the other-info row and the age,
     * area and profession views become visible when their value is present, but nothing hides them
     * again, and an empty level leaves the previous level text.
     */
    public void setUserInfo(WeMediaUserInfoBean userInfoBean){
        if(userInfoBean!=null) {
            // Nickname and first title are joined with a separator character.
            userName.setText(userInfoBean.getNickname() + "\u30FB" + userInfoBean.getTitle_1());
            userImg=userInfoBean.getUserimg();
            setHeadImg(userImg);
            // Gender is matched against two fixed strings to pick a themed male or female icon;
            // any other value, null included, hides the icon.
            if (TextUtils.equals(userInfoBean.getGender(), "\u7537")) {
                genderIcon.setVisibility(VISIBLE);
                genderIcon.setImageDrawable(getThemedDrawable(R.attr.icon_wemedia_male));
            } else if (TextUtils.equals(userInfoBean.getGender(), "\u5973")) {
                genderIcon.setVisibility(VISIBLE);
                genderIcon.setImageDrawable(getThemedDrawable(R.attr.icon_wemedia_female));
            } else {
                genderIcon.setVisibility(GONE);
            }
            attentionNum.setText(userInfoBean.getFollow_num());
            fansNum.setText(userInfoBean.getFans_num());

            if (!TextUtils.isEmpty(userInfoBean.getLev())) {
                // For example a level of 3 is shown as V3.
                userLevel.setText("V"+userInfoBean.getLev());
            }

            if (userInfoBean.getBirthday() > 0) {
                // Age is computed only for a positive birthday, so 0 or a negative value leaves
                // the age view as it was.
                long age = DateUtil.getAge(userInfoBean.getBirthday());
                otherInfo.setVisibility(VISIBLE);
                userAge.setVisibility(VISIBLE);
                userAge.setText(getResources().getString(R.string.user_age, age));
            }

            if (!TextUtils.isEmpty(userInfoBean.getLocation())) {
                otherInfo.setVisibility(VISIBLE);
                userArea.setVisibility(VISIBLE);
                userArea.setText(userInfoBean.getLocation());
            }

            if (!TextUtils.isEmpty(userInfoBean.getProfession())) {
                otherInfo.setVisibility(VISIBLE);
                userProfession.setVisibility(VISIBLE);
                userProfession.setText(userInfoBean.getProfession());
            }
            if(!TextUtils.isEmpty(userInfoBean.getIntroduction())) {
                // The one-line width of the whole formatted introduction is compared with the
                // view's measured width to decide whether the expand label is needed. Before the
                // first layout the width is 0, so any non-empty introduction shows the label;
                // while expanded, the label is left alone.
                int width =introduction.getMeasuredWidth();
                float textWidth = introduction.getPaint().measureText(getResources().getString(R.string.user_introduction, userInfoBean.getIntroduction()));
                if(textWidth > width && !introduction.isExpanded()){
                    expandText.setVisibility(VISIBLE);
                }
                introduction.setText(getResources().getString(R.string.user_introduction, userInfoBean.getIntroduction()));
            }else{
                // With no introduction, the bean's guid is compared with the stored uid to choose
                // the own-profile or other-user placeholder text.
                String userId = UserAccountPrefs.getInstance().getString("uid");
                int ressId = TextUtils.equals(userInfoBean.getGuid(),userId)?R.string.i_have_no_des:R.string.have_no_des;
                introduction.setText(getResources().getString(R.string.user_introduction,getResources().getString(ressId)));
            }
        }
    }

    /**
     * Ignored for a null bean; the token row shows only when the termid list has at least one
     * entry, and then the adapter receives that list and the picture info.
     */
    public void setIfengToken(RedPackBean redPackBean) {
        if(tokenAdapter==null||redPackBean==null){
            return;
        }
        if(redPackBean.getTermid_list()!=null&&redPackBean.getTermid_list().size()>0){
            ifengTokenLayout.setVisibility(VISIBLE);
            tokenAdapter.setRedCounts(redPackBean.getTermid_list());
            tokenAdapter.setPicInfos(redPackBean.getPic());
        }else{
            ifengTokenLayout.setVisibility(GONE);
        }
    }

    /**
     * Resolves a theme attribute to the drawable it points at, so one attribute yields day or
     * night artwork depending on the active theme; resolveRefs true follows references to the
     * final resource id.
     */
    private Drawable getThemedDrawable(int resId) {
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(resId, typedValue, true);
        return getResources().getDrawable(typedValue.resourceId);
    }

    /**
     * Empty URLs leave the current images untouched. Otherwise the avatar's pending load is
     * cleared and the same URL fills both avatar and background, with a night or day default image
     * passed for both default slots.
     */
    public void setHeadImg(String userImg){
        if(!TextUtils.isEmpty(userImg)){
            ImageLoader.clear(getContext(), headImage);
            if(!TextUtils.isEmpty(userImg)) {
                int defaultImageRes = AppConfig.nightMode ? R.drawable.user_head_icon_default_night
                        : R.drawable.user_head_icon_default;
                ImageLoader.loadImage(getContext(), userImg, defaultImageRes, defaultImageRes, headImage);
                ImageLoader.loadBgImage(getContext(), userImg, defaultImageRes, defaultImageRes, headBgImage);
            }
        }
    }

    public void setOnExpandListener(ChangeHeightListener listener){
        this.heightListener = listener;
    }

    /**
     * Receives the height deltas the introduction view reports when it expands or collapses.
     */
    public interface ChangeHeightListener{
        void onExpanded(int height);
        void onCollapsed(int height);
    }
}
