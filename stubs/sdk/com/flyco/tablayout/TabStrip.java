/*
 * Part of the FlycoTabLayout replacement (com.flyco.tablayout, not served by the Maven
 * registry): the row of tab titles shared by CommonTabLayout and SlidingTabLayout. The selected
 * title is drawn in the select colour, the others in the unselect colour, and an indicator line
 * runs under the selected tab (following a ViewPager while it scrolls). The layout attributes
 * tl_textSelectColor, tl_textUnselectColor, tl_indicator_color, tl_indicator_height,
 * tl_indicator_width and tl_textsize are read by name from the app's attrs when declared.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

class TabStrip extends LinearLayout {

    int textSelectColor = Color.WHITE;
    int textUnselectColor = Color.parseColor("#AAFFFFFF");
    float indicatorWidth = -1;
    private final Paint indicatorPaint = new Paint();
    private float indicatorHeight;
    private float textSize;
    private final boolean equalWidth;
    private int[][] icons;
    private int selected;
    private int scrollPosition;
    private float scrollOffset;

    TabStrip(Context context, AttributeSet attrs, boolean equalWidth) {
        super(context);
        this.equalWidth = equalWidth;
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        indicatorHeight = 2 * density;
        textSize = 14 * context.getResources().getDisplayMetrics().scaledDensity;
        indicatorPaint.setColor(Color.WHITE);
        if (attrs != null) {
            TypedArray a;
            if ((a = attr(attrs, "tl_textSelectColor")) != null) {
                textSelectColor = a.getColor(0, textSelectColor);
                a.recycle();
            }
            if ((a = attr(attrs, "tl_textUnselectColor")) != null) {
                textUnselectColor = a.getColor(0, textUnselectColor);
                a.recycle();
            }
            if ((a = attr(attrs, "tl_indicator_color")) != null) {
                indicatorPaint.setColor(a.getColor(0, Color.WHITE));
                a.recycle();
            }
            if ((a = attr(attrs, "tl_indicator_height")) != null) {
                indicatorHeight = a.getDimension(0, indicatorHeight);
                a.recycle();
            }
            if ((a = attr(attrs, "tl_indicator_width")) != null) {
                indicatorWidth = a.getDimension(0, indicatorWidth);
                a.recycle();
            }
            if ((a = attr(attrs, "tl_textsize")) != null) {
                textSize = a.getDimension(0, textSize);
                a.recycle();
            }
        }
    }

    private TypedArray attr(AttributeSet attrs, String name) {
        // Looks the attribute up by name in the app's own package, so one the app does not declare
        // keeps its default; the library declares these attributes itself.
        int id = getResources().getIdentifier(name, "attr", getContext().getPackageName());
        if (id == 0) {
            return null;
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs, new int[]{id});
        if (!a.hasValue(0)) {
            a.recycle();
            return null;
        }
        return a;
    }

    /** Builds one tab per title; icons[i] = {selected, unselected} resource ids, 0 for none. */
    void setTabs(List<String> titles, int[][] icons, OnClickListener onTabClick) {
        removeAllViews();
        this.icons = icons;
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setPadding(padding, 0, padding, 0);
            tab.setTag(i);
            tab.setOnClickListener(onTabClick);
            addView(tab, equalWidth ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        if (selected >= titles.size()) {
            selected = 0;
        }
        setSelected(selected);
    }

    int getSelected() {
        return selected;
    }

    void setSelected(int index) {
        selected = index;
        scrollPosition = index;
        scrollOffset = 0;
        updateTabs();
    }

    /** While a ViewPager scrolls: the indicator sits between position and position + 1. */
    void setScroll(int position, float offset) {
        scrollPosition = position;
        scrollOffset = offset;
        invalidate();
    }

    void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean isSelected = i == selected;
            tab.setTextColor(isSelected ? textSelectColor : textUnselectColor);
            int icon = icons == null || i >= icons.length ? 0 : icons[i][isSelected ? 0 : 1];
            tab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getChildCount() == 0 || indicatorWidth == 0 || scrollPosition >= getChildCount()) {
            return;
        }
        View tab = getChildAt(scrollPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (scrollOffset > 0 && scrollPosition + 1 < getChildCount()) {
            View next = getChildAt(scrollPosition + 1);
            left += (next.getLeft() - left) * scrollOffset;
            right += (next.getRight() - right) * scrollOffset;
        }
        if (indicatorWidth > 0) {
            float center = (left + right) / 2;
            left = center - indicatorWidth / 2;
            right = center + indicatorWidth / 2;
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
