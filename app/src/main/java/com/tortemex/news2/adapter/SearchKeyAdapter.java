/*
 * Binds search keyword rows for three kinds of entries, chosen by each SearchKeyWord's search
 * form: 1 for hot words, 2 for history and 3 for recommendations. All rows share one layout, so
 * each render method switches that layout's optional parts on or off and sets the text width limit
 * for its kind. The views of a row are looked up once into a holder kept in the view's tag and
 * reused when the row is recycled. Row and delete taps go to the listener registered with
 * setOnKeyWordItemClickListener, and with no listener set every tap is ignored.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.SearchKeyWord;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.jaltavia.form.BasePageAdapter;

import unnamed.ImageOverlayUtil;
import unnamed.AppConfig;
import unnamed.DrawableLoader;

public class SearchKeyAdapter extends BasePageAdapter<SearchKeyWord> {

    /**
     * Maximum widths, in ems, for the keyword text: a we-media hot word gets 5 instead of 8 to
     * leave room for its sign image, while recommendation and history rows both use
     * MAX_RECOMMEND_KEY_ELEMENT, 12.
     */
    final static int MAX_NORMAL_KEY_ELEMENT = 8;
    final static int MAX_RECOMMEND_KEY_ELEMENT = 12;
    final static int MAX_WEMEDIA_KEY_ELEMENT = 5;
	final static int MAX_HISTORY_KEY_ELEMENT = 12;

    /**
     * Null until setOnKeyWordItemClickListener is called; while null, row and delete taps do
     * nothing and no statistic is recorded.
     */
    private OnKeyWordItemClickListener mListener;

    public SearchKeyAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    protected int getResource(int position) {
        // Every position uses the same layout, so a recycled view from any kind of row can serve
        // any other kind.
        return R.layout.search_hot_words_text;
    }

    @Override
    protected void renderConvertView(int position, View convertView) {
		// The holder is built only the first time a view is rendered and cached in its tag, so
		// recycled views skip the findViewById lookups.
		SearchKeyViewHolder holder = (SearchKeyViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new SearchKeyViewHolder(convertView);
			convertView.setTag(holder);
		}

		final SearchKeyWord word = getItem(position);
		// A search form other than 1, 2 or 3 matches no case, so the row keeps whatever the
		// recycled view last showed, but it still gets the click listener below.
		switch (word.getSearchForm()) {
			case 1:
				//  render 热搜
				renderHotSeartItem(holder, word, position);
				break;
			case 2:
				//  render 历史搜索
				renderHistoryItem(holder, word);
				break;
			case 3:
				//  render 推荐搜索
				renderRecommendSearchItem(holder, word);
				break;
		}

		// Bound again on each render so the listener captures the word at this position, not the
		// word the recycled view held before.
		holder.itemWrapper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onSearchKeyItemClick(word);
					runKeyWordClickStatistics(word);
				}
			}
		});
    }

	/**
	 * Records a statistic only for hot words (search form 1), tagged with the search page id and
	 * the keyword; history and recommendation taps are not recorded. It runs only after a listener
	 * has been notified.
	 */
	private void runKeyWordClickStatistics(@NonNull SearchKeyWord keyWord) {
		if (keyWord.getSearchForm() == 1) {
			String pageId = StatisticUtil.SpecialPageId.srh.toString();
			ActionStatistic actionStatistic = new ActionStatistic.Builder()
					.addId(pageId)
					.addType(StatisticUtil.StatisticRecordAction.keyword)
					.addSw(keyWord.getSearchKey())
					.builder();
			actionStatistic.runStatistics();
		}
	}

	//  render 热搜
	private void renderHotSeartItem(SearchKeyViewHolder holder, final SearchKeyWord word, int position) {
		// Hot words are laid out in pairs, and the parity of the position picks the edge lines:
		// odd positions such as 1 hide the left bottom line and show the right one and the
		// divider, while even positions such as 0 do the reverse.
		boolean left = position % 2 == 1;
		if (left) {
			holder.leftBottomLine.setVisibility(View.GONE);
			holder.rightBottomLine.setVisibility(View.VISIBLE);
			holder.hotWordDivideLine.setVisibility(View.VISIBLE);
		} else {
			holder.leftBottomLine.setVisibility(View.VISIBLE);
			holder.rightBottomLine.setVisibility(View.GONE);
			holder.hotWordDivideLine.setVisibility(View.GONE);
		}

		// Hot words never show a thumbnail, prefix tag or delete button; these are hidden
		// explicitly because the view may last have shown another kind of row.
		holder.thumbnailImage.setVisibility(View.GONE);
		if (word.isWeMediaKey()) {
			holder.wemediaSignImage.setVisibility(View.VISIBLE);
			holder.searchWordText.setMaxEms(MAX_WEMEDIA_KEY_ELEMENT);
		} else {
			holder.wemediaSignImage.setVisibility(View.GONE);
			holder.searchWordText.setMaxEms(MAX_NORMAL_KEY_ELEMENT);
		}
		holder.searchWordText.setText(word.getSearchKey());
		holder.tagPrefixImage.setVisibility(View.GONE);
		holder.deleteImage.setVisibility(View.GONE);
	}

	//  render 推荐搜索
	private void renderRecommendSearchItem(SearchKeyViewHolder holder, SearchKeyWord word) {
		// The thumbnail is shown only when a URL is present; it is cleared instead of loaded when
		// the photo mode is not VISIBLE_PATTERN and the loader reports the URL as not loadable,
		// otherwise the URL is handed to the image view.
		if (!TextUtils.isEmpty(word.getWeMediaThumbnail())) {
			holder.thumbnailImage.setVisibility(View.VISIBLE);
			ImageOverlayUtil.setMask(ctx, holder.thumbnailImage, AppConfig.nightMode);
			if (PhotoModeUtil.getPhotoMode(ctx) != PhotoModeUtil.PhotoMode.VISIBLE_PATTERN
					&& !DrawableLoader.isLoadable(word.getWeMediaThumbnail())) {
				holder.thumbnailImage.setImageDrawable(null);
			} else {
				holder.thumbnailImage.setImageUrl(word.getWeMediaThumbnail());
			}
		} else {
			holder.thumbnailImage.setVisibility(View.GONE);
		}

		// The prefix tag and the we-media sign exclude each other: exactly one of the two is
		// visible.
		if (word.isWeMediaKey()) {
			holder.tagPrefixImage.setVisibility(View.GONE);
			holder.wemediaSignImage.setVisibility(View.VISIBLE);
		} else {
			holder.tagPrefixImage.setVisibility(View.VISIBLE);
			holder.wemediaSignImage.setVisibility(View.GONE);
		}
		holder.searchWordText.setMaxEms(MAX_RECOMMEND_KEY_ELEMENT);
		String text = word.getShowContent();
		// The display content is parsed as HTML, so markup in it is shown as styled text, not
		// literally.
		holder.searchWordText.setText(Html.fromHtml(text));
		holder.deleteImage.setVisibility(View.GONE);
	}

	//  render 历史搜索
	private void renderHistoryItem(SearchKeyViewHolder holder, final SearchKeyWord word) {
		holder.thumbnailImage.setVisibility(View.GONE);
		holder.searchWordText.setMaxEms(MAX_RECOMMEND_KEY_ELEMENT);
		holder.searchWordText.setText(word.getSearchKey());
		if (word.isWeMediaKey()) {
			holder.wemediaSignImage.setVisibility(View.VISIBLE);
		} else {
			holder.wemediaSignImage.setVisibility(View.GONE);
		}

		holder.bottomLine.setVisibility(View.VISIBLE);
		holder.tagPrefixImage.setVisibility(View.GONE);
		// Only history rows show the delete button; its listener is bound here with this row's
		// word, and a tap only reports that word, leaving the adapter's items unchanged.
		holder.deleteImage.setVisibility(View.VISIBLE);
		holder.deleteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onDeleteHistoryItemClick(word);
				}
			}
		});
	}

    public void setOnKeyWordItemClickListener(OnKeyWordItemClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Callback for taps on any row and for delete taps, which only history rows offer.
     */
    public interface OnKeyWordItemClickListener {
        void onSearchKeyItemClick(SearchKeyWord keyWord);
		void onDeleteHistoryItemClick(SearchKeyWord keyWord);
    }

	//  ViewHolder
	static class SearchKeyViewHolder {

		View hotWordDivideLine;
		View leftBottomLine;
		View rightBottomLine;
		View bottomLine;
		View itemWrapper;

		ImageView tagPrefixImage;
		TextView searchWordText;
		GalleryListRecyclingImageView thumbnailImage;
		ImageView wemediaSignImage;
		ImageView deleteImage;

		SearchKeyViewHolder(View view) {
			initViews(view);
		}

		/**
		 * Looks up every optional part of the shared row layout once; the render methods then only
		 * change visibility, text and images.
		 */
		void initViews(@NonNull View view) {
			hotWordDivideLine = view.findViewById(R.id.view_hot_word_divide_line);
			leftBottomLine = view.findViewById(R.id.view_left_bottom_line);
			rightBottomLine = view.findViewById(R.id.view_right_bottom_line);
			bottomLine = view.findViewById(R.id.view_bottom_line);
			itemWrapper = view.findViewById(R.id.search_item_wrapper);

			tagPrefixImage = (ImageView) view.findViewById(R.id.img_tag_prefix);
			searchWordText = (TextView) view.findViewById(R.id.txt_search_word);
			thumbnailImage = (GalleryListRecyclingImageView) view.findViewById(R.id.img_search_thumbnail);
			wemediaSignImage = (ImageView) view.findViewById(R.id.img_wemedia_sign);
			deleteImage = (ImageView) view.findViewById(R.id.img_delete_item);
		}
	}
}
