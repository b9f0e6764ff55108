/*
 * Declares the app's HTTP calls as a Retrofit service, and each call returns an RxJava Observable
 * of the decoded reply. Most calls POST a caller-built RequestBody to the root path "/" with the
 * same two fixed headers and a caller-supplied Authorization header. Those calls differ only in
 * the body the caller builds and the type the reply is converted into. A few calls use their own
 * /api paths, one is multipart, and two streaming GETs fetch a URL given at call time. Replies
 * arrive wrapped in EntityClass<T> or QuestionAnswerEntity<T>, as a bare bean, or as a raw
 * ResponseBody that the caller parses.
 */
package com.ixdaren.magicalar.retrofitUtils;

import com.ixdaren.magicalar.mvp.arscan.bean.SubjectListBean;
import com.ixdaren.magicalar.mvp.arscan.bean.SubjectTagsBean;
import com.ixdaren.magicalar.mvp.entity.AiApplet.QuestionAnswerItemBean;
import com.ixdaren.magicalar.mvp.entity.BenefitButtonBean;
import com.ixdaren.magicalar.mvp.entity.BindPhone;
import com.ixdaren.magicalar.mvp.entity.BindthirdBean;
import com.ixdaren.magicalar.mvp.entity.ChagePhoneBean;
import com.ixdaren.magicalar.mvp.entity.CustomizationUrlBean;
import com.ixdaren.magicalar.mvp.entity.DeleteVideoBean;
import com.ixdaren.magicalar.mvp.entity.FeedBean;
import com.ixdaren.magicalar.mvp.entity.PhoneCodeBean;
import com.ixdaren.magicalar.mvp.entity.RegisterPhoneBean;
import com.ixdaren.magicalar.mvp.entity.SearchPeople.PeoPleVideoBean;
import com.ixdaren.magicalar.mvp.entity.SearchPeople.PeoPleZanBean;
import com.ixdaren.magicalar.mvp.entity.UpDataUserResult;
import com.ixdaren.magicalar.mvp.entity.UserBean;
import com.ixdaren.magicalar.mvp.entity.Version.VersionBean;
import com.ixdaren.magicalar.mvp.entity.VideoPlay.PlayFeedBean;
import com.ixdaren.magicalar.mvp.entity.WeixinPayBean;
import com.ixdaren.magicalar.mvp.entity.feed.PageFeedBeen;
import com.ixdaren.magicalar.mvp.entity.home.AgreementBean;
import com.ixdaren.magicalar.mvp.entity.home.BannersBean;
import com.ixdaren.magicalar.mvp.entity.home.MembershipBean;
import com.ixdaren.magicalar.mvp.entity.home.MineOrderBean;
import com.ixdaren.magicalar.mvp.entity.home.RecommendBean;
import com.ixdaren.magicalar.mvp.entity.integration.RemainingTime;
import com.ixdaren.magicalar.mvp.entity.mall.ScanRightItemBean;
import com.ixdaren.magicalar.mvp.entity.message.ActivityInFoBean;
import com.ixdaren.magicalar.mvp.entity.model.ModelCategory;
import com.ixdaren.magicalar.mvp.entity.model.ModelClassifyBean;
import com.ixdaren.magicalar.mvp.entity.model.ModelClassifyDataBean;
import com.ixdaren.magicalar.mvp.entity.model.ModelFeeInfoBean;
import com.ixdaren.magicalar.mvp.entity.model.ModelInfoCommentBean;
import com.ixdaren.magicalar.mvp.entity.model.ModelRelations;
import com.ixdaren.magicalar.mvp.entity.model.OneModelBean;
import com.ixdaren.magicalar.mvp.entity.music.MusicBean;
import com.ixdaren.magicalar.mvp.entity.music.MusicClassify;
import com.ixdaren.magicalar.mvp.entity.scanRecord.ScanBannerBean;
import com.ixdaren.magicalar.mvp.entity.scanRecord.ScanDatabaseBean;
import com.ixdaren.magicalar.mvp.entity.scanRecord.ScanListBean;
import com.ixdaren.magicalar.mvp.entity.talk.TalkClassifyBean;
import com.ixdaren.magicalar.mvp.entity.talk.TalkInfoBean;
import com.ixdaren.magicalar.mvp.entity.user.UserPointBean;
import com.ixdaren.magicalar.mvp.fiction.bean.ScenesModelBean;
import com.ixdaren.magicalar.mvp.fiction.bean.SkyboxsModelBean;
import com.ixdaren.magicalar.mvp.presenter.VideoPlay.LoadPresenter;
import com.ixdaren.magicalar.mvp.presenter.VideoPlay.ModelsLoadPresenter;
import com.ixdaren.magicalar.mvp.presenter.VideoPlay.UserVideosLoadPresenter;
import com.ixdaren.magicalar.mvp.presenter.launch.TokenUpdater;
import com.ixdaren.magicalar.mvp.presenter.uploadvideoframe.UploadResultBean;
import com.ixdaren.magicalar.unity.model.GifClassifyDataBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit builds the implementation from these annotations at runtime. No annotation here names a
 * host, so "/" and the /api paths resolve against the base URL of the Retrofit instance that
 * creates this interface. A leading slash makes each path absolute on that host, so any path
 * segment in the base URL is dropped.
 */
public interface NetWorkApi {

    /**
     * 获取验证码
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<PhoneCodeBean>> getVerifyCode(@Header("Authorization") String Authorization, @Body RequestBody body);

    /**
     * 登录
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<RegisterPhoneBean>> login(@Header("Authorization") String Authorization, @Body RequestBody body);


    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<UserBean>> getInfo(@Header("Authorization") String Authorization, @Body RequestBody body);

    /**
     * 提交修改用户信息
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<UpDataUserResult>> postUserInfo(@Header("Authorization") String Authorization, @Body RequestBody body);

    /**
     * Decodes into RelationVideo nested in UserVideosLoadPresenter, so that presenter's class
     * defines the shape of this reply.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<UserVideosLoadPresenter.RelationVideo>> getUserVideosLoadPresenterFeed(@Header("Authorization") String Authorization, @Body RequestBody body);

    /**
     * Same shape of call as the one above, but the reply decodes into
     * ModelsLoadPresenter.RelationVideo, which is a separate type.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<ModelsLoadPresenter.RelationVideo>> getModelsLoadPresenterFeed(@Header("Authorization") String Authorization, @Body RequestBody body);


    /**
     * This call and getLaudLoadPresenterFeed have the same signature and the same reply type,
     * PageFeedBeen. Only the method name and the body the caller sends tell them apart.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<PageFeedBeen>> getActivitiesLoadPresenterFeed(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<PageFeedBeen>> getLaudLoadPresenterFeed(@Header("Authorization") String Authorization, @Body RequestBody body);


    /**
     * The reply type is nested in LoadPresenter, so changing that class changes how this response
     * is decoded.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<LoadPresenter.RelationVideo>> getLoadPresenterFeed(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<FeedBean>> getOneFeedVideo(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<OneModelBean>> getOneModelInfo(@Header("Authorization") String Authorization, @Body RequestBody body);

    /**
     * Declares the concrete ArrayList rather than List, so the converter builds that class for the
     * payload.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<ArrayList<TalkClassifyBean>>> getSentenceClasses(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<TalkInfoBean>> getSentence(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<List<ModelClassifyBean>>> loadModelClassification(@Header("Authorization") String Authorization, @Body RequestBody body);


    /**
     * Gif classifications decode into the same List<ModelClassifyBean> as model classifications in
     * the call above, so both replies must fit that one bean.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<List<ModelClassifyBean>>> loadGifClassification(@Header("Authorization") String Authorization, @Body RequestBody body);

    /**
     * Returns the raw ResponseBody, so nothing is decoded. OkHttp requires each ResponseBody to be
     * read or closed, or its connection is not released; this applies to every ResponseBody call
     * in this interface.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<ResponseBody> other(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<ModelClassifyDataBean>> loadModelInfo(@Header("Authorization") String Authorization, @Body RequestBody body);

    /**
     * Takes Authorization and decodes RecommendBean. The similarly named getVideoByType further
     * down differs in both respects.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<RecommendBean>> getVideosByType(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<PeoPleVideoBean>> getFeedByAuthor(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<ScanBannerBean>> getScanBottom(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<ScanDatabaseBean>> getScanDatabase(@Header("Authorization") String Authorization, @Body RequestBody body);

    /**
     * The reply stays an undecoded ResponseBody, so the caller pulls the URL out of the body
     * itself.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<ResponseBody> getScanUrl(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<ScanListBean>> getScanList(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<MineOrderBean>> getMyOrders(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<BindPhone>> bindMobile(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<BindthirdBean>> bindThirdParty(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<ChagePhoneBean>> changeMobile(@Header("Authorization") String Authorization, @Body RequestBody body);

    /**
     * Logout's reply is left raw; callers that ignore it still need to close the body.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<ResponseBody> logout(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<ResponseBody> getSubjectDetail(@Header("Authorization") String Authorization, @Body RequestBody body);

    /**
     * This call and loadGifImages have the same signature and the same GifClassifyDataBean reply;
     * the caller's body is what makes them differ.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<GifClassifyDataBean>> getImages(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<GifClassifyDataBean>> loadGifImages(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<PlayFeedBean>> playFeedBean(@Header("Authorization") String Authorization, @Body RequestBody body);

    /**
     * The version check decodes VersionBean inside the usual EntityClass envelope.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<VersionBean>> getVersion(@Header("Authorization") String Authorization, @Body RequestBody body);

    /**
     * Declared with a raw EntityClass, so no payload type reaches the converter. Unlike most calls
     * here, it takes no Authorization parameter.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass> postCommonEntity(@Body RequestBody requestBody);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<List<ScanRightItemBean>>> getScanRight(@Header("Authorization") String Authorization, @Body RequestBody body);

    /**
     * This call and the next three return raw ResponseBody. Their results are not decoded here,
     * and each body must still be closed.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<ResponseBody> playVideoDuration(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<ResponseBody> notSupportAREngine(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<ResponseBody> getReportUrl(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<List<MusicClassify>>> loadMusicClassIfy(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<MusicBean>> loadMusicList(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<ResponseBody> addDownloadMusic(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<ResponseBody> addDownload(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<ResponseBody> checkModelSoldOut(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<ResponseBody> exchangeModel(@Header("Authorization") String Authorization, @Body RequestBody body);

    /**
     * Points come back as UserPointBean inside the EntityClass envelope.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<UserPointBean>> getUserPoints(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<ModelInfoCommentBean>> getOneModel(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<ModelFeeInfoBean>> getOneModelFeeInfo(@Header("Authorization") String Authorization, @Body RequestBody body);

    /**
     * The payment result comes back raw, so the caller parses the body to learn the outcome.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<ResponseBody> checkAliPayResult(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<ModelRelations>> getModelRelations(@Header("Authorization") String Authorization, @Body RequestBody body);

    /**
     * Decodes straight into UploadResultBean with no EntityClass envelope, so that bean itself
     * must match the top-level JSON.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<UploadResultBean> bindByRegCode(@Header("Authorization") String Authorization, @Body RequestBody body);

    /**
     * Uses its own path instead of "/" and sends no Authorization header.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/api/hongbao/check-hongbao")
    Observable<ResponseBody> checkHongBao(@Body RequestBody body);

    /**
     * No Authorization parameter; the WeixinPayBean payload arrives inside EntityClass.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<WeixinPayBean>> applyWeChatPay(@Body RequestBody body);

    /**
     * The payload is a plain String inside EntityClass.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<String>> reoprtARFailed(@Header("Authorization") String Authorization, @Body RequestBody body);

    /**
     * Another raw ResponseBody reply; the caller must parse and close it.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<ResponseBody> easyPay(@Header("Authorization") String Authorization, @Body RequestBody body);

    /**
     * The reply type is nested in TokenUpdater. This call itself takes an Authorization value like
     * the other root-path calls.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<TokenUpdater.Result>> refreshToken(@Header("Authorization") String Authorization, @Body RequestBody body);

    /**
     * This call and the next two send a body and get back an undecoded ResponseBody.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<ResponseBody> setDeviceToken(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<ResponseBody> pushMsgClick(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<ResponseBody> clickAdvert(@Header("Authorization") String Authorization, @Body RequestBody body);

    /**
     * Banners decode into BannersBean inside the EntityClass envelope.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<BannersBean>> getHomeBanners(@Header("Authorization") String Authorization, @Body RequestBody body);

    /**
     * Unlike the multipart call below, this sends its data as the RequestBody the caller built.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<ResponseBody> uploadVideoFrame(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<ResponseBody> getDressList(@Header("Authorization") String Authorization, @Body RequestBody body);

    /**
     * The ai-custom calls use their own paths, take no Authorization parameter, and wrap replies
     * in QuestionAnswerEntity instead of EntityClass.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/api/ai-custom/get-custom")
    Observable<QuestionAnswerEntity<List<QuestionAnswerItemBean>>> getQuestionAndAnswer(@Body RequestBody body);

    @Multipart
    @POST("/api/ai-custom/set-custom")
    Observable<QuestionAnswerEntity<List<QuestionAnswerItemBean>>> submitQuestionAndAnswer(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part videoFrame);

    /**
     * Deleting returns the same QuestionAnswerEntity list type as fetching and submitting.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/api/ai-custom/delete-custom")
    Observable<QuestionAnswerEntity<List<QuestionAnswerItemBean>>> deleteQuestionAndAnswer(@Body RequestBody body);

    /**
     * This call and getAIInfo return raw ResponseBody at their own paths and take no Authorization
     * parameter.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/api/ai-custom/set-custom-model")
    Observable<ResponseBody> submitAIInfo(@Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/api/ai-custom/get-custom-model")
    Observable<ResponseBody> getAIInfo(@Body RequestBody body);

    /**
     * Member types come back as MembershipBean inside EntityClass.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<MembershipBean>> getAllMemberType(@Header("Authorization") String Authorization, @Body RequestBody body);

    /**
     * Member rights come back as a List of BenefitButtonBean inside EntityClass.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<List<BenefitButtonBean>>> getMemberRight(@Header("Authorization") String Authorization, @Body RequestBody body);

    /**
     * This call and useResource have raw replies that are not decoded here.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<ResponseBody> downloadResult(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<ResponseBody> useResource(@Header("Authorization") String Authorization, @Body RequestBody body);

    /**
     * ModelCategory is decoded as the whole top-level reply, without the EntityClass envelope.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<ModelCategory> getModelCategory(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<AgreementBean>> getAgreements(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<ActivityInFoBean>> getAppStartNotice(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<CustomizationUrlBean>> getCustomizationUrl(@Header("Authorization") String Authorization, @Body RequestBody body);

    /**
     * The deletion result comes back as DeleteVideoBean inside EntityClass.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<DeleteVideoBean>> userDelete(@Header("Authorization") String Authorization, @Body RequestBody body);

    /**
     * Sends no Authorization header and decodes PeoPleZanBean. It is not the same call as
     * getVideosByType above.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<PeoPleZanBean>> getVideoByType(@Body RequestBody body);

    /**
     * The expiry data is decoded as RemainingTime inside EntityClass.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<EntityClass<RemainingTime>> getUserRightsExpire(@Header("Authorization") String Authorization, @Body RequestBody body);

    /**
     * Bare bean with no envelope and no Authorization parameter. getScenes below is also bare but
     * does take Authorization.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<SkyboxsModelBean> getSkyBoxs(@Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<ScenesModelBean> getScenes(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Streaming
    @GET
    Observable<ResponseBody> loadMode(@Url String url);

    /**
     * An overload of loadMode that Java picks by argument count. The RANGE header asks for part of
     * the file; for example, "bytes=1024-" requests everything after the first 1024 bytes. A null
     * range omits the header, so the request becomes a full download like the overload above.
     */
    @Streaming
    @GET
    Observable<ResponseBody> loadMode(@Header("RANGE") String range, @Url String url);

    /**
     * Subject list and subject tags both decode as bare beans at top level, with no EntityClass
     * envelope.
     */
    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<SubjectListBean> getSubjectList(@Header("Authorization") String Authorization, @Body RequestBody body);

    @Headers({"Content-Type: only-params/json", "request-body: {*}"})
    @POST("/")
    Observable<SubjectTagsBean> getSubjectTags(@Header("Authorization") String Authorization, @Body RequestBody body);

}
