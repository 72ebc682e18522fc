// Stand-in for the Sina Weibo SDK: the image part of a Weibo message, as encoded bytes.
package com.sina.weibo.sdk.api;

public class ImageObject {

    public byte[] imageData;
}
