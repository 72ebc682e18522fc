package com.tortemex.news2.bean.zhizhi;

import java.io.Serializable;

/**
 * The answer of the album api: the album (program) info.
 */
public class AlbumResponse implements Serializable {

    private static final long serialVersionUID = -4173530180386773222L;

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The data: the program info.
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = 774976967949394955L;

        private AlbumDetailInfo programInfo;

        public AlbumDetailInfo getProgramInfo() {
            return programInfo;
        }
    }
}
