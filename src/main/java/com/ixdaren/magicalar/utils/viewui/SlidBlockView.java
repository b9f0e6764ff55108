/*
 * A view that moves itself horizontally with layout while dragged, staying between 0 and maxWith
 * in its parent's coordinates. It reports its left and right edges to an
 * IMusicContract.cutMusicProgress callback on each accepted move, with false as the third
 * argument, and on release, with true. setView places it directly at a given x and width without a
 * callback.
 */
package com.ixdaren.magicalar.utils.viewui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixdaren.magicalar.mvp.arMusic.view.IMusicContract;

public class SlidBlockView extends View {

    private int lastX = 0;
    /**
     * Must be set before dragging; with the default of 0, the right-edge test rejects every move
     * of a view that has any width.
     */
    private int maxWith = 0;
    private IMusicContract.cutMusicProgress cutMusicProgress;

    public SlidBlockView(Context context) {
        super(context);
    }

    public SlidBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidBlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxWith(int maxWith) {
        this.maxWith = maxWith;
    }

    public void setProgress(IMusicContract.cutMusicProgress cutMusicProgress) {
        this.cutMusicProgress = cutMusicProgress;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int curX = (int) event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getX is relative to this view. Each move shifts the view by the finger's offset,
                // so the finger returns to the same relative x and lastX stays valid without being
                // updated.
                lastX = curX;
                break;
            case MotionEvent.ACTION_MOVE:
                int offX = curX - lastX;
                // A move is accepted only if left stays at least 0 and right at most maxWith.
                // Otherwise the whole step is dropped rather than clamped: with maxWith 500, right
                // at 490 and an offset of 20, the view stays at 490.
                if (getLeft() + offX > -1 && getRight() + offX < maxWith + 1) {
                    layout(getLeft() + offX, getTop(), getRight() + offX, getBottom());
                    if (cutMusicProgress != null) {
                        cutMusicProgress.cutMusicProgress(getLeft(), getRight(), false, true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (cutMusicProgress != null) {
                    cutMusicProgress.cutMusicProgress(getLeft(), getRight(), true, true);
                }
                break;
        }
        // Returning true for every event, including ACTION_DOWN, is what keeps the MOVE and UP
        // events coming to this view.
        return true;
    }

    public void setView(int x, int w) {
        layout(x, getTop(), x + w, getBottom());
    }
}
