// Stand-in for the Sina Weibo SDK: the text part of a Weibo message.
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
}
