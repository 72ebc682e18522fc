package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Items of a WheelView drawn as text: each item is the given layout with its text view showing
 * getItemText(index), the item first selected in the large text size and the others in the small
 * one. The text views made so far are kept, so a dialog can resize them as the selection moves.
 */
public abstract class TextWheelAdapter {

    protected final Context context;
    private final int itemResource;
    private int itemTextResource;
    private final int currentIndex;
    private final int largeTextSize;
    private final int smallTextSize;
    private final ArrayList<View> itemViews = new ArrayList<>();

    /**
     * @param itemTextResource id of the text view in the item layout; 0 when the layout is the
     *                         text view itself
     * @param currentIndex     the item selected at first
     * @param largeTextSize    text size (sp) of the selected item
     * @param smallTextSize    text size (sp) of the other items
     */
    protected TextWheelAdapter(Context context, int itemResource, int itemTextResource, int currentIndex,
                               int largeTextSize, int smallTextSize) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
        this.currentIndex = currentIndex;
        this.largeTextSize = largeTextSize;
        this.smallTextSize = smallTextSize;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public abstract int getItemCount();

    protected abstract CharSequence getItemText(int index);

    public View getItemView(int index, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(itemResource, parent, false);
        }
        TextView textView = itemTextResource == 0 ? (TextView) convertView
                : (TextView) convertView.findViewById(itemTextResource);
        if (textView != null) {
            textView.setText(getItemText(index));
            textView.setTextSize(index == currentIndex ? largeTextSize : smallTextSize);
            if (!itemViews.contains(textView)) {
                itemViews.add(textView);
            }
        }
        return convertView;
    }

    /**
     * The item text views made so far.
     */
    public ArrayList<View> getItemViews() {
        return itemViews;
    }
}
