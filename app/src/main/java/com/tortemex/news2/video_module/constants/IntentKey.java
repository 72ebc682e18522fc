/*
 * Shared string keys for intents, plus the login state codes: 1 for logged in, 0 for not.
 */
package com.tortemex.news2.video_module.constants;

/**
 * Intent key
 */
public class IntentKey {

    public static final String LOGINSTATE = "state";
    public static final String LOGINBROADCAST = "loginCast";
    public static final String SEARCH_KEYWORD = "search_keyword";

    public static final int LOGINING = 1;
    public static final int UNLOGIN = 0;
}
