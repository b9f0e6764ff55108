package com.ixdaren.magicalar.mvp.fiction.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * The record button: a disc of its background colour (the recorders set it red at rest, clear while
 * recording) inside a ring that fills clockwise with the total recorded time against MAX_TIME and
 * marks the end of every segment with a short break. The presenters push the cumulative time (ms)
 * and whole seconds at each stop, set START/PAUSE, and pop segments when they are deleted. While
 * recording, the ring runs on from the last stop, and once the total reaches MAX_TIME the
 * MaxListener is told once.
 */
public class ProgressView extends View {

    public enum State {
        PAUSE, START
    }

    public interface MaxListener {
        void onArriveMax();
    }

    /** Longest total recording in ms; set from the user's record limit. */
    public static long MAX_TIME = 15 * 1000;

    private static final long FRAME_DELAY = 30;
    /** Length of a segment break, in degrees. */
    private static final float BREAK_DEGREES = 3f;

    /** Cumulative ms at the end of each segment, one entry per segment. */
    private final ArrayList<Integer> progressList = new ArrayList<>();
    /** Cumulative whole seconds at the end of each segment. */
    private final ArrayList<Integer> secondList = new ArrayList<>();
    private State currentState = State.PAUSE;
    private long startTime;
    private boolean maxReported;
    private MaxListener maxListener;
    /** Degrees per ms, from MAX_TIME. */
    private float rate;

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint breakPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (currentState != State.START) {
                return;
            }
            if (!maxReported && currentTime() >= MAX_TIME) {
                maxReported = true;
                if (maxListener != null) {
                    maxListener.onArriveMax();
                }
            }
            invalidate();
            if (currentState == State.START) {
                postDelayed(this, FRAME_DELAY);
            }
        }
    };

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 4 * getResources().getDisplayMetrics().density;
        bgPaint.setColor(Color.parseColor("#F65448"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.parseColor("#FFE400"));
        breakPaint.setStyle(Paint.Style.STROKE);
        breakPaint.setStrokeWidth(stroke);
        breakPaint.setColor(Color.WHITE);
        setRate();
    }

    public static void setMaxTime(int maxTime) {
        MAX_TIME = maxTime;
    }

    /** Recomputes the ring's speed after MAX_TIME has changed. */
    public void setRate() {
        rate = MAX_TIME > 0 ? 360f / MAX_TIME : 0;
        invalidate();
    }

    public void setBgColor(int color) {
        bgPaint.setColor(color);
        invalidate();
    }

    public void setBreakColor(int color) {
        breakPaint.setColor(color);
        invalidate();
    }

    public void setMaxListener(MaxListener maxListener) {
        this.maxListener = maxListener;
    }

    public State getCurrentState() {
        return currentState;
    }

    public void setCurrentState(State state) {
        removeCallbacks(ticker);
        currentState = state;
        if (state == State.START) {
            startTime = System.currentTimeMillis();
            maxReported = false;
            post(ticker);
        }
        invalidate();
    }

    /**
     * Adds the cumulative time of a finished segment. A running sum only grows, so a value not
     * above the last one is no new segment (the presenters push the draft's totals again) and is
     * ignored.
     */
    public void putProgressList(int time) {
        if (progressList.isEmpty() || time > progressList.get(progressList.size() - 1)) {
            progressList.add(time);
        }
        invalidate();
    }

    public void putProgressSecond(int second) {
        if (secondList.size() < progressList.size()) {
            secondList.add(second);
        }
    }

    /** Number of recorded segments. */
    public int getProgressAmount() {
        return progressList.size();
    }

    public long getLastStopTime() {
        return progressList.isEmpty() ? 0 : progressList.get(progressList.size() - 1);
    }

    public long getLastSecond() {
        return secondList.isEmpty() ? 0 : secondList.get(secondList.size() - 1);
    }

    public void deleteLast() {
        if (!progressList.isEmpty()) {
            progressList.remove(progressList.size() - 1);
        }
        if (!secondList.isEmpty()) {
            secondList.remove(secondList.size() - 1);
        }
        invalidate();
    }

    public void deleteAll() {
        progressList.clear();
        secondList.clear();
        invalidate();
    }

    private long currentTime() {
        long time = getLastStopTime();
        if (currentState == State.START) {
            time += System.currentTimeMillis() - startTime;
        }
        return Math.min(time, MAX_TIME);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (currentState == State.START) {
            post(ticker);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = progressPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawCircle(oval.centerX(), oval.centerY(), size / 2 - 4 * half, bgPaint);
        float sweep = currentTime() * rate;
        if (sweep > 0) {
            canvas.drawArc(oval, -90, sweep, false, progressPaint);
        }
        for (int i = 0; i < progressList.size(); i++) {
            float at = progressList.get(i) * rate;
            if (at < 360) {
                canvas.drawArc(oval, -90 + at, BREAK_DEGREES, false, breakPaint);
            }
        }
    }
}
