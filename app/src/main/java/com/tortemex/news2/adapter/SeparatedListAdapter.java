/*
 * Joins several named adapters into one list, placing their items end to end in the order the
 * sections were added. Each position lookup walks the sections, subtracting each section's count
 * until the position falls inside one. It then hands the local position to that section's adapter.
 * View types are offset the same way, so two sections never share a type id.
 */
package com.tortemex.news2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

public class SeparatedListAdapter extends BaseAdapter {

    /**
     * LinkedHashMap keeps insertion order, which defines the global positions; adding an existing
     * name replaces its adapter but keeps its original slot.
     */
    public final Map<String,Adapter> sections = new LinkedHashMap<String,Adapter>();

    public SeparatedListAdapter(Context context) {
    }

    public void addSection(String section, Adapter adapter) {
        sections.put(section, adapter);
    }

    @Override public Object getItem(int position) {
        for(Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount();

            if(position < size) return adapter.getItem(position);

            position -= size;
        }
        // Positions past the last section give null.
        return null;
    }

    @Override public int getCount() {
        int total = 0;
        for(Adapter adapter : sections.values())
            total += adapter.getCount();
        return total;
    }

    @Override public int getViewTypeCount() {
        int total = 0;
        // The sum gives each section its own range of type ids for getItemViewType.
        for(Adapter adapter : sections.values())
            total += adapter.getViewTypeCount();
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount();

            // E.g. section A has 3 items and 2 types and section B follows: position 5 passes A
            // (5-3=2, type base 2) and returns 2 plus B's type for its item 2.
            if(position < size) return type + adapter.getItemViewType(position);
            position -= size;
            type += adapter.getViewTypeCount();
        }

        // -1 is reached only for positions past the total count.
        return -1;
    }

    public boolean areAllItemsSelectable() {
        return false;
    }

    @Override public boolean isEnabled(int position) {
        // Every position is reported as enabled.
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionnum = 0;
        for(Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount();

            if(position < size)	return adapter.getView(position, convertView, parent);
            position -= size;
            sectionnum++;
        }
        return null;
    }

    @Override public long getItemId(int position) {
        return position;
    }

    /**
     * Sums the counts of the sections before the named one; an unknown name gives 0, the same as
     * the first section.
     */
    public int getStartPosition(String section){
        int position = 0;
        for(String cell : this.sections.keySet()){
            if(cell.equals(section)){
                return position;
            }else{
                Adapter adapter = sections.get(cell);
                if(adapter!=null) {
                    int size = adapter.getCount();
                    position += size;
                }
            }
        }
        return 0;
    }

}
