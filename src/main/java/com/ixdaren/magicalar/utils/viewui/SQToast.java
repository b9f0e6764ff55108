/*
 * Builds toasts from the toast_sq_view layout and keeps one shared SQToast. On each makeText call
 * that instance cancels its previous Toast and gets a new one. makeText inflates the view, sets
 * the text and places the toast 150 dp above the bottom. The chained setters can then change the
 * gravity or the background of toast_custom_layout before show. The static helpers are shortcuts
 * that differ only in background resource and centering.
 */
package com.ixdaren.magicalar.utils.viewui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdaren.magicalar.R;

/**
 * 自定义Toast
 */

public class SQToast {
    private Toast toast;
    /**
     * Shared by all calls, so an SQToast reference obtained earlier points to the newest toast
     * after another makeText.
     */
    private static SQToast toastCustom;

    public static SQToast makeText(Context context, CharSequence text, int duration){
        try {
            View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_sq_view, null);
            ((TextView)view.findViewById(R.id.tv_toast)).setText(text);
            if (toastCustom == null){
                toastCustom = new SQToast();
            } else if (toastCustom.toast != null) {
                toastCustom.toast.cancel();
            }
            toastCustom.toast = new Toast(context);
            toastCustom.toast.setView(view);
            toastCustom.toast.setGravity(Gravity.BOTTOM, 0, dp2px(context, 150));
            toastCustom.toast.setDuration(duration);
        }catch (Exception e){
            e.printStackTrace();
        }
        return toastCustom;
    }

    protected static int dp2px(Context context, int dp) {
        // Scales by display density, so 150 dp at density 2.0 gives 300 px; the int cast drops any
        // fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static SQToast makeText(Context context, int resId, int duration){
        // Resolves the string resource first so that both overloads go through the same path.
        return makeText(context, context.getResources().getString(resId), duration);
    }

    public static void quickToast(Context context, CharSequence text){
        makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void toastTipOpaqueBg(Context context, String test){
        makeText(context, test, Toast.LENGTH_SHORT)
                .setBackground(R.drawable.toast_sq_view_bg)
                .setGravity(Gravity.CENTER,0,0)
                .show();
    }

    public static void toastTip(Context context, String test){
        makeText(context, test, Toast.LENGTH_SHORT)
                .setBackground(R.drawable.toast_sq_view_bg2)
                .setGravity(Gravity.CENTER,0,0)
                .show();
    }

    public static void toastTipCentre(Context context, String test){
        makeText(context, test, Toast.LENGTH_SHORT)
                .setBackground(R.mipmap.pay_again)
                .setGravity(Gravity.CENTER,0,0)
                .show();
    }

    public static void toastTipPayError(Context context, String test){
        makeText(context, test, Toast.LENGTH_SHORT)
                .setBackground(R.mipmap.pay_error)
                .setGravity(Gravity.CENTER,0,0)
                .show();
    }


    public void show(){
        // toast is assigned only inside makeText, so this needs an instance returned from there.
        toast.show();
    }
    public SQToast setGravity(int gravity, int xOffset, int yOffset){
        toast.setGravity(gravity, xOffset, yOffset);
        return this;
    }
    /**
     * Edits the tv_toast view inside the custom view that makeText attached with setView.
     */
    public void setText(CharSequence text){
        ((TextView)toast.getView().findViewById(R.id.tv_toast)).setText(text);
    }
    public void setText(int resId){
        ((TextView)toast.getView().findViewById(R.id.tv_toast)).setText(resId);
    }

    public SQToast setBackground(int resId){
        toast.getView().findViewById(R.id.toast_custom_layout).setBackgroundResource(resId);
        return this;
    }

}
