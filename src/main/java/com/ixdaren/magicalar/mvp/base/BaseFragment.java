/*
 * Base for fragments. A ViewInject created in onAttach can bind ButterKnife to the view a subclass
 * passes through injectView, and it caches child views found by id under getView(). onDestroyView
 * and onDetach both release the cache and binding.
 */
package com.ixdaren.magicalar.mvp.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Null until onAttach, so injectView and getViewById do nothing before the fragment is
     * attached.
     */
    private ViewInject mViewInject;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fresh instance on every attach, so any cache or binder from an earlier attachment is
        // dropped.
        mViewInject = new ViewInject();
    }
    /**
     * Returns the view unchanged so the caller can return it directly. Binding happens only when
     * statusButterKnifeBind is true.
     */
    public View injectView(View view, boolean statusButterKnifeBind) {
        if (mViewInject != null) {
            mViewInject.inject(this, view,statusButterKnifeBind);
        }
        return view;
    }

    protected <T extends View> T getViewById(int viewId) {
        T t = null;
        // Gives null before attach or while the fragment has no view, for example before
        // onCreateView returns or after onDestroyView.
        if (mViewInject != null && getView() != null) {
            t = mViewInject.findViewById(getView(), viewId);
        }
        return t;
    }

    protected void detachFromView() {
        if (mViewInject != null) {
            mViewInject.disinfectView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        detachFromView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Views are released when the view is destroyed and again on detach.
        detachFromView();
    }

    protected void finishActivity(){
        // Finishes the host activity only while this fragment is visible; otherwise the call does
        // nothing.
        if (isVisible()) {
            getActivity().finish();
        }
    }

    private static final class ViewInject {
        private SparseArray<View> mInjectedViews;
        private Unbinder unbinder;
        final void inject(BaseFragment fragment, View contentView,boolean statusButterKnifeBind) {
            if(statusButterKnifeBind) {//使用ButterKnife框架
                unbinder = ButterKnife.bind(fragment, contentView);
            }
        }

        final <T extends View> T findViewById(View rootView, int id) {
            ensureInjectedViewCache();
            View mView = mInjectedViews.get(id);
            if (mView != null)
                return (T) mView;
            // A miss searches rootView; a null result is not cached, so a later call looks again.
            mView = rootView.findViewById(id);
            //Store this view for next find.
            if (mView != null) {
                mInjectedViews.put(id, mView);
            }
            return (T) mView;
        }

        final void disinfectView() {//清空View缓存并解除绑定
            if (mInjectedViews != null && mInjectedViews.size() > 0) {
                mInjectedViews.clear();
            }
            // After the first release unbinder is null, so the later call from onDetach skips this
            // block.
            if (unbinder != null) {
                unbinder.unbind();
                // Cleared so a following disinfectView does not unbind a second time.
                unbinder = null;
            }
        }

        private void ensureInjectedViewCache() {
            if (mInjectedViews == null) {
                mInjectedViews = new SparseArray<>();
            }
        }
    }

}
