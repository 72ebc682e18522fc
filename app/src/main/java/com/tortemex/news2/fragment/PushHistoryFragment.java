/*
 * Shows the push messages sent to this device on one day, fetched from the server instead of read
 * locally. loadHistory builds a dated URL keyed by the device id and sends it through the shared
 * bean loader. On success the inherited histories list is rebuilt from the reply's items, and on
 * failure it is emptied. The adapter draws each entry's title and colours it by read state.
 */
package com.tortemex.news2.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.PushHistory;
import com.tortemex.news2.bean.PushHistoryRootData;
import com.tortemex.news2.bean.ReadingHist;
import com.jaltavia.loader.Request;

import unnamed.AppLog;
import unnamed.BeanRequest;
import unnamed.DeviceUtil2;
import unnamed.ApiUrls;
import unnamed.ReadColorUtil;
import unnamed.LoadListener;
import unnamed.AppConfig;

public class PushHistoryFragment extends HistoryBaseFragment{
	private static final String TAG = PushHistoryFragment.class.getSimpleName();

	@Override
	public void init() {
	}
	

	@Override
	public BaseAdapter createAdapter() {
		return new PushHistoryAdapter();
	}

	@Override
	protected void loadHistory(int year, int month, int day) {

		String url = buildUrl(year, month, day);
		// buildUrl returns an empty string when there is no device id; then no request is sent and
		// the list keeps what it had.
		if(!TextUtils.isEmpty(url)){
			BeanRequest request =  new BeanRequest<>(url, new LoadListener<PushHistoryRootData>() {
				@Override
				public void loadComplete(BeanRequest<?, ?, PushHistoryRootData> request) {
					// The server wraps the day's push history in its data field.
					PushHistory result = request.getResult() != null ? request.getResult().getData() : null;

					// The old entries are cleared before new ones are added, so a reply with no
					// items leaves the page empty rather than showing the previous day.
					histories.clear();

					if (result != null && result.getItem() != null && result.getItem().size() > 0) {
						for (PushHistory.ItemBean item : result.getItem()) {
							// Items with an empty title are skipped; each kept item becomes a
							// ReadingHist with its id, link URL and link type.
							if(!TextUtils.isEmpty(item.getTitle())){
								ReadingHist readingHist = new ReadingHist();
								readingHist.setTitle(item.getTitle());
								readingHist.setArticleId(item.getId());
								readingHist.setLinkedUrl(item.getLink().getUrl());
								readingHist.setType(item.getLink().getType());
								histories.add(readingHist);
							}
						}
					}

					adapter.notifyDataSetChanged();
				}

				@Override
				public void postExecut(BeanRequest<?, ?, PushHistoryRootData> request) {

				}

				@Override
				public void loadFail(BeanRequest<?, ?, PushHistoryRootData> request) {
					histories.clear();
					adapter.notifyDataSetChanged();
				}
			}, PushHistoryRootData.class, ApiUrls.pushHistoryParser(), 257, true);
			request.setPriority(Request.Priority.NORMAL);
			IfengNewsApp.getBeanLoader().startLoading(request);
		}
	}

	/**
	 * Pads month and day to two digits, so month 3 and day 7 become 03 and 07 while 11 stays 11,
	 * giving a year-month-day string.
	 */
	private String buildUrl(int year, int month, int day) {
		String monthStr = month + "";
		String dayStr = day + "";
		monthStr = monthStr.length() == 1 ? "0" + monthStr : monthStr;
		dayStr = dayStr.length() == 1 ? "0" + day : dayStr;
		String date = year + "-" + monthStr + "-" + dayStr;
		String uid = DeviceUtil2.getDeviceId(getActivity());

		AppLog.log(TAG,  " buildUrl day " + date + " uid is " + uid + " url is " + AppConfig.pushHistoryUrl);
		if(!TextUtils.isEmpty(uid)){
			// The template receives 1, 50, the device id and the date, in that order.
			return String.format(AppConfig.pushHistoryUrl, 1, 50, uid, date);
		}
		return "";
	}


	@Override
	protected int getEmptyLayoutId() {
		return R.layout.layout_push_his_empty_view;
	}


	static class PushHistoryHolder {
		TextView titleView;
	}

	class PushHistoryAdapter extends BaseAdapter {

		@Override
		public Object getItem(int position) {
			return getHist(position);

		}

		@Override
		public int getCount() {
			return histories.size();
		}

		public ReadingHist getHist(int position){

			return histories.get(position);
		}
		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if(convertView == null){
				convertView = View.inflate(getActivity(), R.layout.push_readed_news_item, null);

			}

			PushHistoryHolder holder = (PushHistoryHolder)convertView.getTag();

			if(holder == null){
				holder = new PushHistoryHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.txt_title);
				convertView.setTag(holder);

			}

			ReadingHist historyItem = getHist(position);

			holder.titleView.setText(historyItem.getmTitle());

			//已读新闻要变色
			String articleId = historyItem.getArticleId();
			// Title colour follows the article id's read state; an entry with no id leaves the
			// row's colour as it already was.
			if (!TextUtils.isEmpty(articleId)) {
				holder.titleView.setTextColor(ReadColorUtil.getTitleColor(PushHistoryFragment.this.getContext(), articleId));
			}

			return convertView;
		}

	}
}
