/*
 * Holds one inflated page view and the adapter position it currently shows, plus a next reference
 * to another holder. attach adds the view to a container and records the new position, and detach
 * removes it again. The view hierarchy state is saved into a Bundle under the class's simple name
 * and read back from it.
 */
package com.ixdaren.magicalar.mvp.presenter.VideoPlay;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

class ViewHolder {

    private static final String STATE = ViewHolder.class.getSimpleName();
    final View contentView;
    ViewHolder next;
    private int mPosition;

    public void attach(ViewGroup container, int position) {
        // The position is overwritten so that a holder attached again reports its new page index.
        mPosition = position;
        container.addView(contentView);
    }

    public void detach(ViewGroup container) {
        container.removeView(contentView);
    }

    ViewHolder(View itemView, int position) {
        contentView = itemView;
        mPosition = position;
    }

    public void setPosition(int position){
        this.mPosition = position;
    }

    @SuppressWarnings("unchecked")
    <T extends View> T findViewById(int viewId) {
        return (T) contentView.findViewById(viewId);
    }

    void setOnClickListener(View v, View.OnClickListener listener) {
        v.setOnClickListener(listener);
    }

    final void setVisibility(View v, int value) {
        // Ignores null views and skips the call when the visibility would not change.
        if (v != null && v.getVisibility() != value) v.setVisibility(value);
    }

    final int getVisibility(View v) {
        // A null view counts as GONE.
        return v != null ? v.getVisibility() : View.GONE;
    }

    Context getContext() {
        return contentView.getContext();
    }

    public int getAdapterPosition() {
        return mPosition;
    }

    public void onRestoreInstanceState(Parcelable s) {
        // Anything other than a Bundle, or a Bundle without the STATE key, is ignored; Android
        // restores state only for views that have ids.
        if (s instanceof Bundle) {
            Bundle b = (Bundle) s;
            SparseArray<Parcelable> sa = b.containsKey(STATE) ? b.getSparseParcelableArray(STATE) : null;
            if (sa != null) contentView.restoreHierarchyState(sa);
        }
    }

    public Parcelable onSaveInstanceState() {
        SparseArray<Parcelable> sa = new SparseArray<>();
        contentView.saveHierarchyState(sa);
        Bundle b = new Bundle();
        b.putSparseParcelableArray(STATE, sa);
        return b;
    }
}
