/*
 * Replacement for the wheel picker of gongqin.personal.wheel (a local copy of android-wheel in
 * the original app): a vertical wheel showing visibleItems rows of the adapter around the current
 * item, which sits in the middle row between two centre lines. Dragging scrolls it row by row
 * (reporting each change of the current item, and the start and end of the scroll); tapping a row
 * reports the tapped item. A cyclic wheel wraps around at its ends.
 */
package gongqin.personal.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import gongqin.personal.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends LinearLayout {

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();
    private final Paint linePaint = new Paint();
    private final int touchSlop;
    private AbstractWheelTextAdapter viewAdapter;
    private int visibleItems = 5;
    private boolean cyclic;
    private int currentItem;
    private int centerLineWidth;
    private float lastY;
    private float dragOffset;
    private boolean dragging;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRows();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        linePaint.setColor(Color.parseColor("#D9D9D9"));
        linePaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        createRows();
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        createRows();
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        fillRows();
    }

    public void setCenterLineWidth(int width) {
        centerLineWidth = width;
        invalidate();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        currentItem = 0;
        createRows();
    }

    public AbstractWheelTextAdapter getViewAdapter() {
        return viewAdapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** animated: the change is reported as one scroll (started, changed, finished). */
    public void setCurrentItem(int index, boolean animated) {
        // With animated true, android-wheel scrolls the rows smoothly over to the new item. This
        // stub moves nothing: it changes the item at once, between the started and finished
        // reports.
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        if (animated) {
            notifyScrollingStarted();
        }
        changeCurrentItem(index);
        if (animated) {
            notifyScrollingFinished();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void changeCurrentItem(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        fillRows();
        for (OnWheelChangedListener l : new ArrayList<>(changingListeners)) {
            l.onChanged(this, old, index);
        }
    }

    private void notifyScrollingStarted() {
        for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
            l.onScrollingStarted(this);
        }
    }

    private void notifyScrollingFinished() {
        for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
            l.onScrollingFinished(this);
        }
    }

    /** The adapter index shown in the given row, or -1 for an empty row. */
    private int indexOfRow(int row) {
        int count = itemsCount();
        int index = currentItem + row - visibleItems / 2;
        if (count == 0) {
            return -1;
        }
        if (cyclic) {
            return ((index % count) + count) % count;
        }
        return index >= 0 && index < count ? index : -1;
    }

    private void createRows() {
        removeAllViews();
        for (int i = 0; i < visibleItems; i++) {
            addView(new FrameLayout(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        fillRows();
    }

    private void fillRows() {
        for (int row = 0; row < getChildCount(); row++) {
            FrameLayout container = (FrameLayout) getChildAt(row);
            View cached = container.getChildCount() > 0 ? container.getChildAt(0) : null;
            int index = indexOfRow(row);
            View item = index < 0 ? null : viewAdapter.getItem(index, cached, container);
            if (item == null) {
                if (cached != null) {
                    cached.setVisibility(INVISIBLE);
                }
                continue;
            }
            item.setVisibility(VISIBLE);
            if (item != cached) {
                container.removeAllViews();
                container.addView(item);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // wrap the rows: every row as high as the highest item
            int rowHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View row = getChildAt(i);
                row.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                rowHeight = Math.max(rowHeight, row.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(rowHeight * visibleItems, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (centerLineWidth > 0 && getHeight() > 0) {
            float rowHeight = getHeight() / (float) visibleItems;
            float top = getScrollY() + rowHeight * (visibleItems / 2);
            float left = (getWidth() - Math.min(centerLineWidth, getWidth())) / 2f;
            canvas.drawLine(left, top, getWidth() - left, top, linePaint);
            canvas.drawLine(left, top + rowHeight, getWidth() - left, top + rowHeight, linePaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        float rowHeight = getHeight() / (float) visibleItems;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragOffset = 0;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                if (!dragging && Math.abs(dy) < touchSlop) {
                    return true;
                }
                if (!dragging) {
                    dragging = true;
                    notifyScrollingStarted();
                }
                lastY = event.getY();
                drag(dy, rowHeight);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // After the finger lifts, android-wheel keeps the wheel moving with a fling and
                // then animates it onto the nearest row. This stub has no fling: on release it
                // jumps straight to the nearest row and reports the end of scrolling at once.
                if (dragging) {
                    // settle on the nearest row
                    if (Math.abs(dragOffset) > rowHeight / 2) {
                        drag(Math.signum(dragOffset) * (rowHeight - Math.abs(dragOffset)) + Math.signum(dragOffset), rowHeight);
                    }
                    dragOffset = 0;
                    scrollTo(0, 0);
                    dragging = false;
                    notifyScrollingFinished();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP && rowHeight > 0) {
                    int index = indexOfRow((int) (event.getY() / rowHeight));
                    if (index >= 0) {
                        for (OnWheelClickedListener l : new ArrayList<>(clickingListeners)) {
                            l.onItemClicked(this, index);
                        }
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** Moves the rows by dy; every full row moved changes the current item by one. */
    private void drag(float dy, float rowHeight) {
        dragOffset += dy;
        int count = itemsCount();
        while (rowHeight > 0 && Math.abs(dragOffset) >= rowHeight) {
            int next = currentItem + (dragOffset > 0 ? -1 : 1);
            if (!cyclic && (next < 0 || next >= count)) {
                dragOffset = 0;
                break;
            }
            changeCurrentItem(cyclic ? ((next % count) + count) % count : next);
            dragOffset -= Math.signum(dragOffset) * rowHeight;
        }
        if (!cyclic && ((currentItem == 0 && dragOffset > 0) || (currentItem == count - 1 && dragOffset < 0))) {
            dragOffset = 0;
        }
        scrollTo(0, (int) -dragOffset);
    }
}
