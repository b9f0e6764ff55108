/*
 * Stores and reads per-model and per-scan-set key/value records in SharedPreferences. When the
 * item's folder exists, each record's XML file goes inside that folder in the app's external
 * storage. A static block looks up ContextImpl's getSharedPreferences(File, int) once by
 * reflection. getSharedPreferencesStatic and getScanSharedPreferences call it with an explicit
 * file. They fall back to the normal name-based preferences when the method was not found, the
 * folder is absent or the call fails. The save, get and delete methods all go through these
 * lookups, and callers reach the instance methods through a lazily created singleton.
 */
package com.ixdaren.magicalar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.ixdaren.magicalar.mvp.entity.down.SpDownModel;
import com.ixdaren.magicalar.mvp.entity.scanRecord.ScanDbBean;
import com.ixdaren.magicalar.unity.utils.FileUtility;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SharedPreferences的管理类
 */
public class SharedPreferencesManagerUtils {
    private static final String TAG = "SharedPreferencesManagerUtils";

    private static volatile SharedPreferencesManagerUtils instance = null;
    private static final Method METHOD_GET_SHARE_PREFERENCES;
    static {
        // m stays null if the class or method cannot be found; assigning it in finally sets the
        // final field whether or not the lookup succeeded, and a null value sends every lookup to
        // the ordinary getSharedPreferences.
        Method m = null;
        try {
            Class<?> ContextImplClass = Class.forName("android.app.ContextImpl");
            m = ContextImplClass.getMethod("getSharedPreferences", new Class[] { File.class, Integer.TYPE });
            m.setAccessible(true); //取消Java的权限检查
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } finally {
            METHOD_GET_SHARE_PREFERENCES = m;
        }
    }

    private SharedPreferencesManagerUtils() {

    }

    // 单例 保存App的配置相关
    public static SharedPreferencesManagerUtils getInstance() {
        // Double-checked locking; the volatile field makes the constructed instance visible to
        // other threads once assigned.
        if (instance == null) {
            synchronized (SharedPreferencesManagerUtils.class) {
                if (instance == null) {
                    instance = new SharedPreferencesManagerUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 删除模型信息
     */
    public void deleteModelInfo(Activity context, String sharedName, int versions) {
        SharedPreferences mShared;
        mShared = getSharedPreferencesStatic(sharedName, context);
        // Clearing and committing first empties the values held by the open preferences object as
        // well as its file; the XML is then removed from the same Models/name/name.xml path that
        // getSharedPreferencesStatic uses when the model folder exists.
        mShared.edit().clear().commit();
        File file = new File(context.getExternalFilesDir(null).getAbsolutePath()
                + "/Models/" + sharedName + "/" + sharedName + ".xml");
        if (file.exists()) {
            file.delete();
        }
    }

    public int getVersions(String sharedName, Activity context) {
        SharedPreferences modelInfo = getModelInfo(context, sharedName);
        // -1 means no version has been saved for this model; both saveModelInfo overloads write
        // this key.
        return modelInfo.getInt("android_version", -1);
    }

    /**
     * @return 获取模型的下载地址
     */
    public String getDownloadUrl(String sharedName, Activity context) {
        SharedPreferences modelInfo = getModelInfo(context, sharedName);
        return modelInfo.getString("downLoadUrl", "");
    }

    /**
     * 模型名称传入，返回场景（通过什么方式启动模型），默认为 ar
     */
    public String getScene(String sharedName, Activity context) {
        SharedPreferences modelInfo = getModelInfo(context, sharedName);
        return modelInfo.getString("scene", "ar");
    }

    public int getModelType(String sharedName, Activity context) {
        SharedPreferences modelInfo = getModelInfo(context, sharedName);
        // Reads the int stored under "ar", which the SpDownModel overload of saveModelInfo fills
        // from getAr(); 0 when absent.
        return modelInfo.getInt("ar", 0);
    }


    /**
     * 保存模型信息
     *
     * @param sharedName 模型名称 模型存储的位置
     * @param model_name 模型名称
     * @param model_info 模型简介 信息
     */
    public void saveModelInfo(Activity context, String sharedName, String model_name, String model_info, int versions) {
        SharedPreferences modelSP = null;
        SharedPreferences.Editor modelPE;
        modelSP = getSharedPreferencesStatic(sharedName, context);
        modelPE = modelSP.edit();
        modelPE.putString("name", model_name);
        modelPE.putString("description", model_info);
        modelPE.putInt("android_version", versions);
        // commit writes synchronously, so the values are on disk before this method returns.
        modelPE.commit();
    }

    /**
     * Accepts any ContextWrapper, so components other than an Activity can call it; the model ID
     * names the store, and seven fields are written in one commit, replacing earlier values for
     * those keys.
     */
    public void saveModelInfo(ContextWrapper context, SpDownModel spDownModel) {
        SQlog.w("saveModelInfo", spDownModel.getModelID());
        SharedPreferences modelSP;
        SharedPreferences.Editor modelPE;
        modelSP = getSharedPreferencesStatic(spDownModel.getModelID(), context);
        modelPE = modelSP.edit();
        modelPE.putString("name", spDownModel.getModelName());
        modelPE.putString("description", spDownModel.getModelInfo());
        modelPE.putInt("android_version", spDownModel.getAndroid_version());
        modelPE.putInt("ar", spDownModel.getAr());
        modelPE.putInt("virtual", spDownModel.getVirtual());
        modelPE.putInt("recognition", spDownModel.getRecognition());
        modelPE.putInt("facial", spDownModel.getFacial());
        modelPE.commit();
    }

    /**
     * 获取模型的SP 存储信息
     */
    public SharedPreferences getModelInfo(Activity context, String fileName) {
        return getSharedPreferencesStatic(fileName, context);
    }

    /**
     * 模型目录存在时，SP 文件存放在外部存储的 Models/modelName/modelName.xml，
     * 否则使用默认位置的 SharedPreferences
     */
    private static SharedPreferences getSharedPreferencesStatic(String modelName, ContextWrapper ctx) {
        // isExistModelDir must return exactly 1 for the per-model file to be used; any other
        // result goes straight to the default location.
        if (METHOD_GET_SHARE_PREFERENCES != null && FileUtil.isExistModelDir(ctx, modelName) == 1) {

            try {
                // The reflective method is invoked on the wrapper's base context rather than the
                // wrapper itself, since it was looked up on ContextImpl; the file resolves to the
                // external files folder's Models/modelName/modelName.xml.
                return (SharedPreferences) METHOD_GET_SHARE_PREFERENCES.invoke(ctx.getBaseContext(),
                        new File(ctx.getExternalFilesDir("Models/" + modelName), modelName + ".xml"),
                        Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // Reached when reflection is unavailable, the folder is missing or invoke threw; the store
        // is then the normal one named after the model.
        return ctx.getSharedPreferences(modelName,
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    /**
     * 返回指定的ScanDbSP
     */
    public static SharedPreferences getScanSharedPreferences(String scanDbName, Activity context) {
        // The existence check uses FileUtil.isExistModelDir with the scan name, while the file
        // opened lies directly in ScanDataSet as scanDbName.xml rather than under Models.
        if (METHOD_GET_SHARE_PREFERENCES != null && FileUtil.isExistModelDir(context, scanDbName) == 1) {
            try {
                return (SharedPreferences) METHOD_GET_SHARE_PREFERENCES.invoke(context.getBaseContext(),
                        new File(context.getExternalFilesDir("ScanDataSet"), scanDbName + ".xml"),
                        Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return context.getSharedPreferences(scanDbName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);

    }

    /**
     * 获取ScanDb的SP 存储信息
     */
    public SharedPreferences getScanDbInfo(Activity context, String fileName) {
        // Resolves through the model lookup, not getScanSharedPreferences, so scan info lives
        // under Models/id/ when that folder exists and otherwise in the default store named by the
        // id.
        return getSharedPreferencesStatic(fileName, context);
    }

    /**
     * 根据 ScanDbBean 存储Db信息
     */
    public void saveScanDbInfo(Activity context, ScanDbBean scanDbBean) {
        // The record is named by the db id, and the same id is also saved under "name".
        SharedPreferences modelSP = getSharedPreferencesStatic(scanDbBean.getDb_id(), context);
        SharedPreferences.Editor modelPE = modelSP.edit();
        modelPE.putString("name", scanDbBean.getDb_id());
        modelPE.putInt("size", scanDbBean.getDat_file_size());
        modelPE.putInt("version", scanDbBean.getVer());
        modelPE.commit();
    }

    /**
     * 获取ScanDB Versions
     */
    public int getScanDbVersions(String scanDbId, Activity context) {
        SharedPreferences modelInfo = getScanDbInfo(context, scanDbId);
        // -1 means no version has been recorded for this id.
        return modelInfo.getInt("version", -1);
    }

    /**
     * 删除ScanDbInfo信息
     */
    public void deleteScanDbInfo(Activity context, String scanDbId) {
        SharedPreferences mSP = getSharedPreferencesStatic(scanDbId, context);
        mSP.edit().clear().commit();
        //ScanDataSet目录下查找名称包含scanDbId的文件并删除
        for (File f : FileUtility.getFiles(FileUtility.checkAndMakePath(
                context.getExternalFilesDir(null).getAbsolutePath(), "ScanDataSet"))) {
            // Matching is by substring, so an id "ab" also deletes a file named "abc.dat"; the
            // preferences were cleared above, so no version remains for this id once the files are
            // gone.
            if (f.getName().contains(scanDbId)) {
                f.delete();
            }
        }
    }
}
