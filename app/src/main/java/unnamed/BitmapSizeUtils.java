package unnamed;

import android.graphics.Bitmap;

/**
 * Estimates a bitmap's pixel memory as width times height times bytes per pixel for its config.
 */
public  class BitmapSizeUtils {
    /**
     * 图片bitmap占用大小
     * **/
    public static int getByteCount(Bitmap bitmap) {
        int count ;
        if (bitmap!=null&&bitmap.getConfig()!=null){
            // Unknown configs count as 4 bytes per pixel. Example: 100 by 50 in RGB_565 gives 100
            // * 50 * 2 = 10000. A null bitmap or null config gives 0.
            switch (bitmap.getConfig()){
                case ALPHA_8:
                    count=1;
                    break;
                case ARGB_4444:
                    count=2;
                    break;
                case ARGB_8888:
                    count=4;
                    break;
                case RGB_565:
                    count=2;
                    break;
                default:
                    count=4;
                    break;
            }
            count = bitmap.getWidth() * bitmap.getHeight() * count;
        }else {
            count = 0;
        }
        return count;
    }
}
