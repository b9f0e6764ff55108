package com.sensetime.stmobile.effects.view;

import android.graphics.Bitmap;

/**
 * Stand-in for SenseTime STMobile's beauty menu item (com.sensetime.stmobile.effects.view.BeautyItem):
 * a title, the unselected and selected icons, the beauty mode it sets and its strength (0..100).
 */
public class BeautyItem {
    private final String text;
    private final Bitmap unselectedIcon;
    private final Bitmap selectedIcon;
    private final int st_beauty_mode;
    private int progress;

    public BeautyItem(String text, Bitmap unselectedIcon, Bitmap selectedIcon, int mode) {
        this.text = text;
        this.unselectedIcon = unselectedIcon;
        this.selectedIcon = selectedIcon;
        this.st_beauty_mode = mode;
    }

    public String getText() {
        return text;
    }

    public Bitmap getUnselectedIcon() {
        return unselectedIcon;
    }

    public Bitmap getSelectedIcon() {
        return selectedIcon;
    }

    public int getSt_beauty_mode() {
        return st_beauty_mode;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
