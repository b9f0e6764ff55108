/*
 * Reports a FrameLayout height equal to the sum of its visible children's heights, with the first
 * child counted at reduced size until the layout is extended. The constructors read the mode from
 * styled attributes, and then either the fixed height or the scale factor. onMeasure uses them
 * only while extensional is false. notifyChanged flips that flag and requests layout, so the next
 * measure pass switches between the reduced and the full total, and isExtended reports which one
 * is current.
 */
package com.ixdaren.viewmodule.flex;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ixdaren.viewmodule.R;

/**
 * Layout that stacks the heights of its children and shrinks the first child while not extended.
 * <p>
 * In fix mode the first child takes {@link #fixSize}; otherwise it takes its own measured
 * height multiplied by {@link #scaleFactor}, which defaults to 0.5.
 */
public class FlexibleLayout extends FrameLayout {

    private static final String TAG = FlexibleLayout.class.getSimpleName();

    /**
     * Values of the scale_mode attribute; the constructors default it to 0, and any value other
     * than FIX_SIZE is handled as scale mode.
     */
    public static final int FIX_SIZE = 0;
    public static final int SCALE_SIZE = 1;

    private static final float DEFAULT_SCALE_FACTOR = 0.5f;
    private int fixSize;
    /**
     * Only the field matching mMode is read from attributes; the other stays 0 and onMeasure does
     * not use it.
     */
    private float scaleFactor;
    private int mMode;
    /**
     * False means collapsed, where the first child contributes its reduced height; only
     * notifyChanged changes it.
     */
    private boolean extensional = false;


    public FlexibleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlexibleLayout, defStyleAttr, 0);
        mMode = typedArray.getInt(R.styleable.FlexibleLayout_scale_mode, 0);
        if (mMode == FIX_SIZE) {
            fixSize = typedArray.getDimensionPixelSize(R.styleable.FlexibleLayout_fix_height, 0);
        } else {
            scaleFactor = typedArray.getFloat(R.styleable.FlexibleLayout_scale_factor, DEFAULT_SCALE_FACTOR);
        }
        typedArray.recycle();
    }

    public FlexibleLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlexibleLayout, defStyleAttr, defStyleRes);
        mMode = typedArray.getInt(R.styleable.FlexibleLayout_scale_mode, 0);
        if (mMode == FIX_SIZE) {
            fixSize = typedArray.getDimensionPixelSize(R.styleable.FlexibleLayout_fix_height, 0);
        } else {
            scaleFactor = typedArray.getFloat(R.styleable.FlexibleLayout_scale_factor, DEFAULT_SCALE_FACTOR);
        }
        typedArray.recycle();
    }

    public FlexibleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();

        int maxHeight = 0;
        int maxWidth = 0;
        int childState = 0;

        // If there is at least one child.
        if (count > 0) {
            View firstChild = getChildAt(0);
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);

                    LayoutParams lp = (LayoutParams) child.getLayoutParams();

                    maxWidth = Math.max(maxWidth,
                            child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);

                    // While collapsed, the first child adds its margins plus fixSize or
                    // scaleFactor times its measured height, and later children add only their
                    // measured height. Example: margins 16, scaleFactor 0.5 and measured height
                    // 201 give 16 + 100.5, which the int cast truncates to 116.
                    if (!extensional) {
                        if (i == 0) {
                            maxHeight += lp.topMargin + lp.bottomMargin;
                        }
                        maxHeight = (int) (maxHeight
                                + (i == 0 ? (mMode == FIX_SIZE ? fixSize : (scaleFactor * child.getMeasuredHeight())) : child.getMeasuredHeight()));
                    } else {
                        // Extended: every visible child adds its full measured height and vertical
                        // margins.
                        maxHeight += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                    }

                    childState = combineMeasuredStates(childState, child.getMeasuredState());
                }
            }
        }

        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

        Drawable drawable = getForeground();
        if (drawable != null) {
            maxHeight = Math.max(maxHeight, drawable.getMinimumHeight());
            maxWidth = Math.max(maxWidth, drawable.getMinimumWidth());
        }

        // The combined child state is shifted so each child's too-small bit for height lands in
        // the height half of the packed result.
        setMeasuredDimension(resolveSizeAndState(maxWidth, widthMeasureSpec, childState),
                resolveSizeAndState(maxHeight, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT));
    }

    public void notifyChanged() {
        extensional = !extensional;
        requestLayout();
    }

    public boolean isExtended() {
        return extensional;
    }
}
