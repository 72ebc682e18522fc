/*
 * Maps a header type string to a view type: "icon_title" gives 69, while null, empty or any other
 * string gives -1, which callers read as no header row.
 */
package unnamed;

import android.text.TextUtils;

/**
 * 视图从Item类型到header_title的转换器
 */
public class HeaderTypeMapper {

    public static int getHeaderType(String headerType) {
        if (TextUtils.isEmpty(headerType)) {
            return -1;
        }
        int result = -1;
        switch (headerType) {
            case "icon_title":
                result = 69;
                break;
            default:
                break;
        }
        return result;
    }
}
