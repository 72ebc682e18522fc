/*
 * Lists the locally stored reading history inside a page run by HistoryBaseFragment, which owns
 * the histories list, the isEditing flag and the checkedStates map that the adapter reads.
 * loadHistory swaps in a query result and tells the adapter to redraw.
 */
package com.tortemex.news2.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.ReadingHist;

import unnamed.DeviceUtil2;
import unnamed.ReadingHistoryDao;
import unnamed.UserAccountPrefs;

public class HistoryFragment extends HistoryBaseFragment{


    @Override
    public void init() {
    }
    

    @Override
    public BaseAdapter createAdapter() {
        return new HistoryAdapter();
    }

    @Override
    protected void loadHistory(int position, int pageCount, int pagesize) {
        
    	// The account uid is passed only while logged in, otherwise null, and the query also takes
    	// the device id with the given position, page count and page size.
    	histories = ReadingHistoryDao.getInstance().queryHistory(
                UserAccountPrefs.getInstance().isLoggedIn() ? UserAccountPrefs.getInstance().getString("uid") : null,
                        DeviceUtil2.getDeviceId(getActivity()),
                        position, pageCount, pagesize);
        
        adapter.notifyDataSetChanged();
    }


    @Override
    protected int getEmptyLayoutId() {
        return R.layout.layout_his_empty_view;
    }


    /**
     * Keeps a row's views in the row's tag so a reused row skips findViewById.
     */
    static class HistoryHolder{
        TextView titleView;
        CheckBox checkBox;
    }
    
    class HistoryAdapter extends BaseAdapter{

        @Override
        public Object getItem(int position) {
            return getHist(position);
            
        }

        @Override
        public int getCount() {
            return histories.size();
        }

        public ReadingHist getHist(int position){
             
            return histories.get(position);
        }
        @Override
        public long getItemId(int position) {
           
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            // Rows are reused: a view is inflated only when none is offered, and a holder is made
            // only when the row has none yet.
            if(convertView == null){
                convertView = View.inflate(getActivity(), R.layout.readed_news_item, null);
                
            }
            
            HistoryHolder holder = (HistoryHolder)convertView.getTag();
            
            if(holder == null){
                holder = new HistoryHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.txt_title);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.hists_checked);
                convertView.setTag(holder);
                
            }
            
            holder.titleView.setText(getHist(position).getmTitle());
            
            // In edit mode each box shows the entry's value in checkedStates, where a missing or
            // non-Boolean value counts as unchecked; outside edit mode the box is hidden.
            if(isEditing){
                
                holder.checkBox.setVisibility(View.VISIBLE);
                Object checkedValue = checkedStates.get(getHist(position));
                boolean checked = false;
                if(checkedValue != null && (checkedValue instanceof Boolean)){
                    checked = (Boolean)checkedValue;
                }
                
                holder.checkBox.setChecked(checked);

            }else{
                
                holder.checkBox.setVisibility(View.GONE);
            }
            return convertView;
        }
        
    }
}
