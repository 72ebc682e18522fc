/*
 * Maps a footer type string to a view type; every input, empty or not, yields -1.
 */
package unnamed;

import android.text.TextUtils;

/**
 * 视图从Item类型到footer_title的转换器
 */
public class FooterTypeMapper {

    public static int getFooterType(String footerType) {
        if (TextUtils.isEmpty(footerType)) {
            return -1;
        }
        return -1;
    }
}
