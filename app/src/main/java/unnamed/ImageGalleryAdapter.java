/*
 * Adapter that shows one bitmap per position from a fixed array. Views are recycled: a
 * gallery_item layout is inflated only when no convertView is given, and the image inside is
 * replaced for each position.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tortemex.news2.R;

public class ImageGalleryAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private Bitmap[] bitmaps;
	private Context context;
	public ImageGalleryAdapter(Context contxt, Bitmap[] bitmaps) {
		this.context = contxt;
		inflater = LayoutInflater.from(contxt);
		this.bitmaps = bitmaps;
	}

	@Override
	public int getCount() {
		return bitmaps.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the bitmap at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			inflater = LayoutInflater.from(context);
			// The inflated layout must contain an ImageView with id image, which the following
			// step fills with the bitmap at this position.
			convertView = inflater.inflate(R.layout.gallery_item, null);
		}
		 ((ImageView)convertView.findViewById(R.id.image)).setImageBitmap(bitmaps[position]);
		return convertView;
	}

}
