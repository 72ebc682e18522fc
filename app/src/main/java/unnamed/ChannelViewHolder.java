/*
 * Plain state holder for one channel entry in a view. It keeps the entry's view, text view,
 * position, channel, extension, label and a few flags, and has no logic beyond getters and
 * setters.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.Extension;

public class ChannelViewHolder {

    private Object tag;
    private View view;
    /**
     * Stays 0 until setPosition is called, which reads the same as a real first position.
     */
    private int position;
    private Channel channel;
    private boolean checked;
    private Context context;
    private TextView text;
    /**
     * Records ad click positions; this class only stores and returns it.
     */
    private AdClickPositionRecorder adClickRecorder;
    private Extension extension;
    private boolean exposed;
    private String label;
    private boolean expanded;

    /**
     * context and tag are fixed here and have no setters. Every other field starts as null, false
     * or 0 until its setter runs.
     */
    public ChannelViewHolder(Context context, Object tag) {
        this.context = context;
        this.tag = tag;
    }

    public Context getContext() {
        return context;
    }

    public Object getTag() {
        return tag;
    }

    public TextView getTextView() {
        return text;
    }

    public void setTextView(TextView textView) {
        this.text = textView;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public AdClickPositionRecorder getAdClickRecorder() {
        return adClickRecorder;
    }

    public void setAdClickRecorder(AdClickPositionRecorder adClickRecorder) {
        this.adClickRecorder = adClickRecorder;
    }

    public Extension getExtension() {
        return extension;
    }

    public void setExtension(Extension extension) {
        this.extension = extension;
    }

    public boolean isExposed() {
        return exposed;
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

}
