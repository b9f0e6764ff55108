/*
 * Connects the activity's layout to its fields and clicks. The constructor looks up six views by
 * id as required lookups, stores them in the activity's package-visible fields, and wires the back
 * and save buttons to onViewClicked. unbind reverses this by nulling those fields and detaching
 * both listeners, and throws if called a second time.
 */
package com.ixdaren.magicalar.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.utils.NoScrollViewPager;

public class ActivityVideoEdit_ViewBinding<T extends ActivityVideoEdit> implements Unbinder {
  protected T target;

  private View viewBack;

  private View viewSave;

  public ActivityVideoEdit_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted field name if the id is absent or the view has
    // the wrong type, so the layout and the fields must match.
    target.tabVideoEdit = Utils.findRequiredViewAsType(source, R.id.tab_video_edit, "field 'tabVideoEdit'", SlidingTabLayout.class);
    target.viewPageVideoEdit = Utils.findRequiredViewAsType(source, R.id.view_page_video_edit, "field 'viewPageVideoEdit'", NoScrollViewPager.class);
    target.videoEditLoadingRl = Utils.findRequiredViewAsType(source, R.id.video_edit_loading_rl, "field 'videoEditLoadingRl'", RelativeLayout.class);
    target.videoEditSuccess = Utils.findRequiredViewAsType(source, R.id.save_voide_success_view, "field 'videoEditSuccess'", RelativeLayout.class);
    target.save_voide_success_title = Utils.findRequiredViewAsType(source, R.id.save_voide_success_title, "field 'save_voide_success_title'", TextView.class);
    target.touchView = Utils.findRequiredView(source, R.id.touchView, "field 'touchView'");
    view = Utils.findRequiredView(source, R.id.image_video_edit_back, "method 'onViewClicked'");
    viewBack = view;
    // The debouncing listener drops a click arriving right after another, so back or save cannot
    // fire twice in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_video_edit_save, "method 'onViewClicked'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabVideoEdit = null;
    target.viewPageVideoEdit = null;
    target.videoEditLoadingRl = null;
    target.videoEditSuccess = null;
    target.save_voide_success_title = null;
    target.touchView = null;

    // The button references are kept only so their listeners can be removed here.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSave.setOnClickListener(null);
    viewSave = null;

    this.target = null;
  }
}
