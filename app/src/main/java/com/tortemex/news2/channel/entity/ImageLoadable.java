package com.tortemex.news2.channel.entity;

/**
 * Provides resource ids and thumbnail URLs to an image loader.
 */
public interface ImageLoadable {

    int[] getResIds();

    /**
     * i indexes the same entries as getResIds.
     */
    String getThumbnailUrl(int i);

    /**
     * Whether the view of this resource id gets an image: by default, when it has a thumbnail URL.
     */
    default boolean shouldShowImage(int resId) {
        int[] resIds = getResIds();
        for (int i = 0; i < resIds.length; i++) {
            if (resIds[i] == resId) {
                String url = getThumbnailUrl(i);
                return url != null && !url.isEmpty();
            }
        }
        return false;
    }

}
