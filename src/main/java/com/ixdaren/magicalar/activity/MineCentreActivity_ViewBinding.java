/*
 * Binds the views of the user centre layout to MineCentreActivity's fields and routes clicks from
 * four views to its onClick through debouncing listeners. The constructor does all lookups and
 * wiring up front. The clickable views are kept here so unbind can remove their listeners and drop
 * its references to them.
 */
package com.ixdaren.magicalar.activity;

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

public class MineCentreActivity_ViewBinding<T extends MineCentreActivity> implements Unbinder {
  /**
   * Cleared to null by unbind, which marks the binding as spent.
   */
  protected T target;

  private View mLoginHeadView;

  private View mLoginTextView;

  private View mEditView;

  private View mBackView;

  /**
   * Each required lookup throws if its id is missing from the layout, so a layout change fails at
   * bind time rather than on first use.
   */
  public MineCentreActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mSQArcViewMine = Utils.findRequiredViewAsType(source, R.id.SQArcView_mine, "field 'mSQArcViewMine'", SQArcView.class);
    // The head view is both a field and a click source, so the same lookup is cast into the field
    // and also given the listener.
    view = Utils.findRequiredView(source, R.id.imageView_mine_login_head, "field 'mImageViewMineLoginHead' and method 'onClick'");
    target.mImageViewMineLoginHead = Utils.castView(view, R.id.imageView_mine_login_head, "field 'mImageViewMineLoginHead'", ImageView.class);
    mLoginHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_mine_login, "field 'mTextViewMineLogin' and method 'onClick'");
    target.mTextViewMineLogin = Utils.castView(view, R.id.textView_mine_login, "field 'mTextViewMineLogin'", TextView.class);
    mLoginTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRecyclerViewMineMenu = Utils.findRequiredViewAsType(source, R.id.recyclerView_mine_menu, "field 'mRecyclerViewMineMenu'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.imageButton_mine_edit, "field 'imageButtonMineEdit' and method 'onClick'");
    target.imageButtonMineEdit = Utils.castView(view, R.id.imageButton_mine_edit, "field 'imageButtonMineEdit'", ImageButton.class);
    mEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imageViewCentreBlurBg = Utils.findRequiredViewAsType(source, R.id.imageView_centre_blur_bg, "field 'imageViewCentreBlurBg'", ImageView.class);
    target.blurView = Utils.findRequiredViewAsType(source, R.id.blur_view, "field 'blurView'", RealtimeBlurView.class);
    // The back button only gets a click listener and is not stored in any activity field.
    view = Utils.findRequiredView(source, R.id.imageButton_mine_back, "method 'onClick'");
    mBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws instead of failing on the nulled references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSQArcViewMine = null;
    target.mImageViewMineLoginHead = null;
    target.mTextViewMineLogin = null;
    target.mRecyclerViewMineMenu = null;
    target.imageButtonMineEdit = null;
    target.imageViewCentreBlurBg = null;
    target.blurView = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the activity.
    mLoginHeadView.setOnClickListener(null);
    mLoginHeadView = null;
    mLoginTextView.setOnClickListener(null);
    mLoginTextView = null;
    mEditView.setOnClickListener(null);
    mEditView = null;
    mBackView.setOnClickListener(null);
    mBackView = null;

    this.target = null;
  }
}
