package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The places near the user (for the local channel).
 */
public class NeighborsInfos implements Serializable {

    private static final long serialVersionUID = -373382930298790255L;

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The places.
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = 3104474495164315842L;

        private List<Location> location;

        public List<Location> getLocation() {
            return location;
        }
    }
}
