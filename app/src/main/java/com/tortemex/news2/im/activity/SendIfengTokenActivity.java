/*
 * Lets the user pick one of their own tokens from a nine-cell grid and send it to the account
 * named in the launch intent, then returns the issued token string to the caller. On creation it
 * loads the user's token counts as a map from numeric key strings to counts and adjusts key "5" so
 * a second copy can appear in cell 6. It then hands the map to the grid adapter, which marks owned
 * cells with tags. A tap on a marked cell stores its key in mCurrentIfnegTokenPos, and commit
 * posts that key as term_id. On code 200 the activity sets an OK result and finishes.
 */
package com.tortemex.news2.im.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.AppBaseActivity;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.im.model.IMBaseBean.IfengTokenBean;
import com.tortemex.news2.im.model.IMBaseBean.IfengTokenListBean;
import com.tortemex.news2.usercenter.utils.UserSecureParam;
import com.tortemex.news2.video_module.utils.UserUtils;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.IfengTop.OnTopClickListener;
import unnamed.LoadListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.ErrorToaster;
import unnamed.LoadingDialogs;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;
import unnamed.BeanRequest;

public class SendIfengTokenActivity extends AppBaseActivity implements
		OnClickListener, OnTopClickListener {
	private MyGridViewAdapter mAdapter;
	private GridView mGridView;
	private Button mCommit;
	public static String TO_NICKNAME = "to_nickname";
	public static String TO_ACCOUNT = "to_account";
	/**
	 * Token counts from the server keyed by token number; the list request replaces this map and
	 * filtData changes it in place.
	 */
	public Map<String, Integer> mJsonData = new HashMap<String, Integer>();
	private String mNickName;
	private String mToAccount;
	private TextView mTVSendTo;
	private ImageView mIMSendToken;
	private LinearLayout mLLEmptyView;
	private String mToken;
	/**
	 * Key string of the tapped owned cell; it is sent as term_id and returned, parsed to an
	 * integer, as "ifeng_token_pos".
	 */
	private String mCurrentIfnegTokenPos;
	private int mCurrentPos;
	private IfengTop mTopBar;
	private boolean mHasExtraData = false; // 此标识用来判断是否有第五个token

	/**
	 * Images for cells not owned, in grid order: cell i shows key i+1, and cell 6 repeats the
	 * image of cell 4 for the extra copy.
	 */
	public List<Integer> mTokenList = new ArrayList<Integer>(Arrays.asList(
			R.drawable.im_ifeng_token_feng_default,
			R.drawable.im_ifeng_token_huang_default,
			R.drawable.im_ifeng_token_xin_default,
			R.drawable.im_ifeng_token_wen_default,
			R.drawable.im_ifeng_token_you_default,
			R.drawable.im_ifeng_token_pin_default,
			R.drawable.im_ifeng_token_you_default,//额外的一个token对应第五个token
			R.drawable.im_ifeng_token_liao_default,
			R.drawable.im_ifeng_token_wan_neng_default));
	/**
	 * Images for owned or selected cells, parallel to mTokenList; getView and the click handler
	 * index both lists with the same position, so they must keep the same length and order.
	 */
	public List<Integer> mSelectTokenList = new ArrayList<Integer>(Arrays.asList(
			R.drawable.im_ifeng_token_feng,
			R.drawable.im_ifeng_token_huang,
			R.drawable.im_ifeng_token_xin,
			R.drawable.im_ifeng_token_wen,
			R.drawable.im_ifeng_token_you,
			R.drawable.im_ifeng_token_pin,
			R.drawable.im_ifeng_token_you,//额外的一个token对应第五个token
			R.drawable.im_ifeng_token_liao,
			R.drawable.im_ifeng_token_wan_neng));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData, because initData writes mTVSendTo and the load
		// callbacks touch the grid, empty view, commit button and adapter.
		setContentView(R.layout.im_send_ifeng_token_activity);
		initView();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		mNickName = intent.getStringExtra(TO_NICKNAME);
		mToAccount = intent.getStringExtra(TO_ACCOUNT);
		// If the nickname extra is missing, String.format inserts the text "null" into the label.
		mNickName = String.format(getResources().getString(R.string.send_ifeng_token_to), mNickName);
		mTVSendTo.setText(mNickName);

		IfengNewsApp.getInstance().getBeanLoader().startLoading(new BeanRequest<>(getIfengTokenListUrl(), new LoadListener<IfengTokenListBean>() {
				@Override
				public void postExecut(BeanRequest<?, ?, IfengTokenListBean> request) {
					IfengTokenListBean bean = request.getResult();
					if (bean == null) {
						bean = null;
						request.setResult(bean);
					}
				}

				@Override
				public void loadComplete(BeanRequest<?, ?,IfengTokenListBean> request) {
					IfengTokenListBean bean = request.getResult();
					// Only a code 200 response reaches setEnabled(true) for the commit button; a
					// null bean or another code leaves the views as they were.
					if ((bean != null) && (bean.code == 200)) {
						mJsonData = bean.data;
						if ((mJsonData != null) && (mJsonData.size() > 0)) {
							mLLEmptyView.setVisibility(View.GONE);
							mGridView.setVisibility(View.VISIBLE);
							// filtData changes the count for key "5" in this same map before the
							// adapter reads it.
							filtData(mJsonData);
						} else {
							mLLEmptyView.setVisibility(View.VISIBLE);
							mGridView.setVisibility(View.GONE);
						}
						mCommit.setEnabled(true);
					}
				}

				@Override
				public void loadFail(BeanRequest<?, ?, IfengTokenListBean> request) {
					// With the grid hidden, a later tap on commit only closes the screen.
					mLLEmptyView.setVisibility(View.VISIBLE);
					mGridView.setVisibility(View.GONE);
				}
			}, IfengTokenListBean.class, new ApiUrls.GsonBeanParser<>(IfengTokenListBean.class), true, 257));
	}

	private String getIfengTokenListUrl() {
		// guid and token are appended straight to the base URL string before UrlUtil.build
		// processes it.
		StringBuilder url = new StringBuilder(AppConfig.IFENG_TOKEN_LIST_URL)
				.append("guid=").append(UserUtils.getUserId()).append("&token=")
				.append(UserAccountPrefs.getInstance().getString("token"));
		return UrlUtil.build(url.toString());
	}
	
	private String getIfengTokenUrl() {
		StringBuilder url = new StringBuilder(AppConfig.SEND_IFENG_TOKEN_URL)
		.append("guid=").append(UserUtils.getUserId()).append("&token=")
		.append(UserAccountPrefs.getInstance().getString("token"));
        return UrlUtil.build(url.toString());
	}

	/**
	 * 过滤数据
	 * 
	 * @param bean
	 */
	private void filtData(Map<String, Integer> bean) {
		// Example: {"5":3} sets mHasExtraData and stores 2, so cell 4 shows "2" and cell 6 shows a
		// copy with no count; {"5":1} clears the flag. If key "5" is absent, the flag keeps its
		// earlier value. Replacing the value of an existing key does not change the key set, so
		// the loop can keep iterating.
		Set<String> set = bean.keySet();
		for (String key : set) {
			// 第五个token数量大于1时,多出的一个显示在额外的位置,故单独处理
			if ("5".equals(key)) {
				if (bean.get(key) >= 2) {
					mHasExtraData = true;
					bean.put(key, (bean.get(key) - 1));
				} else {
					mHasExtraData = false;
				}
			}
		}
		mAdapter.setDataAndNotify(bean);
	}

	private void initView() {
		mTopBar = (IfengTop) findViewById(R.id.it_top_bar);
		mTopBar.setAllContentClickListener(this);
		mTVSendTo = (TextView) findViewById(R.id.tv_send_to);
		mIMSendToken = (ImageView) findViewById(R.id.im_select_token);
		mLLEmptyView = (LinearLayout) findViewById(R.id.ll_nothing);
		mGridView = (GridView) findViewById(R.id.gv_ifeng_token);
		mCommit = (Button) findViewById(R.id.btn_commit);
		mCommit.setOnClickListener(this);
		mAdapter = new MyGridViewAdapter(this);
		mGridView.setAdapter(mAdapter);
		// A transparent selector hides the default highlight; the chosen token is shown in
		// mIMSendToken instead.
		mGridView.setSelector(new ColorDrawable(0));
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only cells tagged "sign" with a key by getView can be chosen. For cell 6 the key
				// is "5", so either copy of that token sends the same key, and the preview image
				// at index 6 matches the one at index 4.
				if (view.getTag(R.id.im_ifeng_token_gridview_item_tag_second) != null) {
					if (("sign".equals(view
							.getTag(R.id.im_ifeng_token_gridview_item_tag_second)))&&(view.getTag(R.id.im_ifeng_token_gridview_item_tag_third) != null)) {
					mCurrentIfnegTokenPos = (String) view
							.getTag(R.id.im_ifeng_token_gridview_item_tag_third);
					mCurrentPos = position + 1;
					mIMSendToken.setImageDrawable(getResources()
							.getDrawable(mSelectTokenList.get(position)));
					}
				}
			}
		});
	}

	/**
	 * Always shows every image in mTokenList; mData only decides which cells use the owned image,
	 * which show a count and which are tagged as selectable.
	 */
	class MyGridViewAdapter extends BaseAdapter {
		private Context mContext;
		private Map<String, Integer> mData = new HashMap<String, Integer>();

		public MyGridViewAdapter(Context context) {
			mContext = context;
		}

		public void setDataAndNotify(Map<String, Integer> data) {
			mData = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mTokenList.size();
		}

		@Override
		public Integer getItem(int position) {
			return mTokenList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder is kept under the "first" tag, apart from the "second" and "third" tags
			// that mark owned cells.
			GridItemHolder holder = null;
			if (convertView == null) {
				holder = new GridItemHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.im_ifeng_token_gridview_item, null);
				holder.tokenNum = (TextView) convertView
						.findViewById(R.id.im_ifeng_token_num);
				holder.tokenIcon = (ImageView) convertView
						.findViewById(R.id.im_ifeng_token);
				convertView.setTag(
						R.id.im_ifeng_token_gridview_item_tag_first, holder);
			} else {
				holder = (GridItemHolder) convertView
						.getTag(R.id.im_ifeng_token_gridview_item_tag_first);
			}
			// A recycled view may still show a count or owned image from another position, so both
			// are reset before the owned keys are checked.
			holder.tokenNum.setVisibility(View.GONE);
			holder.tokenIcon.setImageDrawable(getResources().getDrawable(getItem(position)));
			Set<String> set = mData.keySet();
			for (String key : set) {
				// Key "k" matches cell k-1. Each matching key gets the owned image, the "sign" and
				// key tags, and a count shown only above 1; a value of 3 shows "3", and a value of
				// 1 shows no number.
				if (position == (Integer.valueOf(key) - 1)) {
					if (mData.get(key) <= 1) {
						holder.tokenNum.setVisibility(View.GONE);
					} else {
						holder.tokenNum.setVisibility(View.VISIBLE);
						holder.tokenNum.setText(String.valueOf(mData.get(key)));
					}
					convertView.setTag(R.id.im_ifeng_token_gridview_item_tag_second, "sign");
					convertView.setTag(R.id.im_ifeng_token_gridview_item_tag_third, key);
					holder.tokenIcon.setImageDrawable(getResources().getDrawable(mSelectTokenList.get(position)));
				}
			}
			// The extra copy of token 5 sits in cell 6 with no count. It is tagged with key "5"
			// and uses the owned image of cell 4.
			if (mHasExtraData&&position==6) {
				holder.tokenNum.setVisibility(View.GONE);
				convertView.setTag(R.id.im_ifeng_token_gridview_item_tag_second, "sign");
				convertView.setTag(R.id.im_ifeng_token_gridview_item_tag_third, "5");
				holder.tokenIcon.setImageDrawable(getResources().getDrawable(mSelectTokenList.get(4)));
			}
			return convertView;
		}
	}

	class GridItemHolder {
		ImageView tokenIcon;
		TextView tokenNum;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			// An empty or failed list hides the grid, and commit then just closes the screen
			// without a result.
			if (mGridView.getVisibility() == View.GONE) {
				finish();
				return;
			}
			
			// The loading dialog is dismissed in loadComplete or loadFail, in each case only while
			// the activity is not finishing.
			final Dialog dialog = LoadingDialogs.show(this);
			
			Map<String, String> post = new HashMap<String, String>();
			BeanRequest request = new BeanRequest<>(getIfengTokenUrl(), new LoadListener<IfengTokenBean>() {
				@Override
				public void postExecut(BeanRequest<?, ?, IfengTokenBean> request) {
					IfengTokenBean bean = request.getResult();
					if (bean == null) {
						bean = null;
						request.setResult(bean);
						if (request.getResult() != null) {
							ErrorToaster.showError(SendIfengTokenActivity.this, request.getResult().code);
						}
					}
				}

				@Override
				public void loadComplete(BeanRequest<?, ?, IfengTokenBean> request) {
					if (!isFinishing()) {
						dialog.dismiss();
						IfengTokenBean bean = request.getResult();
						// On success the returned token string and the chosen key go back to the
						// caller as an OK result.
						if ((bean != null) && (bean.code == 200)) {
							mToken = bean.data.ifeng_token;
							Intent intent = new Intent();
							intent.putExtra("ifeng_token", mToken);
							intent.putExtra("ifeng_token_pos", Integer.valueOf(mCurrentIfnegTokenPos));
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
					}
				}

				@Override
				public void loadFail(BeanRequest<?, ?, IfengTokenBean> request) {
					if (!isFinishing()) {
						dialog.dismiss();
					}
				}
			}, IfengTokenBean.class, new ApiUrls.GsonBeanParser<>(IfengTokenBean.class), true, 257);
			
			// Form fields are term_id and guid, plus digital_union_id when that value is not
			// empty; they are then passed to UserSecureParam.encryptParams.
			post.put("term_id", mCurrentIfnegTokenPos);
			post.put("guid", UserUtils.getUserId());
        	if (!TextUtils.isEmpty(AppConfig.digitalUnionId)) {
                post.put("digital_union_id", AppConfig.digitalUnionId);
        	}
			        	
			Map<String,String> headers = new HashMap<String,String>();
        	Map<String,String> secureParams = null;
        	// If encryption throws, secureParams stays null, and the request starts only when
        	// isSecureParams accepts the value; otherwise nothing is sent.
        	try {
        		secureParams = UserSecureParam.encryptParams(post);
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
			if (UserSecureParam.isSecureParams(secureParams)) {
				// The encrypted map is sent as a POST body to the URL that carries guid and token
				// as query parameters.
				request.setUsePost(true).setPostParams(secureParams);
				IfengNewsApp.getInstance().getBeanLoader().startLoading(request);
			}
			
			break;
		default:
			break;

		}
	}

	@Override
	public void onBackClick() {
		// Back closes the screen without setting a result.
		finish();
	}

	@Override
	public void onTextClick() {

	}

	@Override
	public void onRightClick() {
		// The right button opens the intro page in AdDetailActivity through its "URL" extra, with
		// a slide-in-from-right transition.
		Intent intent = new Intent(this, AdDetailActivity.class);
        intent.putExtra("URL", AppConfig.IFENG_TOKEN_INTRO_URL);
        startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

}
