/*
 * Reports how far a video feed has been played to the server, on top of the player handling of
 * VideoPlayPresenter. The public notifyPlayDuration turns a position and a duration in
 * milliseconds into seconds played plus a finished flag. The private overload sends these as a
 * Feed/playVideo request on an IO thread and ignores both the reply and any error.
 */
package com.ixdaren.magicalar.mvp.presenter.VideoPlay;

import android.content.Context;
import android.util.LongSparseArray;

import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.retrofitUtils.NetWorkApi;
import com.ixdaren.magicalar.retrofitUtils.RetrofitHttpUtils;
import com.ixdaren.magicalar.retrofitUtils.RetrofitPostParams;
import com.ixdaren.magicalar.utils.viewui.SQToast;
import com.ixdaren.videoplaylib.OnEventListener;
import com.ixdaren.videoplaylib.OnPositionUpdateListener;
import com.ixdaren.videoplaylib.video.OnVideoSizeChangeListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

class DurationPresenter extends VideoPlayPresenter {

    private Context context;

    public DurationPresenter(Context context, OnEventListener listener,
                             OnPositionUpdateListener positionUpdateListener,
                             OnVideoSizeChangeListener videoSizeChangedListener) {
        super(context, listener,positionUpdateListener, videoSizeChangedListener);
        this.context = context;
    }

    public void notifyPlayDuration(String feedId, long playPosition, long duration){
        // Nothing is reported while the presenter is closed or while the position is still zero.
        if (closable){
            if (playPosition!=0) {
                boolean finished;
                // A position at or past the duration counts as finished. Position 30000 with
                // duration 30000 sends 30.0 and 1; position 12500 sends 12.5 and 0.
                if (playPosition<duration){
                    finished = false;
                } else {
                    finished = true;
                }
                notifyPlayDuration(feedId,playPosition/1000f,finished?1:0);
            }
        }
    }

    private void notifyPlayDuration(final String feedId, final float duration, final int finished){
        int netState = Settings.instance().getNetworkState();
        // When offline, the user sees a toast and this play report is not sent.
        if (netState == -1){
            SQToast.quickToast(context,"网络状态异常，请检查网络");
            return;
        }
        // getRequestBody fills tokenRef, and the value of its first entry is passed as the token.
        LongSparseArray<String> tokenRef = new LongSparseArray<>();
        RetrofitPostParams hotParams = new RetrofitPostParams();
        hotParams.add("id", feedId);
        hotParams.add("play_time", duration);
        hotParams.add("finished", finished);
        RequestBody request = hotParams.getRequestBody("Feed", "playVideo", tokenRef);
        RetrofitHttpUtils.getInstance(NetWorkApi.class, context, tokenRef)
                .playVideoDuration(tokenRef.get(tokenRef.keyAt(0)),request)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    // The reply body is never read; the report is fire-and-forget.
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed report is dropped; playback goes on.
                    }
                });
    }

}
