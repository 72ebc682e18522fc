// Stand-in for the Sina Weibo SDK: one message to share, made of a text, an image, several images
// and a web page card.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
    public MultiImageObject multiImageObject;
    public WebpageObject mediaObject;
}
