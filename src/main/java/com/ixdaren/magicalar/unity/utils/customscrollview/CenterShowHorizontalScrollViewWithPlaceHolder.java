/*
 * A horizontal item picker that snaps an item to the middle when a touch is lifted or an item is
 * clicked. A scroll listener keeps the latest offset, and onTouchEvent compares it with the
 * selected item's offset to choose a new index. onItemClickedByIndex then marks that item, records
 * its width and centering target, informs the listener and scrolls there. Selected text is fully
 * opaque and the rest are dimmed to 0.6.
 */
package com.ixdaren.magicalar.unity.utils.customscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdaren.magicalar.R;

public class CenterShowHorizontalScrollViewWithPlaceHolder extends HorizontalScrollView {


    private static final String TAG = "CenterShowHorizontalScrollViewWithPlaceHolder";

    private LinearLayout mShowLinear;
    /**
     * Index of the item currently centered; it stays 0 until a click or a lift selects another.
     */
    int selectedIndex;

    public CenterShowHorizontalScrollViewWithPlaceHolder(Context context, AttributeSet attrs) {
        super(context, attrs);

        mShowLinear = new LinearLayout(context);
        mShowLinear.setOrientation(LinearLayout.HORIZONTAL);
        mShowLinear.setGravity(Gravity.CENTER_VERTICAL);
        addView(mShowLinear, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        //记录滚动偏移量
        setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                scrollXxx = scrollX;
            }
        });
    }

    //记录scrollview当前偏移量，方便后面抬起控制
    int scrollXxx;
    //每一个item的宽度
    int itemWidth;
    //我把每一个item居中显示的计算位置保存了起来，方便后面抬起控制
    //ACTION_UP，点击回弹
    int x;
    public OnItemSelectListener itemSelectListener;

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP) {
            //1，其实就是计算该显示哪个view居中了。

            //该scrollview中添加的所有view的个数
            int itemCount = mShowLinear.getChildCount();

            // Estimates where the selected item was centered from its index and the last measured
            // item width, not from the stored target x.
            int scrollXxxBeforeUp = selectedIndex * itemWidth;//抬起之前，scrollview正在居中的item的偏移量

            //2.判断抬起的时候，scrollview应该居中哪个item。
            //判断当前偏移量与之前居中item的偏移量之差
            int scrollXxxDif = scrollXxx - scrollXxxBeforeUp;
            int scrollDistance = Math.abs(scrollXxxDif);

            // Under half an item of drift keeps the selection. Otherwise jump rounds the drift to
            // whole items: width 100 and drift 260 give (260 - 50) / 100 + 1 = 3, and drift 140
            // gives 1. With width 0 no new item is picked.
            if (scrollDistance < (itemWidth / 2)) {
                //偏移不足半个item，仍然居中当前item
                onItemClickedByIndex(selectedIndex);
                Log.e("DevTest", "ACTION_UP 1=");
            } else if (itemWidth != 0) {
                //需要跳过的item个数
                int jump = ((scrollDistance - (itemWidth / 2)) / itemWidth) + 1;
                if (scrollXxxDif < 0) {//向前选择item
                    // A jump past either end leaves the selection and the scroll as they are and
                    // passes the event on.
                    if (selectedIndex - jump < 0) {
                        return super.onTouchEvent(e);
                    }
                    onItemClickedByIndex(selectedIndex - jump);
                    Log.e("DevTest", "ACTION_UP 2=");
                } else {//向后选择item
                    if (selectedIndex + jump > itemCount - 1) {
                        return super.onTouchEvent(e);
                    }
                    onItemClickedByIndex(selectedIndex + jump);
                    Log.e("DevTest", "ACTION_UP 3=");
                }
            }
            // Jumps straight to the target from the latest selection; the smooth scroll posted by
            // onItemClickedByIndex runs afterwards toward the stored x.
            if (itemWidth != 0) {
                scrollTo(x, 0);
            }
        }
        return super.onTouchEvent(e);
    }

    public void setItemSelectListener(OnItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    private void callOnItemSelect(int position) {
        if (itemSelectListener != null) {
            itemSelectListener.onItemSelect(position);
        }
    }

    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }

    public void onItemClicked(View view) {
        if (view.getTag(R.id.item_position) != null) {
            int index = (Integer) view.getTag(R.id.item_position);
            onItemClickedByIndex(index);
        }
    }

    /**
     * The listener hears of the index before the child is checked, so it is told of indexes with
     * no item too, and selectedIndex is updated in that case as well.
     */
    public void onItemClickedByIndex(int index) {
        for (int i = 0; i < mShowLinear.getChildCount(); i++) {
            ((TextView) mShowLinear.getChildAt(i).findViewById(R.id.text)).setAlpha(0.6f);
        }
        callOnItemSelect(index);
        selectedIndex = index;
        View clickedChild = mShowLinear.getChildAt(index);
        if (clickedChild == null) return;
        ((TextView) clickedChild.findViewById(R.id.text)).setAlpha(1f);
        // The clicked item's width becomes the step onTouchEvent uses, so snapping relies on all
        // items sharing it.
        itemWidth = clickedChild.getWidth();
        int parentWidth = this.getWidth();
        x = clickedChild.getLeft() - (parentWidth / 2 - itemWidth / 2);
        // Posting defers the scroll to the view's message queue; the runnable reads the field x
        // when it runs, so a later selection before then changes its target.
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(x, 0);
            }
        });

    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public LinearLayout getLinear() {
        return mShowLinear;
    }

    public void addItemView(View view, int index) {
        view.setTag(R.id.item_position, index);
        mShowLinear.addView(view);
    }
}
