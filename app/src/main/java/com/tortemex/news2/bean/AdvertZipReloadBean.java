package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The answer of the ad package reload api: the packages to download.
 */
public class AdvertZipReloadBean implements Serializable {

    private static final long serialVersionUID = -1156958823832788697L;

    private ZipReloadBean data;

    public ZipReloadBean getData() {
        return data;
    }

    /**
     * The urls of the new h5 ad packages.
     */
    public static class ZipReloadBean implements Serializable {

        private static final long serialVersionUID = 1483184284025400372L;

        private ArrayList<String> newh5zip;

        public ArrayList<String> getNewh5zip() {
            return newh5zip;
        }
    }
}
