/*
 * Replacement for FlycoTabLayout's CommonTabLayout (com.flyco.tablayout, not served by the
 * Maven registry): a row of equally wide tabs from the given entities; tapping a tab selects it
 * and calls the listener (onTabReselect when it was selected already).
 */
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class CommonTabLayout extends FrameLayout {

    private final TabStrip strip;
    private OnTabSelectListener listener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new TabStrip(context, attrs, true);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * An empty list builds no tabs here, whereas the library's setTabData throws
     * IllegalStateException for a null or empty list.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        List<String> titles = new ArrayList<>();
        int[][] icons = new int[tabEntities.size()][];
        for (int i = 0; i < tabEntities.size(); i++) {
            CustomTabEntity entity = tabEntities.get(i);
            titles.add(entity.getTabTitle());
            icons[i] = new int[]{entity.getTabSelectedIcon(), entity.getTabUnselectedIcon()};
        }
        strip.setTabs(titles, icons, new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                if (position != getCurrentTab()) {
                    setCurrentTab(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                } else if (listener != null) {
                    listener.onTabReselect(position);
                }
            }
        });
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public int getCurrentTab() {
        return strip.getSelected();
    }

    public void setCurrentTab(int currentTab) {
        strip.setSelected(currentTab);
    }

    /** Indicator width in dp; 0 hides the indicator. */
    public void setIndicatorWidth(float indicatorWidth) {
        strip.indicatorWidth = indicatorWidth * getResources().getDisplayMetrics().density;
        strip.invalidate();
    }

    public void setTextSelectColor(int textSelectColor) {
        strip.textSelectColor = textSelectColor;
        strip.updateTabs();
    }
}
