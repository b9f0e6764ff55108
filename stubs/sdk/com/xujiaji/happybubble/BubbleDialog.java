/*
 * Replacement for HappyBubble's BubbleDialog (com.xujiaji.happybubble, not served by the Maven
 * registry): a dialog without frame or dimming whose content sits in a BubbleLayout. calBar tells
 * whether the status bar height counts when the bubble is placed: without it the bubble is moved
 * up by the status bar height.
 */
package com.xujiaji.happybubble;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class BubbleDialog extends android.app.Dialog {

    private final BubbleLayout bubbleLayout;
    private boolean calBar;

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        bubbleLayout = new BubbleLayout(context);
    }

    @SuppressWarnings("unchecked")
    public <T extends BubbleDialog> T addContentView(View view) {
        bubbleLayout.removeAllViews();
        bubbleLayout.addView(view);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public <T extends BubbleDialog> T calBar(boolean hasBar) {
        this.calBar = hasBar;
        return (T) this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(bubbleLayout);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            if (!calBar) {
                int id = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
                lp.y = id == 0 ? 0 : -getContext().getResources().getDimensionPixelSize(id);
            }
            window.setAttributes(lp);
        }
    }
}
