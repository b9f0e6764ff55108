/*
 * A full-screen, dimmed popup with three wheels for year, month and day that returns the chosen
 * date through OnDateSetListener. The year wheel lists the 100 years up to the year current when
 * the class loaded and does not wrap; the month and day wheels wrap. The popup listens to its own
 * wheels: scrolling, changing or tapping moves the highlighted row in that wheel's Adapter, and a
 * change on the year or month wheel recounts the days so the day wheel offers only dates in that
 * month. The check button reads all three wheels, dismisses, and reports a 1-based month.
 */
package com.ixdaren.magicalar.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdaren.magicalar.R;

import gongqin.personal.wheel.OnWheelChangedListener;
import gongqin.personal.wheel.OnWheelClickedListener;
import gongqin.personal.wheel.OnWheelScrollListener;
import gongqin.personal.wheel.WheelView;
import gongqin.personal.wheel.adapters.AbstractWheelTextAdapter;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePicker extends PopupWindow implements
        OnWheelScrollListener, OnWheelChangedListener,
        OnWheelClickedListener, View.OnClickListener {
    /**
     * Built once when the class loads: index i holds that year minus 99 plus i.
     */
    private static final String[] DATE_YEARS;

    static {
        DATE_YEARS = new String[100];
        for (int i = 0; i < 100; i++) {
            DATE_YEARS[i] = String.format("%d年", Calendar.getInstance().get(Calendar.YEAR) - 99 + i);
        }
    }

    private static final String[] DATE_MONTHS = {"1月", "2月", "3月", "4月", "5月", "6月",
            "7月", "8月", "9月", "10月", "11月", "12月"};

    /**
     * All 31 labels; the Adapter's valid length hides any past the month's last day.
     */
    private static final String[] DATE_DAYS = {"1日", "2日", "3日", "4日", "5日", "6日",
            "7日", "8日", "9日", "10日", "11日", "12日", "13日", "14日",
            "15日", "16日", "17日", "18日", "19日", "20日", "21日",
            "22日", "23日", "24日", "25日", "26日", "27日", "28日",
            "29日", "30日", "31日"};

    /**
     * The selected date; mMonth is 1-based while the month wheel is 0-based.
     */
    private int mYear;
    private int mMonth;
    private int mDayOfMonth;
    private final OnDateSetListener onDateSetListener;

    protected WheelView wheelView_year, wheelView_month, wheelView_day;

    /**
     * Starts on today's date, read from a China-locale calendar.
     */
    public DatePicker(Context context, OnDateSetListener onDateSetListener) {
        super(context);
        Calendar calendar = getLocaleCalendar();
        calendar.setTime(new Date());
        this.mYear = calendar.get(Calendar.YEAR);
        this.mMonth = calendar.get(Calendar.MONTH) + 1;
        this.mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        this.onDateSetListener = onDateSetListener;
        init(context);
    }

    /**
     * month is 1-based, and year should fall within DATE_YEARS because its row is counted back
     * from the current year.
     */
    public DatePicker(Context context, int year, int month, int dayOfMonth,
                      OnDateSetListener onDateSetListener) {
        super(context);
        this.mYear = year;
        this.mMonth = month;
        this.mDayOfMonth = dayOfMonth;
        this.onDateSetListener = onDateSetListener;
        init(context);
    }

    /**
     * Order matters: the content must exist before the wheels are looked up, and the wheels must
     * exist before initialize fills them.
     */
    private void init(Context context) {
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(context);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // Dim backdrop: black at alpha 100 of 255 behind the content.
        ColorDrawable dw = new ColorDrawable(0xFF000000);
        dw.setAlpha(100);
        this.setBackgroundDrawable(dw);
        getViewsNecessarily();
        initialize();
    }

    /**
     * An overload taking a Context, separate from PopupWindow.setContentView(View), which it calls
     * with the inflated layout.
     */
    void setContentView(Context context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.picker_date, null));
    }

    void getViewsNecessarily() {
        wheelView_year = (WheelView) getContentView().findViewById(R.id.wheel_year);
        wheelView_month = (WheelView) getContentView().findViewById(R.id.wheel_month);
        wheelView_day = (WheelView) getContentView().findViewById(R.id.wheel_day);
    }

    private void initialize() {
        View view = getContentView();
        // Only this button reports a date; closing the popup any other way reports nothing.
        view.findViewById(R.id.image_onCheck).setOnClickListener(this);

        setupBaseWheelView(wheelView_year, false, 5);
        // The year wheel starts at the row for mYear, where index 99 is the current year. It is
        // not cyclic, so it stops at both ends.
        setData2WheelView(wheelView_year, DATE_YEARS,
                99 - (Calendar.getInstance().get(Calendar.YEAR) - mYear), -1);
        // The popup itself is every listener, so one set of callbacks serves all three wheels and
        // tells them apart by reference.
        setListeners2WheelView(wheelView_year, this, this, this);

        setupBaseWheelView(wheelView_month, true, 5);
        // The row for mMonth; March, 3, gives row 2.
        setData2WheelView(wheelView_month, DATE_MONTHS, mMonth - 1, -1);
        setListeners2WheelView(wheelView_month, this, this, this);

        setupBaseWheelView(wheelView_day, true, 5);
        // Valid days come from mYear and mMonth. In a 30-day month, for
        // example, the 31st is hidden.
        setData2WheelView(wheelView_day, DATE_DAYS, mDayOfMonth - 1, getDaysSizeByYM(mYear, mMonth - 1));
        setListeners2WheelView(wheelView_day, this, this, this);
    }

    private void setupBaseWheelView(WheelView wheel, boolean isCyclic, int visibleItems) {
        wheel.setCyclic(isCyclic);
        wheel.setCenterLineWidth(280);
        wheel.setVisibleItems(visibleItems);
    }

    /**
     * Attaches a new Adapter; offset is both the first highlighted row and the row scrolled to,
     * and a validLength of -1 keeps every item.
     */
    private Adapter setData2WheelView(WheelView wheel, String[] items, int offset, int validLength) {
        Adapter adapter = new Adapter(wheel.getContext(), items, offset);
        if (validLength > -1) {
            adapter.setRealLength(validLength);
        }
        wheel.setViewAdapter(adapter);
        // For an offset of 0 or below, setCurrentItem is skipped and the wheel stays where it
        // starts.
        if (offset > 0) {
            wheel.setCurrentItem(offset);
        }
        return adapter;
    }

    /**
     * Null listeners are skipped, so a wheel can take any subset.
     */
    private void setListeners2WheelView(WheelView wheel,
                                        OnWheelScrollListener scrollListener,
                                        OnWheelChangedListener changedListener,
                                        OnWheelClickedListener clickedListener) {
        if (null != scrollListener) {
            wheel.addScrollingListener(scrollListener);
        }

        if (null != changedListener) {
            wheel.addChangingListener(changedListener);
        }

        if (null != clickedListener) {
            wheel.addClickingListener(clickedListener);
        }
    }

    public void show(View parent) {
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public interface OnDateSetListener {
        void onDateSet(int year, int month, int dayOfMonth);
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    /**
     * When a scroll comes to rest, the highlight moves to the final row.
     */
    @Override
    public void onScrollingFinished(WheelView wheel) {
        Adapter.get(wheel)
                .notifySelectedItemChange(wheel);

        // Only year or month changes the number of days; a scroll of the day wheel needs no
        // recount.
        if (wheel == wheelView_year || wheel == wheelView_month) {
            performSelectedItemChangedIfYMD(wheelView_year, wheelView_month, wheelView_day);
        }
    }

    /**
     * Recounts the day wheel for the selected year and month. Trace: with row 30 (the 31st)
     * selected, a switch to a 30-day month gives newCount 30; since 30 <= 30 the highlight resets
     * and the wheel scrolls to row 0, the 1st. With row 14 selected, the same switch only shortens
     * the list.
     */
    private void performSelectedItemChangedIfYMD(WheelView wyear, WheelView wmonth, WheelView wday) {
        int newCount = getDaysSize(wyear, wmonth),
                daysCount = Adapter.get(wday).getItemsCount();
        if (newCount != daysCount) {
            boolean needReset = newCount <= wday.getCurrentItem();
            Adapter.get(wday).notifyItemCountChange(newCount, needReset);
            if (needReset) {
                wday.setCurrentItem(0, true);
            }
        }
    }

    /**
     * Moves the highlight to newValue on each change the wheel reports.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        Adapter.get(wheel)
                .notifySelectedItemChange(newValue);

    }

    /**
     * A tap selects its row: highlight first, then an animated scroll to it, then a day recount if
     * it was the year or month wheel.
     */
    @Override
    public void onItemClicked(WheelView wheel, int itemIndex) {
        Adapter.get(wheel)
                .notifySelectedItemChange(itemIndex);
        wheel.setCurrentItem(itemIndex, true);
        if (wheel == wheelView_year || wheel == wheelView_month) {
            performSelectedItemChangedIfYMD(wheelView_year, wheelView_month, wheelView_day);
        }
    }

    /**
     * Reads the wheels' current rows rather than tracked fields, so the result matches the last
     * scroll or tap.
     */
    @Override
    public void onClick(View v) {
        // Row 99 is the current year, and each row above is one year earlier; row 97, for example,
        // gives two years before. Month and day add one to their 0-based indexes.
        mYear = Calendar.getInstance().get(Calendar.YEAR) - 99 + wheelView_year.getCurrentItem();
        mMonth = wheelView_month.getCurrentItem() + 1;
        mDayOfMonth = wheelView_day.getCurrentItem() + 1;
        // Dismissed before the listener is called.
        this.dismiss();
        if (onDateSetListener != null) {
            onDateSetListener.onDateSet(mYear, mMonth, mDayOfMonth);
        }
    }

    /**
     * The month row is passed unchanged because it is already 0-based, like Calendar.MONTH.
     */
    int getDaysSize(WheelView year, WheelView month) {
        // the year wheel lists the last 100 years, ending with the current one
        return getDaysSizeByYM(Calendar.getInstance().get(Calendar.YEAR) - 99 + year.getCurrentItem(),
                month.getCurrentItem());
    }

    int getDaysSizeByYM(final int absoluteYear, int monthZeroBased) {
        Calendar calendar = getLocaleCalendar();
        // Day 1 exists in every month; a day such as 31 for February would roll the calendar into
        // March and give March's maximum.
        calendar.set(absoluteYear, monthZeroBased, 1);
        return getDaysSize(calendar);
    }

    /**
     * getActualMaximum counts leap years, so February gives 28 or 29.
     */
    private int getDaysSize(Calendar calendar) {
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private final Calendar getLocaleCalendar() {
        return Calendar.getInstance(Locale.CHINA);
    }

    /**
     * Text adapter for one wheel that sizes and colors each row by its distance from the
     * highlighted row mOffset, and can hide trailing items through mValidLength.
     */
    private static class Adapter extends AbstractWheelTextAdapter {
        private String[] mItems;
        private int mOffset, mValidLength;
        /**
         * Colors for a gap of 0, 1, 2, and 3 or more from the highlighted row.
         */
        private static int centerColor = Color.parseColor("#FF231B19");
        private static int nextColor = Color.parseColor("#898a8c");
        private static int lastColor = Color.parseColor("#a7a7ab");
        private static int otherColor = Color.parseColor("#86878a");

        protected Adapter(Context context, String[] items, int offset) {
            super(context, R.layout.item_wheel, R.id.textView);
            mItems = items;
            mOffset = offset;
            mValidLength = items.length;
        }

        void setRealLength(int realLength) {
            mValidLength = realLength;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mItems[index];
        }

        @Override
        public int getItemsCount() {
            // Taking the smaller of the two means a valid length above the array size never
            // indexes past the array.
            return Math.min(mItems.length, mValidLength);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            // Recycled views are restyled as well, because the style depends on the current
            // mOffset and not on the item alone.
            showChange(index, (TextView) view.findViewById(getItemTextResource()));
            return view;
        }

        void showChange(int index, TextView tv) {
            // Trace: with mOffset 5, row 7 has gap 2 and gets lastColor at size 12; rows 5, 4 and
            // 9 get sizes 18, 14 and 10.
            int gap = Math.abs(index - mOffset), textColor, textSize;
            textColor = (gap == 0) ? centerColor
                    : (gap == 1 ? nextColor :
                    gap == 2 ? lastColor : otherColor);

            textSize = (gap == 0) ? 18
                    : (gap == 1 ? 14
                    : gap == 2 ? 12 : 10);

            tv.setTextColor(textColor);
            tv.setTextSize(textSize);
        }

        void notifySelectedItemChange(WheelView wheel) {
            notifySelectedItemChange(wheel.getCurrentItem());
        }

        /**
         * Stores the new highlighted row and raises a data change so every visible row is restyled
         * by showChange.
         */
        void notifySelectedItemChange(int newIndex) {
            mOffset = newIndex;
            notifyDataChangedEvent();
        }

        /**
         * Shrinks or grows the list of valid days; with needReset the highlight also goes back to
         * row 0, matching the wheel's reset in performSelectedItemChangedIfYMD.
         */
        void notifyItemCountChange(int newCount, boolean needReset) {
            setRealLength(newCount);
            if (needReset) {
                mOffset = 0;
            }
            notifyDataChangedEvent();
        }

        /**
         * Expects the adapter installed by setData2WheelView; any other adapter type fails the
         * cast.
         */
        static Adapter get(WheelView wheel) {
            return (Adapter) wheel.getViewAdapter();
        }
    }
}
