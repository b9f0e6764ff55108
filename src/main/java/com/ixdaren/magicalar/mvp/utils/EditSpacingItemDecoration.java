/*
 * Computes horizontal item offsets for a RecyclerView strip. The item at adapter position 0 gets
 * `space` on its left, and when there are more than ten thumbnails the item at index
 * thumbnailsCount - 1 gets `space` on its right. Every other item gets no horizontal offset.
 */
package com.ixdaren.magicalar.mvp.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EditSpacingItemDecoration extends  RecyclerView.ItemDecoration {
    private int space;
    private int  thumbnailsCount;
    public EditSpacingItemDecoration(int space,int thumbnailsCount) {
        this.space=space;
        this.thumbnailsCount = thumbnailsCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        int  position = parent.getChildAdapterPosition(view);

        if(position == 0){
            outRect.left = space;
            outRect.right = 0;
            return;
        }

        // With ten or fewer thumbnails the last item gets no right space. For example, with 12
        // thumbnails position 11 gets right = space. A position of -1 (view not bound to the
        // adapter) ends up with zero offsets.
        if( thumbnailsCount > 10){
            if( position == (thumbnailsCount -1)){
                outRect.right=space;
                outRect.left=0;
                return;
            }
        }
        outRect.left=0;
        outRect.right=0;

    }
}
