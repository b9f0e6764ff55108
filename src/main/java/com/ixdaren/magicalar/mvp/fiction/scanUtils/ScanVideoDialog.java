/*
 * Shows a modal dialog that plays a video from a given path in a Jzvd player with the bottom
 * control bar hidden, and closes through one of two buttons. Callers construct it, then show it so
 * that onCreate inflates the layout and binds the views, and only then call setupVideo. Either
 * button resets every Jzvd player, notifies the optional listener and dismisses the dialog.
 */
package com.ixdaren.magicalar.mvp.fiction.scanUtils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.videoPlayer.Jzvd;

public class ScanVideoDialog extends Dialog implements View.OnClickListener {

    private Jzvd videoDialogPlayer;
    private TextView videoDialogCancle;
    private TextView videoDialogComplete;
    private OnVideoDialogListener onVideoDialogListener;

    public ScanVideoDialog(Context context) {
        super(context, R.style.DialogTheme_MyDialog);
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scan_video_dialog);

        initView();
        // Outside touches do not dismiss, so the dialog is normally closed through the two buttons
        // and their listener callbacks.
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        // This is a static call on Jzvd, so the display type is set for the whole class and not
        // just this dialog's player.
        Jzvd.setVideoImageDisplayType(2);
        videoDialogPlayer = findViewById(R.id.video_dialog_player);
        videoDialogCancle = findViewById(R.id.video_dialog_cancle);
        videoDialogComplete = findViewById(R.id.video_dialog_complete);
        videoDialogCancle.setOnClickListener(this::onClick);
        videoDialogComplete.setOnClickListener(this::onClick);
    }

    /**
     * Needs videoDialogPlayer bound by onCreate, so call it after show(); otherwise the field is
     * still null. Playback starts right after setUp.
     */
    public void setupVideo(String path) {
        videoDialogPlayer.setBottomContainerVisible(View.GONE);
        videoDialogPlayer.setUp(path, "", 0);
        videoDialogPlayer.startVideo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.video_dialog_cancle:
                // Resetting all players before dismiss stops playback so the video does not keep
                // running once the dialog is gone; the listener runs before dismiss.
                Jzvd.resetAllVideos();
                if (onVideoDialogListener != null) {
                    onVideoDialogListener.onCancleBtnClick();
                }
                dismiss();
                break;
            case R.id.video_dialog_complete:
                Jzvd.resetAllVideos();
                if (onVideoDialogListener != null) {
                    onVideoDialogListener.onCompleteBtnClick();
                }
                dismiss();
                break;
        }
    }

    public void setOnVideoDialogListener(OnVideoDialogListener onVideoDialogListener) {
        this.onVideoDialogListener = onVideoDialogListener;
    }

    /**
     * Optional callbacks, each invoked before the dialog dismisses itself.
     */
    public interface OnVideoDialogListener {
        void onCancleBtnClick();

        void onCompleteBtnClick();

    }
}
