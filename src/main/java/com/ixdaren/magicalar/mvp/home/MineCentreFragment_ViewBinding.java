/*
 * Binds MineCentreFragment's views from an inflated source view by resource id, filling seven
 * fields on the target and sending clicks on four views to the target's single onClick(View). The
 * four clickable views are also held in this binder's own fields, so unbind can detach their
 * listeners later. All binding happens in the constructor. unbind clears the target's fields, the
 * four listeners and the target reference, and a second unbind throws.
 */
package com.ixdaren.magicalar.mvp.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.utils.RealtimeBlurView;
import com.ixdaren.magicalar.utils.viewui.SQArcView;

public class MineCentreFragment_ViewBinding<T extends MineCentreFragment> implements Unbinder {
  /**
   * Holds the fragment until unbind; null here means the bindings are already cleared.
   */
  protected T target;

  /**
   * This field and the three below keep the clickable views so unbind can remove their listeners
   * after the target's fields are nulled.
   */
  private View viewLoginHead;

  private View viewLogin;

  private View viewEdit;

  private View viewBack;

  public MineCentreFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mSQArcViewMine = Utils.findRequiredViewAsType(source, R.id.SQArcView_mine, "field 'mSQArcViewMine'", SQArcView.class);
    // The description names both the field and the method, so the failure raised for a missing id
    // says what needed the view.
    view = Utils.findRequiredView(source, R.id.imageView_mine_login_head, "field 'mImageViewMineLoginHead' and method 'onClick'");
    target.mImageViewMineLoginHead = Utils.castView(view, R.id.imageView_mine_login_head, "field 'mImageViewMineLoginHead'", ImageView.class);
    viewLoginHead = view;
    // ButterKnife's debouncing listener ignores a click that comes right after another one, so a
    // quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_mine_login, "field 'mTextViewMineLogin' and method 'onClick'");
    target.mTextViewMineLogin = Utils.castView(view, R.id.textView_mine_login, "field 'mTextViewMineLogin'", TextView.class);
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRecyclerViewMineMenu = Utils.findRequiredViewAsType(source, R.id.recyclerView_mine_menu, "field 'mRecyclerViewMineMenu'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.imageButton_mine_edit, "field 'imageButtonMineEdit' and method 'onClick'");
    target.imageButtonMineEdit = Utils.castView(view, R.id.imageButton_mine_edit, "field 'imageButtonMineEdit'", ImageButton.class);
    viewEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.imageViewCentreBlurBg = Utils.findRequiredViewAsType(source, R.id.imageView_centre_blur_bg, "field 'imageViewCentreBlurBg'", ImageView.class);
    target.blurView = Utils.findRequiredViewAsType(source, R.id.blur_view, "field 'blurView'", RealtimeBlurView.class);
    // The back button has no field on the target; only its click is bound, so viewBack is the
    // binder's only reference to it.
    view = Utils.findRequiredView(source, R.id.imageButton_mine_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of calling methods on views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSQArcViewMine = null;
    target.mImageViewMineLoginHead = null;
    target.mTextViewMineLogin = null;
    target.mRecyclerViewMineMenu = null;
    target.imageButtonMineEdit = null;
    target.imageViewCentreBlurBg = null;
    target.blurView = null;

    // The anonymous listeners capture target, so removing them stops the views from keeping the
    // fragment reachable.
    viewLoginHead.setOnClickListener(null);
    viewLoginHead = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewEdit.setOnClickListener(null);
    viewEdit = null;
    viewBack.setOnClickListener(null);
    viewBack = null;

    // Cleared last, so the guard above fires on any later call.
    this.target = null;
  }
}
