/*
 * Lists channel units in two row layouts: units whose pay flag is "1" use the paid layout, and all
 * others use the normal one. Each bind hands the row to a new FmChannelItemType and reports an
 * exposure tagged with the channel id. In buy-sift mode the constructor sends one channel-show
 * event, and the first paid row hides its wide divider.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.FmChannelUnit;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.util.ChannelUtils.ChannelId;

public class FmChannelUnitAdapter extends BaseListAdapter<FmChannelUnit> {

    Channel channel;

    private boolean buySiftMode = false;

    /**
     * Types 0 and 1 stay below the count of 2 from getViewTypeCount, which the list needs in order
     * to recycle rows by type.
     */
    private int normalViewType = 0;
    private int payViewType = 1;

    public FmChannelUnitAdapter(Context context, Channel channel, boolean mode) {
        super(context);
        this.channel = channel;
        this.buySiftMode = mode;

        if (buySiftMode) {
            IfengNewsApp.getInstance().getRecordUtil().sendChannelShow(ChannelId.buysift.toString());
        }

    }

    protected int getItemLayout(int position) {
        if (getItemViewType(position) == payViewType) {
            return R.layout.fm_pay_list_item_layout;
        }
        return R.layout.channel_list_rm_item;
    }

    @Override
    public int getItemViewType(int position) {

        FmChannelUnit unit = getItem(position);

        // Only the exact string "1" counts as paid; null or any other value gives the normal type.
        return "1".equals(unit.getIsPay()) ? payViewType : normalViewType;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }


    @Override
    protected void bindView(int position, View view) {
        boolean isPay = "1".equals(getItem(position).getIsPay());
        // A new item type object is built for every bind, and none is cached on the view.
        FmChannelItemType holder = new FmChannelItemType(isPay);
        holder.bindView(context2, view, position, getItem(position), channel);

        if (isPay) {
            // The first row's divider is hidden only in buy-sift mode, and every other paid row
            // sets it visible again, which resets recycled views.
            if(buySiftMode && position == 0){
                view.findViewById(R.id.fm_divider_line_wide).setVisibility(View.GONE);
            }else{
                view.findViewById(R.id.fm_divider_line_wide).setVisibility(View.VISIBLE);
            }
        }
        reportExposure(getItem(position),position);
    }

    private void reportExposure(Object object,int position){
        if (object instanceof FmChannelUnit) {
            FmChannelUnit unit = (FmChannelUnit) object;
            NormalExposure.newNormalExposure()
                    .addDocID("fmcard_" + unit.getNodeId())
                    .addPosition("" + position)
                    .addChannelStatistic(channel.getId())
                    .addPagetype(InfoFlowRecorder.getPageType(unit.getSourceType()))
                    .start();
        }
    }

}
