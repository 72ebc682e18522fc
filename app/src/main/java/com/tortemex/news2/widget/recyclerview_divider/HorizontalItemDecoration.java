/*
 * Gives every RecyclerView item a gap of spacing pixels on its right side and no other offset,
 * which spaces out the items of a horizontal list.
 */
package com.tortemex.news2.widget.recyclerview_divider;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {
  private int spacing;

  public HorizontalItemDecoration(int spacing) {
    this.spacing = spacing;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State _state) {
    outRect.right = spacing;
  }
}
