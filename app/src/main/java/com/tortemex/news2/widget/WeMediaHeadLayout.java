/*
 * Header for a we-media profile: constructors inflate the layout and cache the child views, then
 * setHeadInfo stores a WeMediaUserInfoBean and bindUserInfo spreads it over name, title, counts,
 * description, avatar, tag, background and honor name. The individual setters are public for
 * partial updates, but setLogoAndTag reads the stored bean, so setHeadInfo must have run first.
 * The edit icon appears only when a logged-in user's uid equals the bean id. recycle clears the
 * background image, and onAttachedToWindow restores a cached bitmap when one is held.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.WeMediaUserInfoBean;

import java.text.MessageFormat;

import unnamed.UserAccountPrefs;
import unnamed.BackgroundUtil;
import unnamed.NumberFormatUtil;

public class WeMediaHeadLayout extends RelativeLayout {
	private GalleryListRecyclingImageView headBg;
	private UserHeadLayout userHead;
	private ImageView weMediaTag;
	private TextView titleText;
	private TextView attentionText;
	private TextView fansText;
	private TextView levelText;
	private TextView descText;
	private ImageView editIcon;

	private TextView honorText;

	private WeMediaUserInfoBean userInfo;
	private Bitmap cachedBitmap;


	public WeMediaHeadLayout(Context context) {
		super(context);
		init(context);
	}
	
	
	public WeMediaHeadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}


	public WeMediaHeadLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
}
    
	
	private void init(Context context) {
		inflate(context, R.layout.layout_we_media_head_layout , this);
		headBg = (GalleryListRecyclingImageView) findViewById(R.id.subs_head_bg);
		userHead = (UserHeadLayout) findViewById(R.id.user_head_layout);
		weMediaTag = (ImageView) findViewById(R.id.iv_we_media_tag);
		titleText = (TextView) findViewById(R.id.title_subscription);


		honorText = (TextView) findViewById(R.id.honor_name);

		levelText = (TextView) findViewById(R.id.tx_level);
		attentionText = (TextView) findViewById(R.id.attention_subscription);
		fansText = (TextView) findViewById(R.id.fans_subscription);
		descText = (TextView) findViewById(R.id.desc_subscription);
		editIcon = (ImageView) findViewById(R.id.icon_sub_edit);
	}
	
	public void setBgImg(int resid){
		if(headBg!=null)
		BackgroundUtil.setBgResource(headBg, resid);
	}
	
	private void bindUserInfo(){
		if(userInfo!=null){
			setNameInfo(userInfo.getName(), userInfo.getTitle_1(), userInfo.getGender());
			setAttention(userInfo.getFollow_num(), userInfo.getFans_num());
			// The guid passed is null, so for an empty description the placeholder choice compares
			// null with the stored uid, matching only when no uid is stored.
			setDesc(userInfo.getDesc(), null);
			setLogoAndTag(userInfo.getLogo(), TextUtils.equals("weMedia", userInfo.getType()));
			setHeadBg(userInfo.getHeadImage());

			setHonorName(userInfo.getHonorName());



		}
	}
	
	public void setHeadInfo(WeMediaUserInfoBean userInfo){
		this.userInfo = userInfo;
		bindUserInfo();
	}
	
	public void setAttention(String attention, String fans){
		// The formatted count is followed by a space and a two-character label; length minus 2 is
		// the index where that label starts, handed to setSpan along with two colours. If the
		// formatted count is 12, the text 12 关注 has length 5, giving index 3.
		String attentionS = NumberFormatUtil.format(attention) + " 关注";
        SpannableString attentionSpan = StringUtil.setSpan(attentionS, getResources().getColor(R.color.text_color_day_1A1A1A_night_8f8f8f), attentionS.length() -2, getResources().getColor(R.color.text_color_day_999999_night_5c5c5c));
		attentionText.setText(attentionSpan);
		setFans(fans);
	}
	
    public void setFans(String fans){
    	String fansS = NumberFormatUtil.format(fans) + " 粉丝";
        SpannableString fansSpan = StringUtil.setSpan(fansS, getResources().getColor(R.color.text_color_day_1A1A1A_night_8f8f8f), fansS.length() -2, getResources().getColor(R.color.text_color_day_999999_night_5c5c5c));
    	fansText.setText(fansSpan);

    }
	
	public void setNameInfo(String name,String title, String gender) {
		setUserName(name);
		if(!TextUtils.isEmpty(title)){
			// A title is shown after a separator character; an empty title leaves the previous
			// level text.
			levelText.setText(MessageFormat.format("\u30FB{0}", title));
		}
	}
	
	private void setUserName(String userName){
		if(!TextUtils.isEmpty(userName)){
			titleText.setText(userName);
		}
	}
	
	public void setDesc(String desc, String guid){
		if(!TextUtils.isEmpty(desc)){
			descText.setText("简介：" + desc);
		}else{	
			// Own profile and other users get different placeholder strings, chosen by comparing
			// guid with the stored uid.
			int ressId = TextUtils.equals(guid,UserAccountPrefs.getInstance().getString("uid"))?R.string.i_have_no_des:R.string.have_no_des;
			descText.setText(ressId);

		}
		updateEditVisibility();
	}
	
	/**
	 * Only ever shows the icon and never hides it, so a later bean for another user keeps an icon
	 * that is already visible.
	 */
	public void updateEditVisibility(){
		if(userInfo!=null&&UserAccountPrefs.getInstance().isLoggedIn()){
			String userId = UserAccountPrefs.getInstance().getString("uid");
			if(TextUtils.equals(userInfo.getId(),userId)) {
				editIcon.setVisibility(VISIBLE);
			}
		}
	}
	
	public void setHeadBg(String url){
		headBg.setImageUrl(url);
	}
	
	public void setLogoAndTag(String logo, boolean isWeMedia ) {
		weMediaTag.setVisibility(isWeMedia ? VISIBLE : GONE);
		// Needs userInfo set, since the honor image is read from the stored bean.
		userHead.loadHeadImages(logo, userInfo.getHonorImg());
	}
	
	/**
	 * Drops the background drawable and the cached bitmap, so onAttachedToWindow has nothing to
	 * restore afterwards.
	 */
	public void recycle() {
        if(headBg != null) {
        	headBg.setImageDrawable(null);
        }
        cachedBitmap = null;
    }
	
	@Override
	protected void onAttachedToWindow() {
		if(headBg != null && cachedBitmap != null) {
			headBg.setImageBitmap(cachedBitmap);
		}
		super.onAttachedToWindow();
	}

	public void setHonorName(String honorName) {
		if (!TextUtils.isEmpty(honorName)) {

			honorText.setVisibility(VISIBLE);
			honorText.setText(honorName);
		}else{
			honorText.setVisibility(GONE);
		}
	}



	
}
