/*
 * Binds GenderPicker's wheelView and image_onCheckTrue fields to views under source by id, failing
 * if either view is missing or of the wrong type, and clears both fields on unbind.
 */
package com.ixdaren.magicalar.popupwindow;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdaren.magicalar.R;

import gongqin.personal.wheel.WheelView;

public class GenderPicker_ViewBinding<T extends GenderPicker> implements Unbinder
{
  protected T target;

  public GenderPicker_ViewBinding(T target, View source)
  {
    this.target = target;

    target.wheelView = Utils.findRequiredViewAsType(source, R.id.wheel, "field 'wheelView'", WheelView.class);
    target.image_onCheckTrue = Utils.findRequiredViewAsType(source, R.id.image_onCheck, "field 'image_onCheckTrue'", Button.class);
  }

  @Override
  public void unbind()
  {
    T target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.wheelView = null;
    target.image_onCheckTrue = null;

    this.target = null;
  }
}
