/*
 * Fetches GIF classification lists and paged GIF image lists from the server, and hands each
 * result to a listener set beforehand. Both requests follow one pattern. They check the network
 * state and build a POST body with RetrofitPostParams, which also fills a LongSparseArray whose
 * first value becomes the first argument of the NetWorkApi call. The call runs on the io scheduler
 * and delivers on the main thread. A listener must be set before the response arrives, or that
 * result is dropped.
 */
package com.ixdaren.magicalar.mvp.arGif.present;

import android.content.Context;
import android.util.LongSparseArray;
import android.widget.Toast;

import com.ixdaren.magicalar.mvp.arGif.view.IGifResult;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.entity.model.ModelClassifyBean;
import com.ixdaren.magicalar.retrofitUtils.EntityClass;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.unity.model.GifClassifyDataBean;
import com.ixdaren.magicalar.utils.viewui.SQToast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.RequestBody;

public class ArGifPresenter {
    /**
     * Receives the classification list from getGifClassfiy; while null, those responses are
     * ignored.
     */
    private IGifResult.gifClassIfyResult gifClassIfyResult;
    /**
     * Receives each page from getImages; while null, those responses are ignored.
     */
    private IGifResult.gifListInfoResult gifListInfoResult;


    public void setGifClassIfyResult(IGifResult.gifClassIfyResult gifClassIfyResult) {
        this.gifClassIfyResult = gifClassIfyResult;
    }

    public void setGifListInfoResult(IGifResult.gifListInfoResult gifListInfoResult) {
        this.gifListInfoResult = gifListInfoResult;
    }

    public void getGifClassfiy(Context context) {
        // A negative network state shows a toast and returns before any request, so no listener is
        // called.
        if (Settings.instance().getNetworkState() < 0) {
            SQToast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // getRequestBody fills this array and its first value is passed to loadGifClassification,
        // so the body must be built before the API instance is fetched with the same array.
        LongSparseArray<String> strings = new LongSparseArray<>();
        RequestBody gifClassify = new RetrofitPostParams().getRequestBody("Image", "getImageClasses", strings);
        NetWorkApi instance = RetrofitHttpUtils.getInstance(NetWorkApi.class, context, strings);
        instance.loadGifClassification(strings.get(strings.keyAt(0)), gifClassify)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<List<ModelClassifyBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EntityClass<List<ModelClassifyBean>> entityClassEntityClass) {
                        List<ModelClassifyBean> body = entityClassEntityClass.getBody();
                        // The listener field is read when the response arrives, not when the
                        // request starts, so a listener set in between still gets the result.
                        if (gifClassIfyResult != null) {
                            gifClassIfyResult.gifClassIfy(body);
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

    /**
     * Requests one page of images in class cls, with canPlay and orderBy fixed at 1 and page sent
     * unchanged as pageNum.
     */
    public void getImages(Context context, String cls, int page) {

        if (Settings.instance().getNetworkState() < 0) {
            SQToast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
            return;
        }
        LongSparseArray<String> strings = new LongSparseArray<>();

        RequestBody params = new RetrofitPostParams()
                .add("canPlay", 1)
                .add("cls", cls)
                .add("pageNum", page)
                .add("orderBy", 1)
                .getRequestBody("Image", "getImages", strings);

        // The array filled by getRequestBody just above supplies both the instance setup and the
        // first argument of loadGifImages.
        RetrofitHttpUtils.getInstance(NetWorkApi.class, context, strings)
                .loadGifImages(strings.get(strings.keyAt(0)), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EntityClass<GifClassifyDataBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(EntityClass<GifClassifyDataBean> gifClassifyDataBeanEntityClass) {
                        GifClassifyDataBean body = gifClassifyDataBeanEntityClass.getBody();
                        if (gifListInfoResult != null) {
                            gifListInfoResult.gifInfo(body);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only printed; gifListInfoResult gets no call, so the view
                        // receives nothing for that page.
                        e.printStackTrace();

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
