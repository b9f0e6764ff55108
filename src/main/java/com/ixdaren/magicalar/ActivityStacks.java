/*
 * Tracks the app's live activities on a stack fed by Application lifecycle callbacks and measures
 * how long the app stays in the foreground. After addActivityLifecycleCallbacks registers the
 * callbacks, each created activity is pushed and each destroyed one removed, while a count of
 * started activities shows when the app leaves the foreground so the online time can be sent.
 * Public methods finish all or chosen activities and test what is at the top or at an index,
 * turning caught exceptions into false or 0. One shared object comes from instance().
 */
package com.ixdaren.magicalar;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.ixdaren.magicalar.mvp.presenter.core.ReqIdOpr;
import com.ixdaren.magicalar.utils.SQlog;

import java.util.EmptyStackException;
import java.util.NoSuchElementException;
import java.util.Stack;

/**
 * activity管理
 */
public class ActivityStacks {
    private static final String TAG = ActivityStacks.class.getSimpleName();
    private static ActivityStacks mInstance;
    /**
     * Activities between onActivityStarted and onActivityStopped; zero means none is started.
     */
    private int mActivityCount = 0;
    /**
     * Epoch seconds at the first start after the count last hit zero; 0 means no session is open.
     */
    private long startTime;//app启动时间
    private long onlineTime;

    /**
     * Activity 生命周期回调.
     */
    private final Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            addActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // startTime is reset to 0 when the last activity stops, so the next start opens a new
            // session.
            if (startTime == 0) {
                SQlog.w(TAG,"!!!!!onlineTime=======onActivityStarted----" + activity.getClass().getSimpleName());
                //第一次上线记录时间
                startTime = System.currentTimeMillis() /1000L;
            }
            mActivityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            /*
            * 计算在线时长
            * */
            mActivityCount--;
            // Zero is reached only when every started activity has stopped. For example, a session
            // started at 1000 s and ended at 1600 s sends 600, then both fields return to 0.
            if (mActivityCount == 0) {
                onlineTime = System.currentTimeMillis() /1000L - startTime;
                SQlog.e(TAG,"!!!!!onlineTime= "+onlineTime+" ,activity: " + activity.getClass().getSimpleName());
                new ReqIdOpr(activity).sendOnlineTime(onlineTime);
                onlineTime = 0;
                startTime = 0;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // An ArrayIndexOutOfBoundsException from removal is logged so the callback does not
            // throw.
            try {
                removeActivity(activity);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    };

    private final Stack<Activity> mHistoryStack = new Stack<>();

    private ActivityStacks() {}

    /**
     * Created lazily on the first call; later calls return the same object.
     */
    public static ActivityStacks instance() {
        if (mInstance == null) {
            mInstance = new ActivityStacks();
        }
        return mInstance;
    }

    /**
     * Must run before activities are created; any created earlier are never pushed. Calling it
     * twice registers the callbacks twice.
     */
    void addActivityLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     * 这个方法请慎用。因为它提供了直接操作Stack(后进先出)的可能。
     * 你应该用addActivity、removeActivity等方法来操作堆栈里的元素，以保证信息准确
     *
     * @return Stack 历史记录
     * @see #removeActivity(Activity)
     * @see #addActivity(Activity)
     */
    private Stack<Activity> getHistories() {
        return mHistoryStack;
    }

    /**
     * 把活动推入一个先进后出的栈中
     * <p>
     * Activity触发"创建"时执行此操作
     *
     * @param activity  要推入池中的活动实例
     */
    void addActivity(final Activity activity) {
        getHistories().push(activity);
        SQlog.w(TAG,"!!!ActivityStack 添加后 "+activity.getClass().getSimpleName()+" ，站内剩余 "+getHistories().size()+" 个");
    }

    /**
     * Activity触发"销毁"时执行此操作
     *
     * @param activity  从池中删除的活动实例
     */
    void removeActivity(Activity activity) {
        final Stack<Activity> histories = getHistories();
        if (!histories.isEmpty()) {
            // Removes the first entry equal to the activity; one not on the stack leaves it
            // unchanged.
            histories.remove(activity);
            SQlog.w(TAG,"!!!ActivityStack 删除后 "+activity.getClass().getSimpleName()+" ，站内剩余 "+getHistories().size()+" 个");
        }
    }

    /**
     * 结束所有Activity,并清空历史元素
     *
     * @return true-执行成功；false-出现异常
     */
    public boolean finishAllUnSafe() {
        try {
            finishAndClearHistories();
            return true;
        } catch (NoSuchElementException e) {
            Log.e(ActivityStacks.class.getSimpleName(), e.toString());
        }
        return false;
    }

    private void finishAndClearHistories() {
        final Stack<Activity> histories = getHistories();
        if (!histories.isEmpty()) {
            // Entries already finishing or destroyed are skipped, but clear drops every entry, so
            // later destroy callbacks find an empty stack and do nothing.
            for (final Activity activity : histories) {
                if (!hasFinishingOrDestroyed(activity)) {
                    SQlog.w(getClass().getSimpleName(),"!!!!!finishAndClearHistories:: " + activity.getClass().getSimpleName());
                    activity.finish();
                }
            }
            histories.clear();
        }
    }

    /**
     * 结束指定的Activity .
     *
     * @param clazz          class
     * @param closeAllSimple 是否关闭所有同类
     * @return true-执行成功；false-出现异常
     */
    public boolean finishActivityUnsafe(final Class<? extends Activity> clazz,
                                        boolean closeAllSimple) {
        try {
            finishActivityFromStack(clazz, closeAllSimple);
            return true;
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(ActivityStacks.class.getSimpleName(), e.toString());
        }
        return false;
    }


    private void finishActivityFromStack(Class<? extends Activity> clazz,
                                         boolean closeAllSimple) {
        final Stack<Activity> histories = getHistories();
        if (!histories.isEmpty()) {
            // Walks from the top down, so the newest match is handled first; with closeAllSimple
            // false the loop stops after that match even if it was already finishing.
            for (int i = histories.size() - 1; i >= 0; i--) {
                final Activity activity = histories.elementAt(i);
                // The class must match exactly; a subclass of clazz does not count.
                if (activity != null & activity.getClass() == clazz) {
                    if (!hasFinishingOrDestroyed(activity)) {
                        activity.finish();
                    }
                    if (!closeAllSimple) {
                        break;
                    }
                }
            }
        }
    }

    private boolean hasFinishingOrDestroyed(Activity activity) {
        // A null entry counts as already gone so callers skip it.
        if (activity == null) {
            return true;
        }
        // isDestroyed exists only from API 17, so older versions check isFinishing alone.
        return activity.isFinishing() ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                        && activity.isDestroyed());
    }

    /**
     * 判断指定类型的activity是否在栈顶
     *
     * @param clazz：在堆栈中执行
     * @return 1-在栈顶；-1-不在栈顶；0-出现异常
     */
    public int atTopOfStackUnsafe(Class<? extends Activity> clazz) {
        boolean result = false;
        try {
            // An empty stack returns false here, giving -1, so 0 comes only from a caught
            // exception.
            result = isTopOfStack(clazz);
            return result ? 1 : -1;
        } catch (EmptyStackException e) {
            Log.e(ActivityStacks.class.getSimpleName(), e.toString());
        } catch (NullPointerException e) {
            Log.e(ActivityStacks.class.getSimpleName(), e.toString());
        }
        return 0;
    }

    private boolean isTopOfStack(Class<? extends Activity> clazz) {
        final Stack<Activity> histories = getHistories();
        if (histories.isEmpty()) {
            return false;
        }else {
            // Exact class comparison: a subclass of clazz at the top gives false.
            return histories.peek().getClass() == clazz;
        }
    }

    /**
     * 判断指定activity是否在栈顶
     *
     * @param activity：在堆栈中执行
     * @return 1-在栈顶；-1-不在栈顶；0-出现异常
     */
    public int atTopOfStackUnsafe(Activity activity) {
        boolean result = false;
        try {
            result = isTopOfStack(activity);
            return result ? 1 : -1;
        } catch (EmptyStackException e) {
            Log.e(ActivityStacks.class.getSimpleName(), e.toString());
        } catch (NullPointerException e) {
            Log.e(ActivityStacks.class.getSimpleName(), e.toString());
        }
        return 0;
    }

    private boolean isTopOfStack(Activity activity) {
        Stack<Activity> histories = getHistories();
        if (histories.isEmpty()){
            return false;
        }else {
            // Reference comparison: only that very instance counts as the top.
            return histories.peek() == activity;
        }
    }

    /**
     * 检查元素[i]是否为等待检测的实例
     * fromTop为false时0代表栈底，往栈顶递增
     *
     * @param clazz:    要检测的实例类型
     * @param i:        从0开始的序列号
     * @param fromTop: 是否从栈顶倒数， 栈顶为倒数[0]
     * @return 1-是；-1-不是；0-出现异常
     */
    public int checkIndexOfUnsafe(Class<? extends Activity> clazz,int i,boolean fromTop) {
        boolean result = false;
        try {
            // An index outside the stack makes elementAt throw ArrayIndexOutOfBoundsException,
            // reported as 0.
            result = checkIndexOf(clazz,i,fromTop);
            return result ? 1 : -1;
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(ActivityStacks.class.getSimpleName(), e.toString());
        }
        return 0;
    }

    private boolean checkIndexOf(Class<? extends Activity> clazz, int i,boolean fromTop) {
        final Stack<Activity> histories = getHistories();
        if (histories.isEmpty()){
            return false;
        }else {
            // fromTop counts down from the top: with four entries, i = 0 reads element 3 and i = 1
            // reads element 2; otherwise i counts up from the bottom.
            return histories.elementAt(fromTop?histories.size() -1 -i:i).getClass() == clazz;
        }
    }

    /**
     * 获取站内活动个数
     * @return 活动个数
     */
    public int getActivitiesCount(){
        // Counts activities created and not yet destroyed, unlike mActivityCount, which counts
        // those started.
        return mHistoryStack.size();
    }

}
