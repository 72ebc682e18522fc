package com.tortemex.news2.zhizhi.bean;

import java.io.Serializable;

/**
 * What the album page's script sends when the user buys: parsed, then the purchase starts.
 */
public class ZhiZhiJsBuyBean implements Serializable {

    private static final long serialVersionUID = -3186967661438672871L;

}
