/*
 * Shows a bottom-anchored popup with a three-row, non-cyclic wheel for choosing a gender value,
 * and reports the choice through Callback when the confirm button is pressed. The wheel's change
 * and scroll-finish listeners copy the wheel position into the adapter's currentIndex. That index
 * both styles the highlighted row and supplies the index and text passed to the callback. Views
 * are bound with ButterKnife and then looked up again in init, so init must run after
 * setContentView.
 */
package com.ixdaren.magicalar.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixdaren.magicalar.R;

import gongqin.personal.wheel.OnWheelChangedListener;
import gongqin.personal.wheel.OnWheelScrollListener;
import gongqin.personal.wheel.WheelView;
import gongqin.personal.wheel.adapters.AbstractWheelTextAdapter;

public class GenderPicker extends PopupWindow implements View.OnClickListener
{
    private Callback mCallback;
    @BindView(R.id.wheel) protected WheelView wheelView;
    @BindView(R.id.image_onCheck) protected Button image_onCheckTrue;
    private GenderAdapter mGenderAdapter;

    public GenderPicker(Context context, Callback callback)
    {
        // Unlike the other pickers, this uses the context constructor and sets size, focus and
        // outside touch afterwards. The backdrop is black with alpha lowered to 100 of 255.
        super(context);
        this.mCallback = callback;
        View layout = LayoutInflater.from(context).inflate(R.layout.picker_gender, null);
        ButterKnife.bind(this, layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(layout);
        setFocusable(true);
        setOutsideTouchable(true);
        ColorDrawable cd = new ColorDrawable(0xFF000000);
        cd.setAlpha(100);
        setBackgroundDrawable(cd);
        init(context);
    }

    @Override
    public void onClick(View v)
    {
        // Reads the adapter's currentIndex rather than the wheel itself, so with no scrolling it
        // stays 0 and reports (0, "男"). mCallback is called without a null check, so the
        // constructor needs a non-null callback.
        mCallback.onValueChanged(mGenderAdapter.currentIndex, mGenderAdapter.getCurrentItem());
        Log.e("TAG", "index:" + mGenderAdapter.currentIndex + ",item:" + mGenderAdapter.getCurrentItem());
        dismiss();
    }

    public interface Callback
    {

        void onValueChanged(int index, String value);

    }

    private void init(Context context)
    {
        wheelView = (WheelView) getContentView().findViewById(R.id.wheel);
        image_onCheckTrue = (Button) getContentView().findViewById(R.id.image_onCheck);
        wheelView.setCenterLineWidth(560);

        // Three visible rows and no wrapping keep the wheel index within 0..2, the range that strs
        // can serve.
        wheelView.setVisibleItems(3);
        wheelView.setCyclic(false);
        mGenderAdapter = new GenderAdapter(context);
        wheelView.setViewAdapter(mGenderAdapter);
        wheelView.addScrollingListener(new OnWheelScrollListener()
        {
            @Override
            public void onScrollingStarted(WheelView wheel)
            {

            }

            @Override
            public void onScrollingFinished(WheelView wheel)
            {
                // Repeats the sync done in onChanged once scrolling stops, so the highlighted row
                // matches where the wheel settled.
                mGenderAdapter.currentIndex = wheel.getCurrentItem();
                mGenderAdapter.notifyDataChangedEvent();
            }
        });

        wheelView.addChangingListener(new OnWheelChangedListener()
        {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue)
            {
                // For example, moving from row 0 to row 2 sets currentIndex to 2, and a later
                // confirm reports (2, "保密").
                mGenderAdapter.currentIndex = newValue;
                mGenderAdapter.notifyDataChangedEvent();
            }
        });
        image_onCheckTrue.setOnClickListener(this);
    }

    private static class GenderAdapter extends AbstractWheelTextAdapter
    {
        /**
         * getItemsCount hard-codes 3, so this array and that count must change together.
         */
        static final String[] strs = new String[]{"男", "女", "保密"};
        int currentIndex = 0;

        protected GenderAdapter(Context context)
        {
            super(context, R.layout.item_wheel, R.id.textView);
        }

        @Override
        protected CharSequence getItemText(int index)
        {
            return strs[index];
        }

        public String getCurrentItem()
        {
            return strs[currentIndex];
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent)
        {
            View itemView = super.getItem(index, cachedView, parent);
            TextView textView = (TextView) itemView.findViewById(getItemTextResource());

            int color = Color.parseColor("#898a8c");
            // Only the row at currentIndex gets the darker color and 18 sp text; every other row
            // gets grey 14 sp text, since setTextSize(float) uses sp.
            if (index == currentIndex)
            {
                color = Color.parseColor("#FF231B19");
            }

            float size = 14;
            if (index == currentIndex)
            {
                size = 18;
            }

            textView.setTextColor(color);
            textView.setTextSize(size);
            textView.setGravity(Gravity.CENTER);

            return itemView;
        }

        @Override
        public int getItemsCount()
        {
            return 3;
        }
    }


    public void show(View targetView)
    {
        showAtLocation(targetView, Gravity.BOTTOM, 0, 0);
    }
}
