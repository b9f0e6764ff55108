/*
 * Keeps the views bound to a presenter and ends that binding on close. addView links each view
 * back to this presenter before storing it. closeSafely empties the list and clears the closable
 * flag, so any later close call returns true at once.
 */
package com.ixdaren.magicalar.mvp.presenter.base;

import com.ixdaren.magicalar.mvp.view.base.IView;

import java.util.ArrayList;
import java.util.List;

/**
 * presenter中处理业务逻辑，并且相应的更新view
 * 主要职责如下。
 * 1.负责处理业务逻辑。
 * 2.通过view处理用户的操作，并对设备进行更新。
 * 3.当model逻辑处理完成之时，以观察者模式的形式，来把model处理好的数据传递给view。
 */

public class BasePresenter implements IPresenter {
    /**
     * Kept in the order views were added, so getView(0) is the first bound view.
     */
    private final List<IView> attachedViews = new ArrayList<>(1);
    protected boolean closable = true;

    @Override
    public boolean addView(IView view) {
        if (view == null) {
            return false;
        }
        view.setPresenter(this);
        attachedViews.add(view);
        return true;
    }

    protected IView getView(int index) {
        if (index < 0 || index >= attachedViews.size()) {
            return null;
        }
        return attachedViews.get(index);
    }

    @Override
    public boolean close() {
        if (!closable) {
            return true;
        }
        closeSafely();
        // This check runs after closeSafely, so the views are already cleared and closable is
        // false when it throws; a second call then returns true.
        if (!(this instanceof Closeable)) {
            throw new IllegalStateException(
                    "the presenter want to closed must implements Closeable");
        }
        return false;
    }

    public void closeSafely() {
        if (attachedViews.size() > 0) {
            attachedViews.clear();
        }
        if (closable) {
            closable = false;
        }
    }

}
