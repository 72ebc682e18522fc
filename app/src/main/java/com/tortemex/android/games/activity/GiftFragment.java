/*
 * Shows a two-tab list of games and their gift packs, where a header holds the tab labels and a
 * sliding cursor, and the list view's tag records which tab (0 or 1) is showing. requestPage
 * serves each page from SharedPreferences under the key "tab_page" when present, or else posts a
 * message carrying the request URL to the inherited handler. handleResponse validates a page,
 * caches it, advances pageIndex and appends the games only if their tab is still showing.
 * handleGifts merges fresh gift codes into the cached tab-0 pages, drops the cached tab-1 pages
 * and rebuilds the tab-0 list from the cache.
 */
package com.tortemex.android.games.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.android.games.bean.GameDetail;
import com.tortemex.android.games.bean.GameGift;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.tortemex.android.games.adapter.GiftAdapter;
import unnamed.DownloadHandler;
import unnamed.FileUtils;
import unnamed.ResourceHelper;

@NBSInstrumented
public class GiftFragment extends GameFragment implements View.OnClickListener {

	/**
	 * Index of the current tab, 0 or 1, parsed from the clicked label's "tabN" tag; it is the
	 * start point of the next cursor slide.
	 */
	private int selectedTab;

	private TextView optionOne, optionTwo;

	private ImageView cursor;

	/**
	 * Intrinsic pixel width of the cursor drawable, used as the slide distance per tab.
	 */
	private int cursorWidth;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		prefs = context.getSharedPreferences(GiftFragment.class.getSimpleName(),
				Context.MODE_PRIVATE);

		adapter = new GiftAdapter(context, this);

		rootView = inflater.inflate(ResourceHelper.getLayoutId(context, "games_layout_tab_main_list_view_options"), container,
				false);

		// Inflated with a null parent because ListView lays the header out itself.
		View header = inflater.inflate(ResourceHelper.getLayoutId(context, "games_layout_gift_header_option"), null);

		listView = (ListView) rootView.findViewById(ResourceHelper.getId(context, "listView"));
		// The header is added before setAdapter, which older Android releases require for header
		// views.
		listView.addHeaderView(header);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);

				// The header row has no data item, so a click on it yields null here and starts
				// nothing.
				GameDetail gD = (GameDetail) parent
						.getItemAtPosition(position);
				if (gD != null) {
					Intent intent = new Intent(context,
							GameDetailActivity.class);
					intent.putExtra("GameDetail", gD);
					context.startActivity(intent);
				}
				NBSActionInstrumentation.onItemClickExit();
			}
		});

		optionOne = (TextView) header.findViewById(ResourceHelper.getId(context, "optionsOne"));
		optionTwo = (TextView) header.findViewById(ResourceHelper.getId(context, "optionsTwo"));
		cursor = (ImageView) header.findViewById(ResourceHelper.getId(context, "cursor"));

		String strTag = (String) optionOne.getTag();
		// The label tag has the form "tabN", so skipping three characters leaves the tab number;
		// "tab0" gives 0.
		int tag = Integer.valueOf(strTag.substring(3));

		listView.setTag(tag);

		optionOne.setOnClickListener(this);
		optionTwo.setOnClickListener(this);
		optionOne.setSelected(true);

		cursorWidth = cursor.getDrawable().getIntrinsicWidth();

		helper.bind(rootView, checkedIds);

		return rootView;
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);

		int previous = selectedTab;

		Object tag = v.getTag();
		if (tag != null && tag instanceof String
				&& ((String) tag).matches("^tab(0|1)$")) {

			selectedTab = Integer.valueOf(((String) tag).substring(3));

			// Slides the cursor from the old tab's offset to the new one; with a 120 px cursor,
			// going from tab 0 to 1 moves it from 0 to 120 px, and setFillAfter keeps it there.
			TranslateAnimation ta = new TranslateAnimation(previous
					* cursorWidth, selectedTab * cursorWidth, 0,
					0);

			ta.setFillAfter(true);
			ta.setDuration(50);
			cursor.startAnimation(ta);

			switch (selectedTab) {
			case 0:
				optionOne.setSelected(true);
				optionTwo.setSelected(false);
				break;
			case 1:
				optionOne.setSelected(false);
				optionTwo.setSelected(true);
				break;
			default:
				break;
			}

			// Paging restarts for the new tab, and the tag is set before requestPage, which reads
			// it to build the cache key and the query.
			pageIndex.set(0);
			hasMore = true;

			resetAdapter();

			listView.setTag(selectedTab);
			requestPage();
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	@Override
	public synchronized void requestPage() {
		boolean needRequest = true;
		Integer tab = (Integer) listView.getTag();
		String lastKey = tab + "_" + pageIndex.get();
		// The loading flag keeps a second call from starting another load while one is in flight.
		if (!loading) {
			loading = true;
			if (prefs.contains(lastKey)) {
				try {
					// The cached branch, like a network request, leaves pageIndex unchanged until
					// handleResponse stores the page and advances it.
					JSONObject jsonObj = loadCachedResponse(tab + "_" + pageIndex.get());
					handleResponse(jsonObj);
					loading = false;
					needRequest = false;
				} catch (JSONException ignored) {
				}
			}
			// Also reached when the cached JSON fails to parse, so a bad cache entry falls back to
			// the network.
			if (needRequest) {
				if (!FileUtils.isNetworkAvailable(context)) {
					loading = false;
					try {
						if (alertDialog != null) {
							alertDialog.dismiss();
						}
					} catch (Exception ignored) {
					}
					alertDialog = FileUtils.showNetworkDialog(context);
				} else {
					StringBuilder sb = new StringBuilder(
							"http://games-union.example/dldversion/giftlist");
					// The base URL has no "?", so the query becomes "?&tab=0&p=0&device=…" for the
					// first page of tab 0.
					if (!"http://games-union.example/dldversion/giftlist".contains("?")) {
						sb.append("?");
					}
					sb.append("&tab=").append(tab).append("&p=")
							.append(pageIndex.get()).append("&device=")
							.append(FileUtils.getDeviceId(context));
					Bundle bundle = new Bundle();
					bundle.putString("http_request_url",
							sb.toString());
					Message.obtain(handler, 120, bundle)
							.sendToTarget();
				}
			}
		}
	}

	@Override
	public void handleResponse(JSONObject response) {
		String status = response.optString("status");
		String tab = response.optString("tab");
		String end = response.optString("end");
		JSONArray jsonArray = response.optJSONArray("games");
		JSONObject giftsObj = response.optJSONObject("gifts");
		if (!TextUtils.isEmpty(status) && jsonArray != null) {
			// Only the exact strings "0" and "1" pass these checks, because matches() must cover
			// the whole value; a status of "0" counts as failure.
			if ("0".equals(status) || !tab.matches("^0|1$")
					|| !end.matches("^0|1$")) {
				Toast.makeText(context, "更新失败", Toast.LENGTH_SHORT).show();
			} else {
				// An "end" of "1" marks the final page, so no more pages are requested for this
				// tab.
				if ("1".equals(end)) {
					hasMore = false;
				}
				List<GameDetail> gamesList = parseGamesWithGifts(jsonArray,
						giftsObj);
				if (gamesList.isEmpty()) {
					Toast.makeText(context, ResourceHelper.getString(context, "games_strings_data_load_none"),
							Toast.LENGTH_SHORT).show();
				} else {
					// Stores the raw page under its cache key, for example "0_2", and only then
					// advances pageIndex, so the next request asks for page 3.
					prefs.edit()
							.putString(
									tab + "_" + pageIndex.getAndIncrement(),
									response instanceof JSONObject ?
											NBSJSONObjectInstrumentation.toString(response) : response
											.toString()).commit();
					// Written only while absent, so the 30-minute deadline counts from the first
					// page cached.
					if (!prefs.contains("expired")) {
						prefs.edit()
								.putLong("expired",
										30 * 60 * 1000 + System.currentTimeMillis())
								.commit();
					}

					addTabGifts(Integer.valueOf(tab), gamesList);
				}
			}

		} else {
			Toast.makeText(context, "通信失败", Toast.LENGTH_SHORT).show();
		}

	}

    /**
     * Games arriving for a tab that is no longer shown are dropped; appending adds them to the
     * current list.
     */
    protected void addTabGifts(int tab, List<GameDetail> gamesList) {
        if (tab == (int) listView.getTag())
            appendGames(gamesList);
    }

    /**
     * Like addTabGifts, but replaces the whole list instead of appending.
     */
    protected void setTabGifts(int tag, List<GameDetail> gamesList) {
        if (tag == (int) listView.getTag())
            replaceGames(gamesList);
    }

    @Override
	protected Map<String, GameDetail> getGameDetails() {
		// Works only while the host is TabMainActivity; any other context makes this cast throw.
		return ((TabMainActivity) context).getGameDetails();
	}

	@Override
	public DownloadHandler getHelper() {
		return helper;
	}

	@Override
	public void handleGifts(JSONObject response) {
		String msg = response.optString("msg");
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
		JSONObject giftsObj = response.optJSONObject("gifts");
		if (null != giftsObj) {
			// 清除礼包模式下其余的游戏列表缓存
			int index = 0;
			// Removal stops at the first missing index, so pages after a gap stay cached.
			while (prefs.contains(1 + "_" + index)) {
				prefs.edit().remove(1 + "_" + index).commit();
				index++;
			}

			mergeGiftCodes(giftsObj);
			// Rebuilt from the merged cache rather than refetched.
			loadCachedGifts();
		} else {
			Toast.makeText(context, "礼包数据更新失败", Toast.LENGTH_SHORT).show();
			// Without gift data the cache is discarded and the current tab is reloaded from page 0
			// of the network.
			clearCache();
			resetAdapter();
			requestPage();
		}

	}

	public void loadCachedGifts() {
		Integer tag = (Integer) listView.getTag();
		// The merged codes live only in the tab-0 pages, so the rebuild runs only when that tab is
		// showing.
		if (tag == 0) {
			List<GameDetail> gamesList = new ArrayList<GameDetail>();
			String key;
			int index = pageIndex.get();
			// Reads every page up to pageIndex inclusive; a page whose JSON fails to parse is
			// skipped and the rest still load.
			for (int i = 0; i <= index; i++) {
				key = tag + "_" + i;
				JSONObject jsonObj = null;
				try {
					jsonObj = loadCachedResponse(key);
					gamesList.addAll(parseGamesWithGifts(
							jsonObj.optJSONArray("games"),
							jsonObj.optJSONObject("gifts")));
				} catch (JSONException ignored) {
				}
			}
			setTabGifts(tag, gamesList);
		}

	}

	/**
	 * Walks the cached tab-0 pages "0_0", "0_1" and so on until the first missing key. In each
	 * page's "gifts" object it matches every list id to the same id in the new data, and each
	 * gift's bookId to an entry under it. From that entry it copies freeCodeCount, which becomes
	 * "0" unless all digits, and code, which becomes empty when null.
	 */
	public void mergeGiftCodes(JSONObject giftsObj) {
		int index = 0;
		String cachedKey;
		JSONObject cachedGiftsObj = null;

		while (prefs.contains(cachedKey = (0 + "_" + index))) {
			String cachedGiftsJsonStr = prefs.getString(cachedKey, null);

			if (!TextUtils.isEmpty(cachedGiftsJsonStr)) {
				try {
					cachedGiftsObj = NBSJSONObjectInstrumentation.init(cachedGiftsJsonStr);
					JSONObject oldGiftsObj = cachedGiftsObj
							.optJSONObject("gifts");
					if (oldGiftsObj != null) {
						Iterator<?> iterator = oldGiftsObj.keys();
						JSONArray gArray;
						JSONObject codeObj;
						while (iterator.hasNext()) {
							String id = (String) iterator.next();
							gArray = oldGiftsObj.optJSONArray(id);
							codeObj = giftsObj.optJSONObject(id);
							if (gArray != null && codeObj != null) {
								int count = gArray.length();
								for (int i = 0; i < count; i++) {
									JSONObject gObj = gArray.optJSONObject(i);
									if (gObj == null)
										continue;
									try {
										JSONObject cObj = codeObj
												.optJSONObject(gObj
														.getString("bookId"));
										if (cObj == null)
											continue;
										String freeCodeCount = cObj.optString(
												"freeCodeCount", "0");
										if (!TextUtils.isDigitsOnly(freeCodeCount))
											freeCodeCount = "0";
										gObj.put("freeCodeCount", freeCodeCount);
										String code = cObj.optString("code", "");
										if (cObj.isNull("code")
												|| TextUtils
														.isEmpty(code))
											code = "";
										gObj.put("code", code);
									} catch (JSONException ignored) {
									}
								}
							}
						}
					}
				} catch (JSONException ignored) {
					// unparsable cache entry is left as it is
					index++;
					continue;
				}
			}

            // Writes the page back even when nothing matched, so the stored string is
            // re-serialized.
            prefs.edit().putString(cachedKey, cachedGiftsObj instanceof JSONObject ?
                    NBSJSONObjectInstrumentation.toString(cachedGiftsObj) : cachedGiftsObj.toString()).commit();
			index++;
		}
	}

	@Override
	protected GameGift[] parseGifts(JSONArray giftArray) {
		GameGift[] gifts;
		try {
			int length = giftArray == null ? 0 : giftArray.length();
			gifts = new GameGift[length];
			for (int i = 0; i < length; i++) {
				JSONObject giftObj = giftArray.optJSONObject(i);
				String freeCodeCount = giftObj.optString("freeCodeCount", "0");
				if (!TextUtils.isDigitsOnly(freeCodeCount))
					freeCodeCount = "0";
				String code = giftObj.optString("code", "");
				if (giftObj.isNull("code") || TextUtils.isEmpty(code))
					code = "";
				GameGift gift = new GameGift();
				gift.gameId = giftObj.optString("gameId");
				gift.bookId = giftObj.optString("bookId");
				gift.title = giftObj.optString("title");
				gift.description = giftObj.optString("description");
				gift.activeNote = giftObj.optString("activeNote");
				gift.freeCodeCount = Integer.valueOf(freeCodeCount);
				gift.code = code;
				gifts[i] = gift;
			}
		} catch (Exception e) {
			gifts = new GameGift[0];
		}
		return gifts;
	}

}
