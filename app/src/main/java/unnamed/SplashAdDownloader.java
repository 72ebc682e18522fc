/*
 * Keeps a local cache of splash-ad media in step with a server list. requestSplashAd loads the
 * list through the bean loader, and postExecut does the work. It saves an optional request timeout
 * and splits ads into already-downloaded ids and new ads with download entries. It then removes ad
 * folders whose ids are not kept and queues one DownloadTask2 per new ad. Tasks share this
 * instance's BytePool and SplashAdDbManager, which tracks fully downloaded ad ids. Folder names
 * and stored ids are both the ad id, which is how cleanup matches files to records.
 */
package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.download.DownloadAdInfo;
import com.tortemex.news2.bean.download.SplashADDownloadBean;
import com.tortemex.news2.bean.download.SplashAdPreDownloadBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 启动广告预下载管理器，负责从接口中获取到广告列表，然后决定下载素材文件，然后管理这些文件
 */

public class SplashAdDownloader {
    /**
     * Root folder that holds one subfolder per ad id.
     */
    private final String dirPath;
    //保存已经下载过素材的广告Id
    private SplashAdDbManager downloadedIds = new SplashAdDbManager();
    //下载文件使用的缓存池
    private BytePool bufferPool = new BytePool(2048);
    //下载任务的任务池
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public SplashAdDownloader() {
        // 启动广告文件夹
        dirPath = SplashAdHelper.getSplashAdDir();
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdir();
        }
    }

    /**
     * 请求接口获取需要下载的素材列表
     */
    public void requestSplashAd() {
        IfengLogger.logDebug("splash ad", "requestSplashAdSource");
        // The URL carries app-level parameters; an empty result stops here, before anything is
        // deleted or queued.
        String url = UrlUtil.buildUrl(IfengNewsApp.getInstance(), AppConfig.splashAdSourceUrl);
        if (TextUtils.isEmpty(url)) {
            IfengLogger.logDebug("splash ad", "requestSplashAdSource,url is null");
            return;
        }
        BeanRequest<?, ?, SplashAdPreDownloadBean> request = new BeanRequest<>(url, new LoadListener<SplashAdPreDownloadBean>() {
            @Override
            public void postExecut(BeanRequest<?, ?, SplashAdPreDownloadBean> request) {
                if (request == null) {
                    return;
                }
                SplashAdPreDownloadBean data = request.getResult();
                if (data == null) {
                    SplashAdHelper.logLoadFail("requestSplashAdSource fail : response is null");
                    return;
                }
                String limitTime = data.getLimitTime();
                if (!TextUtils.isEmpty(limitTime)) {
                    try {
                        //数据中的超时时间单位为秒，这里取到数据后先转换为ms，然后保存到preference里
                        double real = Double.parseDouble(limitTime);
                        // For example, "1.5" seconds becomes 1500 ms. Zero, negative or unparsable
                        // values leave the saved timeout unchanged.
                        long timeout = (long) (real * 1000);
                        if (timeout > 0) {
                            PreferenceUtil.saveSplashAdRequestTimeout(IfengNewsApp.getInstance(), timeout);
                            IfengLogger.logDebug("splash ad", "setSplashADRequestTimeout:" + timeout);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                List<SplashADDownloadBean> list = data.getData();
                if (list == null) {
                    SplashAdHelper.logLoadFail("requestSplashAdSource fail : data is null");
                    return;
                }
                // A present but empty list means no ads are wanted, so the whole folder and every
                // recorded id are cleared. A null list only logs a failure and keeps everything.
                if (list.isEmpty()) {
                    //没有数据，删除所有已经下载的素材
                    deleteStaleFiles(null);
                    return;
                }
                //根据信息，一条条的查找素材链接，组成下载任务
                Iterator<SplashADDownloadBean> iterator = list.iterator();
                List<String> allSplashAdIds = downloadedIds.getAllAdIds();
                IfengLogger.logDebug("splash ad", "download allSplashAdIds:" + allSplashAdIds.toString());
                List<String> ids = new ArrayList<>();
                //下载任务列表
                LinkedHashMap<String, List<DownloadAdInfo>> tasks = new LinkedHashMap<>();
                while (iterator.hasNext()) {
                    SplashADDownloadBean bean = iterator.next();
                    SplashADDownloadBean.AdActionBean adActionBean = bean.getAdAction();
                    // Skips entries without an ad action, ad id or ad type, and repeats of an id
                    // already queued. A repeat of an already-downloaded id is added to ids again.
                    if (adActionBean == null || TextUtils.isEmpty(adActionBean.getAdId()) || TextUtils.isEmpty(bean.getAdType()) || tasks.containsKey(adActionBean.getAdId())) {
                        continue;
                    }
                    String adId = adActionBean.getAdId();
                    // Already-downloaded ads are not fetched again; their ids form the keep list
                    // for cleanup.
                    if (allSplashAdIds.contains(adId)) {
                        //已经下载过素材的id，要保存下来，清理文件时需要用到
                        ids.add(adId);
                    } else {
                        List<DownloadAdInfo> infos = buildDownloadInfos(bean);
                        // Ads of an unknown type or with empty required URLs produce no entry, so
                        // they are neither kept nor downloaded and their old folders get removed.
                        if (infos != null && !infos.isEmpty()) {
                            tasks.put(adId, infos);
                        }
                    }
                }
                // Cleanup must run before queuing, because each DownloadTask2 creates its folder
                // on construction and that folder is not in ids. If ids is empty, every folder and
                // record is wiped.
                deleteStaleFiles(ids);
                startDownloadTasks(tasks);
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, SplashAdPreDownloadBean> request) {
            }

            @Override
            public void loadFail(BeanRequest<?, ?, SplashAdPreDownloadBean> request) {
                SplashAdHelper.logLoadFail("requestSplashAdSource fail");
            }
        }, SplashAdPreDownloadBean.class, ApiUrls.splashPreDownloadParser(), 257);
        // Caching is off so each call fetches a fresh list.
        request.setCacheable(false);
        IfengNewsApp.getBeanLoader().startLoading(request);
    }

    /**
     * 根据数据构造下载任务
     *
     * @param bean 数据
     */
    private List<DownloadAdInfo> buildDownloadInfos(SplashADDownloadBean bean) {
        // The caller must already have checked getAdAction() for null; this method dereferences it
        // without a check.
        if (bean == null || TextUtils.isEmpty(bean.getAdType())) {
            return null;
        }
        //广告id
        String adId = bean.getAdAction().getAdId();
        //广告类型
        String adType = bean.getAdType();
        List<DownloadAdInfo> downloadInfos = null;
        // Each type maps to fixed names in the ad folder. Images use "detailImage" plus the URL's
        // extension, defaulting to ".jpg". Videos use "videoUrl" plus the extension, defaulting to
        // ".mp4". Zipped H5 content is saved as "h5" and unzipped.
        switch (adType) {
            case "image":
            case "fullimage":
                String url = bean.getDetailImage();
                if (!TextUtils.isEmpty(url)) {
                    String s;
                    String suffix = getUrlSuffix(url);
                    if (!TextUtils.isEmpty(suffix)) {
                        s = "detailImage" + suffix;
                    } else {
                        s = "detailImage.jpg";
                    }
                    downloadInfos = toInfoList(createDownloadInfo(adId, s, url));
                    IfengLogger.logDebug("splash ad", "find adType_image:" + adId);
                }
                break;
            case "playvideo":
            case "fullvideo":
                url = bean.getVideoUrl();
                if (!TextUtils.isEmpty(url)) {
                    String suffix = getUrlSuffix(url);
                    String s;
                    if (!TextUtils.isEmpty(suffix)) {
                        s = "videoUrl" + suffix;
                    } else {
                        s = "videoUrl.mp4";
                    }
                    downloadInfos = toInfoList(createDownloadInfo(adId, s, url));
                    IfengLogger.logDebug("splash ad", "find adType_playvideo:" + adId);
                }
                break;
            case "newh5zip":
                String h5ZipUrl = bean.getNewh5zip();
                if (!TextUtils.isEmpty(h5ZipUrl)) {
                    DownloadAdInfo info = createDownloadInfo(adId, "h5", h5ZipUrl);
                    info.setNeedUnzip(true);
                    downloadInfos = toInfoList(info);
                    IfengLogger.logDebug("splash ad", "find adType_newh5zip:" + adId);
                }
                break;
            case "linkageh5":
                //视频列表项
                String videoListUrl = bean.getListVideoUrl();
                //视频列表项封面图
                String videoListImg = bean.getListVideoImg();
                //h5链接
                String h5link = bean.getNewh5zip();
                // All three URLs are required, and if any is empty the ad gets no download list.
                // The H5 link comes from the same field the newh5zip type uses.
                if (!TextUtils.isEmpty(videoListUrl) && !TextUtils.isEmpty(videoListImg) && !TextUtils.isEmpty(h5link)) {
                    DownloadAdInfo videoInfo = createDownloadInfo(adId, "listVideoUrl.mp4", videoListUrl);
                    DownloadAdInfo imgInfo = createDownloadInfo(adId, "listVideoImg.jpg", videoListImg);
                    DownloadAdInfo h5Info = createDownloadInfo(adId, "h5", h5link);
                    h5Info.setNeedUnzip(true);
                    downloadInfos = toInfoList(videoInfo, imgInfo, h5Info);
                    IfengLogger.logDebug("splash ad", "find adType_linkageh5:" + adId);
                }
                break;
            default:
                break;
        }
        return downloadInfos;
    }

    private DownloadAdInfo createDownloadInfo(String adId, String fileName, String downloadUrl) {
        DownloadAdInfo downloadAdInfo = new DownloadAdInfo();
        downloadAdInfo.setAdId(adId);
        downloadAdInfo.setFileName(fileName);
        downloadAdInfo.setDownloadUrl(downloadUrl);
        return downloadAdInfo;
    }

    /**
     * Copied into an ArrayList because DownloadTask2 removes entries while processing, which the
     * fixed-size Arrays.asList view would reject.
     */
    private List<DownloadAdInfo> toInfoList(DownloadAdInfo... downloadAdInfo) {
        return new ArrayList<>(Arrays.asList(downloadAdInfo));
    }

    private static String getUrlSuffix(String url) {
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            path = path.substring(scheme + 3);
            int slash = path.indexOf('/');
            path = slash >= 0 ? path.substring(slash) : "";
        }
        path = path.substring(path.lastIndexOf('/') + 1);
        int dot = path.lastIndexOf('.');
        return (dot >= 0 && dot < path.length() - 1) ? path.substring(dot).toLowerCase() : "";
    }

    /**
     * 删除已经不需要的文件
     *
     * @param saveFileNames 需要保留的素材文件名，null或空表示全部删除
     */
    private void deleteStaleFiles(List<String> saveFileNames) {
        File file = new File(dirPath);
        // Null or empty means delete the whole root folder recursively and clear every stored id.
        if (saveFileNames == null || saveFileNames.isEmpty()) {
            //需要删除文件夹下全部内容
            FileUtils2.deleteRecursively(file.getAbsolutePath());
            downloadedIds.clearAllAds();
            IfengLogger.logDebug("splash ad", "download delete file " + file.getAbsolutePath());
        } else {
            //删除指定文件夹
            File[] children = file.listFiles();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    if (children[i] == null) {
                        continue;
                    }
                    File thisDir = children[i];
                    // Plain files in the root are left alone; only ad folders are candidates.
                    if (!thisDir.isDirectory()) {
                        continue;
                    }
                    String dirName = thisDir.getName();
                    // Removes a folder missing from the keep list together with its id record, so
                    // no stored id points at deleted files.
                    if (!saveFileNames.contains(dirName)) {
                        String deletePath = thisDir.getAbsolutePath();
                        FileUtils2.deleteRecursively(deletePath);
                        downloadedIds.deleteAdId(dirName);
                        IfengLogger.logDebug("splash ad", "download delete file " + deletePath);
                    }
                }
            }
        }
    }

    /**
     * 建立下载任务，并放到task管理器里执行
     */
    private void startDownloadTasks(HashMap<String, List<DownloadAdInfo>> infoMap) {
        // Submits one DownloadTask2 per ad id in the map's iteration order, which is the response
        // order for the LinkedHashMap built in requestSplashAd. Empty ids or lists are skipped.
        if (infoMap == null || infoMap.isEmpty()) {
            return;
        }
        Set<String> adIds = infoMap.keySet();
        for (String adId : adIds) {
            if (TextUtils.isEmpty(adId)) {
                continue;
            }
            List<DownloadAdInfo> downloadInfos = infoMap.get(adId);
            if (downloadInfos != null && !downloadInfos.isEmpty()) {
                DownloadTask2 downloadTask2 = new DownloadTask2(downloadInfos, dirPath, adId, bufferPool, downloadedIds);
                executor.execute(downloadTask2);
                IfengLogger.logDebug("splash ad", "add downloadTask:" + adId);
            }
        }
    }
}
