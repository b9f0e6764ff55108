/*
 * Fills the three views of an AntiFakeScanHistoryActivity from an inflated layout and clears them
 * again. The constructor binds them once, and a second unbind throws IllegalStateException because
 * target is already null by then.
 */
package com.ixdaren.magicalar.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdaren.magicalar.R;

public class AntiFakeScanHistoryActivity_ViewBinding<T extends AntiFakeScanHistoryActivity> implements Unbinder {
  protected T target;

  public AntiFakeScanHistoryActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has a different type; the
    // quoted text names the field in that error.
    target.rcyScanRight = Utils.findRequiredViewAsType(source, R.id.rcy_scan_right, "field 'rcyScanRight'", RecyclerView.class);
    target.imageViewEmpty = Utils.findRequiredViewAsType(source, R.id.imageView_empty, "field 'imageViewEmpty'", ImageView.class);
    target.textViewEmpty = Utils.findRequiredViewAsType(source, R.id.textView_empty, "field 'textViewEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rcyScanRight = null;
    target.imageViewEmpty = null;
    target.textViewEmpty = null;

    this.target = null;
  }
}
