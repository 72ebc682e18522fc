/*
 * Shows up to three stock index cells in a row, with set widths and margins for each position.
 * Each cell shows the stock's title, its index value, and a change line whose content depends on
 * the channel id. Title, index and change text are parsed as HTML.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Stock;
import com.tortemex.news2.util.ChannelUtils.ChannelId;

import java.util.ArrayList;

public class StockHeaderAdapter extends BaseAdapter2 {
    private Context context;
    /**
     * The list size sets the cell count; it starts empty.
     */
    private ArrayList<Stock> stocks = new ArrayList<>();
    private String channelId;
    public StockHeaderAdapter(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public void setStocks(ArrayList<Stock> stocks) {
        // Keeps the caller's list, which release later clears.
        this.stocks = stocks;
    }

    @Override
    public int getItemViewType() {
        return stocks.size();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.channel_list_stock_item,
                    parent, false);
        }
        LinearLayout linearLayout_head = (LinearLayout) v.findViewById(R.id.head_conver);
        LinearLayout linearLayout_head_layout=(LinearLayout) v.findViewById(R.id.weight_layout);
        TextView title = (TextView) v.findViewById(R.id.header_title_1);
        TextView content = (TextView) v.findViewById(R.id.header_content_1);
        TextView header_radio_1 = (TextView) v.findViewById(R.id.header_radio_1);
        LinearLayout.LayoutParams para_one = (LinearLayout.LayoutParams) linearLayout_head.getLayoutParams();
        LinearLayout.LayoutParams para_two = (LinearLayout.LayoutParams) linearLayout_head_layout.getLayoutParams();
        // Positions 0 to 2 get weights 0.36, 0.34 and 0.30, which add up to 1. Only the first cell
        // uses the first-cell left margin, and only the third gets a right margin; any later
        // position keeps whatever layout params its view already had.
        switch (position) {
            case 0:
                para_two.weight=0.36f;
                para_one.leftMargin=(int)(context.getResources().getDimension(R.dimen.stock_1_margin_left));
                break;
            case 1:
                para_two.weight=0.34f;
                para_one.leftMargin=(int)(context.getResources().getDimension(R.dimen.stock_margin_left));
                break;
            case 2:
                para_two.weight=0.3f;
                para_one.leftMargin=(int)(context.getResources().getDimension(R.dimen.stock_margin_left));
                para_one.rightMargin=(int)(context.getResources().getDimension(R.dimen.stock_margin_left));
                break;
        }
        // Throws if the position is outside the list.
        final Stock stock = stocks.get(position);
        //设置背景色都为透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            linearLayout_head.setBackground(null);
        } else {
            linearLayout_head.setBackgroundDrawable(null);
        }
        title.setText(Html.fromHtml(stock.getTitle()));
        content.setText(Html.fromHtml(stock.getIndex()));
        // For finance and hkstocks the line is odds, two non-breaking spaces, then percent; for
        // block it is percent only. An empty or other channel id leaves the line unchanged.
        if(!TextUtils.isEmpty(channelId)){
            if(ChannelId.finance.toString().equals(channelId) || ChannelId.hkstocks.toString().equals(channelId)){
                header_radio_1.setText(Html.fromHtml(stock.getOdds() + "&nbsp;&nbsp;" + stock.getPrecent()));


            }else if(ChannelId.block.toString().equals(channelId)){

                header_radio_1.setText(Html.fromHtml(stock.getPrecent()));

            }
        }

        return v;
    }

    @Override
    public void start() {

    }

    @Override
    public void release() {
        // Clears the list before dropping it, which also empties the list passed to setStocks.
        if (stocks != null) {
            stocks.clear();
            stocks = null;
        }
    }
}
