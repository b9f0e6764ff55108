/*
 * Compound title bar that inflates a fixed layout into itself and offers setters for a center
 * title, left icons and text, a right icon, text or custom view, and a divider. The constructor
 * reads the title text, minimum bar height and text sizes from XML attributes, then calls
 * setBackOption(true), which makes the first left icon a back button. That button calls
 * leftClickListener or, when none is set, onBackPressed on the hosting Activity. isSetBackOption
 * records whether that handler is installed; the left setters clear it so a later
 * setBackOption(true) installs it again. A custom center view hides the title text, and
 * removeCenterCustomeView or any setTitle overload removes that view again.
 */
package com.ixdaren.magicalar.utils.viewui;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdaren.magicalar.R;

public class BaseActivityTitleBar extends LinearLayout {

    /**
     * Read at click time, so it may be set before or after the back handler is installed.
     */
    private View.OnClickListener leftClickListener;
    /**
     * Starts false so the constructor's setBackOption(true) passes the change check and installs
     * the handler.
     */
    private boolean isSetBackOption = false;
    private TextView mTitleText;
    private ImageView mLeftImageView;
    private TextView mRightTextView;
    private ImageView mRightImageView;
    private LinearLayout mTobBar;
    private LinearLayout mLeftImageViewLayout;
    private LinearLayout mRightImageViewLayout;
    private RelativeLayout mLeftParent;
    private RelativeLayout mRightParent;
    private ImageView mLeftTwoImageView;
    private View mTopBarDivider;
    private TextView mLeftTextView;
    /**
     * Current center view, or null while the title text is in use.
     */
    private View mCustomeView;

    public BaseActivityTitleBar(Context context) {
        this(context, null);
    }

    public BaseActivityTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseActivityTitleBar(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is not passed on; styling comes only from attrs.
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseActivityTitleBar);
        String titleText = a.getString(R.styleable.BaseActivityTitleBar_title_bar_title_text);//标题
        // -1 marks an unset attribute, so the checks below keep the layout's defaults.
        int titleHeightPx = a.getDimensionPixelSize(R.styleable.BaseActivityTitleBar_title_bar_height, -1);//标题栏的高度
        int titleTextSize = a.getDimensionPixelSize(R.styleable.BaseActivityTitleBar_title_bar_title_size, -1);//标题的字体大小
        int rightTextSize = a.getDimensionPixelSize(R.styleable.BaseActivityTitleBar_title_bar_right_text_size, -1);//右侧非图片的字体大小
        a.getColor(R.styleable.BaseActivityTitleBar_title_bar_background, -1);//标题栏的背景颜色
        a.getColor(R.styleable.BaseActivityTitleBar_title_bar_title_color, -1);//标题的字体颜色
        // All needed values are already copied into locals; the TypedArray must not be read after
        // recycle.
        a.recycle();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the layout's children become children of this view, so the
        // findViewById calls below find them.
        inflater.inflate(R.layout.base_title_bar, this, true);
        mTitleText = findViewById(R.id.option_textview_title);
        mLeftParent = findViewById(R.id.left_parent);
        mRightParent = findViewById(R.id.right_parent);
        mTobBar = findViewById(R.id.top_bar);
        mLeftImageView = findViewById(R.id.option_imageview_left);
        mLeftTwoImageView = findViewById(R.id.option_imageview_left_two);
        mLeftTextView = findViewById(R.id.option_textview_left_two);
        mRightTextView = findViewById(R.id.option_textview_right);
        mRightImageView = findViewById(R.id.option_imageview_right);
        mRightImageViewLayout = findViewById(R.id.option_imageview_layout_right);
        mLeftImageViewLayout = findViewById(R.id.option_imageview_layout_left);
        mTopBarDivider = findViewById(R.id.top_bar_divider);
        // 标题
        mTitleText.setText(titleText);
        //标题栏的高度
        if (titleHeightPx != -1) {
            mTobBar.setMinimumHeight(titleHeightPx);
        }
        //标题的字体大小
        if (titleTextSize != -1) {
            // The sizes come from getDimensionPixelSize, so they are set in px; the default sp
            // unit would scale them a second time.
            mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        }
        //右侧非图片的字体大小
        if (rightTextSize != -1) {
            mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        }

        // Installs the back handler and shows the left icon by default; callers change this
        // through the left setters or setBackOption(false).
        setBackOption(true);
    }

    /**
     * 设置标题栏中间区域的自定义View
     *
     * @param customeView 自定义View
     */
    public void setCenterCustomeView(View customeView) {
        // 不允许重复设置
        if (mCustomeView != customeView) {
            // The custom view is appended to the title's own parent, after the children it already
            // has.
            ViewGroup parent = (ViewGroup) mTitleText.getParent();
            if (mCustomeView != null) {
                // Only one custom view is kept: the previous one is detached before the new one is
                // added.
                parent.removeView(mCustomeView);
            }
            mCustomeView = customeView;
            //隐藏原有标题
            mTitleText.setVisibility(GONE);
            // customeView must not have a parent yet, or addView throws.
            parent.addView(customeView);
        }
    }

    /**
     * 移除标题中间区域的自定义View
     */
    public void removeCenterCustomeView() {
        // Without a custom view this does nothing and leaves the title's visibility unchanged.
        if (mCustomeView != null) {
            ViewGroup parent = (ViewGroup) mTitleText.getParent();
            parent.removeView(mCustomeView);
            mCustomeView = null;
            // 重新显示标题
            mTitleText.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置顶部左侧第一个图标以及点击事件
     *
     * @param resId
     * @param onClickListener
     */
    public void setLeftOption(int resId, OnClickListener onClickListener) {
        mLeftImageView.setTag(resId);
        mLeftImageViewLayout.setVisibility(VISIBLE);
        mLeftImageView.setImageResource(resId);
        // Clicks go to the whole left area: with the icon's own listener cleared and its
        // clickability off, touches on it reach mLeftParent.
        mLeftImageView.setOnClickListener(null);
        mLeftImageView.setClickable(false);
        mLeftParent.setOnClickListener(onClickListener);
        // The back handler was just removed, so the flag is cleared; a later setBackOption(true)
        // installs it again.
        isSetBackOption = false;
    }

    public void setLeftText(String resText, OnClickListener onClickListener) {
        mLeftTextView.setText(resText);
        mLeftImageViewLayout.setVisibility(VISIBLE);
        mLeftTextView.setVisibility(VISIBLE);
        mLeftTextView.setOnClickListener(onClickListener);
        // The flag is cleared, but any back handler already on mLeftImageView stays attached.
        isSetBackOption = false;
    }

    /**
     * 设置顶部左侧第二个图标以及点击事件
     *
     * @param resId
     * @param onClickListener
     */
    public void setLeftTwoOption(int resId, OnClickListener onClickListener) {
        mLeftTwoImageView.setVisibility(View.VISIBLE);
        mLeftImageViewLayout.setVisibility(VISIBLE);
        mLeftTwoImageView.setImageResource(resId);
        mLeftTwoImageView.setOnClickListener(onClickListener);

        // As in setLeftText, the back handler on the first icon is left attached.
        isSetBackOption = false;
    }

    /**
     * 设置顶部左侧第二个图标
     *
     * @param resId
     */
    public void setLeftTwoOption(int resId) {
        // Keeps whatever click listener the second icon already has.
        mLeftTwoImageView.setVisibility(View.VISIBLE);
        mLeftImageViewLayout.setVisibility(VISIBLE);
        mLeftTwoImageView.setImageResource(resId);
        isSetBackOption = false;
    }

    public void setLeftTwoGone(boolean isGone) {
        if (isGone) {
            mLeftTwoImageView.setVisibility(GONE);
        } else {
            mLeftTwoImageView.setVisibility(VISIBLE);
        }
    }

    /**
     * Only visibility changes; the handler and flag stay as they are, and setBackOption(true)
     * shows the icon again.
     */
    public void setLeftGone(boolean isGone) {
        if (isGone) {
            mLeftImageView.setVisibility(GONE);
        } else {
            mLeftImageView.setVisibility(VISIBLE);
        }
    }

    public void setLeftImageViewSize(int size) {
        // Size is in px for both sides; the new params replace any margins or weight from the
        // layout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        mLeftImageView.setLayoutParams(params);
    }

    public void setmLeftImageView(int imageRes) {
        mLeftImageView.setVisibility(View.VISIBLE);
        mLeftImageView.setImageResource(imageRes);
    }

    public void setmLeftImageTint(int color) {
        mLeftImageView.setVisibility(View.VISIBLE);
        // setImageTintList requires API level 21 or higher.
        mLeftImageView.setImageTintList(ColorStateList.valueOf(color));
    }

    public void setRightOption(int imageRes, OnClickListener onClickListener) {

        mRightImageViewLayout.setVisibility(VISIBLE);
        // Showing the icon hides the right text, while setRightText shows the text again without
        // hiding the icon.
        mRightTextView.setVisibility(GONE);
        mRightImageView.setImageResource(imageRes);
        mRightImageView.setOnClickListener(onClickListener);

    }

    public void setRightImageGon(boolean isGone) {
        if (isGone) {
            mRightImageView.setVisibility(GONE);
        } else {
            mRightImageView.setVisibility(View.VISIBLE);
        }
    }

    public void setRightTextGone(boolean isGone) {
        if (isGone) {
            mRightTextView.setVisibility(GONE);
        } else {
            mRightTextView.setVisibility(VISIBLE);
        }
    }

    public void setRightText(int resId, OnClickListener onClickListener) {
        mRightTextView.setVisibility(View.VISIBLE);
        mRightTextView.setText(resId);
        mRightTextView.setOnClickListener(onClickListener);

    }

    public void setRightText(String resText, OnClickListener onClickListener) {
        mRightTextView.setVisibility(View.VISIBLE);
        mRightTextView.setText(resText);
        mRightTextView.setOnClickListener(onClickListener);

    }


    public void setRightText(String resText, OnClickListener onClickListener, int textColor) {
        mRightTextView.setVisibility(VISIBLE);
        mRightTextView.setText(resText);
        mRightTextView.setOnClickListener(onClickListener);
        mRightTextView.setTextColor(textColor);

    }


    /**
     * Takes a View visibility constant and applies it to the right text only.
     */
    public void setRightViewVisibility(int visibility) {
        mRightTextView.setVisibility(visibility);
    }


    /**
     * 右侧点击区是否可点击
     *
     * @param rightOptionEnabled
     */
    public void setRightOptionEnabled(boolean rightOptionEnabled) {
        // Changes only mRightParent's own enabled state; its children are not changed.
        mRightParent.setEnabled(rightOptionEnabled);
    }

    /**
     * 设置左侧返回图标及其点击事件
     *
     * @param setBackOption
     */
    public void setBackOption(boolean setBackOption) {
        // The listener is swapped only when the request differs from the flag, so repeated calls
        // keep the same listener.
        if (isSetBackOption != setBackOption) {
            this.isSetBackOption = setBackOption;


            if (setBackOption) {
                mLeftImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The fallback casts the context to Activity, so this bar must be created
                        // with an Activity context.
                        if (leftClickListener != null) {
                            leftClickListener.onClick(v);
                        } else {
                            ((Activity) getContext()).onBackPressed();
                        }
                    }
                });
                mLeftImageView.setContentDescription("back Icon");
            } else {
                mLeftImageView.setOnClickListener(null);
                mLeftImageView.setClickable(false);
            }
        }

        // Visibility is applied on every call; INVISIBLE rather than GONE keeps the icon's space
        // so the left area does not shift.
        if (setBackOption) {
            mLeftImageView.setVisibility(View.VISIBLE);
        } else {
            mLeftImageView.setVisibility(View.INVISIBLE);
        }
    }

    public void setLeftClickListener(View.OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public void setRightCustomeView(View view) {
        if (mRightParent != null) {
            // Every child of mRightParent is removed first, including views placed there by the
            // layout.
            mRightParent.removeAllViews();
            // A view that already has a parent is not added, which leaves the right area empty.
            if (view.getParent() == null) {
                mRightParent.addView(view);
            }
        }
    }

    public CharSequence getTitle() {
        return mTitleText.getText();
    }

    /**
     * Each setTitle overload makes the text visible again and drops any custom center view.
     */
    public void setTitle(CharSequence text) {
        mTitleText.setText(text);
        mTitleText.setVisibility(VISIBLE);
        if (mCustomeView != null) {
            ViewGroup parent = (ViewGroup) mTitleText.getParent();
            parent.removeView(mCustomeView);
            mCustomeView = null;
        }
    }

    /**
     * style is a Typeface style constant; unlike setTitle, this keeps a custom center view, so
     * both can be shown.
     */
    public void setTitleStyle(int style) {
        mTitleText.setVisibility(VISIBLE);
        mTitleText.setTypeface(Typeface.defaultFromStyle(style));
    }

    public void setTitle(CharSequence text, int textColor) {
        mTitleText.setText(text);
        mTitleText.setVisibility(VISIBLE);
        mTitleText.setTextColor(textColor);
        if (mCustomeView != null) {
            ViewGroup parent = (ViewGroup) mTitleText.getParent();
            parent.removeView(mCustomeView);
            mCustomeView = null;
        }
    }


    public void setTitleGone(boolean isGone) {
        if (isGone) {
            mTitleText.setVisibility(GONE);
        } else {
            mTitleText.setVisibility(VISIBLE);
        }
    }

    /**
     * resid is a string resource id.
     */
    public void setTitle(int resid) {
        mTitleText.setText(resid);
        mTitleText.setVisibility(VISIBLE);
        if (mCustomeView != null) {
            ViewGroup parent = (ViewGroup) mTitleText.getParent();
            parent.removeView(mCustomeView);
            mCustomeView = null;
        }
    }


    public void setmTopBarDividerGone(boolean isGone) {
        if (isGone) {
            mTopBarDivider.setVisibility(GONE);
        } else {
            mTopBarDivider.setVisibility(VISIBLE);
        }
    }

    /**
     * Setting a color also makes the divider visible.
     */
    public void setmTopBarDividerColor(int color) {
        mTopBarDivider.setVisibility(VISIBLE);
        mTopBarDivider.setBackgroundColor(color);
    }


    /**
     * Colors the inner top_bar layout, not this view itself.
     */
    public void setBackGroudColor(int color) {
        mTobBar.setBackgroundColor(color);
    }
}
