/*
 * The dialog is built entirely in code as a centred vertical column on a rounded white card, with
 * sizes in dp scaled by the screen density. The button reads the listener field at the moment of
 * the tap, so setClickListenerInterface works before or after show. Once a listener is set,
 * closing is up to it, because the click then calls only check().
 */
package com.ixdaren.magicalar.utils.viewui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdaren.magicalar.R;

/**
 * A notice with two lines of text (a lead-in and what to do) and one "确定" button. The button
 * calls the ClickListenerInterface set at the time of the tap; with none set it just closes.
 */
public class ConfirmDiaLog extends Dialog {

    public interface ClickListenerInterface {
        void check();
    }

    private ClickListenerInterface clickListenerInterface;

    public ConfirmDiaLog(Context context, String title, String message) {
        super(context, R.style.DialogTheme_MyDialog);
        float density = context.getResources().getDisplayMetrics().density;
        // 20 dp of padding; half of it serves as the bottom edge, the button's vertical padding
        // and its top margin.
        int pad = (int) (20 * density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(pad, pad, pad, pad / 2);
        // Keeps the card at least 260 dp wide, even for short texts.
        content.setMinimumWidth((int) (260 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // The corner radius is scaled by density like the padding, so a 10 dp corner stays the
        // same size on any screen.
        background.setCornerRadius(10 * density);
        content.setBackground(background);

        TextView titleTv = new TextView(context);
        titleTv.setText(title);
        titleTv.setTextColor(Color.parseColor("#333333"));
        // setTextSize(float) takes sp, so text follows the user's font scale.
        titleTv.setTextSize(16);
        content.addView(titleTv);

        TextView messageTv = new TextView(context);
        messageTv.setText(message);
        messageTv.setTextColor(Color.parseColor("#333333"));
        messageTv.setTextSize(16);
        content.addView(messageTv);

        TextView ok = new TextView(context);
        ok.setText("确定");
        ok.setTextColor(Color.parseColor("#F65448"));
        ok.setTextSize(16);
        ok.setGravity(Gravity.CENTER);
        ok.setPadding(pad, pad / 2, pad, pad / 2);
        LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        okParams.topMargin = pad / 2;
        // WRAP_CONTENT keeps the button as wide as its text, and the column's horizontal gravity
        // centres it.
        content.addView(ok, okParams);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListenerInterface != null) {
                    // With a listener the dialog is not dismissed here; check() has to close it if
                    // it should close.
                    clickListenerInterface.check();
                } else {
                    dismiss();
                }
            }
        });
        setContentView(content);
    }

    public void setClickListenerInterface(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
