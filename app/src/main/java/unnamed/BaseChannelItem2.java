package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.tortemex.news2.channel.holder.BaseChannelViewHolder;

/**
 * One row of a recycler list of mixed items (comments, related videos, titles, dividers...): it
 * holds its data, names its layout and view type, and fills its view. Clicks that the page
 * handles go to the ConvertViewClickListener the adapter sets. The row may hide the divider line
 * above or below it.
 */
public abstract class BaseChannelItem2<T> implements AdapterItem {

    /**
     * The page's handling of clicks inside a row.
     */
    public interface ConvertViewClickListener {

        void onItemClick(View convertView, View v, BaseChannelItem2 item, int position);

        default void onConvertViewClick(View convertView, View v, BaseChannelItem2 item, int position) {
            onItemClick(convertView, v, item, position);
        }

        default void onClick(View convertView, View v, BaseChannelItem2 item, int position) {
            onItemClick(convertView, v, item, position);
        }

        default void onSupportViewClick(View supportView) {
        }

        default void onItemLongClick(View convertView, View v, BaseChannelItem2 item, int position) {
        }

        default void onConvertViewLongClick(View convertView, View v, BaseChannelItem2 item, int position) {
            onItemLongClick(convertView, v, item, position);
        }
    }

    protected T data;

    protected ConvertViewClickListener mConvertViewClickListener;

    private final Handler handler;

    private String itemId;

    private boolean hideTopLine;

    private boolean hideBottomLine;

    public BaseChannelItem2(T data) {
        this(data, null);
    }

    /**
     * The handler takes the messages of the row, e.g. a click that the page acts on.
     */
    public BaseChannelItem2(T data, Handler handler) {
        this.data = data;
        this.handler = handler;
    }

    public T getData() {
        return data;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * The layout of the row.
     */
    public abstract int getResource();

    /**
     * The view type of the row; rows of one type share a layout.
     */
    public abstract int getItemViewType();

    public abstract boolean isEnabled();

    /**
     * The module of the page the row belongs to, for the page's statistics; 0 when it names none.
     */
    public int getModuleID() {
        return 0;
    }

    @Override
    public int getAdapterType() {
        return getItemViewType();
    }

    /**
     * The holder of a row view; rows that keep their views in the view's tag need none of their own.
     */
    public BaseChannelViewHolder getViewHolderClass(View itemView) {
        return new BaseChannelViewHolder(itemView);
    }

    /**
     * Fills the row view; the payload is what the page passes, such as its channel id.
     */
    public void renderConvertView(Context context, View convertView, int position, String payload) {
    }

    public void renderConvertView(Context context, View convertView, BaseChannelViewHolder holder, int position, String payload) {
        renderConvertView(context, convertView, position, payload);
    }

    public void setConvertViewClickListener(ConvertViewClickListener listener) {
        mConvertViewClickListener = listener;
    }

    public ConvertViewClickListener getConvertViewClickListener() {
        return mConvertViewClickListener;
    }

    /**
     * Whether the row reports its exposure when it is bound; otherwise the page calls
     * sendExposureManually when the row is really seen.
     */
    public boolean isAutoExposure() {
        return true;
    }

    /**
     * Reports that the row was seen; the base row has nothing to report.
     */
    public void sendExposureManually(int position, String channelId) {
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public boolean isHideTopLine() {
        return hideTopLine;
    }

    public void setHideTopLine(boolean hideTopLine) {
        this.hideTopLine = hideTopLine;
    }

    public boolean isHideBottomLine() {
        return hideBottomLine;
    }

    public void setHideBottomLine(boolean hideBottomLine) {
        this.hideBottomLine = hideBottomLine;
    }

    /**
     * Whether the row before this one drops its bottom line.
     */
    public boolean needPreItemHideBottomLine() {
        return false;
    }

    /**
     * The row's fixed height, or 0 for the height of its layout.
     */
    public int getHeight() {
        return 0;
    }

    public void setSelectedState(boolean isSelected) {
    }

    /**
     * Called when the row leaves the list.
     */
    public void onDetach() {
    }
}
