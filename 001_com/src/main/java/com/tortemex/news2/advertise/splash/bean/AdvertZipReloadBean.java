package com.tortemex.news2.advertise.splash.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The answer of the ad package reload api: the packages to download.
 */
public class AdvertZipReloadBean implements Serializable {

    private static final long serialVersionUID = 4420352801581171541L;

    private ZipData data;

    public ZipData getData() {
        return data;
    }

    /**
     * The urls of the ad packages.
     */
    public static class ZipData implements Serializable {

        private static final long serialVersionUID = -4356796121039229451L;

        private ArrayList<String> zipUrls;

        public ArrayList<String> getZipUrls() {
            return zipUrls;
        }
    }
}
