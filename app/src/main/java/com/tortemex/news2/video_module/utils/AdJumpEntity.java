/*
 * Holds an ad click jump; fields start as empty strings and false rather than null.
 */
package com.tortemex.news2.video_module.utils;

public class AdJumpEntity {

    public String url = "";
    public String clickType = "";

    public boolean useParameter = false;
    public boolean useAdParameter = false;

    public String wemediaId = "";
    public String pageRefId = "";
    public String intentAction = "action.com.ifeng.news2.from_app";
}
