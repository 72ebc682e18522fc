/*
 * Builds one banner ad card from the document's card plugin data and overlays it on the article
 * web view at a given pixel position. initCardAdLayout checks that the web view's context is still
 * usable and that the index points at an existing ad, then inflates the card, places it with
 * setCardAdLayoutBounds and fills its views from the chosen CardAdBean. A click on the card's
 * button goes to handleCardAdClick, which reports the click and opens the ad's link.
 */
package com.tortemex.news2.doc_detail.docCardAd;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.CardAdBean;
import com.tortemex.news2.bean.DocUnit;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.IfengWebView;

import java.io.Serializable;

import unnamed.AdExposureTracker;
import unnamed.ActivityRouter;
import unnamed.UpdateUtil;

public class DocCardAdHelper implements Serializable{
    private static final long serialVersionUID = 4418879814039373229L;
    private IfengWebView mIfengWebView;
    private DocUnit mDocUnit;

    public DocCardAdHelper(IfengWebView ifengWebView, DocUnit docUnit){
        mIfengWebView = ifengWebView;
        mDocUnit = docUnit;
    }

    // 初始化通栏cardAd
    public void initCardAdLayout(final int top, final int left, final int width, final int position) {
        // Skips everything when there is no web view, no context or a finished Activity, so no
        // view is added to a page that is closing.
        if (isContextUnavailable()) {
            return;
        }

        // Rejects an index past the last ad: with 3 ads, position 3 is greater than 2 and returns;
        // with an empty list the bound is -1, so positions 0 and up all return.
        if (mDocUnit == null || mDocUnit.getBody() == null || mDocUnit.getBody().getCardPluginData() == null
                || position > mDocUnit.getBody().getCardPluginData().size() - 1) {
            return;
        }

        // Passing the web view as parent with attachToRoot false makes the inflater build layout
        // params from the web view, which setCardAdLayoutBounds later casts to
        // AbsoluteLayout.LayoutParams.
        RelativeLayout cardLayout = (RelativeLayout) LayoutInflater.from(mIfengWebView.getContext())
                .inflate(R.layout.detail_cardad_layout, mIfengWebView, false);
        mIfengWebView.addView(cardLayout);
        if (cardLayout.getVisibility() != View.VISIBLE) {
            cardLayout.setVisibility(View.VISIBLE);
        }
        setCardAdLayoutBounds(top, left, width, cardLayout);
        final CardAdBean cardAdbean = mDocUnit.getBody().getCardPluginData().get(position);
        GalleryListRecyclingImageView image = cardLayout.findViewById(R.id.cardad_img);
        TextView title = cardLayout.findViewById(R.id.cardad_title);
        TextView desc = cardLayout.findViewById(R.id.cardad_desc);
        TextView btn = cardLayout.findViewById(R.id.cardad_btn);
        TextView lable = cardLayout.findViewById(R.id.cardad_lable);
        image.setImageUrl(cardAdbean.getImgUrl());
        title.setText(cardAdbean.getTitle());
        desc.setText(cardAdbean.getRemark());
        // The tag label only shows when the bean has a non-empty tag, so cards without one leave
        // no empty gap.
        if(TextUtils.isEmpty(cardAdbean.getTag())){
            lable.setVisibility(View.GONE);
        }else{
            lable.setVisibility(View.VISIBLE);
            lable.setText(cardAdbean.getTag());
        }
        btn.setText(cardAdbean.getBtn());
        btn.setOnClickListener(v -> handleCardAdClick(cardAdbean, v));
    }

    /**
     * Passes the ad id and the link's async-click value to AdExposureTracker.reportClick, then
     * tags the link's page statistics with the document's static id as referrer before opening it.
     */
    private void handleCardAdClick(CardAdBean bean, View v) {
        AdExposureTracker.reportClick(bean.getAdid(), "", bean.getLink().getAsync_click());
        Extension link = bean.getLink();
        link.getPageStatisticBean().setRef(mDocUnit.getBody().getStaticId());
        ActivityRouter.openExtension(mIfengWebView.getContext(), link);
    }

    /**
     * 设置通栏cardAD广告的位置信息
     */
    private void setCardAdLayoutBounds(final int top, final int left, final int width, final View layout) {
        if (layout == null) {
            return;
        }
        // x and y are absolute offsets inside the web view, so the card scrolls with the page
        // content at the given top and left.
        AbsoluteLayout.LayoutParams ll = (AbsoluteLayout.LayoutParams) layout.getLayoutParams();
        ll.width = width;
        ll.x = left;
        ll.y = top;
        layout.setLayoutParams(ll);
    }

    private boolean isContextUnavailable() {
        if(null==mIfengWebView){
            return true;
        }
        Context context = mIfengWebView.getContext();
        return context == null || (context instanceof Activity && UpdateUtil.isActivityFinished((Activity) context));
    }
}
