/*
 * Builds a header of tiles, each a label and an image, separated by dividers inside the
 * header_contain layout. Tiles come either from two resource arrays named in XML attributes at
 * construction, or from ad materials passed to setChildViews, whose images load asynchronously
 * through the app image loader. The mode picks between two tile layouts and is read only while
 * tiles are inflated.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;

import java.util.List;

import unnamed.ImageLoadCallback;
import unnamed.BeanRequest;

/**
 * 新闻频道的头部
 * 
 */
public class IfengChannelHeader extends LinearLayout {
  private Context context;
  /**
   * 0 picks news_channel_child tiles and any other value picks news_channel_child_paper; setMode
   * affects only tiles built after it.
   */
  private int mode = 0;
  private View rootView;
  private List<AdMaterial> adMaterials;
  private int childCount = 0;

  public IfengChannelHeader(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    rootView = inflate(context, R.layout.news_channel_header, this);
    // Attributes are read by position in the IfengChannelHeader styleable: 0 is the drawable
    // array, 1 the title array, 3 the mode. A value of -1 marks an absent attribute, and an absent
    // mode keeps the default of 0.
    TypedArray options = context.obtainStyledAttributes(attrs, R.styleable.IfengChannelHeader);
    int drawableArrayId = options.getResourceId(0, -1);
    int title = options.getResourceId(1, -1);
    int m = options.getInteger(3, -1);
    if (m != -1) {
      mode = m;
    }
    options.recycle();
    loadChildViews(drawableArrayId, title);
  }

  public void setMode(int m) {
    mode = m;
  }

  /**
   * 根据广告素材生成子视图
   */
  public void setChildViews(List<AdMaterial> adMaterialsValue) {
    // Appends one tile per material after any tiles already present, labelled with its text, and
    // overwrites childCount with the new material count.
    adMaterials = adMaterialsValue;
    childCount = adMaterials.size();
    LinearLayout container = (LinearLayout)rootView.findViewById(R.id.header_contain);
    for (int i = 0; i < childCount; i++) {
      int layoutResId = mode == 0 ? R.layout.news_channel_child : R.layout.news_channel_child_paper;
      LinearLayout childContainer = (LinearLayout)inflate(context, layoutResId, null);
      ((TextView)childContainer.findViewById(R.id.feed_back)).setText(adMaterials.get(i).getText());
      ImageView thumbnail = (ImageView)childContainer.findViewById(R.id.thumbnail);
      IfengNewsApp.getImageLoader().startLoading(
          new BeanRequest(adMaterials.get(i).getImageURL(), thumbnail, Bitmap.class, 258, context),
          new ImageLoadCallback(this));
      // A weight of 1 gives every tile an equal share of the container's free space.
      childContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
          LayoutParams.WRAP_CONTENT, 1.0f));
      container.addView(childContainer);
      // Dividers go only between tiles, so three materials add five views: tile, divider, tile,
      // divider, tile.
      if (i != childCount - 1) {
        container.addView(getDivider());
      }
    }
  }

  private void loadChildViews(int drawableArrayId, int title) {
    // No tiles are built unless both arrays are given. The count comes from the title array, so
    // the drawable array needs at least as many entries.
    if (drawableArrayId == -1 || title == -1)
      return;
    TypedArray drawables = getResources().obtainTypedArray(drawableArrayId);
    TypedArray titles = getResources().obtainTypedArray(title);
    childCount = titles.length();
    LinearLayout container = (LinearLayout)rootView.findViewById(R.id.header_contain);
    for (int i = 0; i < childCount; i++) {
      int layoutResId = mode == 0 ? R.layout.news_channel_child : R.layout.news_channel_child_paper;
      LinearLayout childContainer = (LinearLayout)inflate(context, layoutResId, null);
      ((TextView)childContainer.findViewById(R.id.feed_back)).setText(titles.getString(i));
      ((ImageView)childContainer.findViewById(R.id.thumbnail)).setImageDrawable(drawables
          .getDrawable(i));
      childContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
          LayoutParams.WRAP_CONTENT, 1.0f));
      container.addView(childContainer);
      if (i != childCount - 1) {
        container.addView(getDivider());
      }
    }
    drawables.recycle();
    titles.recycle();
  }

  private View getDivider() {
    // A fresh divider is inflated each time, because a view that already has a parent cannot be
    // added to a container again.
    LinearLayout div = (LinearLayout)inflate(context, R.layout.news_channel_divider, null);
    LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    param.gravity = Gravity.CENTER_VERTICAL;
    div.setLayoutParams(param);
    return div;
  }
}
