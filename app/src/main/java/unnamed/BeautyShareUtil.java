/*
 * Shares an article to several targets, first composing a branded image card for some channels.
 * shareToWechat, shareToWeibo and doShare each create a fresh ShareHandler, start an
 * ImageDownloadThread on the first entry of imageList, and record a stat tag. The thread decodes
 * the downloaded image into the shared shareImage field and posts a message code to the handler.
 * On the thread that created it, the handler picks a platform key from that code and calls
 * buildShareBean. buildShareBean reads shareImage and channelId2 to pick a card layout, or falls
 * back to a plain text-and-URL share. shareToQq and copyShareLink share directly, without any
 * download.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.util.ChannelUtils.ChannelId;
import com.tortemex.news2.share.BaseShareUtil;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.client.ClientProtocolException;

@NBSInstrumented
public class BeautyShareUtil extends BaseShareUtil {
    /**
     * Message codes carried through ImageDownloadThread; ShareHandler maps each code it handles to
     * one platform key.
     */
    final int sinaMsg = 1, resultMsg = 2, qqMsg = 3, wxChatMsg = 4, wxCircleMsg = 5;
    /**
     * Written by the download thread and read by buildShareBean on the handler's thread. It stays
     * null until a decode succeeds. While it is null, every channel except the empty-URL
     * funny/phil case gets the default share.
     */
    Bitmap shareImage = null;
    /**
     * Replaced on every download-based share call. A finishing thread posts to whichever handler
     * this field holds at that moment.
     */
    ShareHandler handler;
    /**
     * Channel id that buildShareBean uses to choose a card layout. It is read from channel at
     * construction, so a null channel throws NullPointerException there.
     */
    String channelId2;

    public BeautyShareUtil(Context context, String title, String url,
                           String desc, ArrayList<String> imageUrls, String recomToken, Channel channel, String articleId) {
        // The article type is fixed to beauty whatever the channel is.
        super(context, title, url, desc, imageUrls, recomToken, articleId, ArticleType.beauty, null, channel, null, null);
        this.channelId2 = channel.getId();

    }

    @Override
    public void shareToWechat() {
        // The actual share happens later on ShareHandler, once the first image has downloaded. The
        // stat below is recorded at once, even if the download later fails.
        handler = new ShareHandler();
        // imageList must hold at least one entry; get(0) throws otherwise.
        new ImageDownloadThread(this.imageList.get(0), sinaMsg).start();
        recordShareStat("swb");
    }

    @Override
    public void shareToQq() {

        // Shares without a download: the description is cut by truncateTitle, and imageList is
        // passed whole, whereas buildShareBean's fallback drops the first URL.
        ShareManager shareManager = ShareManager.getInstance();
        // context must be an Activity; any other Context type throws ClassCastException here.
        shareManager.setPlatform("tenqz", (Activity) context);

        ShareData shareData = new ShareData();
        shareData.setShareType("default");
        shareData.setArticleType(this.articleType);
        shareData.setContent(truncateTitle(this.description));
        shareData.setTitle(this.title);
        shareData.setUrl(this.url);
        shareData.setImageUrls(this.imageList);
        ShareResultAction shareResultAction = new ShareResultAction(context, "tenqz", isFlagged);
        shareManager.share(shareData, shareResultAction);

        recordShareStat("qzone");
    }

    @Override
    public void shareToWeibo() {
        // Same flow as shareToWechat, but with qqMsg, so the handler shares under the key that
        // case names.
        handler = new ShareHandler();
        new ImageDownloadThread(this.imageList.get(0), qqMsg).start();
        recordShareStat("qq");
    }

    @Override
    public void shareBySms() {
        super.shareBySms();
    }

    @Override
    public void doShare(boolean isWXFriend) throws Exception {
        // Both branches download the first image; they differ only in message code and stat tag.
        if (isWXFriend) {
            handler = new ShareHandler();
            new ImageDownloadThread(this.imageList.get(0), wxChatMsg).start();
            recordShareStat("wxgf");
        } else {
            handler = new ShareHandler();
            new ImageDownloadThread(this.imageList.get(0), wxCircleMsg).start();
            recordShareStat("wxcf");
        }
    }

    /**
     * Runs on the looper of the thread that constructs it, so buildShareBean's view inflation
     * happens there. Each case sets the platform on the singleton ShareManager before sharing.
     * Codes not matched here, such as resultMsg, only reach the base handleMessage.
     */
    class ShareHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case sinaMsg: {
                    ShareManager shareManager = ShareManager.getInstance();
                    shareManager.setPlatform("sina", (Activity) BeautyShareUtil.this.context);
                    shareManager.share(buildShareBean(), new ShareResultAction(context, "sina", isFlagged));
                }
                    break;
                case wxChatMsg: {
                    ShareManager shareManager = ShareManager.getInstance();
                    shareManager.setPlatform("wxchat", (Activity) BeautyShareUtil.this.context);
                    shareManager.share(buildShareBean(), new ShareResultAction(context, "wxchat", isFlagged));
                }
                    break;
                case wxCircleMsg: {
                    ShareManager shareManager = ShareManager.getInstance();
                    shareManager.setPlatform("wxcircle", (Activity) BeautyShareUtil.this.context);
                    shareManager.share(buildShareBean(), new ShareResultAction(context, "wxcircle", isFlagged));
                }
                    break;
                case qqMsg: {
                    ShareManager shareManager = ShareManager.getInstance();
                    shareManager.setPlatform("tenqq", (Activity) BeautyShareUtil.this.context);
                    shareManager.share(buildShareBean(), new ShareResultAction(context, "tenqq", isFlagged));
                }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @NBSInstrumented
    class ImageDownloadThread extends Thread {
        private String url;
        int what;

        public ImageDownloadThread(String url, int what) {
            this.url = url;
            this.what = what;
        }

        @Override
        public void run() {
            // An empty URL posts the message at once, so buildShareBean can take the text-only
            // card for funny/phil, which needs no image.
            if (this.url.equals("")) {
                handler.sendEmptyMessage(this.what);
            }
            InputStream is = null;
            try {
                // The call executes synchronously on this thread. A null body surfaces as a
                // NullPointerException, which the Throwable catch below absorbs.
                OkHttpClient downloadClient = HttpClientManager.getInstance().getClient();
                Request downloadRequest = new Request.Builder().url(this.url).build();
                Response response = downloadClient.newCall(downloadRequest).execute(); // 发送请求
                is = response.body().byteStream();
                // If decoding yields null, the message is still posted and buildShareBean treats
                // the image as absent.
                shareImage = NBSBitmapFactoryInstrumentation.decodeStream(is);
                handler.sendEmptyMessage(this.what);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // The stream is null when the request failed before a body was read; errors on
                // close are ignored.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
            super.run();
        }
    }


    /**
     * Inflates the beauty card with the bottom logo and the content image. Only the ImageView's
     * layout params are sized, not the bitmap: 680 px wide, with height in proportion. For
     * example, a 1000x1500 image gets 1500*680/1000 = 1020 px.
     */
    private View buildBeautyView(Context context, Bitmap image) {
        View view = LayoutInflater.from(context).inflate(R.layout.share_beauty_image, null);

        ImageView logoImage = (ImageView) view.findViewById(R.id.share_beauty_bottom_image);
        Bitmap bitmapLl = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.share_image_bottom);
        logoImage.setImageBitmap(bitmapLl);

        ImageView imageView = (ImageView) view.findViewById(R.id.share_beauty_content_image);
        int imageHeight = (int) ((double) image.getHeight() * 680.0 / (double) image.getWidth());
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(680, imageHeight);
        imageView.setLayoutParams(imageParams);
        imageView.setImageBitmap(image);

        return view;
    }

    /**
     * Text-only card: the logo, a head image chosen by channel, and the underlined description.
     * For channels other than funny and phil, the head image reuses the logo bitmap.
     */
    private View buildDzView(Context context, String desc, String channelId) {
        View view = LayoutInflater.from(context).inflate(R.layout.share_dz_image, null);

        ImageView logoImage = (ImageView) view.findViewById(R.id.share_dz_bottom_image);
        Bitmap bitmapLl = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.share_image_bottom);
        logoImage.setImageBitmap(bitmapLl);

        ImageView headImage = (ImageView) view.findViewById(R.id.share_dz_head_image);
        Bitmap bitmapT = bitmapLl;
        if (ChannelId.funny.toString().equals(channelId)) {
            bitmapT = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.share_dz_head);
        } else if (ChannelId.phil.toString().equals(channelId)) {
            bitmapT = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.share_phil_head);
        }
        headImage.setImageBitmap(bitmapT);

        TextView contentText = (TextView) view.findViewById(R.id.share_dz_content_text);
        contentText.setText(desc);
        // setFlags replaces the paint's whole flag set with only the underline flag.
        contentText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        return view;
    }

    /**
     * The buildDzView card plus the image, copied into a new bitmap 628 px wide; a 1256x800 image
     * becomes 628x400. An empty description hides the text view instead of showing blank text.
     */
    private View buildDzImageView(Context context, String desc, Bitmap image, String channelId) {
        View view = LayoutInflater.from(context).inflate(R.layout.share_dz_image2, null);

        ImageView logoImage = (ImageView) view.findViewById(R.id.share_dz_bottom_image1);
        Bitmap bitmapLl = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.share_image_bottom);
        logoImage.setImageBitmap(bitmapLl);

        ImageView headImage = (ImageView) view.findViewById(R.id.share_dz_head_image1);
        Bitmap bitmapT = bitmapLl;
        if (ChannelId.funny.toString().equals(channelId)) {
            bitmapT = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.share_dz_head);
        } else if (ChannelId.phil.toString().equals(channelId)) {
            bitmapT = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.share_phil_head);
        }
        headImage.setImageBitmap(bitmapT);

        TextView contentText = (TextView) view.findViewById(R.id.share_dz_content_text1);
        if (TextUtils.isEmpty(desc)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setText(desc);
        }
        contentText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        ImageView imageView = (ImageView) view.findViewById(R.id.share_dz_content_image1);
        // If the image is so wide that this height truncates to 0 (10000x5 gives 0.314, which
        // becomes 0), createScaledBitmap throws IllegalArgumentException.
        int imageHeight = (int) ((double) image.getHeight() * 628.0 / (double) image.getWidth());
        Bitmap scaledImage = Bitmap.createScaledBitmap(image, 628, imageHeight, true);
        imageView.setImageBitmap(scaledImage);

        return view;
    }

    /**
     * Reuses the second dz layout with the text hidden and a fixed pet head image. Scaling matches
     * buildDzImageView.
     */
    private View buildPetView(Context context, Bitmap image) {
        View view = LayoutInflater.from(context).inflate(R.layout.share_dz_image2, null);

        ImageView logoImage = (ImageView) view.findViewById(R.id.share_dz_bottom_image1);
        Bitmap bitmapLl = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.share_image_bottom);
        logoImage.setImageBitmap(bitmapLl);

        TextView contentText = (TextView) view.findViewById(R.id.share_dz_content_text1);
        contentText.setVisibility(View.GONE);

        ImageView headImage = (ImageView) view.findViewById(R.id.share_dz_head_image1);
        Bitmap bitmapT = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.share_pet_head);
        headImage.setImageBitmap(bitmapT);

        ImageView imageView = (ImageView) view.findViewById(R.id.share_dz_content_image1);
        int imageHeight = (int) ((double) image.getHeight() * 628.0 / (double) image.getWidth());
        Bitmap scaledImage = Bitmap.createScaledBitmap(image, 628, imageHeight, true);
        imageView.setImageBitmap(scaledImage);
        return view;
    }

    /**
     * Builds the payload on the handler's thread after the download. funny and phil need a
     * non-empty imageList: an empty first URL gives the text card, and a non-gif URL with a
     * decoded image gives the image card. lady and mangod get the beauty card and pet the pet
     * card, each only with a decoded image. A built view becomes an image share; with no view, a
     * default share carries the truncated description, the title and the remaining image URLs.
     */
    private ShareData buildShareBean() {
        ShareData shareData = new ShareData();
        // extraParam and showDialog come from BaseShareUtil and are set for both the image and
        // default shares.
        shareData.setMiniProgramPath(extraParam);
        shareData.setMiniProgramEnabled(showDialog);

        View shareView = null;
        if ((ChannelId.funny.toString().equals(channelId2) || ChannelId.phil.toString().equals(channelId2))
                && imageList != null && imageList.size() > 0) {
            if (TextUtils.isEmpty(imageList.get(0))) {
                shareView = buildDzView(context, this.description, channelId2);
            } else if (!TextUtils.isEmpty(imageList.get(0)) && !imageList.get(0).contains(".gif")
                    && shareImage != null) {
                shareView = buildDzImageView(context, this.description, shareImage, channelId2);
            }
        } else if (ChannelId.lady.toString().equals(channelId2) && shareImage != null) {
            shareView = buildBeautyView(context, shareImage);
        } else if (ChannelId.mangod.toString().equals(channelId2) && shareImage != null) {
            shareView = buildBeautyView(context, shareImage);
        } else if (ChannelId.pet.toString().equals(channelId2) && shareImage != null) {
            shareView = buildPetView(context, shareImage);
        }

        if (shareView != null) {
            shareData.setShareType("image");
            // The view was inflated with no parent and is never attached; viewToBitmap renders it
            // detached.
            shareData.setThumbnail(ShareImageUtil.viewToBitmap(shareView));
        } else {
            shareData.setShareType("default");
            shareData.setArticleType(BaseShareUtil.ArticleType.beauty);
            shareData.setContent(truncateTitle(this.description));
            shareData.setTitle(this.title);

            // A null imageList leaves the URL list null.
            ArrayList<String> shareUrls = this.imageList == null ? null : new ArrayList<String>(this.imageList);
            if (shareUrls != null && !shareUrls.isEmpty()) {
                // Removes the first URL from a copy, so imageList itself keeps every entry.
                shareUrls.remove(0);
            }
            shareData.setImageUrls(shareUrls);
        }
        // The article URL is set in both branches.
        shareData.setUrl(this.url);

        return shareData;
    }

    /**
     * Keeps at most 20 chars plus "...": a 25-char text becomes its first 20 chars and "...", 23
     * in all, while a text of exactly 20 is kept whole. Null or empty text falls back to a string
     * resource.
     */
    private String truncateTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            if (title.length() > 20) {
                title = title.substring(0, 20) + "...";
            }
        } else {
            title = context.getString(R.string.share_text_from_default);
        }
        return title;
    }

    /**
     * True only for the five channels buildShareBean can draw a card for; null or empty is false.
     */
    public static boolean isSpecialChannel(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return false;
        }

        if (ChannelId.funny.toString().equals(channelId) || ChannelId.lady.toString().equals(channelId)
                || ChannelId.mangod.toString().equals(channelId) || ChannelId.pet.toString().equals(channelId)
                || ChannelId.phil.toString().equals(channelId)) {
            return true;
        }
        return false;
    }
    
    @Override
    public void copyShareLink() {
        // Shares directly under its own platform key with no download. Unlike shareToQq, the
        // description is not truncated, and the mini program fields are set.
        ShareManager shareManager = ShareManager.getInstance();
        shareManager.setPlatform("wxprogram", (Activity) context);

        ShareData shareData = new ShareData();
        shareData.setShareType("default");
        shareData.setArticleType(this.articleType);
        shareData.setContent(this.description);
        shareData.setTitle(this.title);
        shareData.setUrl(this.url);
        shareData.setImageUrls(this.imageList);
        shareData.setMiniProgramPath(extraParam);
        shareData.setMiniProgramEnabled(showDialog);
        ShareResultAction shareResultAction = new ShareResultAction(context, "wxprogram", isFlagged) {};
        shareManager.share(shareData, shareResultAction);

        recordShareStat("smallcx");
    }

}
