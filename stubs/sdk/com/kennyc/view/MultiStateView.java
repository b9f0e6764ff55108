/*
 * Replacement for MultiStateView 1.x (com.kennyc.view, not served by the Maven registry): a
 * FrameLayout that shows the view of its current state (content, error, empty or loading) and
 * hides the others. The content view is its child from the layout; the other views come from the
 * layout attributes msv_errorView, msv_emptyView and msv_loadingView (layout references, read by
 * name from the app's attrs) or from setViewForState. msv_viewState gives the first state.
 */
package com.kennyc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MultiStateView extends FrameLayout {

    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    private final View[] stateViews = new View[4];
    private int viewState = VIEW_STATE_CONTENT;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            setStateLayout(attrs, "msv_errorView", VIEW_STATE_ERROR);
            setStateLayout(attrs, "msv_emptyView", VIEW_STATE_EMPTY);
            setStateLayout(attrs, "msv_loadingView", VIEW_STATE_LOADING);
            int id = getResources().getIdentifier("msv_viewState", "attr", context.getPackageName());
            if (id != 0) {
                TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
                viewState = a.getInt(0, VIEW_STATE_CONTENT);
                a.recycle();
            }
        }
        showState();
    }

    private void setStateLayout(AttributeSet attrs, String attr, int state) {
        int id = getResources().getIdentifier(attr, "attr", getContext().getPackageName());
        if (id == 0) {
            return;
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs, new int[]{id});
        int layout = a.getResourceId(0, 0);
        a.recycle();
        if (layout != 0) {
            setViewForState(layout, state);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (stateViews[VIEW_STATE_CONTENT] == null && !isStateView(child)) {
            stateViews[VIEW_STATE_CONTENT] = child;
            showState();
        }
    }

    private boolean isStateView(View view) {
        for (View v : stateViews) {
            if (v == view) {
                return true;
            }
        }
        return false;
    }

    public int getViewState() {
        return viewState;
    }

    public void setViewState(int state) {
        viewState = state;
        showState();
    }

    /** Inflates layoutRes as the view of the given state, in place of the one it had. */
    public void setViewForState(int layoutRes, int state) {
        View old = stateViews[state];
        View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        stateViews[state] = view;
        if (old != null) {
            removeView(old);
        }
        addView(view);
        showState();
    }

    private void showState() {
        for (int i = 0; i < stateViews.length; i++) {
            if (stateViews[i] != null) {
                stateViews[i].setVisibility(i == viewState ? View.VISIBLE : View.GONE);
            }
        }
    }
}
