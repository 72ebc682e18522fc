package com.tortemex.news2.localalbum;

public class LocalAlbumHelper {
    public static class LocalFile {}
}
