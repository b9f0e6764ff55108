/*
 * A FrameLayout that, after the normal frame layout, moves chosen children so that their bottom
 * sits above a sibling named by the constraint_topOf layout attribute, separated by the child's
 * bottomMargin. Its own LayoutParams carry that target id and a scaling flag. generateLayoutParams
 * and checkLayoutParams keep children on this type so that onLayout can cast their params. A
 * scaling child is stretched from the container's top down to the gap instead of keeping its own
 * height.
 */
package com.ixdaren.viewmodule.RefreshView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixdaren.viewmodule.R;

public class ConstraintView extends FrameLayout {

    protected int mFlags;

    public ConstraintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray pa = context.obtainStyledAttributes(attrs, R.styleable.ConstraintView, defStyleAttr, defStyleRes);
        // Stored as 1 when fix_size is true and 0 otherwise.
        mFlags = pa.getBoolean(R.styleable.ConstraintView_fix_size, false) ? 1 : 0;
        pa.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        final int count = getChildCount();
        if (count == 0)
            return;
        for (int i = 0; i < count; ++i ) {
            final View sub = getChildAt(i);
            if (sub.getVisibility() == GONE)
                continue;
            // Children with params of another type are left where FrameLayout placed them.
            if (!checkLayoutParams(sub.getLayoutParams()))
                continue;

            final int targetId = ((LayoutParams) sub.getLayoutParams()).constraintTopOf;
            if (targetId == -1)
                continue;
            // findViewById searches this view's subtree; if the target is missing or GONE, the
            // child keeps its FrameLayout position.
            final View constraintTopOf = findViewById(targetId);
            if (constraintTopOf == null || constraintTopOf.getVisibility() == GONE)
                continue;
            final int gap = ((LayoutParams) sub.getLayoutParams()).bottomMargin;
            final boolean isScaling = ((LayoutParams) sub.getLayoutParams()).scaling;
            // Example: target top 500, child height 120 and gap 10 place a non-scaling child from
            // 370 to 490 and a scaling child from 0 to 490, without re-measuring; left and right
            // stay as FrameLayout set them.
            sub.layout(sub.getLeft(), isScaling ? 0 : (constraintTopOf.getTop() - sub.getHeight() - gap), sub.getRight(), constraintTopOf.getTop() - gap);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the container in both directions.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }
    /**
     * Picks the most specific copy constructor the source allows, so margins from margin params
     * are kept rather than only the width and height.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof FrameLayout.LayoutParams) {
            return new LayoutParams((FrameLayout.LayoutParams) p);
        }
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams)p);
        }
        return new LayoutParams(p);
    }


    public static class LayoutParams extends FrameLayout.LayoutParams {

        /**
         * -1 means no constraint, and onLayout skips such children.
         */
        public int constraintTopOf = -1;
        public boolean scaling;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * {@link #constraintTopOf}
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray pa = c.obtainStyledAttributes(attrs, R.styleable.ConstraintView_Layout);
            // An unset attribute yields -1, which matches the no-constraint default.
            constraintTopOf = pa.getResourceId(R.styleable.ConstraintView_Layout_constraint_topOf, -1);
            scaling         = pa.getBoolean(R.styleable.ConstraintView_Layout_scaling, false);
            pa.recycle();
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
        public LayoutParams(MarginLayoutParams source) {

            super(source);

        }
        public LayoutParams(FrameLayout.LayoutParams source) {
            super(source);
        }
        /**
         * Copy constructor. Clones the width, height, margin values,
         * constrainTopOf and scaling.
         *
         * @param source The layout params to copy from.
         */
        public LayoutParams(LayoutParams source) {
            super(source);
            this.constraintTopOf = source.constraintTopOf;
            this.scaling = source.scaling;
        }
    }

}
