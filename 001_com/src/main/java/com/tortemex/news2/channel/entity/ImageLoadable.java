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

}
