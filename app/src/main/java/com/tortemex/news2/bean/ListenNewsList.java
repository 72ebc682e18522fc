package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A play list of the listen-news page: its audios.
 */
public class ListenNewsList implements Serializable {

    private static final long serialVersionUID = 4355645510674942073L;

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The audios of the list, never null.
     */
    public List<DataBean.AudioListBean> getAudioList() {
        return data == null || data.getAudioList() == null ? new ArrayList<DataBean.AudioListBean>() : data.getAudioList();
    }

    /**
     * The audios.
     */
    public static class DataBean implements Serializable {

        private static final long serialVersionUID = -179714569951480721L;

        private List<AudioListBean> audioList;

        public List<AudioListBean> getAudioList() {
            return audioList;
        }

        /**
         * One audio: the document it reads and its title.
         */
        public static class AudioListBean implements Serializable {

            private static final long serialVersionUID = -2880573078738831035L;

            private String documentId;
            private String title;

            public String getDocumentId() {
                return documentId;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
