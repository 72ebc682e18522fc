/*
 * Turns several kinds of shareable content (channel list items, article units, slide bodies, video
 * info and custom list pages) into a SyncShareParamBean, and after a share sends that bean's
 * fields to the share-record server as a query string. A single lazily created instance holds the
 * bean last passed to setShareParam, and share reads it, so setShareParam has to run before share
 * or share returns without sending anything. The create methods return null when required data
 * such as a document id is missing. createShareParam picks the matching builder by the runtime
 * type of its argument.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.BaseBean;
import com.tortemex.news2.bean.DocBody;
import com.tortemex.news2.bean.DocUnit;
import com.tortemex.news2.bean.Meta;
import com.tortemex.news2.bean.SlideBody;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.module_list.CustomListDataBean;
import com.tortemex.news2.bean.module_list.CustomListRootBean;
import com.tortemex.news2.bean.module_list.ListConfigBean;
import com.tortemex.news2.bean.module_list.ShareInfoBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.share.SyncShareParamBean;
import com.tortemex.news2.util.StatisticUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 同步用户分享的参数生成工厂
 */
public class ShareParamFactory {

    /**
     * Bean read by share. Because the factory is a singleton, every caller shares it, and each
     * setShareParam call replaces it.
     */
    private SyncShareParamBean shareParam;

    private static ShareParamFactory instance;

    private ShareParamFactory() {

    }

    /**
     * The instance is created on the first call, and no locking is done around the null check.
     */
    public static ShareParamFactory getInstance() {
        if (null == instance) {
            instance = new ShareParamFactory();
        }
        return instance;
    }

    /**
     * 向服务器异步同步分享数据
     *
     * @param context
     * @param shareData
     */
    public void share(Context context, final ShareData shareData, final ShareResultAction action) {

        // Each guard below ends the call silently, without calling action: missing context, no
        // stored bean, no share data, no configured record URL, or a user who isn't logged in.
        if (null == context) {
            return;
        }
        if (null == shareParam) {
            return;
        }
        if (null == shareData) {
            return;
        }
        if (TextUtils.isEmpty(AppConfig.SHARE_RECORD_URL)) {
            return;
        }
        if (!UserAccountPrefs.getInstance().isLoggedIn()) {
            return;
        }
        String docType = shareParam.getDoc_type();
        String staticId = shareParam.getStaticId();
        String docUrl = shareParam.getDocId();
        String subId = shareParam.getSub_id();
        String subName = shareParam.getSub_name();
        String subType = shareParam.getSub_type();
        String docLink = shareParam.getLink();
        String docName = shareParam.getDocTitle();
        String docThumbnail = shareParam.getThumbnail();

        // The bean's title takes priority, and the share data's display title is used only when
        // the bean has none.
        if (TextUtils.isEmpty(docName) && !TextUtils.isEmpty(shareData.getDisplayTitle())) {
            docName = shareData.getDisplayTitle();
        }
        // URLEncoder turns a title such as "A B" into "A+B". A null title makes encode throw, and
        // the caught exception leaves the name empty.
        try {
            docName = URLEncoder.encode(docName, "utf-8");
        } catch (Exception e) {
            docName = "";
        }

        // The first image of the share data replaces the bean's thumbnail. Unlike the title, the
        // thumbnail goes into the URL without encoding.
        if (shareData.imageUrls != null && !shareData.imageUrls.isEmpty()) {
                docThumbnail = shareData.imageUrls.get(0);
        }
        if (TextUtils.isEmpty(docThumbnail)) {
            docThumbnail = "";
        }
        // If CateIdEncoder throws a RuntimeException, the link keeps its unencoded value and the
        // request is still sent.
        try {
            docLink = CateIdEncoder.encode(docLink);
        } catch (RuntimeException e1) {
            e1.printStackTrace();
        }

        String guid = UserAccountPrefs.getInstance().getString("uid");
        String token = UserAccountPrefs.getInstance().getString("token");
        String os = UrlUtil.getOsName();
        String deviceid = DeviceUtil2.getDeviceId(context);
        String deviceType = DeviceUtil2.getDeviceType();

        // As with the title, a null sub id or sub name makes encode throw, and the catch turns it
        // into an empty string.
        try {
            subId = URLEncoder.encode(subId, "utf-8");
        } catch (Exception e) {
            subId = "";
        }
        if (TextUtils.isEmpty(subId)) {
            subId = "";
        }
        try {
            subName = URLEncoder.encode(subName, "utf-8");
        } catch (Exception e) {
            subName = "";
        }
        if (TextUtils.isEmpty(subName)) {
            subName = "";
        }
        // The sub type is not encoded; a null one is only turned into an empty string.
        if (TextUtils.isEmpty(subType)) {
            subType = "";
        }

        // docUrl, docType, guid and token are appended as they are, and StringBuilder writes a
        // null one as the text null.
        StringBuilder url = new StringBuilder();
        url.append(AppConfig.SHARE_RECORD_URL)
                .append("?")
                .append("guid=").append(guid)
                .append("&token=").append(token)
                .append("&os=").append(os)
                .append("&deviceid=").append(deviceid)
                .append("&device_type=").append(deviceType)
                .append("&doc_url=").append(docUrl)
                .append("&doc_thumbnail=").append(docThumbnail)
                .append("&doc_name=").append(docName)
                .append("&doc_type=").append(docType)
                .append("&doc_link=").append(docLink)
                .append("&sub_id=").append(subId)
                .append("&sub_name=").append(subName)
                .append("&sub_type=").append(subType);
        // The request goes to the app-wide loader, which calls back into the listener.
        // loadComplete passes the original share data to onDataReady and loadFail calls onSuccess;
        // both do nothing when action is null.
        NewsCacheManager loader = IfengNewsApp.getBeanLoader();
        BeanRequest<?, ?, BaseBean> request = new BeanRequest(
                url.toString(),
                new LoadListener<BaseBean>() {
                    @Override
                    public void loadComplete(BeanRequest<?, ?, BaseBean> beanRequest) {
                        if (null != action) {
                            action.onDataReady(shareData);
                        }
                    }

                    @Override
                    public void postExecut(BeanRequest<?, ?, BaseBean> beanRequest) {

                    }

                    @Override
                    public void loadFail(BeanRequest<?, ?, BaseBean> beanRequest) {
                        if (null != action) {
                            action.onSuccess();
                        }
                    }
                },
                BaseBean.class,
                ApiUrls.baseBeanParser(),
                257
        );
        loader.load(request);
    }

    /**
     * Must be called before share, which otherwise returns early on the null bean.
     */
    void setShareParam(SyncShareParamBean shareParamBean) {
        this.shareParam = shareParamBean;
    }

    /**
     * 根据分享入口传递过来的分享数据创建相应的分享参数实体，若传递过来的内容非法，则返回null。
     * 调用时机：分享发起者
     *
     * @param obj
     * @return
     */
    public SyncShareParamBean createShareParam(Object obj) {
        // A null argument returns null, and so does any type not matched by one of the branches
        // below.
        if (null == obj) {
            return null;
        }
        SyncShareParamBean syncShareParamBean = null;
        if (obj instanceof ChannelItemBean) {
            ChannelItemBean channelItemBean = (ChannelItemBean) obj;
            syncShareParamBean = createShareParamForChannel(channelItemBean);
        } else if (obj instanceof DocUnit) {
            // Because aid is passed as null here, a DocUnit of type survey always yields null,
            // since createShareParamForDoc needs aid to be a valid URL for that type.
            IfengLogger.logWarning("Warn", "prefer call SyncShareUtil.createShareParamForDocDetail(DocUnit docUnit, String aid).");
            DocUnit docUnit = (DocUnit) obj;
            syncShareParamBean = createShareParamForDoc(docUnit, null);
        } else if (obj instanceof SlideBody) {
            SlideBody slideBody = (SlideBody) obj;

            // Slides use the document id for both the static id and the doc id, and an empty id
            // rejects the slide.
            String staticId = slideBody.getDocumentId();
            String docUrl = slideBody.getDocumentId();
            if (TextUtils.isEmpty(docUrl)) {
                return null;
            }
            String docLink = String.format(AppConfig.DOC_LINK_FORMAT, docUrl);
            String docType = StatisticUtil.ArticleType.SLIDE.getAbbreviation();

            String subId = "";
            String subName = "";
            // The sub type defaults to weMedia and becomes source only when the subscription's
            // type equals source. Without a subscription, all three sub fields are empty.
            String subType = "weMedia";
            if (null != slideBody.getSubscribe()) {
                subId = slideBody.getSubscribe().getCateid();
                subName = slideBody.getSubscribe().getCatename();
                if (TextUtils.equals("source", slideBody.getSubscribe().getType())) {
                    subType = "source";
                }
            } else {
                subType = subName = subId = "";
            }

            String docName = slideBody.getTitle();
            String docThumbnail = slideBody.getThumbnail();
            syncShareParamBean = new SyncShareParamBean();
            syncShareParamBean.setStaticId(staticId);
            syncShareParamBean.setDocId(docUrl);
            syncShareParamBean.setDoc_type(docType);
            syncShareParamBean.setSub_id(subId);
            syncShareParamBean.setSub_name(subName);
            syncShareParamBean.setSub_type(subType);
            syncShareParamBean.setLink(docLink);
            syncShareParamBean.setDocTitle(docName);
            syncShareParamBean.setThumbnail(docThumbnail);
        } else if (obj instanceof VideoInfo) {
            VideoInfo videoInfo = (VideoInfo) obj;

            // The static id is built before the empty check; for example, guid abc gives
            // video_abc. An empty guid still returns null below.
            String staticId = "video_" + videoInfo.getGuid();
            String docUrl = videoInfo.getGuid();
            if (TextUtils.isEmpty(docUrl)) {
                return null;
            }
            String docLink = String.format(AppConfig.VIDEO_LINK_FORMAT, docUrl);
            String docType = StatisticUtil.ArticleType.PHVIDEO.getAbbreviation();
            // Unlike slides, the sub id and sub name are copied as they are, so they may be null.
            String subId = videoInfo.getWemediaId();
            String subName = videoInfo.getWemediaName();
            String subType = "weMedia";
            if (TextUtils.equals("source", videoInfo.getWemediaType())) {
                subType = "source";
            }
            String docName = videoInfo.getTitle();
            String docThumbnail = videoInfo.getThumbnail();
            syncShareParamBean = new SyncShareParamBean();
            syncShareParamBean.setStaticId(staticId);
            syncShareParamBean.setDocId(docUrl);
            syncShareParamBean.setDoc_type(docType);
            syncShareParamBean.setSub_id(subId);
            syncShareParamBean.setSub_name(subName);
            syncShareParamBean.setSub_type(subType);
            syncShareParamBean.setLink(docLink);
            syncShareParamBean.setDocTitle(docName);
            syncShareParamBean.setThumbnail(docThumbnail);
        }
        return syncShareParamBean;
    }

    /**
     * 专为文章详情页添加aid时服务
     *
     * @param docUnit
     * @param aid
     * @return
     */
    public SyncShareParamBean createShareParamForDoc(DocUnit docUnit, String aid) {
        if (null == docUnit) {
            return null;
        }
        // Both meta and body are required: meta supplies the id and type, and body supplies the
        // static id, title, thumbnail and subscription.
        Meta meta = docUnit.getMeta();
        DocBody body = docUnit.getBody();
        if (null == body || null == meta) {
            return null;
        }
        String docUrl = meta.getDocumentId();
        if (TextUtils.isEmpty(docUrl)) {
            return null;
        }
        String docType = meta.getType();
        if (TextUtils.isEmpty(docType)) {
            docType = "";
        }
        // docName first holds the share link for the chosen type and is replaced by the body title
        // only after the switch. The types short and default both link through the doc format, and
        // any type other than short or survey, including an empty one, is recorded as doc.
        String docName;
        switch (docType) {
            case "short":
                docType = "short";
                docName = String.format(AppConfig.DOC_LINK_FORMAT, docUrl);
                break;
            // A survey links to the aid passed in by the caller, which must pass
            // URLUtil.isValidUrl. A null or malformed aid makes the whole method return null.
            case "survey":
                docType = "survey";
                docName = aid;
                if (!URLUtil.isValidUrl(docName)) {
                    docName = null;
                }
                if (TextUtils.isEmpty(docName)) {
                    return null;
                }
                break;
            default:
                docType = "doc";
                docName = String.format(AppConfig.DOC_LINK_FORMAT, docUrl);
                break;
        }

        String staticId = body.getStaticId();

        String docLink = docName;
        docName = body.getTitle();
        String docThumbnail = body.getThumbnail();

        SyncShareParamBean syncShareParamBean = new SyncShareParamBean();
        syncShareParamBean.setStaticId(staticId);
        syncShareParamBean.setDocId(docUrl);
        syncShareParamBean.setDoc_type(docType);
        syncShareParamBean.setLink(docLink);
        syncShareParamBean.setDocTitle(docName);
        syncShareParamBean.setThumbnail(docThumbnail);
        // The sub fields are set only when the body has a subscription; otherwise they are left
        // unset.
        DocBody.Subscribe subscribe = body.getSubscribe();
        if (null != subscribe) {
            syncShareParamBean.setSub_id(subscribe.getCateid());
            syncShareParamBean.setSub_name(subscribe.getCatename());
            syncShareParamBean.setSub_type(subscribe.getType());
        }
        return syncShareParamBean;
    }

    public SyncShareParamBean createShareParamForChannel(ChannelItemBean channelItemBean) {
        if (null == channelItemBean) {
            return null;
        }
        Extension extension = channelItemBean.getLink();
        if (null == extension) {
            return null;
        }
        String docLink;
        // The page type comes from the link's type. Shortdoc and article pages link through the
        // doc format and video pages through the video format; every other type uses the link's
        // own URL, with no check on the document id.
        if (TextUtils.equals(InfoFlowRecorder.getPageType(extension.getType()), StatisticUtil.StatisticPageType.shortdoc.toString())
                || TextUtils.equals(InfoFlowRecorder.getPageType(extension.getType()), StatisticUtil.StatisticPageType.article.toString())) {
            String docUrl = channelItemBean.getDocumentId();
            if (TextUtils.isEmpty(docUrl)) {
                return null;
            }
            docLink = String.format(AppConfig.DOC_LINK_FORMAT, docUrl);
        } else if (TextUtils.equals(InfoFlowRecorder.getPageType(extension.getType()), StatisticUtil.StatisticPageType.video.toString())) {
            String docUrl = channelItemBean.getDocumentId();
            if (TextUtils.isEmpty(docUrl)) {
                return null;
            }
            docLink = String.format(AppConfig.VIDEO_LINK_FORMAT, docUrl);
        } else {
            docLink = extension.getUrl();
        }
        SyncShareParamBean syncShareParamBean = new SyncShareParamBean();
        syncShareParamBean.setStaticId(channelItemBean.getStaticId());
        syncShareParamBean.setDocId(channelItemBean.getDocumentId());
        // doc_type receives the raw link type, not the page type used above to choose the link.
        syncShareParamBean.setDoc_type(extension.getType());

        if (null != channelItemBean.getSubscribe()) {
            syncShareParamBean.setSub_id(channelItemBean.getSubscribe().getCateid());
            syncShareParamBean.setSub_name(channelItemBean.getSubscribe().getCatename());
            syncShareParamBean.setSub_type(channelItemBean.getSubscribe().getType());
        }

        syncShareParamBean.setLink(docLink);
        syncShareParamBean.setDocTitle(channelItemBean.getTitle());
        syncShareParamBean.setThumbnail(channelItemBean.getThumbnail());
        return syncShareParamBean;
    }

    /**
     * 根据自定义栏目接口返回封装分享所需参数
     *
     * @param customListRootBean
     * @param docName
     * @return
     */
    public SyncShareParamBean createShareParamForCustomList(CustomListRootBean customListRootBean, String docName) {
        // Each nested layer, from server data to config to share info, must be present, or the
        // method returns null.
        if (null == customListRootBean) {
            return null;
        }
        CustomListDataBean customListDataBean = customListRootBean.getServerData();
        if (null == customListDataBean) {
            return null;
        }
        ListConfigBean listConfigBean = customListDataBean.getConfig();
        if (null == listConfigBean) {
            return null;
        }
        ShareInfoBean shareInfoBean = ModuleListPageUtil.getShareInfo(customListRootBean);
        if (null == shareInfoBean) {
            return null;
        }

        String staticId = ModuleListPageUtil.getStaticId(customListRootBean);
        // The doc id is the channel value from the list config, and the docName argument is stored
        // as the link. The bean's title comes from the share info, and no sub fields are set for
        // custom pages.
        String docUrl = listConfigBean.getCh();
        String docType = "customPage";
        String docLink = docName;

        docName = shareInfoBean.getTitle();
        String docThumbnail = shareInfoBean.getThumbnail();

        SyncShareParamBean syncShareParamBean = new SyncShareParamBean();
        syncShareParamBean.setStaticId(staticId);
        syncShareParamBean.setDocId(docUrl);
        syncShareParamBean.setDoc_type(docType);

        syncShareParamBean.setLink(docLink);
        syncShareParamBean.setDocTitle(docName);
        syncShareParamBean.setThumbnail(docThumbnail);
        return syncShareParamBean;
    }
}
