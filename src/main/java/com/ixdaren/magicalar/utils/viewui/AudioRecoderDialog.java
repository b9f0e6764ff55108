/*
 * Popup that shows a recording time and a column of volume bars. setVolume turns a raw level into
 * a step from 0 to 3, and notifyChange adds or removes one bar per recursive call until the shown
 * step matches. The field previous holds the step currently drawn, starting at -1 for no bars.
 */
package com.ixdaren.magicalar.utils.viewui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdaren.magicalar.R;

public class AudioRecoderDialog extends BasePopupWindow {


    private TextView view;
    private Context context;
    private LinearLayout volume;
    private TextView textView;
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Step currently drawn; the number of bars equals previous + 1, so -1 means none.
     */
    int previous =-1;

    public AudioRecoderDialog(Context context) {
        super(context);
        this.context = context;


        View view = LayoutInflater.from(context).inflate(R.layout.layout_recoder_dialog,null);
        volume = view.findViewById(R.id.ll_mic_volume);
        textView = view.findViewById(R.id.time);
        // The cast needs the bar container's parent in the layout to be a LinearLayout; BOTTOM
        // places the container at the bottom of that parent.
        layoutParams = (LinearLayout.LayoutParams) volume.getLayoutParams();
        layoutParams.gravity = Gravity.BOTTOM;
        this.setContentView(view);
    }

    public void setTime(long time){
        // Shows the raw number as given, with no unit or formatting.
        textView.setText(""+time);
    }

    public void setVolume(int volume){
        // Integer division in steps of 30: 0 to 29 gives 0, 65 gives 2, and 90 or more is capped
        // at 3.
        int value = volume/30;
        if(value > 3){value = 3;}
        notifyChange(value);
    }



    protected int dp2px(int dp) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
        return px;
    }

    // Adds or removes volume bars one at a time until the shown level matches current
    private void notifyChange(int current) {
        // Ends the recursion; each call moves previous by one, so going from -1 to 3 adds four
        // bars through four nested calls.
        if (current == previous)
            return;
        if (current > previous) {
            previous++;
            this.previous = previous;
            view = new TextView(context);
            view.setBackground(context.getDrawable(R.drawable.view_voice_volume));
            // Width grows by 2 dp per step, from 12 dp at step 0 to 18 dp at step 3, while height
            // stays 4 dp.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dp2px(12+previous*2),
                    dp2px(4));
            layoutParams.setMargins(0, dp2px(2), 0, 0);
            view.setLayoutParams(layoutParams);
            // Inserted at index 0, so the newest, widest bar comes first and removeViewAt(0) below
            // takes that same bar off again.
            volume.addView(view,0);
            notifyChange(previous);
        } else if (current < previous) {
            previous--;
            this.previous = previous;
            volume.removeViewAt(0);
            notifyChange(previous);
        }
    }
}
