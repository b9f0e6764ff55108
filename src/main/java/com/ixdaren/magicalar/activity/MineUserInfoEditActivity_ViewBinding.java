/*
 * Connects MineUserInfoEditActivity to its layout. The constructor finds the avatar image and the
 * nickname field in source and assigns them to the activity's fields. It also sends clicks on the
 * avatar, the head tip and the delete entry to onViewClicked. Each clicked view is kept in a field
 * so that unbind can detach its listener, clear the activity's fields and drop the target; a
 * second unbind throws IllegalStateException.
 */
package com.ixdaren.magicalar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdaren.magicalar.R;

public class MineUserInfoEditActivity_ViewBinding<T extends MineUserInfoEditActivity> implements Unbinder {
    protected T target;

    private View view2131296815;

    private View view2131297626;

    private View view2131297795;

    @UiThread
    public MineUserInfoEditActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source, and its message names the field
        // and method that needed it.
        view = Utils.findRequiredView(source, R.id.imageView_mine_edit_head, "field 'imageViewMineEditHead' and method 'onViewClicked'");
        target.imageViewMineEditHead = Utils.castView(view, R.id.imageView_mine_edit_head, "field 'imageViewMineEditHead'", ImageView.class);
        view2131296815 = view;
        // DebouncingOnClickListener drops a second click that arrives in quick succession, so a
        // double tap runs onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.textViewMineEditName = Utils.findRequiredViewAsType(source, R.id.textView_mine_edit_name, "field 'textViewMineEditName'", EditText.class);
        view = Utils.findRequiredView(source, R.id.textView_mine_head_tip, "method 'onViewClicked'");
        view2131297626 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_user_delete, "method 'onViewClicked'");
        view2131297795 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imageViewMineEditHead = null;
        target.textViewMineEditName = null;

        view2131296815.setOnClickListener(null);
        view2131296815 = null;
        view2131297626.setOnClickListener(null);
        view2131297626 = null;
        view2131297795.setOnClickListener(null);
        view2131297795 = null;

        this.target = null;
    }
}
