/*
 * Base for activities. onCreate loads the layout named by IContentView or VContentView when the
 * subclass implements one. ViewInject can bind ButterKnife and caches views found by id until
 * onDestroy releases them. The activity-stack helpers forward to ActivityStacks only after
 * confirming they run on the main thread, and getResources pins the font scale on every call.
 */
package com.ixdaren.magicalar.mvp.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixdaren.magicalar.ActivityStacks;

/**
 * Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 统一的日志TAG
     */
    private static String TAG = BaseActivity.class.getSimpleName();
    /**
     * One per activity; it holds the ButterKnife unbinder and the view cache, and unbindActivity
     * releases both.
     */
    private final ViewInject mViewInject = new ViewInject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, so a subclass that calls super.onCreate first can look
        // up its views afterwards.
        setContentView();
        //取出标题栏颜色
        SharedPreferences sharedPreferences = getSharedPreferences("navigation", Context.MODE_PRIVATE);
        String color = sharedPreferences.getString("title_shape", "56B9FB");
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so callers
     * pass a form such as "#56B9FB".
     */
    protected void setStatusBarColor(String color) {
        Window window = getWindow();
        window.setStatusBarColor(Color.parseColor(color));
    }



    private void setContentView() {
        // IContentView is checked first, so a class implementing both uses its getContentView. A
        // class implementing neither gets no layout here and must set one itself.
        if (this instanceof IContentView) {
            setContentView(((IContentView) this).getContentView());
        } else if (this instanceof VContentView) {
            setContentView(((VContentView) this).getContentView());
        }
    }


    /**
     * Must run after the layout is set, because ButterKnife binds fields to views already in the
     * hierarchy. With false nothing is bound, and only getViewById's cache is used.
     */
    protected void bindActivity(boolean butterKnifeBind) {
        mViewInject.setButterKnifeBind(butterKnifeBind);
        mViewInject.injectView(this);
    }

    /**
     * Returns null if no view has the id. The cast is unchecked, so a wrong T fails with
     * ClassCastException where the caller assigns the result.
     */
    protected <T extends View> T getViewById(int viewId) {
        return mViewInject.findViewById(this, viewId);
    }

    /**
     * 获取已打开Activitys的数量
     *
     * @return Activitys的数量
     */
    public int activityStacksSize() {
        return ActivityStacks.instance().getActivitiesCount();
    }

    /**
     * 关闭所有打开了的Activity
     */
    public void finishAll() {
        // Throws IllegalStateException when called off the main thread, so ActivityStacks is only
        // reached from the UI thread.
        checkThread(Looper.getMainLooper());
        ActivityStacks.instance().finishAllUnSafe();
    }

    /**
     * 关闭其他activity
     */
    public void finishActivity(final Class<? extends Activity> keep, final boolean equals) {
        checkThread(Looper.getMainLooper());
        ActivityStacks.instance().finishActivityUnsafe(keep, equals);
    }

    /**
     * 是否在栈顶
     */
    public boolean isTopOfStack(Class<? extends Activity> actClass) {
        checkThread(Looper.getMainLooper());
        // Only a result of exactly 1 counts as true; any other value from ActivityStacks gives
        // false.
        return ActivityStacks.instance().atTopOfStackUnsafe(actClass) == 1;
    }

    public boolean isTopOfStack(Activity activity) {
        checkThread(Looper.getMainLooper());
        return ActivityStacks.instance().atTopOfStackUnsafe(activity) == 1;
    }

    /**
     * 栈顶向下的index位置是否行为actClass
     */
    public boolean checkIndexOf(Class<? extends Activity> actClass, int index, boolean equals) {
        checkThread(Looper.getMainLooper());
        return ActivityStacks.instance().checkIndexOfUnsafe(actClass, index, equals) == 1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and drops the cached views and any ButterKnife binding.
        unbindActivity();
    }

    public void unbindActivity() {
        mViewInject.disinfectView();
    }



    /**
     * Caches views by id in a SparseArray and optionally holds a ButterKnife Unbinder for the
     * owning activity.
     */
    static final class ViewInject {

        SparseArray<View> mInjectedViews;
        private Unbinder unbinder;
        boolean butterKnifeBind;

        public ViewInject() {

        }

        void setButterKnifeBind(boolean butterKnifeBind) {
            this.butterKnifeBind = butterKnifeBind;
        }

        void injectView(BaseActivity bActivity) {
            if (butterKnifeBind) {
                unbinder = ButterKnife.bind(bActivity);
            }
        }

        <T extends View> T findViewById(BaseActivity bActivity, int viewId) {
            // The cache is created lazily on the first lookup.
            ensureInjectedViewCache();
            View mView = mInjectedViews.get(viewId);
            // A cached view is returned without searching the hierarchy again.
            if (mView != null)
                return (T) mView;
            // On a miss the activity's hierarchy is searched. A null result is not stored, so a
            // view added later is found on a later call.
            mView = bActivity.findViewById(viewId);
            //Store this view for next find.
            if (mView != null) {
                mInjectedViews.put(viewId, mView);
            }
            return (T) mView;
        }

        void disinfectView() {
            // Clearing the cache drops its references to the activity's views.
            if (mInjectedViews != null && mInjectedViews.size() > 0) {
                mInjectedViews.clear();
            }
            // unbinder is set only if injectView ran with ButterKnife enabled.
            if (butterKnifeBind && unbinder != null) {
                unbinder.unbind();
            }
        }

        private void ensureInjectedViewCache() {
            if (mInjectedViews == null) {
                mInjectedViews = new SparseArray<>();
            }
        }
    }

    /**
     * 检查当前是否在指定Looper的线程上调用
     */
    private static void checkThread(Looper looper) {
        // Compares against the calling thread's Looper. A thread without a Looper gets null, which
        // also fails the check.
        if (looper != Looper.myLooper()) {
            throw new IllegalStateException("the method was called on thread '" +
                    Thread.currentThread().getName() + "',But expected called on thread '" +
                    looper.getThread().getName() + "'.");
        }
    }

    /**
     * 不跟随系统修改字体大小
     */
    @Override
    public Resources getResources() {//禁止app字体大小跟随系统字体大小调节
        Resources resources = super.getResources();
        // A Configuration reset by setToDefaults has fontScale 1. Applying it on every call keeps
        // text at the default size whatever the system font setting is.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }


}
