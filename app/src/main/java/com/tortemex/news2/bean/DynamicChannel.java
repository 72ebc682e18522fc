package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A channel the server adds to the user's channels at a position; activated once added.
 */
public class DynamicChannel implements Serializable {

    private static final long serialVersionUID = -4053201478649473883L;

    private Channel channel;
    private int position;
    private boolean avtivited;

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setAvtivited(boolean avtivited) {
        this.avtivited = avtivited;
    }

    public boolean isAvtivited() {
        return avtivited;
    }
}
