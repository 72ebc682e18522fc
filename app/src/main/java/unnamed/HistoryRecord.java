/*
 * Builds a URL-encoded string from a formatted date followed by each item's text, with the items
 * joined by "@".
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HistoryRecord {
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd+HH:mm:ss");
	private Date date;
	private List<HistoryItem> tags;
	public void setDate(Date date){
		this.date = date;
	}
	
	public void setTags(List<HistoryItem> tags){
		this.tags = tags;
	}
	
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append(dateFormat.format(date));
		
		if(tags != null && tags.size()>0) {
			for(HistoryItem item : tags) {
				sb.append(item.toString());
				sb.append("@");
			}
			
		}
		
		// Drops the last character, which is the trailing "@", only when tags are present.
		if(tags != null && tags.size()>0) {
			sb.deleteCharAt(sb.length()-1);
		}	
		
		try {
			// URL-encoding turns the "+" and ":" of the date pattern and each "@" into percent
			// escapes, so "x@y" becomes "x%40y". If encoding fails, the method returns an empty
			// string.
			return URLEncoder.encode(sb.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return "";
	}
	
}
