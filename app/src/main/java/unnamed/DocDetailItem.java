/*
 * Shows an article body inside a web view as a single list row. On render it binds views, sets up
 * the top banner helper, configures the web view and builds the JavaScript bridge. It then
 * rewrites typed article links in the body to in-app links and loads either the local HTML
 * template or the document's recovery URL. The holder made there is shared by the refresh, video,
 * audio, height and teardown methods, which do nothing or return null or 0 until a render has run.
 * Teardown detaches the web view from its parent before destroying it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tortemex.flaover.font.FontSize;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.DocUnit;
import com.tortemex.news2.bean.VideoBody;
import com.tortemex.news2.bean.VideoRelation;
import com.tortemex.news2.doc_detail.DetailJsInterface;
import com.tortemex.news2.widget.IfengWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * 文档详情item
 */
public class DocDetailItem extends BaseChannelItem2<DocUnit> implements DetailContent {
    private Activity activity;
    private Handler handler;
    private DetailViewHolder holder;
    /**
     * Supplies the doc id for the top helper and is passed to the JS bridge and video helper. It
     * must be non-null, since the constructor calls getDocId on it.
     */
    private ArticleInfo docContext;
    private DocTopHelper topHelper;
    /**
     * Created on each render and null before the first one, so refreshContent does nothing until
     * then.
     */
    private DetailJsInterface jsInterface;

    class DetailViewHolder {
        IfengWebView webView;
        ImageView closeButton;
        RelativeLayout bannerLayout;
        TextView advertText;
        ImageView topBannerAd;
        LinearLayout topAreaWrapper;

        private DetailViewHolder() {
        }

        public void bindViews(View view) {
            topBannerAd = (ImageView) view.findViewById(R.id.img_topic_banner_ads);
            webView = (IfengWebView) view.findViewById(R.id.doc_detail_web);
            closeButton = (ImageView) view.findViewById(R.id.banner_close_btn);
            bannerLayout = (RelativeLayout) view.findViewById(R.id.banner_layout);
            advertText = (TextView) view.findViewById(R.id.banner_advert_text);
            topAreaWrapper = (LinearLayout) view.findViewById(R.id.top_area_wrapper);
        }
    }

    private DocDetailItem(DocUnit data) {
        super(data);
    }

    public DocDetailItem(DocUnit data, Activity activity, Handler handler, ArticleInfo docContext) {
        this(data);
        this.handler = handler;
        this.activity = activity;
        this.docContext = docContext;
        topHelper = new DocTopHelper(data, this.docContext.getDocId(), this.handler);
    }

    @Override
    public void renderConvertView(Context context, View convertView, int position, String jsonParser) {
        // A new holder is built on every render rather than cached in the view tag, so its fields
        // always point into the current convertView.
        holder = new DetailViewHolder();
        holder.bindViews(convertView);
        // A missing document or body stops the render before any web view setup, leaving any
        // jsInterface from an earlier render in place.
        if (getData() == null || getData().getBody() == null || holder == null) {
            return;
        }

        topHelper.bindViews(convertView);
        topHelper.refreshBanner();

        holder.webView.setBackgroundColor(activity.getResources().getColor(
                AppConfig.nightMode ? R.color.medium_gray_night : R.color.ivory2));
        configureWebView(holder.webView);

        RelativeLayout webView_Wrapper = (RelativeLayout) convertView.findViewById(R.id.webview_wrapper);
        // The bridge must exist before refreshContent, which does nothing while jsInterface is
        // null.
        jsInterface = new DetailJsInterface(activity, webView_Wrapper, getData(), docContext, holder.webView, handler);
        jsInterface.setTopAreaWrapper(holder.topAreaWrapper);
        refreshContent();

        // bindVideos reads getData().getBody(), which the early return above has already checked
        // is non-null.
        bindVideos(holder.webView);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(IfengWebView mWebView) {
        WebChromeClient wvcc = new WebChromeClient();
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setSupportZoom(false);//设置 WebView 支持平移及缩放.
        mWebView.getSettings().setJavaScriptEnabled(true);//设置支持 JavaScript 脚本
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);//设置 Flash 插件模式
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置 WebView 的布局算法
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setDomStorageEnabled(true);//设置是否开启 DOM Storage 功能
        mWebView.getSettings().setSupportMultipleWindows(false);
        mWebView.getSettings().setBuiltInZoomControls(false);//设置是否支持内置缩放功能.
        mWebView.getSettings().setSavePassword(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setWebChromeClient(wvcc);
        // The three platform-registered interfaces are removed only on API levels from
        // GINGERBREAD_MR1 up to, but not including, JELLY_BEAN_MR1.
        if (null != mWebView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    public void refreshContent() {
        if (holder != null && holder.webView != null && getData() != null && jsInterface != null) {
            bindWebView(holder.webView, getData(), jsInterface);
        }
    }

    private void bindWebView(IfengWebView webView, DocUnit docUnit, DetailJsInterface jsInterface) {

        // Rewrites links in the body text in place for both load paths. The returned unit is the
        // same object as docUnit.
        DocUnit unit = rewriteLinks(docUnit);
        webView.setUnit(unit);
        if (null != webView) {
            // An empty recovery URL selects the local template with the JS bridges attached. A
            // non-empty one loads that remote page with all three bridges removed.
            String url = unit.getMeta().getRecoveryurl();
            if (TextUtils.isEmpty(url)) {
                webView.setFocusable(true);
            }
            // 定制webview长按弹出操作框
            webView.setActionList(createActionList());

            if (TextUtils.isEmpty(url)) {
                // 添加js接口到webview中，用于js和应用的交互
                webView.addJavascriptInterface(jsInterface, "ifeng");

                if (unit.getBody() != null) {
                    webView.addJavascriptInterface(unit.getBody(), "datas");
                    if (unit.getBody().getSubscribe() != null) {
                        webView.addJavascriptInterface(unit.getBody().getSubscribe(), "subscribe");
                    }
                }
            } else {
                webView.removeJavascriptInterface("ifeng");
                webView.removeJavascriptInterface("datas");
                webView.removeJavascriptInterface("subscribe");
            }

            if (TextUtils.isEmpty(url)) {
                // The template choice follows night mode, matching the background colour set
                // during render.
                webView.loadUrl(AppConfig.nightMode ? "file:///android_asset/detail_page_night.html" : "file:///android_asset/detail_page.html");
            } else {
                webView.loadUrl(url);
            }

            // The client is set after loadUrl and gets the same unit and handler, so it can send
            // messages 2 and 3.
            webView.setWebViewClient(new DetailWebViewClient(activity, getData(), handler));
            applyFontSize(webView, FontSize.valueOf("mid"));
            // 放到最后
            webView.setVerticalScrollBarEnabled(false);

            if (handler != null) {
                // Message 1 is sent after every bind, whichever page was loaded.
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * 创建定制化的长按弹出对话框内容列表
     */
    private ArrayList<String> createActionList() {
        ArrayList<String> actionList = new ArrayList<>();
        actionList.add("全选复制");
        actionList.add("复制");
        actionList.add("分享");
        actionList.add("搜索");
        actionList.add("错别字");
        return actionList;
    }

    /**
     * 将正文中带type的a标签的href改写为客户端内跳转链接，并添加opentype=out
     */
    private DocUnit rewriteLinks(DocUnit docUnit) {
        // Assumes getBody() and its text are non-null. Jsoup wraps the text in a full document,
        // and only its body is written back below.
        Document doc = Jsoup.parse(docUnit.getBody().getText());

        for (Iterator iterator = doc.select("a[href]").iterator(); iterator.hasNext(); ) {
            Element element = (Element) iterator.next();
            if (element == null) {
                continue;
            }
            String type = element.attr("type");
            // Links with no type attribute, or with type web, keep their href.
            if (TextUtils.isEmpty(type) || "web".equals(type)) {
                continue;
            }
            String href = element.attr("href");

            // Hrefs already on the client scheme are skipped, so rewriting the same text twice
            // changes nothing more.
            if (TextUtils.isEmpty(href) || href.contains("comifengnewsclient")) {
                continue;
            }
            try {
                String aIdSearch = "";
                // Types topic2, text_live and sports_live build the id from the whole href. Other
                // types take the aid query parameter, then mt, then liveId, and the first
                // non-empty one wins.
                if ("topic2".equals(type) || "text_live".equals(type) || "sports_live".equals(type)) {
                    aIdSearch = CateIdEncoder.encode(href);
                } else {
                    aIdSearch = Uri.parse(href).getQueryParameter("aid");
                    if (TextUtils.isEmpty(aIdSearch)) {
                        aIdSearch = Uri.parse(href).getQueryParameter("mt");
                    }
                    if (TextUtils.isEmpty(aIdSearch)) {
                        aIdSearch = Uri.parse(href).getQueryParameter("liveId");
                    }
                }

                if (TextUtils.isEmpty(aIdSearch)) {
                    continue;
                }
                element.attr("href", "comifengnewsclient://" + type + "/" + aIdSearch + "?opentype=out");
                IfengLogger.logDebug("sTag", "comifengnewsclient://" + type + "/" + aIdSearch + "?opentype=out");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The text is replaced with the re-serialised body HTML even when no link changed.
        docUnit.getBody().setText(doc.body().html());
        return docUnit;
    }

    @Nullable
    public DetailJsInterface getJsInterface() {
        return jsInterface;
    }

    private void applyFontSize(IfengWebView webView, FontSize fontSize) {
        // Text zoom is held at 100 percent so that scaling comes only from setFontSize, which is
        // always given the mid size here.
        webView.getSettings().setTextZoom(100);
        webView.setFontSize(fontSize);
    }

    private void bindVideos(IfengWebView webView) {
        if (webView == null) {
            return;
        }
        // Maps each video's guid to its related videos. A repeated guid keeps the last entry, and
        // a null or empty list still hands an empty map to the helper.
        Map<String, ArrayList<VideoRelation>> relations = new HashMap<>();
        ArrayList<VideoBody> videos = getData().getBody().getVideos();
        if (videos != null && !videos.isEmpty()) {
            for (VideoBody item : videos) {
                if (item != null) {
                    relations.put(item.getGuid(), item.getRelation());
                }
            }
        }
        webView.getDocVideoHelper().setData(relations, docContext, getData());
    }

    public void destroyWebView() {
        if (holder != null && holder.webView != null) {
            // The view is removed from its parent first, because WebView.destroy is meant to run
            // once the view is out of the hierarchy.
            ViewParent parent = holder.webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(holder.webView);
            }
            holder.webView.stopLoading();
            holder.webView.getSettings().setJavaScriptEnabled(false);
            holder.webView.clearHistory();
            // Loading about:blank after stopping and clearing history drops the article page
            // before the children are removed and the view is destroyed.
            holder.webView.loadUrl("about:blank");
            holder.webView.removeAllViews();
            holder.webView.releaseAction();
            holder.webView.destroy();
        }
    }

    public void stopAudio() {
        if (holder != null && holder.webView != null) {
            holder.webView.getDocAudioHelper().stopAudio();
        }
    }

    public IfengWebView getWebView() {
        if (holder != null) {
            return holder.webView;
        }
        return null;
    }

    @Override
    public void onDetach() {
        if (holder != null && holder.webView != null) {
            // clear runs before destroyWebView, while the web view is still usable.
            holder.webView.clear();
        }
        destroyWebView();
    }

    @Override
    public DocVideoHelper getFooter() {
        if (holder != null && holder.webView != null) {
            return holder.webView.getDocVideoHelper();
        }
        return null;
    }

    @Override
    public int getHeight() {
        if (null != holder && null != holder.webView) {
            // Content height in CSS pixels times scale gives screen pixels, for example 2000 × 1.5
            // = 3000.
            return (int) (holder.webView.getContentHeight() * holder.webView.getScale());
        }
        return 0;
    }

    @Override
    public void setSelectedState(boolean isSelected) {
        if (holder != null && holder.webView != null) {
            // Calls the page's changeSubButtonImg with the literal true or false.
            holder.webView.loadUrl("javascript:changeSubButtonImg(" + isSelected + ")");
        }
    }

    @Override
    public int getItemViewType() {
        return 79;
    }

    @Override
    public int getResource() {
        return R.layout.doc_detail_item_view;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
