/*
 * Base for activities with a shared title bar. onCreate inflates activity_base, keeps its content
 * container and BaseActivityTitleBar, then loads the subclass layout from IContentView or
 * VContentView into that container through the overridden setContentView. Most title setters
 * forward to titleBar, and setBackGroudColor and setBackgroundDrawable also paint the surrounding
 * bars. View caching, ButterKnife binding, the stack helpers with their main-thread check and the
 * fixed font scale work as in BaseActivity.
 */
package com.ixdaren.magicalar.mvp.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixdaren.magicalar.ActivityStacks;
import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.utils.StatusBarUtils;
import com.ixdaren.magicalar.utils.viewui.BaseActivityTitleBar;

/**
 * 带标题栏的Activity基类
 */
public class BaseActivity_2 extends AppCompatActivity {

    /**
     * Parent that subclass layouts are inflated into; it is found in onCreate before
     * setBaseContentView needs it.
     */
    private LinearLayout mContainer;

    /**
     * Found in onCreate. Every title setter except setTitleBarGone dereferences it, so they work
     * only after onCreate.
     */
    private BaseActivityTitleBar titleBar;

    /**
     * This activity itself, assigned in onCreate and used by startActivityBase.
     */
    public Context mContext;
    /**
     * 统一的日志TAG
     */
    private static String TAG = BaseActivity_2.class.getSimpleName();
    private final ViewInject mViewInject = new ViewInject();

    /**
     * Cached in onCreate; setBackGroudColor uses it to color the status bar.
     */
    private Window window;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass version directly, because this class's setContentView inflates into
        // mContainer, which does not exist yet.
        super.setContentView(R.layout.activity_base);
        mContainer = findViewById(R.id.content_container);
        titleBar = findViewById(R.id.title_base);
        mContext = this;
        //取出标题栏颜色
        SharedPreferences sharedPreferences = getSharedPreferences("navigation", Context.MODE_PRIVATE);
        String color = sharedPreferences.getString("title_shape", "56B9FB");
        window = getWindow();
        StatusBarUtils.setTransparentForWindow(this, findViewById(R.id.layout_tool));
        // Runs last because the subclass layout goes into mContainer, found just above.
        setBaseContentView();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with mContainer as root attaches the result to it, so each call adds another
        // child; changeContentView replaces the content instead.
        getLayoutInflater().inflate(layoutResID, mContainer);
    }

    public void changeContentView(int layoutResID) {
        // Removes the current content first, so the new layout replaces it rather than adding to
        // it.
        mContainer.removeAllViews();
        // With no parent the root's layout_ attributes are ignored, and addView gives it the
        // container's default layout params.
        View v = getLayoutInflater().inflate(layoutResID, null);
        mContainer.addView(v);
    }

    private void setBaseContentView() {
        // IContentView wins when a class implements both; a class implementing neither gets an
        // empty container.
        if (this instanceof IContentView) {
            setContentView(((IContentView) this).getContentView());
        } else if (this instanceof VContentView) {
            setContentView(((VContentView) this).getContentView());
        }
    }


    protected void bindActivity(boolean butterKnifeBind) {
        mViewInject.setButterKnifeBind(butterKnifeBind);
        mViewInject.injectView(this);
    }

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
        // Throws IllegalStateException off the main thread before ActivityStacks is touched.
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
        // Only a result of exactly 1 from ActivityStacks counts as true.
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


    /**
     * 检查当前是否在指定Looper的线程上调用
     */
    private static void checkThread(Looper looper) {
        // A thread without a Looper gets null from myLooper and also fails this check.
        if (looper != Looper.myLooper()) {
            throw new IllegalStateException("the method was called on thread '" +
                    Thread.currentThread().getName() + "',But expected called on thread '" +
                    looper.getThread().getName() + "'.");
        }
    }

    public void setTitleBarGone(boolean isGone) {
        // Returns without effect if activity_base produced no title_base view.
        if (titleBar == null) return;
        if (isGone) titleBar.setVisibility(View.GONE);
        else titleBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The window title is set through super, and the same text is shown in the title bar.
        titleBar.setTitle(title);
    }

    public void setTitle(CharSequence title, int textColor) {
        super.setTitle(title);
        titleBar.setTitle(title, textColor);
    }

    public void setTitleStyle(int titleStyle) {
        titleBar.setTitleStyle(titleStyle);
    }

    public void setAndroidNativeLightStatusBar(boolean dark) {
        View decor = getWindow().getDecorView();
        // Both branches keep LAYOUT_FULLSCREEN so content is drawn under the status bar. true adds
        // LIGHT_STATUS_BAR for dark icons; false replaces the flags with LAYOUT_STABLE, which
        // drops the light flag.
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public void setTitleGone(boolean isGone) {
        titleBar.setTitleGone(isGone);
    }

    public void setBackGroudColor(int color) {
        // One color goes to the status bar, the title bar, top_bar and layout_appbar, so the whole
        // top band matches.
        window.setStatusBarColor(color);
        titleBar.setBackGroudColor(color);
        findViewById(R.id.top_bar).setBackgroundColor(color);
        findViewById(R.id.layout_appbar).setBackgroundColor(color);
    }

    public void setBackgroundDrawable(int drawable) {
        // Unlike setBackGroudColor, this leaves the status bar color as it is and only gives the
        // three views the drawable.
        titleBar.setBackgroundResource(drawable);
        findViewById(R.id.layout_appbar).setBackgroundResource(drawable);
        findViewById(R.id.top_bar).setBackgroundResource(drawable);
    }

    /**
     * This setter and those below only forward to BaseActivityTitleBar, where their effect is
     * defined.
     */
    public void setLeftGone(boolean isGone) {
        titleBar.setLeftGone(isGone);
    }

    public void setLeftImageScale(int scaled) {
        titleBar.setLeftImageViewSize(scaled);
    }

    public void setLeftImage(int resId) {
        titleBar.setmLeftImageView(resId);
    }

    public void setLeftImageTint(int tint) {
        titleBar.setmLeftImageTint(tint);
    }

    public void setRightText(String text, View.OnClickListener onClickListener){
        titleBar.setRightText(text,onClickListener);
    }

    public void setRightText(String text,View.OnClickListener onClickListener,int rightId){
        titleBar.setRightText(text,onClickListener,rightId);
    }

    public void setLeftText(String text, View.OnClickListener onClickListener){
        titleBar.setLeftText(text,onClickListener);
    }

    public void setLeftClickListener(View.OnClickListener l) {
        titleBar.setLeftClickListener(l);
    }

    public void setLeftTwoOption(int resId, View.OnClickListener l) {
        titleBar.setLeftTwoOption(resId, l);
    }

    public void setLeftTwoOption(int resId) {
        titleBar.setLeftTwoOption(resId);
    }

    public void setLeftTwoGone(boolean isGone) {
        titleBar.setLeftTwoGone(isGone);
    }

    public void setRightViewVisibility(int visibility){
        titleBar.setRightViewVisibility(visibility);
    }

    public void setRightText(int resId, View.OnClickListener l) {
        titleBar.setRightText(resId, l);
    }

    public void setRightImage(int resId, View.OnClickListener l) {
        titleBar.setRightOption(resId, l);
    }

    public void setRightImageGon(boolean isGone) {
        titleBar.setRightImageGon(isGone);
    }

    public void setRightTextGone(boolean isGone) {
        titleBar.setRightTextGone(isGone);
    }

    public void setDividerGone(boolean isGone) {
        titleBar.setmTopBarDividerGone(isGone);
    }

    public void setDividerColor(int color) {
        titleBar.setmTopBarDividerColor(color);
    }

    protected void startActivityBase(Class target) {
        // Builds an explicit intent from mContext, which onCreate sets, and adds no extras or
        // flags.
        Intent intent = new Intent();
        intent.setClass(mContext, target);
        startActivity(intent);
    }

    /**
     * Same lookup cache and ButterKnife binding as BaseActivity's ViewInject, typed to this class.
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

        void injectView(BaseActivity_2 bActivity) {
            if (butterKnifeBind) {
                unbinder = ButterKnife.bind(bActivity);
            }
        }

        <T extends View> T findViewById(BaseActivity_2 bActivity, int viewId) {
            ensureInjectedViewCache();
            // A cached view is returned without a new hierarchy search.
            View mView = mInjectedViews.get(viewId);
            if (mView != null)
                return (T) mView;
            // Misses are not stored, so a view that appears later is found on a later call.
            mView = bActivity.findViewById(viewId);
            //Store this view for next find.
            if (mView != null) {
                mInjectedViews.put(viewId, mView);
            }
            return (T) mView;
        }

        void disinfectView() {
            // Drops the cache's references to this activity's views.
            if (mInjectedViews != null && mInjectedViews.size() > 0) {
                mInjectedViews.clear();
            }
            // unbinder exists only after injectView ran with binding enabled.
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

    public void unbindActivity() {
        mViewInject.disinfectView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy to release the cache and binding.
        unbindActivity();
    }

    /**
     * 不跟随系统修改字体大小
     */
    @Override
    public Resources getResources() {//禁止app字体大小跟随系统字体大小调节
        Resources resources = super.getResources();
        // setToDefaults gives fontScale 1, so text keeps its default size whatever the system font
        // setting is.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }


}
