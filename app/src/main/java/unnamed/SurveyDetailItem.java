/*
 * Fills the top content block of a survey-type document detail page. A DocTopHelper built from the
 * document, the source id and the handler does most of the binding. Each render binds a fresh
 * holder plus the helper's banner, subscribe and survey views, sets the short text, and then sends
 * empty messages 1 and 3 to the handler. Selection state goes to the helper's follow state.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.DocUnit;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

public class SurveyDetailItem implements DetailContent {
    private SurveyDetailHolder holder;
    private DocTopHelper binder;
    private Handler handler;
    private String sourceId;
    private DocUnit doc;
    private String recomToken;
    private String simId;

    /**
     * When statInfo is null, sourceId, recomToken and simId stay null, and the helper is built
     * with a null source id.
     */
    public SurveyDetailItem(DocUnit doc, Handler handler, ArticleInfo statInfo) {
        this.doc = doc;
        this.handler = handler;
        if (statInfo != null) {
            sourceId = statInfo.getDocId();
            recomToken = statInfo.getSourceType();
            simId = statInfo.getSubtitle();
        }
        binder = new DocTopHelper(doc, sourceId, this.handler);
    }

    @Override
    public int getResource() {
        return R.layout.item_survey_detail_content;
    }

    @Override
    public void renderConvertView(Context context, View conventView, int position, String loadingCover) {
        if (conventView == null) {
            return;
        }
        // A new holder is bound on every render rather than cached in the view tag, so getHeight
        // always measures the latest rendered view.
        holder = new SurveyDetailHolder();
        holder.bindViews(conventView);
        binder.bindViews(conventView);
        binder.refreshBanner();
        binder.showSubscribe(recomToken, simId);
        bindShortText();
        // The survey list is added into the holder's wrapper layout.
        binder.showSurveys(holder.surveyWrapper, doc, 2);
        if (handler != null) {
            handler.sendEmptyMessage(1);
            handler.sendEmptyMessage(3);
        }
    }

    private void bindShortText() {
        if (holder == null || holder.contentText == null) {
            return;
        }
        // A missing document or body hides the text, the same as an empty short text does.
        if (doc == null || doc.getBody() == null) {
            holder.contentText.setVisibility(View.GONE);
            return;
        }
        String shortText = doc.getBody().getShortText();
        if (!TextUtils.isEmpty(shortText)) {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(shortText);
        } else {
            holder.contentText.setVisibility(View.GONE);
        }
    }


    @Override
    public int getHeight() {
        // Returns 0 before the first render, and also before the wrapper has been laid out.
        return holder != null ? holder.wrap.getHeight() : 0;
    }

    @Override
    public void setSelectedState(boolean selected) {
        binder.setFollowState(selected);
    }

    @Nullable
    @Override
    public DocVideoHelper getFooter() {
        return null;
    }

    @Override
    public void onDetach() {

    }

    static class SurveyDetailHolder {
        LinearLayout wrap;
        TextView contentText;
        ImageView topicBanner;
        GalleryListRecyclingImageView specialImage;
        ImageView bannerClose;
        TextView bannerText;
        RelativeLayout bannerLayout;
        LinearLayout surveyWrapper;

        private SurveyDetailHolder() {}

        public void bindViews(View root) {
            wrap = (LinearLayout) root.findViewById(R.id.ll_detail_wrap);
            topicBanner = (ImageView) root.findViewById(R.id.img_topic_banner_ads);
            bannerClose = (ImageView) root.findViewById(R.id.banner_close_btn);
            bannerLayout = (RelativeLayout) root.findViewById(R.id.banner_layout);
            bannerText = (TextView) root.findViewById(R.id.banner_advert_text);
            specialImage = (GalleryListRecyclingImageView) root.findViewById(R.id.image_special);
            contentText = (TextView) root.findViewById(R.id.txt_content);
            surveyWrapper = (LinearLayout) root.findViewById(R.id.detail_survey_wrapper);
        }
    }
}
