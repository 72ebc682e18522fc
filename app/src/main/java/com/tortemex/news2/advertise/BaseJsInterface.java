/*
 * Declares the calls an implementing class must provide: dispatching an item by its type, ids,
 * source and click monitor URL; sharing images and live pages; opening a photo panel or comments;
 * showing a notification; and returning to the application. Several of these calls take a callback
 * string.
 */
package com.tortemex.news2.advertise;

public interface BaseJsInterface {

    void getAllSubscription(String callback);

    void dispatch(String type, String id, String source, String adId,
                  String clickMonitorUrl);

    void loadSucceed();

    void postJPG(String data, String title, String summary, String fromId,
                 String identity, String callback);

    void shareLivePage(String imgUrl, String sinaTitle, String shareTXT,
                       String shareUrl, String callback, String from);

    /**
     * Unlike shareLivePage, this variant takes no callback.
     */
    void shareLivePageDelay(String imgUrl, String sinaTitle, String shareTXT,
                            String shareUrl, String from);

    void openPhotoPannel(String url);

    void redirect2Comments(String url, String title, String type,
                           String shareImgUrl, String shareUrl);

    void showNotify(String image, String format, String apsid,
                    String displaytime, String clickTitle, String clickUrl,
                    boolean validdomains);

    void back2Application();
}
