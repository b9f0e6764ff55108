/*
 * Sends the scan screen's requests to the server and hands the results to view callbacks. The
 * requests fetch subject tags, subject lists, subject details, code bindings, the scan database
 * state and the scan instructions URL. Each request method follows the same order: check the
 * network, build a signed body with RetrofitPostParams, then pass the first header from
 * headersList to a NetWorkApi call. The work runs on the io scheduler, and results come back on
 * the Android main thread. getScanDataBaseParameters is the only synchronous method; it reads
 * local files and stored versions to build the map that getScanDatabase can send.
 */
package com.ixdaren.magicalar.mvp.arscan.presenter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.LongSparseArray;
import android.widget.Toast;

import com.ixdaren.magicalar.mvp.arscan.bean.SubjectDetailBean;
import com.ixdaren.magicalar.mvp.arscan.bean.SubjectListBean;
import com.ixdaren.magicalar.mvp.arscan.bean.SubjectTagsBean;
import com.ixdaren.magicalar.mvp.arscan.view.ScanInterface;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.entity.scanRecord.ScanDatabaseBean;
import com.ixdaren.magicalar.mvp.presenter.uploadvideoframe.UploadResultBean;
import com.ixdaren.magicalar.mvp.utils.TimeStampUtils;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.unity.utils.FileUtility;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.SharedPreferencesManagerUtils;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanPresenter {



    /*获取标签列表***********************************************************************************************/

    public void getSubjectTags(Context context, final ScanInterface.GetSubjectTags getSubjectTags) {

        // Any negative network state stops the request here, and the callback is never called. The
        // caller gets only the toast and must not wait for a reply.
        if (Settings.instance().getNetworkState() < 0) {
            SQToast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // headersList is empty at this point. getRequestBody receives it along with the body
        // parameters, and the call below reads its first entry with keyAt(0). So the request
        // depends on getRequestBody having put at least one entry in it.
        LongSparseArray<String> headersList = new LongSparseArray<>();


        // No parameters are added before getRequestBody, so the body carries only the "Scan"
        // module and the "getSubjectTags" action.
        RequestBody body = new RetrofitPostParams().getRequestBody("Scan", "getSubjectTags", headersList);

        // The Retrofit instance is built with the same headersList, and its first value is also
        // passed as the header argument. The request runs on Schedulers.io(), and the Observer
        // methods run on the main thread, so the callback can update views directly.
        RetrofitHttpUtils.getInstance(NetWorkApi.class, context, headersList).getSubjectTags(headersList.get(headersList.keyAt(0)), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SubjectTagsBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SubjectTagsBean subjectTagsBean) {

                // A null callback is allowed: the response is fetched and then dropped. onError is
                // empty, so a failed request reaches the view as nothing at all.
                if (getSubjectTags!=null){

                    getSubjectTags.tagData(subjectTagsBean.getBody().getTags());
                }

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {

            }
        });

    }



    /*获取标签列表----结束**********************************************************************************************/


    /*获取标签详情数据----开始**********************************************************************************************/


    public void getSubjectList(Context context, String tag_id, int pageNum, int pageCount, final ScanInterface.GetSubjectList getSubjectList) {
        if (Settings.instance().getNetworkState() < 0) {
            SQToast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
            return;
        }
        LongSparseArray<String> headersList = new LongSparseArray<>();
        // pageNum and pageCount go into the body unchanged, with no check on range or sign. Paging
        // rules are left entirely to the server.
        RequestBody requestBody = new RetrofitPostParams().add("tag_id", tag_id).add("pageNum", pageNum).add("pageCount", pageCount).getRequestBody("Scan", "getSubjectList", headersList);

        RetrofitHttpUtils.getInstance(NetWorkApi.class, context, headersList).getSubjectList(headersList.get(headersList.keyAt(0)), requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SubjectListBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(SubjectListBean subjectListBean) {
                // The subject list is logged, then handed over as is, with no copy or filtering.
                // An empty list from the server reaches the view as an empty list.
                List<SubjectListBean.BodyBean.SubjectsBean> subjects = subjectListBean.getBody().getSubjects();
                Log.e("zzz", subjects.toString());
                if (getSubjectList!=null){

                    getSubjectList.tagDataList(subjects);
                }

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });

    }



    /*获取标签详情数据----结束**********************************************************************************************/


    /*获取标签详情数据----开始**********************************************************************************************/


    public void getSubjectDetail(Context context, String subjectID, final ScanInterface.GetSubjectDetail getSubjectDetail) {
        // This method and the four before getScanDatabase all use the same check, which treats any
        // negative network state as offline.
        if (Settings.instance().getNetworkState() < 0) {
            SQToast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
            return;
        }
        LongSparseArray<String> headersList = new LongSparseArray<>();
        RequestBody requestBody = new RetrofitPostParams().add("subject_id", subjectID).getRequestBody("Scan", "getSubjectDetail", headersList);
        // This call observes the raw ResponseBody, not a bean, because the detail JSON is parsed
        // by hand below into SubjectDetailBean.
        RetrofitHttpUtils.getInstance(NetWorkApi.class, context, headersList).getSubjectDetail(headersList.get(headersList.keyAt(0)), requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody responseBody) {

                try {
                    // The body can be read with string() only once, so the same text is used both
                    // for logging and for parsing.
                    String s = responseBody.string();
                    TimeStampUtils.loge(s);
                    SubjectDetailBean bean = new SubjectDetailBean();
                    JSONObject object = new JSONObject(s);
                    JSONObject body = object.getJSONObject("body");
                    // getJSONObject and getString throw JSONException when a key is missing. If
                    // body, subjects or any field below is absent, parsing stops, the catch logs
                    // the error, and getSubjectDetail is never called.
                    JSONObject detail = body.getJSONObject("subjects");

                    String name = detail.getString("name");
                    bean.setName(name);
                    String description = detail.getString("description");
                    bean.setDescription(description);
                    String image = detail.getString("image");
                    bean.setImage(image);
                    String video = detail.getString("video");
                    bean.setVideo(video);
                    String video_cover = detail.getString("video_cover");
                    bean.setVideo_cover(video_cover);
                    JSONArray scan_images = detail.getJSONArray("scan_images");
                    ArrayList<SubjectDetailBean.ScanImages> list = new ArrayList<>();

                    // Each scan_images entry becomes one ScanImages, built in the order target_id,
                    // image, type, resource. A missing type or a non-number type aborts the whole
                    // parse.
                    for (int i = 0; i < scan_images.length(); i++) {
                        JSONObject o = (JSONObject) scan_images.get(i);
                        String o_image = o.getString("image");
                        int o_type = o.getInt("type");
                        String o_resource = o.getString("resource");
                        String target_id = o.getString("target_id");
                        SubjectDetailBean.ScanImages scanImages = new SubjectDetailBean.ScanImages(target_id, o_image, o_type, o_resource);
                        list.add(scanImages);
                    }
                    bean.setScanImageList(list);

                    ArrayList<SubjectDetailBean.ScanResource> resourcelist = new ArrayList<>();
                    JSONArray scan_resource = detail.getJSONArray("scan_resource");

                    for (int i = 0; i < scan_resource.length(); i++) {

                        // A new ScanResource is created on every pass, so fields never carry over
                        // from one resource to the next.
                        SubjectDetailBean.ScanResource resource = new SubjectDetailBean.ScanResource();
                        JSONObject rec = scan_resource.getJSONObject(i);
                        String id = rec.getString("id");
                        int e_type = rec.getInt("type");
                        String e_image = rec.getString("image");
                        String e_resource = rec.getString("resource");
                        String brief = rec.getString("brief");
                        int is_fee = rec.getInt("is_fee");
                        int purchased = rec.getInt("purchased");
                        String fee = rec.getString("fee");

                        resource.setId(id);
                        resource.setType(e_type);
                        resource.setImage(e_image);
                        resource.setResource(e_resource);
                        // Every resource gets the subject's name from detail, not a name of its
                        // own. For example, two resources under a subject named "X" both get the
                        // name "X".
                        resource.setName(detail.getString("name"));
                        resource.setBrief(brief);
                        resource.setIs_fee(is_fee);
                        resource.setPurchased(purchased);
                        resource.setFee(fee);


                        ArrayList<SubjectDetailBean.ScanResource.ScanTargets> targetList = new ArrayList<>();
                        // Each resource needs its own scan_targets array, even if it is empty. A
                        // missing array throws, and the subject's whole detail is lost.
                        JSONArray scan_targets = rec.getJSONArray("scan_targets");

                        for (int j = 0; j < scan_targets.length(); j++) {

                            JSONObject json = (JSONObject) scan_targets.get(j);
                            String t_image = json.getString("image");
                            int t_type = json.getInt("type");
                            String t_resource = json.getString("resource");
                            String t_target_id = json.getString("target_id");
                            SubjectDetailBean.ScanResource.ScanTargets scanTargets = new SubjectDetailBean.ScanResource.ScanTargets(t_target_id, t_image, t_type, t_resource);
                            targetList.add(scanTargets);
                        }
                        resource.setList(targetList);
                        resourcelist.add(resource);
                    }

                    bean.setScanResourceList(resourcelist);

                    // The callback gets a bean only after every array has parsed, so the view
                    // never sees a half-filled detail.
                    if (getSubjectDetail!=null){
                        getSubjectDetail.getSubjectDetail(bean);
                    }

                } catch (IOException e) {
                    // When reading the body or parsing it fails, the error is only logged. The
                    // view is not told, just as in onError.
                    e.printStackTrace();
                } catch (JSONException e) {
                    Log.e("TAGTAGTAG", "解析出错:" + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e("zzz", String.valueOf(e.getMessage()));
            }

            @Override
            public void onComplete() {
            }
        });
    }



    /*获取标签详情数据----结束**********************************************************************************************/



    /*绑定注册码----开始**********************************************************************************************/


    public void bindByRegCode(Context context, String code, final ScanInterface.BindCode  bindCodeInterface) {
        if (Settings.instance().getNetworkState() < 0) {
            SQToast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
            return;
        }
        LongSparseArray<String> headersList = new LongSparseArray<>();
        // The registration code is sent exactly as given, with no trimming or empty check.
        RequestBody requestBody = new RetrofitPostParams().add("code", code).getRequestBody("Scan", "bindByRegCode", headersList);


        RetrofitHttpUtils.getInstance(NetWorkApi.class, context, headersList).bindByRegCode(headersList.get(headersList.keyAt(0)), requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<UploadResultBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(UploadResultBean uploadResultBean) {
                int result = uploadResultBean.getResult();

                // The callback gets the body only when result is 0. Any other result is logged,
                // and the view hears nothing.
                switch (result) {
                    case 0:
                        UploadResultBean.BodyBean body = uploadResultBean.getBody();
                        if (bindCodeInterface !=null){
                            bindCodeInterface.bindCodeErrCode(body);
                        }
                        break;
                    default:
                        SQlog.e("zzz", "bindByRegCode---result" + result);

                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e("TAGTAGTAG", "失败:" + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }



    /*绑定注册码  -----结束*********************************************************************************************/


    /*扫描二维码处理*********************************************************************************************/


    public void bindByQrCode(Context context, String code, final ScanInterface.BindCode bindCodeInterface) {
        if (Settings.instance().getNetworkState() < 0) {
            SQToast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
            return;
        }
        LongSparseArray<String> headersList = new LongSparseArray<>();
        RequestBody requestBody = new RetrofitPostParams().add("code", code).getRequestBody("Scan", "bindByQrCode", headersList);
        // This request goes through the same bindByRegCode endpoint method. It differs from
        // bindByRegCode only by the "bindByQrCode" action name inside the body.
        RetrofitHttpUtils.getInstance(NetWorkApi.class, context, headersList).bindByRegCode(headersList.get(headersList.keyAt(0)), requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<UploadResultBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(UploadResultBean uploadResultBean) {
                Log.e("zzz", uploadResultBean.toString());

                // Unlike bindByRegCode, the result code is not checked here. The body is passed to
                // bindCodeErrCode for every reply, so the callback must read the result state from
                // the body itself.
                if (bindCodeInterface!=null){
                    bindCodeInterface.bindCodeErrCode(uploadResultBean.getBody());
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e("zzz", "失败:" + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }



    /*扫描二维码  -------结束*********************************************************************************************/

    /**
     * 初始化数据库参数
     */
    public HashMap<String, Object> getScanDataBaseParameters(Activity context) {

        // The map is returned empty when the folder has no files or when no file has a stored
        // version. Callers get a map in every case, never null.
        HashMap<String, Object> bodyMap = new HashMap<>();

        String externalPath = context
                .getExternalFilesDir(null).getAbsolutePath();
        // checkAndMakePath is given the app's external files folder and "ScanDataSet". The files
        // inside that folder are what decide which keys the map can hold.
        File file = new File(FileUtility.checkAndMakePath(externalPath,
                "ScanDataSet"));
        ArrayList<File> fileAll = FileUtility.getFiles(file);
        if (fileAll == null || fileAll.size() == 0) {
            return bodyMap;
        }
        // version is reassigned for every file before it is read, so a value from an earlier file
        // never leaks into the next one.
        int version = -1;
        String[] filenameSplit;
        for (File f : fileAll) {
            String s = f.getName();
            // Only the text before the first dot is used as the name. For example, "abc.dat" and
            // "abc.xml" both yield "abc".
            filenameSplit = s.split("\\.");
            // Names whose base contains "_OT" are cut at the first underscore. For example,
            // "abc_OT" gives the key "abc", so it shares a key with a plain "abc" file.
            if (filenameSplit[0].contains("_OT")) {
                String[] keyParts = filenameSplit[0].split("_");
                version = SharedPreferencesManagerUtils.getInstance()
                        .getScanDbVersions(keyParts[0], context);// 获取版本号
                // A stored version of -1 means no entry, and such files are left out. Because the
                // version depends only on the key, two files with the same key put the same value,
                // and the map keeps one entry.
                if (version != -1) {
                    bodyMap.put(keyParts[0], version);
                }
            } else {
                version = SharedPreferencesManagerUtils.getInstance()
                        .getScanDbVersions(filenameSplit[0], context);
                if (version != -1) {
                    bodyMap.put(filenameSplit[0], version);
                }
            }
        }
        return bodyMap;
    }

    /**
     * 获取数据库信息
     */
    public void getScanDatabase(final Context context, HashMap<String, Object> bodyMap,
                                final ScanInterface.GetScanDatabase getScanDatabase) {

        // Only a network state of exactly -1 stops the request here; other negative values go on
        // to the request. Unlike the earlier methods, this branch also calls getScanErrorState, so
        // the view always hears about a failure it can retry.
        if (Settings.instance().getNetworkState() == -1) {
            SQToast.quickToast(context, "网络状况不好，请重新加载");
            if (getScanDatabase!=null){
                getScanDatabase.getScanErrorState();
            }

            return;
        }
        LongSparseArray<String> headersList = new LongSparseArray<>();
        // bodyMap is sent whole as "local_db_ver". An empty map, as getScanDataBaseParameters
        // returns when it finds no files, is still sent.
        RequestBody requestBody = new RetrofitPostParams().add("local_db_ver", bodyMap).getRequestBody("Scan", "getScanDatabase", headersList);

        RetrofitHttpUtils.getInstance(NetWorkApi.class, context, headersList)
                .getScanDatabase(headersList.get(headersList.keyAt(0)), requestBody)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<com.ixdaren.magicalar.retrofitUtils.EntityClass<ScanDatabaseBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EntityClass<ScanDatabaseBean> scanDatabaseBeanEntityClass) {

                        // The EntityClass wrapper is passed on as is, so checking its result code
                        // is left to the view.
                        if (getScanDatabase!=null){

                            getScanDatabase.getScanDatabase(scanDatabaseBeanEntityClass);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request gets the same toast and error callback as the offline
                        // branch, so the view handles both cases in one place.
                        SQToast.quickToast(context, "网络状况不好，请重新加载");
                        if (getScanDatabase!=null){
                            getScanDatabase.getScanErrorState();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
/*请求扫描网址**********************************************************************************************/

public void getScanUrl(final Context context, final ScanInterface.GetScanUrl  getScanUrl){

    // As in getScanDatabase, only a state of exactly -1 counts as offline. Here the callback is
    // null-checked, but the code below does not check it again.
    if (Settings.instance().getNetworkState() == -1) {
        SQToast.quickToast(context, "网络状况不好，请重新加载");
        if (getScanUrl!=null){
            getScanUrl.getScanUrlError();
        }
        return;
    }

    LongSparseArray<String> headersList = new LongSparseArray<>();
    // This request uses the "Other" module, not "Scan", and asks for the "scan-instructions" URL
    // type.
    RequestBody body = new RetrofitPostParams().add("type", "scan-instructions").getRequestBody("Other", "getUrl", headersList);



    RetrofitHttpUtils.getInstance(NetWorkApi.class, context, headersList)
            .getScanUrl(headersList.get(headersList.keyAt(0)), body)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<ResponseBody>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ResponseBody responseBody) {
                    try {
                        String s = responseBody.string();
                        JSONObject object = new JSONObject(s);
                        int result = object.getInt("result");
                        // Only result 0 calls getScanUrl. Other codes, IO errors and parse
                        // failures call getScanUrlError.
                        switch (result){
                            case 0 :
                                // get("body") is cast to JSONObject. A missing body or url key
                                // throws JSONException and falls through to getScanUrlError.
                                JSONObject json = (JSONObject)object.get("body");
                                String url = json.getString("url");
                                getScanUrl.getScanUrl(url);
                                break;
                            default:
                                getScanUrl.getScanUrlError();
                                break;
                        }


                    } catch (IOException e) {
                        e.printStackTrace();
                        getScanUrl.getScanUrlError();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        getScanUrl.getScanUrlError();
                    }


                }

                @Override
                public void onError(Throwable e) {
                    // Unlike the network branch above, getScanUrl is called here and in onNext
                    // without a null check. Callers must pass a non-null callback to this method.
                    getScanUrl.getScanUrlError();
                }

                @Override
                public void onComplete() {

                }
            });

}



    /*请求扫描网址-----结束*********************************************************************************************/

}
