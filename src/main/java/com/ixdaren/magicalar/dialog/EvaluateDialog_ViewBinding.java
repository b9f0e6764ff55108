/*
 * Wires the three EvaluateDialog views to onViewClicked. The constructor finds each required view
 * and attaches a debouncing click listener, and unbind detaches those listeners and drops the
 * references. The view fields exist so that unbind can reach the views again.
 */
package com.ixdaren.magicalar.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdaren.magicalar.R;

public class EvaluateDialog_ViewBinding<T extends EvaluateDialog> implements Unbinder {
  protected T target;

  private View evaluateCancelImgView;

  private View buttonEvaluateView;

  private View buttonFeedBackView;

  public EvaluateDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the string names the bound
    // method in that error.
    view = Utils.findRequiredView(source, R.id.evaluate_cancel_img, "method 'onViewClicked'");
    evaluateCancelImgView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until a reset posted to the
    // main thread has run, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_evaluate, "method 'onViewClicked'");
    buttonEvaluateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_feed_back, "method 'onViewClicked'");
    buttonFeedBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind fails because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    evaluateCancelImgView.setOnClickListener(null);
    evaluateCancelImgView = null;
    buttonEvaluateView.setOnClickListener(null);
    buttonEvaluateView = null;
    buttonFeedBackView.setOnClickListener(null);
    buttonFeedBackView = null;

    target = null;
  }
}
