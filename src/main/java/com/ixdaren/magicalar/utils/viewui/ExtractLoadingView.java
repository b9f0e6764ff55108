/*
 * Loading dialog with a message line, a hidden progress line and a point view that animates while
 * shown. Text set before the dialog is created is held in content_progress and content_msg and
 * applied in onCreate; after that the setters write to the views directly.
 */
package com.ixdaren.magicalar.utils.viewui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ixdaren.magicalar.R;

public class ExtractLoadingView extends Dialog {
    private View point;
    private TextView textProgressView;
    private TextView textView;
    private String content_progress;
    private String content_msg;
    private Animation animation;

    public ExtractLoadingView(Context context) {
        super(context, R.style.extract_loading_view);
    }

    /**
     * Null until the dialog is created by its first show.
     */
    public TextView getTextProgressView() {
        return textProgressView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extract_loading_view);
        textProgressView = (TextView) findViewById(R.id.text_extract_progress);
        if (content_progress != null)
            textProgressView.setText(content_progress);
        textView = (TextView) findViewById(R.id.text_extract_msg);
        if (content_msg != null)
            textView.setText(content_msg);
        // The progress line starts hidden, even when buffered text was applied to it.
        textProgressView.setVisibility(View.GONE);
        point = findViewById(R.id.view_extract_point);
    }

    /**
     * Before onCreate the text is only stored, and a later call before creation replaces it.
     */
    public void setProgress(String progress) {
        if (textProgressView != null)
            textProgressView.setText(progress);
        else
            content_progress = progress;
    }

    public void setMessage(String msg) {
        if (textView != null)
            textView.setText(msg);
        else
            content_msg = msg;
    }

    @Override
    public void show() {
        super.show();
        // super.show() creates the dialog on first use, so point is bound by now; the animation is
        // loaded once and restarted on each show.
        if (animation == null)
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_anim);
        point.startAnimation(animation);
    }

    @Override
    public void dismiss() {
        // point is bound only once the dialog has been shown at least once.
        if (point != null)
            point.clearAnimation();
        super.dismiss();
    }
}
