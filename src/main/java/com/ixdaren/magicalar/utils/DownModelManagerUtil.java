/*
 * Builds lists of downloaded models for display, with one entry for each item in the app's Models
 * folder. Both list methods ask for external-storage read and write permission through
 * RxPermissions. In the callback they walk the paths that FileUtil.getModelPath returns, read each
 * entry's stored type and download URL from SharedPreferencesManagerUtils, and get its first image
 * and its size from FileUtil. getModelData keeps only entries whose stored type is not 0, while
 * getData keeps every entry. The class is a lazily created singleton.
 */
package com.ixdaren.magicalar.utils;

import android.Manifest;
import android.app.Activity;
import android.widget.Toast;

import com.ixdaren.magicalar.mvp.entity.down.DownBean;
import com.ixdaren.magicalar.utils.viewui.SQToast;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Android开发常用单利模式工具类
 */

public class DownModelManagerUtil {

    /**
     * 定义该对象实体，静态，这样全局就这同一个实例
     */
    private static volatile DownModelManagerUtil instance;

    /**
     * 获取实例
     */
    public static DownModelManagerUtil getInstance() {
        // Every call takes the class lock before checking, so at most one instance is created even
        // when several threads call at once.
        synchronized (DownModelManagerUtil.class) {
            // 判断是是否实例对象是否为空
            if (instance == null) {
                instance = new DownModelManagerUtil();
            }
        }
        return instance;
    }

    // 构造方法私有
    private DownModelManagerUtil() {

    }


    /**
     * 获取已下载且类型有效的模型列表
     */
    public List<DownBean> getModelData(Activity activity) {
        // This list object is what the method returns, and the permission callback below adds to
        // it, so entries are present at return only if the callback ran during subscribe.
        List<DownBean> datas = new ArrayList<>();
        RxPermissions rxPermission = new RxPermissions(activity);
        // Both permissions are requested together, and RxPermissions delivers a single Boolean
        // that is true only when every requested permission was granted.
        rxPermission.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<java.lang.Boolean>() {
                    @Override
                    public void accept(java.lang.Boolean granted) throws Exception {
                        if (granted == true) {
                            List<String> mPathsDirs = FileUtil.getInstance().getModelPath(activity);
                            if (mPathsDirs.size() > 0){
                                for (int i = 0; i < mPathsDirs.size(); i++) {
                                    File model = new File(mPathsDirs.get(i));
                                    String mName = model.getName();
                                    // The folder name is the key for the stored type and URL; a
                                    // type of 0 marks the folder as not valid, and such folders
                                    // are left out of this list.
                                    int mType = SharedPreferencesManagerUtils.getInstance().getModelType(mName,activity);

                                    //获取资源下是否有效
                                    if (mType != 0) {
                                        List<String> mlistPic = FileUtil.getInstance().getPic(new File(mPathsDirs.get(i)));
                                        long mSize=FileUtil.getInstance().getFolderSize(new File(mPathsDirs.get(i)));
                                        String mUrl=SharedPreferencesManagerUtils.getInstance().getDownloadUrl(mName,activity);
                                        DownBean downBean;
                                        // The first .jpg or .png found becomes the cover, and a
                                        // folder with no image gets a null cover. The fifth
                                        // constructor argument is always false here.
                                        if (mlistPic.size() > 0) {
                                            downBean = new DownBean(mName, mlistPic.get(0), mSize, mPathsDirs.get(i),false,mUrl);
                                        } else {
                                            downBean = new DownBean(mName, null, mSize, mPathsDirs.get(i),false,mUrl);
                                        }
                                        downBean.setCategory(mType);
                                        datas.add(downBean);
                                    }
                                }
                            }
                        } else {
                            // On refusal no entries are added, so the caller keeps an empty list
                            // while the user is told to enable the permissions in settings.
                            SQToast.makeText(activity,"权限被拒绝，请在设置里面开启相应权限，若无相应权限会影响使用",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });

        return datas;
    }

    /**
     * 获取已下载的全部模型列表
     */
    public List<DownBean> getData(Activity activity) {
        // Same walk as getModelData but without the type filter, so folders whose stored type is 0
        // are included with category 0.
        List<DownBean> datas = new ArrayList<>();
        RxPermissions rxPermission = new RxPermissions(activity);
        rxPermission.request(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<java.lang.Boolean>() {
                    @Override
                    public void accept(java.lang.Boolean granted) throws Exception {
                        if (granted == true) {
                            List<String> mPathsDirs = FileUtil.getInstance().getModelPath(activity);
                            if (mPathsDirs.size() > 0){
                                for (int i = 0; i < mPathsDirs.size(); i++) {
                                    File model = new File(mPathsDirs.get(i));
                                    String mName = model.getName();
                                    int mType = SharedPreferencesManagerUtils.getInstance().getModelType(mName,activity);
                                    List<String> mlistPic = FileUtil.getInstance().getPic(new File(mPathsDirs.get(i)));
                                    long mSize=FileUtil.getInstance().getFolderSize(new File(mPathsDirs.get(i)));
                                    String mUrl=SharedPreferencesManagerUtils.getInstance().getDownloadUrl(mName,activity);
                                    DownBean downBean;
                                    if (mlistPic.size() > 0) {
                                        downBean = new DownBean(mName, mlistPic.get(0), mSize, mPathsDirs.get(i),false,mUrl);
                                    } else {
                                        downBean = new DownBean(mName, null, mSize, mPathsDirs.get(i),false,mUrl);
                                    }
                                    downBean.setCategory(mType);
                                    datas.add(downBean);
                                }
                            }
                        } else {
                            SQToast.makeText(activity,"权限被拒绝，请在设置里面开启相应权限，若无相应权限会影响使用",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });

        return datas;
    }

}
