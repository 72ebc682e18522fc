/*
 * Shares a ShareData item to Weibo through the Weibo SDK and also handles Weibo login for sharing.
 * setContent stores the data, and setShareHandler then takes the SDK share handler, records the
 * thumbnail URL and asks the server for Weibo-specific share text and images. When that request
 * ends, dispatchShare chooses plain text, a single image, a web page card, a multi-image post or a
 * bitmap, downloading images first where needed. bindAccount runs SSO authorization, and its
 * listeners store the token, expiry and profile that isAvailable later checks.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.activity.SinaShareActivity;
import com.tortemex.news2.bean.WeiboShareinfoBean;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.openapi.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.openapi.WBRequestListener;
import com.sina.weibo.sdk.openapi.openapi.models.User;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

import java.io.File;
import java.util.ArrayList;

public class SinaShare implements SharePlatform
{
  private Activity activity;
  private SsoHandler ssoHandler;
  private ShareResultAction callback;
  private Oauth2AccessToken accessToken;
  private UsersAPI usersApi;
  private ShareData shareData;
  /**
   * Callback told of the result in handleActivityResult, set by setCallback.
   */
  private ShareCallback pendingTarget;
  private WbShareHandler shareHandler = null;
  /**
   * URLs to download for a default share. It starts empty, gets the thumbnail URL in
   * setShareHandler, and may be replaced by the server's image list.
   */
  private ArrayList<String> imageUrls = new ArrayList<>();
  /**
   * Holds one Uri per finished download in the multi-image path; when its size reaches that of
   * imageUrls, the post is sent.
   */
  private ArrayList<Uri> imageUris = new ArrayList<>();
  /**
   * True only when the share info request returned code 0. In that case, post text comes from the
   * server content instead of the built share line.
   */
  private boolean shareInfoLoaded;

  public SinaShare(Activity activity)
  {
    this.activity = activity;
    WbSdk.install(this.activity, new AuthInfo(this.activity, "YOUR_WEIBO_APP_KEY", "http://m.portal.example", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
    this.ssoHandler = new SsoHandler(this.activity);
  }

  @Override
  public Boolean isAvailable()
  {
    // Available only when a stored token and open id exist and the expiry stored under
    // sina_expires, which AuthListener writes, hasn't passed.
    if ((ShareLoginStore.getAccessToken(this.activity, "sina") != null) && (ShareLoginStore.getOpenId(this.activity, "sina") != null) && (!ShareLoginStore.isExpired(this.activity, "sina_expires")))
      return Boolean.valueOf(true);
    return Boolean.valueOf(false);
  }

  @Override
  public String getName()
  {
    return "sina";
  }

  @Override
  public void setCallback(ShareCallback shareCallback)
  {
    // Stores the callback for handleActivityResult and opens SinaShareActivity with the action
    // share.
    Intent intent = new Intent();
    this.pendingTarget = shareCallback;
    intent.setClass(this.activity, SinaShareActivity.class);
    intent.setAction("share");
    this.activity.startActivity(intent);
  }

  /**
   * shareData must already be set through setContent, because its thumbnail URL is read here and
   * added as a download candidate before the server request starts.
   */
  public void setShareHandler(WbShareHandler handler){
    this.shareHandler = handler;

    this.imageUrls.add(this.shareData.getThumbUrl());

    loadShareInfo();
  }

  private void loadShareInfo()
  {
    NewsCacheManager beanLoader = IfengNewsApp.getBeanLoader();
    BeanRequest beanRequest = new BeanRequest(buildShareInfoUrl(), new LoadListener<WeiboShareinfoBean>(){
      @Override
      public void loadComplete(BeanRequest<?, ?, WeiboShareinfoBean> request) {
        // A missing request or bean is handled as a failure, so dispatchShare still runs on the
        // local share data.
        if ((request == null) || (request.getBean() == null)) {
          loadFail(request);
          return;
        }
        int code = request.getBean().getCode();
        // With code 0 and data present, the server's content and image list replace the local
        // ones. The thumbnail is cleared and then set to the first server image, so an empty list
        // leaves it empty.
        if (code == 0) {
          shareInfoLoaded = true;

          WeiboShareinfoBean shareInfo = request.getBean();
          if (shareInfo.getData() != null) {
            shareData.setThumbUrl("");

            shareData.setContent(shareInfo.getData().getContent());

            imageUrls = shareInfo.getData().getImgs();
            if (!shareInfo.getData().getImgs().isEmpty())
            {
              String thumbUrl = shareInfo.getData().getImgs().get(0);
              shareData.setThumbUrl(thumbUrl);
            }

          }

        }
        else {
        	shareInfoLoaded = false;
        }

        // dispatchShare runs after both success and failure, so a share is attempted even when the
        // server info is unavailable.
        dispatchShare();
      }

      @Override
      public void loadFail(BeanRequest<?, ?, WeiboShareinfoBean> request){
        dispatchShare();
      }

      @Override
      public void postExecut(BeanRequest<?, ?, WeiboShareinfoBean> request) {
      }
    }
    , WeiboShareinfoBean.class, ApiUrls.weiboShareInfoParser(), 257);
    beanLoader.load(beanRequest);
  }

  private String buildShareInfoUrl() {
    String extraData = this.shareData.getExtraData();
    if (TextUtils.isEmpty(extraData)) {
      extraData = "";
    }
    // The format receives the share data's extra text and extra data, with a null extra data
    // turned into an empty string, and then the common params are appended.
    return UrlUtil.appendCommonParams(String.format(AppConfig.WEIBO_SHARE_INFO_URL_FORMAT, new Object[] { this.shareData.getExtraText(), extraData }));
  }

  private void dispatchShare() {
    // Only the default and image share types post anything; an image type without a thumbnail
    // bitmap, or any other type, does nothing. A default share with a URL downloads every
    // candidate image and falls back to text when there are none.
    if ("default".equals(this.shareData.getShareType())) {
      if (this.shareData.getUrl() != null) {
        if (this.imageUrls.isEmpty()) {
          shareText(this.shareData.getContent());
        } else {
          for (String imageUrl : this.imageUrls)
            downloadImage(imageUrl);
        }
      }
      else {
        shareText(this.shareData.getContent());
      }
    } else if (("image".equals(this.shareData.getShareType())) && (this.shareData.getThumbnail() != null)) {
      shareBitmap(this.shareData.getThumbnail());//分享图片
    }
  }

  private void downloadImage(String imageUrl)
  {
	  //分享带有图片的图文
    ImageLoader.downloadToFile(imageUrl, new ImageDownloadCallback()
    {
      @Override
      public void onFailure()
      {
        // With several images, a failed download still adds an entry built from an empty path, so
        // the count can reach the total and the post goes out. With one image, the post falls back
        // to an image or a web page card.
        if (imageUrls.size() > 1) {
          addImageUri("");
          return;
        }
        if (shareInfoLoaded) {
          shareImage();
          return;
        }
        shareWebpage();
      }

      @Override
      public void onSuccess(String filePath)
      {
        // A cached file such as /cache/a.0 is copied to /cache/a.jpg by dropping the trailing 0
        // and appending jpg. A path without that ending leaves jpgPath empty.
        String jpgPath = "";
        if (imageUrls.size() > 1) {
          // 以 .0 结尾的缓存文件复制为 .jpg 文件
          if (filePath.endsWith(".0")) {
            jpgPath = filePath.substring(0, filePath.length() - 1) + "jpg";

            FileUtils2.copyFile(filePath, jpgPath);
          }
          addImageUri(jpgPath);
          return;
        }
        // A single image is posted as an ImageObject when the server info loaded, and as a web
        // page card otherwise. Both read the thumbnail URL again instead of the downloaded file.
        if (shareInfoLoaded) {
          shareImage();
          return;
        }
        shareWebpage();
      }
    });
  }

  /**
   * Synchronized so that download callbacks can't interleave the add and the size check. With
   * three URLs, the post is sent when the third Uri arrives, whether or not the downloads
   * succeeded.
   */
  private synchronized void addImageUri(String path)
  {
    this.imageUris.add(Uri.fromFile(new File(path)));//Uri 通用资源标志符
    if (this.imageUris.size() == this.imageUrls.size())
      shareMultiImage();
  }

  @Override
  public void setContent(ShareData shareData){
    new ShareHelper().prepareShareData(getName(), shareData);
    this.shareData = shareData;
  }

  @Override
  public ShareData getContent()
  {
    return this.shareData;
  }

  @Override
  public ShareCallback getCallback()
  {
    return this.callback;
  }

  @Override
  public void releaseCallback(ShareCallback shareCallback)
  {
    // The argument must be a ShareResultAction, or the cast throws ClassCastException.
    this.callback = ((ShareResultAction)shareCallback);
  }

  @Override
  public void bindAccount(ShareCallback shareCallback, boolean autoLogin){
    // SSO results reach AuthListener only after handleActivityResult passes the activity result on
    // to the SsoHandler.
    this.ssoHandler.authorize(new AuthListener(shareCallback, autoLogin));
  }

  @Override
  public void unbindAccount(ShareCallback shareCallback)
  {
    ShareLoginStore.clearUser(this.activity, "sina");
    new ShareImageUtil().clearCookies(this.activity);
  }

  private void shareText(String content)
  {
    WeiboMultiMessage weibo = new WeiboMultiMessage();
    TextObject t = new TextObject();
    t.text = content;
    // The content is passed as the title with an empty URL, so without server info the text is the
    // fixed share line wrapped around the content.
    weibo.textObject = buildTextObject(content, "");
    shareHandler.shareMessage(weibo, false);
  }

  private TextObject buildTextObject(String title, String url) {
    TextObject textObject = new TextObject();

    // When the server info loaded, its content replaces the title and URL entirely.
    if (this.shareInfoLoaded) {
      textObject.text = this.shareData.getContent();
      return textObject;
    }

    textObject.text = buildShareText(title, url);

    return textObject;
  }

  private String buildShareText(String title, String url) {
    return  "#示例资讯#分享示例资讯：" + title + " " + url + " 来自@示例资讯客户端 " + "https://statistics.appstore.example/index.php/api/godownload?app_id=4&d_ch=8092";
  }

  private void shareWebpage()
  {
    WeiboMultiMessage weibo = new WeiboMultiMessage();
    weibo.textObject = buildTextObject(this.shareData.getTitle(), this.shareData.getUrl());
    WebpageObject webpage = new WebpageObject();
    // Each card gets a fresh GUID as its identifier, and its thumbnail falls back to a default
    // image when the URL doesn't load.
    webpage.identify = Utility.generateGUID();//获取消息唯一ID
    webpage.title = this.shareData.getTitle();
    webpage.description = this.shareData.getContent();
    webpage.setThumbImage(ShareImageUtil.loadBitmapOrDefault(this.activity, this.shareData.getThumbUrl()));

    webpage.actionUrl = this.shareData.getUrl();
    webpage.defaultText = "示例资讯";
    weibo.mediaObject = webpage;
    this.shareHandler.shareMessage(weibo, false);
  }

  private void shareImage()
  {
    WeiboMultiMessage weibo = new WeiboMultiMessage();

    weibo.textObject = buildTextObject(this.shareData.getTitle(), this.shareData.getUrl());
    ImageObject imageObject = new ImageObject();
    imageObject.imageData = ShareImageUtil.compressBitmapBytes(this.activity, ShareImageUtil.loadBitmapFromUrl(this.shareData.getThumbUrl()));
    weibo.imageObject = imageObject;
    this.shareHandler.shareMessage(weibo, false);
  }

  private void shareBitmap(Bitmap bitmap) {
    WeiboMultiMessage weibo = new WeiboMultiMessage();
    weibo.textObject = buildTextObject(this.shareData.getTitle(), this.shareData.getUrl());
    ImageObject imageObject = new ImageObject();

    imageObject.imageData = ShareImageUtil.compressBitmapBytes(this.activity, bitmap);
    weibo.imageObject = imageObject;
    this.shareHandler.shareMessage(weibo, false);
  }

  private void shareMultiImage()
  {
    WeiboMultiMessage weibo = new WeiboMultiMessage();
    weibo.textObject = buildTextObject(this.shareData.getTitle(), this.shareData.getUrl());
    MultiImageObject multiImageObject = new MultiImageObject();
    multiImageObject.setImageList(this.imageUris);
    weibo.multiImageObject = multiImageObject;
    this.shareHandler.shareMessage(weibo, false);
  }
  public void handleActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (this.ssoHandler != null) {
      this.ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }
    // Every result is passed to the SsoHandler. For request code 600, the result code selects the
    // pending callback: 601 reports the data as ready, 602 cancels, and any other code counts as
    // success.
    if (requestCode == 600) {
      if (this.pendingTarget != null) {
        switch (resultCode) {
        case 601:
        	this.pendingTarget.onDataReady(this.shareData);
        	break;
        case 602:
        	this.pendingTarget.onCancel();
        	break;
        default:
          this.pendingTarget.onSuccess();
        }
      }
    }
  }

  class UserInfoListener implements WBRequestListener {
    private ShareCallback target;

    public UserInfoListener(ShareCallback shareCallback) {
      this.target = shareCallback;
    }

    @Override
    public void onComplete(String response){
      // A profile with a screen name or an avatar is stored and reported as finished. An empty
      // response, or a profile with neither, leaves the callback uncalled.
      if (!TextUtils.isEmpty(response)) {
        User user = User.parse(response);
        if (user != null) {
          String screen_name = user.screen_name;
          String avatar_large = user.avatar_large;

          if ((!TextUtils.isEmpty(screen_name)) || (!TextUtils.isEmpty(avatar_large))) {
            ShareLoginStore.saveUserInfo(SinaShare.this.activity, "sina", screen_name, avatar_large);

            target.onShareFinished(SinaShare.this.activity);
          }
        }
      }
    }

    @Override
    public void onWeiboException(String error)
    {
    	target.onPrepared(SinaShare.this.activity);
    }
  }

  class AuthListener implements WbAuthListener {
    ShareCallback target;
    private boolean autoLogin = false;

    public AuthListener(ShareCallback shareCallback, boolean autoLogin){
      this.target = shareCallback;
      this.autoLogin = autoLogin;
    }

    @Override
    public void onSuccess(Oauth2AccessToken token) {
      SinaShare.this.accessToken = token;
      // A valid session with an empty token or uid returns without calling the target.
      if (SinaShare.this.accessToken.isSessionValid()) {
        if ((TextUtils.isEmpty(SinaShare.this.accessToken.getToken())) || (TextUtils.isEmpty(SinaShare.this.accessToken.getUid())))
        {
          return;
        }

        // The token and uid, the expiry under sina_expires and the refresh token are stored before
        // the profile request, so isAvailable can succeed even if that request fails.
        ShareLoginStore.saveAccessToken(SinaShare.this.activity, "sina", SinaShare.this.accessToken.getToken(), SinaShare.this.accessToken.getUid());

        ShareLoginStore.saveExpiresTime(SinaShare.this.activity, Long.valueOf(SinaShare.this.accessToken.getExpiresTime()).longValue(), "sina_expires");

        ShareLoginStore.saveSinaRefreshToken(SinaShare.this.activity, SinaShare.this.accessToken.getRefreshToken());

        SinaShare.this.usersApi = new UsersAPI(SinaShare.this.activity, "YOUR_WEIBO_APP_KEY", SinaShare.this.accessToken);
        // The uid is parsed as a long for the profile request, so a non-numeric uid throws
        // NumberFormatException.
        SinaShare.this.usersApi.show(Long.parseLong(SinaShare.this.accessToken.getUid()), new UserInfoListener(target));
      }
      else {
        target.onPrepared(SinaShare.this.activity);
      }
    }

    @Override
    public void cancel()
    {
      target.onPrepared(SinaShare.this.activity);
    }

    @Override
    public void onFailure(WbConnectErrorMessage errorMessage) {
      SafeToast.showShortToastText(activity, errorMessage.getErrorMessage());
      target.onPrepared(SinaShare.this.activity);
    }
  }
}
