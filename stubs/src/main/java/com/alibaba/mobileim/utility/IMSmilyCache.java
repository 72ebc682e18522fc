// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: the cache of emoticons that notification texts are
// drawn with; this build draws none.
package com.alibaba.mobileim.utility;

public class IMSmilyCache {
}
