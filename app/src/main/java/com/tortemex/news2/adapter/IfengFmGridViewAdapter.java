/*
 * Fills a grid of FM cards from a list and opens a detail screen when a card is tapped. getView
 * inflates the pay-page or ordinary grid layout according to mIsPayPage, then binds the logo,
 * listen count and titles of that position's card. The jump type given at construction picks the
 * activity a click starts, and the context must be an Activity because the slide transition is
 * applied on it.
 */
package com.tortemex.news2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.FMDetailActivity;
import com.tortemex.news2.activity.FmAlbumActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.FmCardItem;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.jaltavia.loader.ImageLoader;

import java.util.List;

import unnamed.ImageOverlayUtil;
import unnamed.AppConfig;
import unnamed.DrawableLoader;

public class IfengFmGridViewAdapter extends BaseAdapter {

    /**
     * The list is read directly by getCount and getView, so after the caller changes it the
     * adapter needs notifyDataSetChanged.
     */
    Context mContext;
    List<FmCardItem> mCardItems;
    Channel mChannel;
    String mJumpType;
    boolean mIsPayPage;

    public IfengFmGridViewAdapter(Context context, Channel channel, List<FmCardItem> dataLst, String jumpType, boolean isPayPage) {
        mContext = context;
        mCardItems = dataLst;
        mChannel = channel;
        mJumpType = jumpType;
        mIsPayPage  = isPayPage;
    }

    @Override
    public int getCount() {
        return mCardItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mCardItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The layout depends on the adapter, not the position, so every row shares one view type and
     * any recycled view fits any position.
     */
    private int getLayoutResouceId() {
        return mIsPayPage ? R.layout.layout_fm_pay_grd_item : R.layout.layout_rm_grd_item;
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FmCardItem cardItem = mCardItems.get(position);

        // A view is inflated only when none is recycled; the image, texts and click target are
        // bound on every call, so a recycled view shows the card of its new position.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    getLayoutResouceId(), null);
            convertView.setTag(convertView);
        } else {
            convertView.getTag();
        }

        GalleryListRecyclingImageView imgTmGridLogo = (GalleryListRecyclingImageView) convertView.findViewById(R.id.img_tm_grid_logo);
        ImageOverlayUtil.setMask(imgTmGridLogo, AppConfig.FM_GRID_LOGO_PARAMS);

        // The default drawable depends on the page, fm_pay_default on the pay page and fm_default
        // elsewhere; when neither the photo mode nor the loader allows loading, fm_nophoto is
        // shown instead.
        if (PhotoModeUtil.getPhotoMode(mContext) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN || DrawableLoader.isLoadable(cardItem.getImage())) {
            // 加载图片
            int defaultRid = mIsPayPage ? R.drawable.fm_pay_default : R.drawable.fm_default;
            Drawable defaultDwb = mContext.getResources().getDrawable(defaultRid);
            if (TextUtils.isEmpty(cardItem.getImage())) {
                imgTmGridLogo.setImageDrawable(defaultDwb);
            } else {

                // The default drawable is set before the URL request, so it stays visible
                // until the load finishes and also when the view is not a GalleryListRecyclingImageView.
                imgTmGridLogo.setImageDrawable(defaultDwb);
                if (imgTmGridLogo instanceof GalleryListRecyclingImageView) {
                    imgTmGridLogo.setImageUrl(cardItem.getImage(), new ImageLoader.DefaultImageDisplayer(defaultDwb));
                }

            }
        } else {
            imgTmGridLogo.setImageResource(R.drawable.fm_nophoto);
        }

        TextView txtTmGridShow = (TextView) convertView.findViewById(R.id.text_tm_grid_show);
        // The null check lets a layout without text_tm_grid_show be used.
        if (txtTmGridShow != null) {
            txtTmGridShow.setText(cardItem.getListenNumShow());
        }

        TextView txtTmGridProgramtitle = (TextView) convertView.findViewById(R.id.fm_grid_txt_title);
        AutoSplitTextView txtFmGridProgramName = (AutoSplitTextView) convertView.findViewById(R.id.fm_grid_txt_programname);
        // On the pay page only the title view is filled, with the programme name; elsewhere it
        // takes the card title and the split-text view takes the programme name.
        if (mIsPayPage) {
            txtTmGridProgramtitle.setText(cardItem.getProgramName());
        } else {
            txtTmGridProgramtitle.setText(cardItem.getTitle());
            txtFmGridProgramName.setText(cardItem.getProgramName());
        }

        // A new listener is set on every bind so it captures this position's card, not the card a
        // recycled view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = null;
                // fmProgram opens the album screen with the card id as pid; fmplay opens the
                // player detail with the id as the playing id and "fm" as the page reference. Any
                // other jump type leaves intent null, so the click does nothing.
                if ("fmProgram".equals(mJumpType)) {
                    intent = new Intent(mContext, FmAlbumActivity.class);
                    intent.putExtra("pid", cardItem.getId());

                } else if ("fmplay".equals(mJumpType)) {
                    intent = new Intent(mContext, FMDetailActivity.class);
                    intent.putExtra("fm.detail.PLAYING_ID", cardItem.getId());
                    intent.putExtra("ifeng.page.attribute.ref", "fm");
                }

                if (intent != null) {
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }

            }
        });

        return convertView;
    }

}
