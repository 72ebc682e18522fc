/*
 * Wraps a video channel response as a page of results. The parser turns a JSON array string into
 * this list, which holds at most one unit. The paging methods read the total page count and the
 * items from that first unit, and give 0 and an empty list when nothing was parsed.
 */
package com.tortemex.news2.bean;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@NBSInstrumented
public class VideoListChannelUnits extends ArrayList<VideoListChannelUnit> implements PageEntity, Serializable {
	
	
	
	public static VideoListChannelUnits parserVideoListChannelUnits(String videoListChannelUnitsStr) {
		VideoListChannelUnits videoListChannelUnits = new VideoListChannelUnits();
		
		try {
			// Only the first array element is parsed; any further elements are ignored.
			JSONArray array = NBSJSONArrayInstrumentation.init(videoListChannelUnitsStr);
			if (array != null && array.length() > 0) {
				videoListChannelUnits.add(VideoListChannelUnit.parsersVideoListChannelUnit(array.getJSONObject(0)));
			}
		} catch (JSONException e) {
			// Malformed JSON is logged and yields an empty list instead of an exception.
			e.printStackTrace();
		}

		return videoListChannelUnits;
	}
	
	private static final long serialVersionUID = -186475149478321064L;

	@Override
	public int getPageSum() {
		return size() > 0 ? get(0).getTotalPage() : 0;
	}

	@Override
	public List<?> getData() {

		return size() > 0 ? get(0).getItem() : new ArrayList<>();
	}

}
