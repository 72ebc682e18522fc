/*
 * Feeds a four-column grid that shows subscribed channels on top and unsubscribed channels below,
 * with support for edit mode and dragging. The flat position space runs in this order: the top
 * list, blank slots that pad its last row to four, one four-cell separator row, then the bottom
 * list. initDataNum derives the boundaries mTopSize, mTopDiffCount and mOtherSize from the shared
 * lists. changeItem and upChangeItem change those lists in place but do not refresh the
 * boundaries, so the caller must call notifyDataSetChanged before positions are read again. Screen
 * metrics are read once in the constructor to choose title sizing, and getView combines them with
 * the edit flag, drag position and badge sets to style each cell.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;

import java.util.ArrayList;
import java.util.HashSet;

import unnamed.AppConfig;
import unnamed.DensityUtil;

public class SubscriptionAdapter extends BaseAdapter{
    
    private Context mContext;
    /**
     * There are two view types: ITEM_TYPE covers channel and padding cells and MID_ITEM_TYPE
     * covers the separator row, so the grid never hands a recycled separator view to a channel
     * cell.
     */
    private static final int TYPE_COUNT = 2; 
    private static final int MID_ITEM_TYPE = 1;
    public static final int ITEM_TYPE = 0;
    /**
     * This count is used twice: as the column count when padding the top rows, and as the number
     * of cells in the separator row.
     */
    private static final int MID_ITEM_COUNT = 4;
    private static final int LINE_ITEM_COUNT = 4;
    
    public static final String MORE_FIXED_NAME = "更多";//结束更多的抽象，只需改这一处即可
    /**
     * These cached list sizes are correct only after initDataNum has run.
     */
    private int mTopSize,mBottomSize,mFixedSize;  
    /**
     * Index of the first bottom channel, equal to mTopSize + mTopDiffCount + MID_ITEM_COUNT.
     */
    private int mOtherSize;
    private int mTopDiffCount = 0; //补齐顶部最后一行的空位数
    /**
     * -1 means no drag is in progress; any other value is the slot drawn as an empty hole with no
     * delete icon.
     */
    private int mDragPosition = -1;
    private boolean mIsEdit = false;
    private boolean mIsStartDrag = false;
    private int mIsOffsetWidth;//0-其他 1-1.5*720 2-2*640 3-1.5*640 4-2*720 5-2.75*1000
    private static final int ONE_LINE_FONT = 1;
    private static final int TWO_SMALL_FONT = 2;
    private static final int TWO_SMALLER_FONT = 3;
    /**
     * -1 leaves long titles at the default size; otherwise it holds one of the three font
     * constants chosen by resetWidthOffset.
     */
    private int mIfengLineNum = -1;
    private ArrayList<String> mTopChannel = new ArrayList<String>();
	private ArrayList<String> mBottomChannel = new ArrayList<String>();
	private ArrayList<String> mFixedChannel = new ArrayList<String>();
	private LayoutInflater inflater;
	/**
	 * Names in these sets get the new or hot badge in getView.
	 */
	private HashSet<String> mNewSet = new HashSet<String>();
	private HashSet<String> mHotSet = new HashSet<String>();
	
	/**
	 * The lists and sets are kept by reference, so later edits are visible to the caller.
	 * initDataNum must run before any position query.
	 */
	public SubscriptionAdapter(Context overall_context,
			ArrayList<String> topChannel, ArrayList<String> bottomChannel,
			ArrayList<String> fixedChannel, HashSet<String> newSet,HashSet<String> hotSet) {
		mContext = overall_context;
		this.mTopChannel = topChannel;
		this.mBottomChannel = bottomChannel;
		this.mFixedChannel = fixedChannel;
		this.mNewSet = newSet;
		this.mHotSet = hotSet;
		inflater = LayoutInflater.from(mContext);
		initDataNum();
        resetWidthOffset(mContext);
	}
    
    public int getItemViewType(int position){
        // Example with 6 top channels: mTopDiffCount is 2, padding slots 6 and 7 stay ITEM_TYPE,
        // and positions 8 to 11 are MID_ITEM_TYPE.
        return ((position >= (mTopSize + mTopDiffCount)) && (position < mOtherSize)) ? MID_ITEM_TYPE : ITEM_TYPE;
    }
    
    public int getViewTypeCount(){
        return TYPE_COUNT;
    }

    public int getCount() {  
        // Example with 6 top and 5 bottom channels: (6 + 2) + 5 + 4 = 17.
        return (mTopSize + mTopDiffCount) + mBottomSize + MID_ITEM_COUNT;
    }

    public String getItem(int position) { 
        if(position < 0)
            return ""; 
        // Fixed positions are checked first and read from mFixedChannel at the same index, so the
        // first mFixedSize cells show fixed names. Padding and separator positions return "", and
        // bottom positions are shifted back by mOtherSize.
        return isFixedPosition(position) ? mFixedChannel.get(position) 
                 : ((position < mTopSize) ? mTopChannel.get(position)
                  : ((position >= mOtherSize) ? mBottomChannel.get(position - mOtherSize) : ""));
    }

    public long getItemId(int position) {  
        // Every item returns id 0, so ids cannot tell cells apart.
        return 0;
    }

    public void notifyDataSetChanged(){
        // The boundaries are recomputed before observers are notified, so the redraw after a list
        // change sees the new layout.
        initDataNum();
        super.notifyDataSetChanged();
    }

    /**
     * 根据是否处于编辑状态  
     * 为ViewHolder填充数据  
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // The first separator cell is inflated fresh on every bind and never reuses convertView.
        if(position == (mTopSize + mTopDiffCount)){
            convertView = inflater.inflate(R.layout.subscription_mid_item, null); 
        }else if((position > (mTopSize + mTopDiffCount)) && (position < mOtherSize)){
            // The other three separator cells are inflated but hidden; they keep the row's height
            // without drawing a divider.
            convertView = inflater.inflate(R.layout.subscription_mid_item, null);
            // 隐藏订阅为空占位的分割线
            convertView.setVisibility(View.INVISIBLE);
        }else{
            // Only channel-type cells are recycled, and the view type keeps convertView as an item
            // layout here.
            if(convertView == null) {  
                convertView = inflater.inflate(R.layout.subscription_item, null);  
            }
            SubscriptionItemHolder holder = (SubscriptionItemHolder)convertView.getTag();  
            if (holder == null) {
                holder = new SubscriptionItemHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.subscription_item_text);
                holder.iconView = (ImageView) convertView.findViewById(R.id.subscription_item_icon);
                holder.deleteIconView = (ImageView) convertView.findViewById(R.id.subscription_del_icon);
                holder.backgroundView = convertView.findViewById(R.id.subscription_item_background);
                convertView.setTag(holder);
            } 

            //处理长名字与不同设备尺寸的问题   
            if(mIsOffsetWidth != 0){
                // These sizes are raw pixels per screen category, not dp. Category 5 changes only
                // the height.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.titleView.getLayoutParams();
                if(mIsOffsetWidth == 1){
                    layoutParams.width = 154;
                    layoutParams.height = 68;
                }else if(mIsOffsetWidth == 2){
                    layoutParams.width = 140;
                    layoutParams.height = 49;
                }else if(mIsOffsetWidth == 3){
                    layoutParams.width = 150;
                    layoutParams.height = 49;
                }else if(mIsOffsetWidth == 4){
                    layoutParams.width = 165;
                    layoutParams.height = 68;
                }else if(mIsOffsetWidth == 5){
                    layoutParams.height = 110;
                }
                holder.titleView.setLayoutParams(layoutParams);
            }
            
            // The delete icon appears only in edit mode, on a subscribed, non-fixed cell that is
            // not the drag slot.
            if(mIsEdit && (!(isFixedPosition(position)) && position < mTopSize && position != mDragPosition)){
                holder.deleteIconView.setVisibility(View.VISIBLE);
            }else{
                holder.deleteIconView.setVisibility(View.INVISIBLE);
            }
            
                
            String channelName = getItem(position);
            // In edit mode every badge is hidden. Otherwise the new badge takes priority over hot.
            if(mIsEdit){
                holder.iconView.setVisibility(View.INVISIBLE);
            }else{
                if(position < mTopSize){
                    // Fixed top channels never show the new badge, but they can still show hot.
                    if(!isFixedPosition(position) && mNewSet.contains(channelName)){
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.iconView.setImageResource(AppConfig.nightModeEnabled ? R.drawable.subscription_new_night : R.drawable.subscription_new);
                    }else if(mHotSet.contains(channelName)){
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.iconView.setImageResource(AppConfig.nightModeEnabled ? R.drawable.subscription_hot_night : R.drawable.subscription_hot);
                    }else{
                        holder.iconView.setVisibility(View.INVISIBLE);
                    }
                }else {
                    // Padding and separator positions never carry a badge.
                    if(position < mOtherSize){
                        holder.iconView.setVisibility(View.INVISIBLE);
                    }else{
                        // For bottom channels, the new badge also depends on the global
                        // AppConfig.newbadge_open switch.
                        if(AppConfig.newbadge_open && mNewSet.contains(channelName)){
                            holder.iconView.setVisibility(View.VISIBLE);
                            holder.iconView.setImageResource(AppConfig.nightModeEnabled ? R.drawable.subscription_new_night : R.drawable.subscription_new);
                        }else if(mHotSet.contains(channelName)){
                            holder.iconView.setVisibility(View.VISIBLE);
                            holder.iconView.setImageResource(AppConfig.nightModeEnabled ? R.drawable.subscription_hot_night : R.drawable.subscription_hot);
                        }else{
                            holder.iconView.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
            //名字较长时按屏幕选择字号与行数   
            if((channelName != null) && (TWO_SMALLER_FONT < channelName.length())
                && (-1 != mIfengLineNum)){
                // Reached only when the title is longer than three characters (the value of
                // TWO_SMALLER_FONT) and resetWidthOffset chose a mode. The two-em cap makes a long
                // title wrap onto two lines.
                switch (mIfengLineNum) {
                    case ONE_LINE_FONT:
                        holder.titleView.setMaxLines(1);
                        break;
                    case TWO_SMALL_FONT:
                        holder.titleView.setTextSize(14);
                        holder.titleView.setMaxEms(2);
                        break;
                    case TWO_SMALLER_FONT:
                        holder.titleView.setTextSize(13);
                        holder.titleView.setMaxEms(2);
                        break;
                }
            }else{
                // Short titles, or any title when mode is -1, use 17.
                holder.titleView.setTextSize(17);
            }
                
            RelativeLayout.LayoutParams backgroundLinearParams = (RelativeLayout.LayoutParams) holder.backgroundView.getLayoutParams();
            RelativeLayout.LayoutParams deleteIconLinearParams = (RelativeLayout.LayoutParams) holder.deleteIconView.getLayoutParams();
            
            // 返回 dp 对应的像素大小   
            if(position !=0 && position !=1 && position !=2 && position !=3){
                backgroundLinearParams.topMargin = DensityUtil.dpToPx(mContext, 10);
                deleteIconLinearParams.topMargin = DensityUtil.dpToPx(mContext, 5);
            }else{
                backgroundLinearParams.topMargin = DensityUtil.dpToPx(mContext, 5);
                deleteIconLinearParams.topMargin = 0;
            }
            holder.backgroundView.setLayoutParams(backgroundLinearParams);
            holder.deleteIconView.setLayoutParams(deleteIconLinearParams);
            
            
            // 相应文字颜色与栏目背景图的资源选择   
            TypedValue tv  = new TypedValue();
            // The background is resolved from the current theme on every bind; the branches below
            // may override it.
            mContext.getTheme().resolveAttribute(R.attr.sub_item_bg_attr, tv, true);
            holder.backgroundView.setBackgroundResource(tv.resourceId);
                    
            // Fixed cells are tested first, so a fixed channel keeps the red text even if its name
            // matches MORE_FIXED_NAME.
            if(isFixedPosition(position)){
                mContext.getTheme().resolveAttribute(R.attr.sub_item_text_red_attr, tv, true);
                holder.titleView.setText(getItem(position));
                holder.titleView.setTextColor(mContext.getResources().getColor(tv.resourceId));
            }else if (MORE_FIXED_NAME.equals(getItem(position))) {
                mContext.getTheme().resolveAttribute(R.attr.channel_list_title_color_attr, tv, true);
                holder.titleView.setText(getItem(position));
                holder.titleView.setTextColor(mContext.getResources().getColor(tv.resourceId));
                // The MORE cell swaps the normal background for the dashed-line attribute.
                mContext.getTheme().resolveAttribute(R.attr.bg_imaginary_line_attr, tv, true);
                holder.backgroundView.setBackgroundResource(tv.resourceId);
            }else if(((position >= mTopSize) && (position < mOtherSize)) || 
                    (position == mDragPosition)){
                // Padding, separator-range and drag-slot cells get a zero ARGB (fully transparent)
                // background and no text, so the drag slot appears as an empty hole.
                holder.backgroundView.setBackgroundColor(0x0000000);
                holder.titleView.setText("");
                holder.titleView.setTextColor(mContext.getResources().getColor(R.color.sub_text_color));
            }else{
                holder.titleView.setText(getItem(position));
                mContext.getTheme().resolveAttribute(R.attr.channel_list_title_color_attr, tv, true);
                holder.titleView.setTextColor(mContext.getResources().getColor(tv.resourceId));
            }
            
            if(MORE_FIXED_NAME.equals(getItem(position)) && mIsEdit){
                // The MORE cell is hidden during edit mode but keeps its grid slot, because
                // INVISIBLE still takes up space.
                convertView.setVisibility(View.INVISIBLE);
            }else{
                convertView.setVisibility(View.VISIBLE);
            }
        }
        return convertView;  
    }  
    
    //判断是否此条目能被拖拽  
    public boolean isValidatePosition(int position)  
    {  
        //判断是否是固定栏目  
        boolean valid = !isFixedPosition(position) && !TextUtils.isEmpty(getItem(position));
        //因为拖拽的自身已经被删除
        valid |= position >=  mTopSize && position < (mTopSize + mTopDiffCount);
        return valid;
    }
    
    //判断是否为固定栏目  
    public boolean isFixedPosition(int position) {  
        // This relies on the fixed channels occupying the first mFixedSize positions.
        return position < mFixedSize;  
    }
    
    //判断订阅栏目是否达到上限  
    public boolean isChannelSubscribedLimit(){
        // The limit comes from the global AppConfig.subscriptionBean, not from this adapter's
        // lists.
        return AppConfig.subscriptionBean.isChannelUpperLimit();
    } 
    
    //向上交换  删除隐藏栏目  
    public void upChangeItem(int oldPosition, int newPosition) {
        // This acts only when a subscribed cell is dropped on a padding slot. The channel moves to
        // the end of the top list, because the padding follows the last top cell.
        if (oldPosition >= 0 && oldPosition < mTopSize && newPosition >= mTopSize && newPosition < (mTopSize + mTopDiffCount)) {
            String channel = mTopChannel.get(oldPosition);
            mTopChannel.remove(channel);
            mTopChannel.add(channel);
        }
    }

    // 交换条目用   
    // 用于拖拽修改位置, manipulated ---> add to inactive if we are from active to general   
    public boolean changeItem(int oldPosition, int newPosition, boolean recordUnsubscribe){
        boolean changed = false;
        // The channel is removed by value, which drops its first equal entry, then inserted into
        // the shortened list. Example: [A,B,C,D] with 0 to 2 becomes [B,C,D], then [B,C,A,D].
        if (oldPosition < mTopSize && newPosition < mTopSize) { // active to active, 移动某项  
            String channel = mTopChannel.get(oldPosition);
            mTopChannel.remove(channel);
            mTopChannel.add(newPosition, channel);
            changed = true;
        } else if (oldPosition < mTopSize && newPosition >= mOtherSize) { // active to inactive, 取消订阅某个栏目
            String channel = mTopChannel.get(oldPosition);
            mTopChannel.remove(channel);
            mBottomChannel.add(0, channel);
            changed = true;
        } else if (oldPosition >= mOtherSize && newPosition <= (mTopSize + mTopDiffCount)) { // inactive to active, 订阅某个栏目  
            if (!isChannelSubscribedLimit()) {
                String channel = mBottomChannel.get(oldPosition - mOtherSize);
                // 将新订阅的栏目放入待同步的set中   
                if(recordUnsubscribe && AppConfig.pendingSubscribeIds != null 
                        && !AppConfig.pendingSubscribeIds.contains(channel)){
                    AppConfig.pendingSubscribeIds.add(channel);
                }
                mBottomChannel.remove(channel);
                // Targets on padding or the separator append the channel after the last subscribed
                // one.
                if(newPosition >= mTopSize)
                    mTopChannel.add(channel);
                else
                    mTopChannel.add(newPosition, channel);
                changed = true;
            } else {
                // At the limit, nothing moves and false is returned.
                changed = false;
            }
        }
        // Also false for any pair not matched above, such as bottom to bottom or top to the
        // separator. The cached sizes stay stale until notifyDataSetChanged.
        return changed;
    }
    
    private void resetWidthOffset(Context overall_context){
        // density is compared for exact float equality, so only exact bucket values match.
        // Example: 720 px at density 2 gives category 4.
        DisplayMetrics dm =  overall_context.getResources().getDisplayMetrics(); 
        mIsOffsetWidth = 0;
        if(dm.density == 1.5 && dm.widthPixels >= 720){
            mIsOffsetWidth = 1;
        }else if(dm.density == 2 && dm.widthPixels <= 640){
            mIsOffsetWidth = 2;
        }else if(dm.density == 1.5 && dm.widthPixels <= 640){
            mIsOffsetWidth = 3;
        }else if(dm.density == 2 && dm.widthPixels >= 720){
            mIsOffsetWidth = 4;
        }else if(dm.density == 2.75 && dm.widthPixels >= 1000){
            mIsOffsetWidth = 5;
        }
        
        // Example: 720 px at 320 dpi gives TWO_SMALLER_FONT. A screen wider than 800 px at 420 dpi
        // matches neither inner test, so mIfengLineNum stays -1.
        if(dm.widthPixels >= 700 && dm.widthPixels <= 800){
            if(dm.densityDpi > 240){
                mIfengLineNum = TWO_SMALLER_FONT;
            }else{
                mIfengLineNum = ONE_LINE_FONT;
            }
        }else if(dm.widthPixels < 700){
            mIfengLineNum = TWO_SMALL_FONT;
        }else{
            if(dm.densityDpi >= 480){
                mIfengLineNum = TWO_SMALL_FONT;
            }else if(dm.densityDpi == 440){
                mIfengLineNum = TWO_SMALLER_FONT;
            }
        }
    }
    
    private void initDataNum(){
        mTopSize = mTopChannel.size();  
        mBottomSize = mBottomChannel.size();
        mFixedSize = mFixedChannel.size();
        // Example: 6 top channels leave remainder 2, so two padding slots; 8 channels need none.
        int remainder = mTopSize%MID_ITEM_COUNT;
        if(0 != remainder){
            mTopDiffCount = MID_ITEM_COUNT - remainder;
        }else{
            mTopDiffCount = 0;
        }
        // getCount reads the fields just set, so this line must come after them; the result is
        // mTopSize + mTopDiffCount + MID_ITEM_COUNT.
        mOtherSize = getCount() - mBottomSize;
        
        //到达底部时保持不变
        if(mIsStartDrag && mDragPosition >= mOtherSize){
            mDragPosition = mOtherSize;
        }
    }
    
    //设置拖拽位置  
    public void setDragItemPosition(int dragPosition){
        // mIsStartDrag becomes true only if a drag position was already set before this call, so
        // the first call after -1 leaves it false.
        mIsStartDrag = (mDragPosition != -1);
        mDragPosition = dragPosition;
    }
    
    //编辑状态  
    public void setIsEdit(boolean isEdit){
        mIsEdit = isEdit;
        // Toggling edit mode recomputes the layout and redraws every cell.
        notifyDataSetChanged();
    } 
    
    public int getTopSize(){
        return mTopSize;
    }
    
    public int getOtherSize(){
        return mOtherSize;
    }
    
    // GC
    public void clear() {
    	// After this, initDataNum and getView dereference null lists, so call it only once the
    	// adapter is no longer bound.
    	mTopChannel = null;
    	mFixedChannel = null;
    	mBottomChannel.clear();
    	mBottomChannel = null;
    	mNewSet.clear();
    	mNewSet = null;
    }
    
    /**
     * 用户通过拖动调整顶部栏目顺序后返回数据
     */
    public ArrayList<String> getTopChannelData(){
    	// This returns the same list passed to the constructor, already reordered in place by the
    	// drag methods.
    	return mTopChannel;
    }
	
	/**
	 * 栏目订阅条目
	 */
	public static class SubscriptionItemHolder {  
	    TextView titleView;
	    ImageView iconView;
	    ImageView deleteIconView;
	    View backgroundView;
	}

}
