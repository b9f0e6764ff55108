/*
 * mTabSelector.selected is the one shared index: refreshTabs colours the children from it, and
 * dispatchDraw places the underline under it. A tap only moves the pager. The pager's
 * onPageSelected then calls select, which updates the index, repaints and notifies the listener,
 * so listener events always come through the pager. setupViewPager must be called once the XML
 * children exist and the pager has its adapter.
 */
package com.ixdaren.viewmodule.ViewSwitcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one child a page, that follows and drives a ViewPager: a tap on a child turns the
 * pager to its page, a page change selects the child, and the selected one is marked with its
 * text colour and a line under it. Children missing for the pager's pages are added from the
 * adapter's page titles.
 */
public class TabGroupLayout extends LinearLayout {
    private static final int COLOR_NORMAL = Color.parseColor("#969696");
    private static final int COLOR_SELECTED = Color.BLACK;
    private static final int COLOR_CHECK = Color.parseColor("#333333");
    private static final int COLOR_INDICATOR_CHECK = Color.parseColor("#FF6A3C");

    public final TabSelector mTabSelector = new TabSelector();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedColor = COLOR_SELECTED;
    private ViewPager viewPager;
    private OnTabSelectedListener onTabSelectedListener;

    public TabGroupLayout(Context context) {
        this(context, null);
    }

    public TabGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorPaint.setColor(COLOR_SELECTED);
        // The stroke is 3 dp: at density 2 that is 6 px.
        indicatorPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Marks the selected tab in the dark "checked" colours used on light backgrounds.
     */
    public void setindicatorColorCheck() {
        selectedColor = COLOR_CHECK;
        indicatorPaint.setColor(COLOR_INDICATOR_CHECK);
        // The tabs are refreshed so the colours change at once on a tab that is already selected.
        refreshTabs();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.onTabSelectedListener = listener;
    }

    public void setupViewPager(ViewPager pager) {
        this.viewPager = pager;
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) {
            // Counting starts at the existing children, so tabs from the layout stay, and only
            // pages beyond them get a new TextView. Example: 2 children and 4 pages add tabs for
            // pages 2 and 3. A null title gives an empty tab.
            for (int i = getChildCount(); i < adapter.getCount(); i++) {
                TextView tab = new TextView(getContext());
                CharSequence title = adapter.getPageTitle(i);
                tab.setText(title == null ? "" : title);
                tab.setTextColor(COLOR_NORMAL);
                addView(tab);
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) ((TextView) child).setGravity(Gravity.CENTER);
            // The cast needs LinearLayout.LayoutParams. Width 0 with weight 1 splits the row
            // equally among all tabs.
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.width = 0;
            lp.weight = 1;
            final int position = i;
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab that is already selected leaves the pager alone and reports
                    // a reselect instead.
                    if (position == mTabSelector.selected) {
                        if (onTabSelectedListener != null) onTabSelectedListener.onTabReselected(position);
                    } else if (viewPager != null) {
                        viewPager.setCurrentItem(position);
                    }
                }
            });
        }
        // Each call adds another listener. Because select returns early on the same position, the
        // extra listeners have no effect.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // The index is synced with the pager without notifying the listener.
        mTabSelector.selected = pager.getCurrentItem();
        refreshTabs();
    }

    private void select(int position) {
        int old = mTabSelector.selected;
        if (old == position) return;
        mTabSelector.selected = position;
        refreshTabs();
        if (onTabSelectedListener != null) {
            // The listener always hears the unselect of the old tab before the select of the new
            // one.
            onTabSelectedListener.onTabUnselected(old);
            onTabSelectedListener.onTabSelected(position);
        }
    }

    private void refreshTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean selected = i == mTabSelector.selected;
            child.setSelected(selected);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(selected ? selectedColor : COLOR_NORMAL);
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // getChildAt returns null for an index past the children, and then no underline is drawn.
        View tab = getChildAt(mTabSelector.selected);
        if (tab == null) return;
        // Centering the stroke half its width above the bottom keeps the whole line inside the
        // view.
        float y = getHeight() - indicatorPaint.getStrokeWidth() / 2;
        // The line covers the middle half of the tab: a 200 px tab gets a 50 px inset on each
        // side.
        float inset = tab.getWidth() / 4f;
        canvas.drawLine(tab.getLeft() + inset, y, tab.getRight() - inset, y, indicatorPaint);
    }

    /**
     * Which tab is selected.
     */
    public static class TabSelector {
        /**
         * The field is package-private and written only by TabGroupLayout. Other code reads it
         * through getSelected.
         */
        int selected;

        public int getSelected() {
            return selected;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
