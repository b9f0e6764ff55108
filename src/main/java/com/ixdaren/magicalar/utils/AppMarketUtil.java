package com.ixdaren.magicalar.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixdaren.magicalar.dialog.EvaluateDialog;

import java.util.List;

public class AppMarketUtil {

    /**
     * Length, in whole days, of the pause started by setNoTipsStartDate.
     */
    private static final int INTERVAL_DAYS = 40;
    private static final String SP_APP_MARKET = "SP_APP_MARKET";
    private static final String SP_NO_TIPS_START_DATE = "SP_NO_TIPS_START_DATE";
    /**
     * 0 means no video saved yet, 1 makes the prompt eligible, and 2 means it was already shown.
     */
    private static final String SP_NEW_USER_FLAG = "SP_NEW_USER_FLAG";
    /**
     * Counter of updateFlagAdd calls since the last upgrade; only the exact value 1 makes the
     * prompt eligible.
     */
    private static final String SP_UPDATE_FLAG = "SP_UPDATE_FLAG";
    /**
     * A missing value, read as -1, marks the first run of updateFlagAdd.
     */
    private static final String SP_LAST_VERSION_CODE = "SP_LAST_VERSION_CODE";

    //oppo应用市场的包名和跳转activity路径
    public static final String PACKAGE_OPPO_MARKET = "com.oppo.market";
    /**
     * A page name paired with a store package makes launchAppDetail target that exact activity
     * instead of letting the store resolve the intent.
     */
    public static final String OPPO_MARKET_PAGE = "a.a.a.aoz";

    //vivo应用市场的包名和跳转activity路径
    public static final String PACKAGE_VIVO_MARKET = "com.bbk.appstore";
    public static final String VIVO_MARKET_PAGE = "com.bbk.appstore.ui.AppStoreTabActivity";

    //小米应用市场的包名和跳转activity路径
    public static final String PACKAGE_MI_MARKET = "com.xiaomi.market";
    public static final String MI_MARKET_PAGE = "com.xiaomi.market.ui.AppDetailActivity";

    //三星应用市场的包名和跳转activity路径
    public static final String PACKAGE_SAMSUNG_MARKET = "com.sec.android.app.samsungapps";
    public static final String SAMSUNG_MARKET_PAGE = "com.sec.android.app.samsungapps.Main";

    //华为应用市场的包名和跳转activity路径
    public static final String PACKAGE_HUAWEI_MARKET = "com.huawei.appmarket";
    public static final String HUAWEI_MARKET_PAGE = "com.huawei.appmarket.service.externalapi.view.ThirdApiActivity";

    //中兴应用市场的包名和跳转activity路径
    public static final String PACKAGE_ZTE_MARKET = "zte.com.market";
    public static final String ZTE_MARKET_PAGE = "zte.com.market.view.zte.drain.ZtDrainTrafficActivity";

    //酷安应用市场的包名和跳转activity路径
    public static final String PACKAGE_COOL_MARKET = "com.coolapk.market";
    public static final String COOL_MARKET_PAGE = "com.coolapk.market.activity.AppViewActivity";

    //360应用市场的包名和跳转activity路径
    public static final String PACKAGE_360_MARKET = "com.qihoo.appstore";
    public static final String PACKAGE_360_PAGE = "com.qihoo.appstore.distribute.SearchDistributionActivity";

    //魅族应用市场的包名和跳转activity路径
    public static final String PACKAGE_MEIZU_MARKET = "com.meizu.mstore";
    public static final String MEIZU_MARKET_PAGE = "com.meizu.flyme.appcenter.activitys.AppMainActivity";

    //应用宝的包名和跳转activity路径
    public static final String PACKAGE_TENCENT_MARKET = "com.tencent.android.qqdownloader";
    public static final String TENCENT_MARKET_PAGE = "com.tencent.pangu.link.LinkProxyActivity";

    //阿里应用市场的包名和跳转activity路径
    public static final String PACKAGE_ALI_MARKET = "com.pp.assistant";
    public static final String ALI_MARKET_PAGE = "com.pp.assistant.activity.MainActivity";

    //豌豆荚应用市场的包名和跳转activity路径
    public static final String PACKAGE_WANDOUJIA_MARKET = "com.wandoujia.phoenix2";
    public static final String WANDOUJIA_MARKET_PAGE = "com.pp.assistant.activity.PPMainActivity";

    //UC应用商店的包名和跳转activity路径
    public static final String PACKAGE_UCWEB_MARKET = "com.UCMobile";
    public static final String UCWEB_MARKET_PAGE = "com.pp.assistant.activity.PPMainActivity";

    /**
     * 跳转到应用市场 App 详情
     *
     * @param appId     App 包名，为空时使用当前应用包名
     * @param pkgName   应用市场包名
     * @param marketUri 应用市场跳转 Activity 类名
     */
    public static void launchAppDetail(Context context, String appId, String pkgName, String marketUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // An empty or null appId falls back to this app's own package, so callers pass null to
        // open the current app.
        intent.setData(Uri.parse("market://details?id=" + (TextUtils.isEmpty(appId) ? context.getPackageName() : appId)));
        if (!TextUtils.isEmpty(marketUri)) {
            //marketUri 为应用市场的 Activity 类名
            intent.setClassName(pkgName, marketUri);
        } else {
            //pkgName 市场包名
            intent.setPackage(pkgName);
        }

        try {
            // Checking for a resolving activity first avoids starting an intent nothing can
            // handle; the catch reports any other failure with the same toast.
            if (isIntentAvailable(context, intent)) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "应用市场不存在", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(context, "应用市场不存在", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    public static void goToMark(Context context) {
        // 仅处理oppo,vivo,华为/荣耀以及小米

        String phone = android.os.Build.BRAND.toLowerCase();
        // Matches the lowercased brand. vivo opens by package only, and any other brand does
        // nothing.
        switch (phone) {
            case "oppo":
                launchAppDetail(context, null, AppMarketUtil.PACKAGE_OPPO_MARKET, AppMarketUtil.OPPO_MARKET_PAGE);
                break;
            case "vivo":
                launchAppDetail(context, null, AppMarketUtil.PACKAGE_VIVO_MARKET, null);
                break;
            case "huawei":
            case "honor":
                launchAppDetail(context, null, AppMarketUtil.PACKAGE_HUAWEI_MARKET, AppMarketUtil.HUAWEI_MARKET_PAGE);
                break;
            case "xiaomi":
                launchAppDetail(context, null, AppMarketUtil.PACKAGE_MI_MARKET, AppMarketUtil.MI_MARKET_PAGE);
                break;
            default:
                break;
        }
    }


    public EvaluateDialog evaluateDialog(Context context) {
        String marks = "vivo,oppo,huawei,honor,xiaomi";
        // This is a substring test on the joined list, so the brand only has to appear somewhere
        // inside it.
        if (!marks.contains(android.os.Build.BRAND.toLowerCase()))//上架市场
            return null;
        SharedPreferences sp = getSp(context);
        long timeStart = sp.getLong(SP_NO_TIPS_START_DATE, 0);
        // Integer division rounds elapsed time down to whole days: 39 days and 23 hours gives 39,
        // which is below 40, so nothing is shown; after 40 full days the check passes. A stored 0
        // means no pause was set.
        if (timeStart != 0 && ((int) ((System.currentTimeMillis() - timeStart) / (1000 * 60 * 60 * 24))) < INTERVAL_DAYS) //是否是不再提醒40天之后
            return null;
        SQlog.e("getVideo_num", "不再提醒40天之后");
        // The new-user path is tried before the update path, and either flag must be exactly 1.
        // Until evaluatedFlagsChange moves the flag to 2, every call shows the dialog again.
        if (sp.getInt(SP_NEW_USER_FLAG, 0) == 1) {
            SQlog.e("getVideo_num", "新用户首次拍摄完保存视频弹出");
            return evaluateDialogShow(context);//第一次安装第一次拍摄视频
        } else if (sp.getInt(SP_UPDATE_FLAG, 0) == 1) {
            SQlog.e("getVideo_num", "用户升级后第二次唤醒app弹出评价");
            return evaluateDialogShow(context);
        }
        return null;
    }

    /**
     * 新用户第一次拍摄应用保存视频弹出
     *
     * @param context
     */
    public static void newUserVideoFirstSaved(Context context) {
        SharedPreferences sp = getSp(context);
        // Only a flag of 0 moves to 1, so once the prompt has set it to 2, saving more videos
        // never re-arms it. commit writes synchronously.
        if (sp.getInt(SP_NEW_USER_FLAG, 0) == 0) {//第一次安装第一次拍摄视频
            SQlog.e("getVideo_num", "newUserVideoFirstSaved");
            sp.edit().putInt(SP_NEW_USER_FLAG, 1).commit();
        }
    }

    /**
     * 更新升级标志
     *
     * @param context
     */
    public static void updateFlagAdd(Context context) {
        SharedPreferences sp = getSp(context);
        AppVersion.getAppVersion(context);
        int lastVersionCode = sp.getInt(SP_LAST_VERSION_CODE, -1);
        // On the first run the flag starts at 2, so a fresh install never prompts through the
        // update path.
        if (lastVersionCode == -1) {//首次记录版本号
            sp.edit().putInt(SP_UPDATE_FLAG, 2).putInt(SP_LAST_VERSION_CODE, AppVersion.getAppVerCode()).apply();
            return;
        }
        // Trace: an upgrade sets the flag to 0, and the next call with the same version raises it
        // to 1, which makes the prompt eligible. Later calls push it to 2, 3 and onward, past
        // eligibility.
        if (AppVersion.getAppVerCode() > lastVersionCode) {//版本升级后重置计数
            SQlog.e("getVideo_num", "updateFlagAdd 0");
            sp.edit().putInt(SP_UPDATE_FLAG, 0).putInt(SP_LAST_VERSION_CODE, AppVersion.getAppVerCode()).apply();
        } else
            sp.edit().putInt(SP_UPDATE_FLAG, sp.getInt(SP_UPDATE_FLAG, 0) + 1).apply();
    }

    /**
     * 评价弹框弹出之后，标志位改变
     *
     * @param context
     */
    public static void evaluatedFlagsChange(Context context) {
        SharedPreferences sp = getSp(context);
        // Each flag is checked on its own, so a dialog shown for one path also retires the other
        // if it is at 1.
        if (sp.getInt(SP_NEW_USER_FLAG, 0) == 1) {//标志变为2，不再弹出
            sp.edit().putInt(SP_NEW_USER_FLAG, 2).apply();
        }
        if (sp.getInt(SP_UPDATE_FLAG, 0) == 1) {//标志变为2，不再弹出
            sp.edit().putInt(SP_UPDATE_FLAG, 2).apply();
        }
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_APP_MARKET, Context.MODE_PRIVATE);
    }

    /**
     * 记录不再提醒的开始时间
     *
     * @param context
     */
    public static void setNoTipsStartDate(Context context) {
        getSp(context).edit().putLong(SP_NO_TIPS_START_DATE, System.currentTimeMillis()).apply();
    }

    private EvaluateDialog evaluateDialogShow(Context context) {
        EvaluateDialog dialog = new EvaluateDialog(context);
        // The back key and touches outside the dialog don't close it; only the dialog's own
        // controls do.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }


    /**
     * Returns the package and page of the first installed store in this fixed order, or null when
     * none is found.
     */
    private static String[] getKeys(Context context) {
        String[] apps = new String[2];
        if (isPackageExist(context, PACKAGE_MI_MARKET)) {
            apps[0] = PACKAGE_MI_MARKET;
            apps[1] = MI_MARKET_PAGE;
        } else if (isPackageExist(context, PACKAGE_VIVO_MARKET)) {
            apps[0] = PACKAGE_VIVO_MARKET;
            apps[1] = VIVO_MARKET_PAGE;
        } else if (isPackageExist(context, PACKAGE_OPPO_MARKET)) {
            apps[0] = PACKAGE_OPPO_MARKET;
            apps[1] = OPPO_MARKET_PAGE;
        } else if (isPackageExist(context, PACKAGE_HUAWEI_MARKET)) {
            apps[0] = PACKAGE_HUAWEI_MARKET;
            apps[1] = HUAWEI_MARKET_PAGE;
        } else if (isPackageExist(context, PACKAGE_ZTE_MARKET)) {
            apps[0] = PACKAGE_ZTE_MARKET;
            apps[1] = ZTE_MARKET_PAGE;
        } else if (isPackageExist(context, PACKAGE_COOL_MARKET)) {
            apps[0] = PACKAGE_COOL_MARKET;
            apps[1] = COOL_MARKET_PAGE;
        } else if (isPackageExist(context, PACKAGE_360_MARKET)) {
            apps[0] = PACKAGE_360_MARKET;
            apps[1] = PACKAGE_360_PAGE;
        } else if (isPackageExist(context, PACKAGE_MEIZU_MARKET)) {
            apps[0] = PACKAGE_MEIZU_MARKET;
            apps[1] = MEIZU_MARKET_PAGE;
        } else if (isPackageExist(context, PACKAGE_TENCENT_MARKET)) {
            apps[0] = PACKAGE_TENCENT_MARKET;
            apps[1] = TENCENT_MARKET_PAGE;
        } else if (isPackageExist(context, PACKAGE_ALI_MARKET)) {
            apps[0] = PACKAGE_ALI_MARKET;
            apps[1] = ALI_MARKET_PAGE;
        } else if (isPackageExist(context, PACKAGE_WANDOUJIA_MARKET)) {
            apps[0] = PACKAGE_WANDOUJIA_MARKET;
            apps[1] = WANDOUJIA_MARKET_PAGE;
        } else if (isPackageExist(context, PACKAGE_UCWEB_MARKET)) {
            apps[0] = PACKAGE_UCWEB_MARKET;
            apps[1] = UCWEB_MARKET_PAGE;
        }
        return TextUtils.isEmpty(apps[0]) ? null : apps;
    }

    /**
     * 检查包名是否存在
     *
     * @param packname
     * @return
     */
    public static boolean isPackageExist(Context context, String packname) {
        PackageManager pm = context.getPackageManager();
        // A package counts as present only if at least one of its activities is returned, so a
        // package without activities reads as absent.
        List<ResolveInfo> infos = pm.queryIntentActivities(
                new Intent().setPackage(packname),
                PackageManager.GET_INTENT_FILTERS);
        if (infos == null || infos.size() < 1) {
            return false;
        }
        return true;
    }

    /**
     * 判断Intent是否执行
     *
     * @param context
     * @param intent
     * @return
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        // True when at least one activity can handle the intent.
        return list.size() > 0;
    }

}
