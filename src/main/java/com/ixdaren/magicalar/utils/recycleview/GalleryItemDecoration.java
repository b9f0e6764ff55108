package com.ixdaren.magicalar.utils.recycleview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Horizontal gallery: room before the first item and after the last one, so that every item can
 * be scrolled to the middle of the list.
 */
public class GalleryItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (view.getMeasuredWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
        int side = Math.max(0, (parent.getWidth() - view.getMeasuredWidth()) / 2);
        if (position == 0) {
            outRect.left = side;
        }
        if (position == count - 1) {
            outRect.right = side;
        }
    }
}
