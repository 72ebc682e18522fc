/*
 * Static helpers for channel ads: joining strings with commas, and building a placeholder ad item
 * for a given ad slot.
 */
package unnamed;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;

/**
 * 频道广告相关工具方法
 */
public class ChannelAdUtil {

    /**
     * 对给定的字符串数组通过","按一定顺序连接
     *
     * @param array 要连接的字符串数组
     * @return 字符串数组连接结果，数组为空时，返回空字符串
     */
    public static String join(String[] array) {
        if (array == null || array.length <= 0) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        int length = array.length;
        // n is the last index. Every element before it gets a trailing comma and the last one is
        // appended alone, so {"a","b","c"} yields a,b,c and a single element yields just that
        // element.
        int n = length - 1;
        for (int i = 0; i < n; i++) {
            result.append(array[i]);
            result.append(",");
        }

        result.append(array[n]);

        return result.toString();
    }

    /**
     * 生成一条自定义的广告
     */
    public static ChannelItemBean createAdBean(String adsite) {
        // The bean is marked with the advert type abbreviation, the given slot id and an ad error
        // value of "1"; copyAdsLink runs only after those setters.
        ChannelItemBean adBean = new ChannelItemBean();
        adBean.setType(StatisticUtil.ArticleType.ADVERT.getAbbreviation());
        adBean.setPid(adsite);
        adBean.setAdError("1");
        adBean.setAd(true);
        adBean.copyAdsLink();
        return adBean;
    }
}
