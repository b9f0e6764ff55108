/*
 * A horizontal scroller that lays its items in one row centered vertically; clicking an item
 * clears every background, marks that item and smoothly scrolls so it sits in the middle of the
 * viewport.
 */
package com.ixdaren.magicalar.unity.utils.customscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ixdaren.magicalar.R;

public class CenterShowHorizontalScrollView extends HorizontalScrollView {

    private LinearLayout mShowLinear;

    public CenterShowHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShowLinear = new LinearLayout(context);
        mShowLinear.setOrientation(LinearLayout.HORIZONTAL);
        mShowLinear.setGravity(Gravity.CENTER_VERTICAL);
        addView(mShowLinear, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void onItemClicked(View view) {
        for (int i = 0; i < mShowLinear.getChildCount(); i++) {
            mShowLinear.getChildAt(i).setBackgroundResource(0);
        }
        // The tag stored by addItemView is used as a child index, so it must match the item's real
        // position in the row.
        if (view.getTag(R.id.item_position) != null) {
            int index = (Integer) view.getTag(R.id.item_position);
            View clickedChild = mShowLinear.getChildAt(index);
            clickedChild.setBackgroundResource(R.drawable.round_corners_red);
            // The target scroll is the child's left edge minus the gap that centers it: left 500,
            // width 100 and viewport 400 give 500 - (200 - 50) = 350.
            int clickedWidth = clickedChild.getWidth();
            int parentWidth = getWidth();
            // 将被点击的item滚动到居中位置
            smoothScrollTo(clickedChild.getLeft() - (parentWidth / 2 - clickedWidth / 2),0);
        }
    }

    public LinearLayout getLinear() {
        return mShowLinear;
    }

    public void addItemView(View view, int index) {
        view.setTag(R.id.item_position, index);
        mShowLinear.addView(view);
    }
}
