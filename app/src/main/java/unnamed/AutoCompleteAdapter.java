/*
 * Feeds an autocomplete dropdown from the public suggestions list, which callers fill directly.
 * The filter ignores the typed text: it returns the current list unchanged and then asks the view
 * to redraw, or to drop its data when the list is empty. Rows with empty text are hidden, and a
 * list whose first entry is empty counts as having no rows.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.tortemex.news2.R;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteAdapter extends BaseAdapter implements Filterable {

	private Context               context;
	private SuggestionFilter      filter;
	/**
	 * Public so callers can fill or replace it; performFiltering recreates it if it has been set
	 * to null.
	 */
	public List<String> suggestions;

	public AutoCompleteAdapter(Context context) {
		this.context = context;
		suggestions = new ArrayList<String>();
	}

	@Override
	public int getCount() {
		// Returns 0 for a null list, an empty list, or a list whose first item is empty or null,
		// so an empty first entry hides the whole dropdown: ["", "a"] gives 0.
		if (suggestions == null) {
			return 0;
		}
		if (suggestions.size() == 0) {
			return 0;
		}
		if (TextUtils.isEmpty(suggestions.get(0))) {
			return 0;
		}
		return suggestions.size();
	}

	@Override
	public Object getItem(int position) {
		return suggestions == null ? null : suggestions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.auto_complete_layout, null);
		}
		TextView title = (TextView) convertView
				.findViewById(R.id.auto_complete_title);
		if (TextUtils.isEmpty(suggestions.get(position))) {
			convertView.setVisibility(View.GONE);
		} else {
			convertView.setVisibility(View.VISIBLE);
			title.setText(suggestions.get(position));
		}
		return convertView;
	}

	@Override
	public Filter getFilter() {
		// Created on first use and then reused for each later call.
		if (filter == null) {
			filter = new SuggestionFilter();
		}
		return filter;
	}

	class SuggestionFilter extends Filter {

		private SuggestionFilter() {
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults result = new FilterResults();
			if(suggestions==null){
				suggestions = new ArrayList<String>();
			}
			result.values = suggestions;
			result.count = suggestions.size();
			return result;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}

}
