/*
 * Binds BeautyFilterActivity to its layout through ButterKnife. The constructor stores five views
 * into the target's fields and gives the back and save buttons debounced listeners, both of which
 * call onViewClicked. unbind undoes this by nulling the fields, removing the listeners and
 * dropping the target.
 */
package com.ixdaren.magicalar.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.SlidingTabLayout;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.utils.NoScrollViewPager;

public class BeautyFilterActivity_ViewBinding<T extends BeautyFilterActivity> implements Unbinder {
  protected T target;

  /**
   * The clicked views are kept so unbind can remove their listeners later.
   */
  private View view2131296820;

  private View view2131296494;

  public BeautyFilterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails at once if the id is absent from the layout or has a different
    // view type.
    target.tabVideoEdit_old = Utils.findRequiredViewAsType(source, R.id.tab_video_edit, "field 'tabVideoEdit_old'", SlidingTabLayout.class);
    target.tabVideoEdit = Utils.findRequiredViewAsType(source, R.id.tab_video_edit_beauty_filter, "field 'tabVideoEdit'", CommonTabLayout.class);
    target.viewPageVideoEdit = Utils.findRequiredViewAsType(source, R.id.view_page_video_edit, "field 'viewPageVideoEdit'", NoScrollViewPager.class);
    target.videoEditLoadingRl = Utils.findRequiredViewAsType(source, R.id.video_edit_loading_rl, "field 'videoEditLoadingRl'", RelativeLayout.class);
    target.tvLoadoingText = Utils.findRequiredViewAsType(source, R.id.tv_edit_loading_text, "field 'tvLoadoingText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_video_edit_back, "method 'onViewClicked'");
    view2131296820 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not trigger back
    // or save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_video_edit_save, "method 'onViewClicked'");
    view2131296494 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabVideoEdit_old = null;
    target.tabVideoEdit = null;
    target.viewPageVideoEdit = null;
    target.videoEditLoadingRl = null;
    target.tvLoadoingText = null;

    view2131296820.setOnClickListener(null);
    view2131296820 = null;
    view2131296494.setOnClickListener(null);
    view2131296494 = null;

    this.target = null;
  }
}
