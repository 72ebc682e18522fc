package com.tortemex.news2.channel.entity;

import java.io.Serializable;

/**
 * The answer of the channel upload: any answer marks the channels as synced.
 */
public class UploadChannelBean implements Serializable {

    private static final long serialVersionUID = -4119548349182438972L;

}
