/*
 * Arranges children in wrapped rows. Each visible child takes its margins plus a leading gap of
 * mSpaceWidth, and a child that would overflow the inner width starts a new row, placed below the
 * previous row's tallest child plus mLineHeight. onMeasure and onLayout walk the children in the
 * same order through the same shouldNewLine test, so the rows that set the height are the rows
 * that get laid out. Labels are a builder path for adding children: a Label inflates and binds its
 * view, then adds it with the shared click wrapper, which turns a click into the child's index.
 */
package com.ixdaren.viewmodule.flex;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdaren.viewmodule.R;

public class FlowLayout extends ViewGroup {

    /**
     * Horizontal gap placed before every child, the first in a row included, and vertical gap
     * between rows. Both are pixels read from attributes and default to 0.
     */
    private int mSpaceWidth;
    private int mLineHeight;
    /**
     * Specs of the last full measure pass; onMeasure recomputes only when these differ or a layout
     * was requested.
     */
    private int oldWidthMeasureSpec, oldHeightMeasureSpec;

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypedArray(context, attrs, defStyleAttr, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initTypedArray(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initTypedArray(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout, defStyleAttr, defStyleRes);
        this.mSpaceWidth = array.getDimensionPixelOffset(R.styleable.FlowLayout_spaceWidth, 0);
        this.mLineHeight = array.getDimensionPixelOffset(R.styleable.FlowLayout_lineHeight, 0);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int rawViewWidth = getPaddingLeft() + getPaddingRight();

        // Row width inside the padding; the width finally reported is the full spec size, resolved
        // against the spec.
        int targetWidth = getMeasureSpecSize(widthMeasureSpec) - rawViewWidth;
        int targetHeight = 0;

        int measureWidthWithPadding = 0;
        int lineMaxSpaceHeight = 0;

        int childCount;
        int childState = 0;

        final boolean sizeChanged = oldWidthMeasureSpec != widthMeasureSpec
                || oldHeightMeasureSpec != heightMeasureSpec;
        final boolean layoutRequested = isLayoutRequested();

        if (sizeChanged || layoutRequested) {
            if ((childCount = getChildCount()) > 0) {

                for (int child = 0; child < childCount; child++) {
                    View childView = getChildAt(child);
                    if (childView.getVisibility() != View.GONE) {

                        ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
                        // mSpaceWidth is passed as used width, so a child is measured against the
                        // row width minus its gap.
                        measureChildWithMargins(childView, widthMeasureSpec, mSpaceWidth, heightMeasureSpec, 0);

                        int childWidth = childView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                        int childHeight = childView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

                        childState = combineMeasuredStates(childState, childView.getMeasuredState());

                        int lineSpaceWidthWithPadding = childWidth + mSpaceWidth;

                        // Example: target 300, gap 10, child widths with margins 100, 120, 90. The
                        // occupied width goes 110, then 240, then 100 + 240 = 340 > 300, so the
                        // third child opens a second row and the first row's tallest height plus
                        // mLineHeight is added.
                        if (shouldNewLine(lineSpaceWidthWithPadding, measureWidthWithPadding, targetWidth)) {
                            targetHeight += lineMaxSpaceHeight + mLineHeight;
                            measureWidthWithPadding = 0;
                            lineMaxSpaceHeight = 0;
                        }

                        measureWidthWithPadding += lineSpaceWidthWithPadding;

                        lineMaxSpaceHeight = Math.max(lineMaxSpaceHeight, childHeight);
                    }
                }

                // The last row is never closed inside the loop, so its height is added here when
                // it holds any child.
                if (measureWidthWithPadding > 0 && lineMaxSpaceHeight > 0) {
                    targetHeight += lineMaxSpaceHeight;
                }
            }

            targetHeight += getPaddingTop() + getPaddingBottom();
            targetHeight = Math.max(targetHeight, getSuggestedMinimumHeight());

            setMeasuredDimension(resolveSizeAndState(targetWidth + rawViewWidth, widthMeasureSpec, childState),
                    resolveSizeAndState(targetHeight, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT));

            oldWidthMeasureSpec = widthMeasureSpec;
            oldHeightMeasureSpec = heightMeasureSpec;
        }
    }

    private int getMeasureSpecSize(int measureSpec) {
        return MeasureSpec.getSize(measureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int count = getChildCount();
        // Width inside the padding; it is the row limit here, as targetWidth is in onMeasure.
        final int right_p = right - left - getPaddingLeft() - getPaddingRight();

        if (count > 0) {
            int paddingTop = getPaddingTop();
            int paddingLeft = getPaddingLeft();

            int offsetWidth = 0;
            int offsetHeight = 0;

            for (int child = 0; child < count; child++) {
                View childView = getChildAt(child);

                if (childView.getVisibility() != GONE) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) childView.getLayoutParams();

                    int childWidth = childView.getMeasuredWidth();
                    int childHeight = childView.getMeasuredHeight();

                    int childSpaceWidth = layoutParams.leftMargin + childWidth + layoutParams.rightMargin + mSpaceWidth;

                    if (shouldNewLine(childSpaceWidth, offsetWidth, right_p)) {
                        // paddingTop is the running top of the current row; it moves down by the
                        // previous row's tallest margin box plus mLineHeight.
                        paddingTop += offsetHeight + mLineHeight;

                        offsetWidth = 0;
                        offsetHeight = 0;
                    }

                    // The gap comes before the child, so the first child in a row sits mSpaceWidth
                    // in from the left padding.
                    layoutChild(childView,
                            paddingLeft + offsetWidth + mSpaceWidth,
                            paddingTop);

                    offsetWidth += layoutParams.leftMargin + childWidth + layoutParams.rightMargin + mSpaceWidth;
                    offsetHeight = Math.max(offsetHeight, layoutParams.topMargin + childHeight + layoutParams.bottomMargin);
                }
            }
        }
    }

    /**
     * left and top are the outer corner of the child's margin box; the view itself is shifted in
     * by its left and top margins.
     */
    private void layoutChild(View child, int left, int top) {
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();

        left += layoutParams.leftMargin;

        int right = left + child.getMeasuredWidth();
        int bottom = top + layoutParams.topMargin + child.getMeasuredHeight();

        child.layout(left, top + layoutParams.topMargin, right, bottom);
    }

    /**
     * Margin params are returned here and in generateLayoutParams because onMeasure, onLayout and
     * layoutChild cast every child's params to MarginLayoutParams.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    private OnAttachedClickListener onAttachedClickListener;

    /**
     * A null listener is ignored and leaves any earlier wrapper in place. The wrapper is attached
     * to a label's view only when that label is added, so labels added before this call get no
     * click handling.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        if (listener != null) {
            onAttachedClickListener = new OnAttachedClickListener(this, listener);
        }
    }

    public SimpleLabel newSimpleLabel() {
        return new SimpleLabel(this);
    }

    /**
     * Null is ignored; otherwise the label builds its view and adds it as the last child.
     */
    public void addLabel(Label label) {
        if (label != null) label.attachToPatent();
    }

    public static abstract class Label {

        protected final FlowLayout mParent;
        protected View mView;
        protected ViewGroup.MarginLayoutParams mLayoutParams;

        public Label(FlowLayout parent) {
            mParent = parent;
        }

        /**
         * Implementations set mView and mLayoutParams and then call createView, which adds the
         * view to mParent.
         */
        protected abstract void attachToPatent();

        protected void createView() {
            onCreateView(mParent, mView, mLayoutParams);
        }

        /**
         * Throws NullPointerException when the view or params are still null, so both must be set
         * before createView.
         */
        private void onCreateView(FlowLayout parent, View v, ViewGroup.LayoutParams lp) {
            if (v == null || lp == null) {
                throw null;
            }
            if (parent.onAttachedClickListener != null) {
                v.setOnClickListener(parent.onAttachedClickListener);
            }
            parent.addView(v, lp);
        }
    }

    public static class SimpleLabel extends Label {

        private String mText;
        private int mImageResource;
        private String imageColor;

        public SimpleLabel(FlowLayout parent) {
            super(parent);
        }

        public SimpleLabel setText(String text) {
            // Null is stored as an empty string.
            mText = text == null ? "" : text;
            return this;
        }

        public SimpleLabel setImageResource(int resId) {
            mImageResource = resId;
            return this;
        }

        @Override
        protected void attachToPatent() {
            mView = onBindView(getView(mParent.getContext()));
            mLayoutParams = defaultLayoutParams();
            createView();
        }

        /**
         * The inflated view is cast to TextView. The drawable from mImageResource is always
         * loaded, so a drawable id has to be set before addLabel. It is tinted with SRC_ATOP when
         * a color is set and placed at the start of the text.
         */
        private View onBindView(View view) {
            TextView text = (TextView) view;
            text.setText(mText);
            Drawable img = getDrawable(mImageResource);
            if (imageColor!=null){
                // imageColor is a hex color without the leading '#'
                img.setColorFilter(Color.parseColor("#"+imageColor), PorterDuff.Mode.SRC_ATOP);
            }
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // its intrinsic size first.
            img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
            text.setCompoundDrawables(img, null, null, null);
            return text;
        }

        private View getView(Context ctx) {
            // Inflating with a null root drops the layout root's own params, which is why
            // attachToPatent supplies wrap_content MarginLayoutParams.
            return LayoutInflater.from(ctx).inflate(R.layout.layout_simple_label, null);
        }

        private ViewGroup.MarginLayoutParams defaultLayoutParams() {
            return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        Drawable getDrawable(int resId) {
            // API 21 and above use the theme-aware overload, so theme attributes in the drawable
            // resolve against the layout's theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return mParent.getResources().getDrawable(resId, mParent.getContext().getTheme());
            } else {
                return mParent.getResources().getDrawable(resId);
            }
        }

        /**
         * Read only when the label is attached, so it must be set before addLabel;
         * Color.parseColor throws IllegalArgumentException there for a value it cannot parse.
         */
        public void setImageColor(String imageColor) {
            this.imageColor = imageColor;
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(int index);
    }

    private static class OnAttachedClickListener implements OnClickListener {

        final OnItemClickListener onItemClickListener;
        final ViewGroup parent;

        OnAttachedClickListener(ViewGroup parent, OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
            this.parent = parent;
        }

        @Override
        public void onClick(View v) {
            // indexOfChild counts every child, including GONE ones and views not added as labels,
            // so the index is the position among all children.
            onItemClickListener.onItemClicked(parent.indexOfChild(v));
        }
    }

    /**
     * Shared by onMeasure and onLayout, so an override changes the measured height and the
     * placement together. A row breaks when the next child's width plus its gap would pass the
     * limit.
     */
    protected boolean shouldNewLine(int measureSpaceWidth, int currentMeasureWidth, int right) {
        return measureSpaceWidth + currentMeasureWidth > right;
    }
}
