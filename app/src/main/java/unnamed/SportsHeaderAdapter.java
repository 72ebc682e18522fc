package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;

import java.util.List;

/**
 * Header adapter of the sports channel (DigitalFragment): one cell per match of the response's
 * "tyLive" unit, with its title and live status; a tap on a cell opens the sports live page.
 */
public class SportsHeaderAdapter extends BaseAdapter2 {
    private Context context;
    private ChannelListUnit liveUnit;

    public SportsHeaderAdapter(Context context) {
        this.context = context;
    }

    public void setLiveUnit(ChannelListUnit liveUnit) {
        this.liveUnit = liveUnit;
    }

    private List<ChannelItemBean> getMatches() {
        return liveUnit != null ? liveUnit.getItem() : null;
    }

    @Override
    public int getItemViewType() {
        List<ChannelItemBean> matches = getMatches();
        return matches != null ? matches.size() : 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.sports_header_live_item, parent, false);
        }
        ChannelItemBean match = getMatches().get(position);
        ((TextView) v.findViewById(R.id.sports_header_title)).setText(match.getTitle());
        ((TextView) v.findViewById(R.id.sports_header_status)).setText(
                ChannelItemRenderUtil.getLiveStatusText(context, match.getType(), match.getLiveExt()));
        return v;
    }

    @Override
    public void start() {
    }

    @Override
    public void release() {
        liveUnit = null;
    }
}
