/*
 * Holds one downloadable model's display, feature, fee and local-storage data, built from
 * whichever server or local bean produced it, and passed between Android components as a
 * Parcelable or Serializable. Each constructor copies a different subset of fields from its source
 * bean. Most network-backed constructors then look in the local model directory for an entry named
 * by the id: they set state to 4 when FileUtil.isHaveModel returns a positive count and 0
 * otherwise. When a DownModelLoadCallback is given and DownLoadUtil reports that id as loading,
 * they override state to 1. Parcel writing and reading share one fixed field order and carry only
 * part of the fields, while toString covers all of them.
 */
package com.ixdaren.magicalar.mvp.presenter.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixdaren.magicalar.mvp.entity.down.DownBean;
import com.ixdaren.magicalar.mvp.entity.model.FeesBean;
import com.ixdaren.magicalar.mvp.entity.model.IconTypeExBean;
import com.ixdaren.magicalar.mvp.entity.model.ModelClassifyDataBean;
import com.ixdaren.magicalar.mvp.entity.model.ModelFeeInfoBean;
import com.ixdaren.magicalar.mvp.entity.model.ModelInfoCommentBean;
import com.ixdaren.magicalar.mvp.entity.model.ModelRelations;
import com.ixdaren.magicalar.mvp.entity.model.RewardPointBean;
import com.ixdaren.magicalar.mvp.fiction.bean.ScenesModelBean;
import com.ixdaren.magicalar.mvp.fiction.bean.SkyboxsModelBean;
import com.ixdaren.magicalar.mvp.utils.StringUtils;
import com.ixdaren.magicalar.retrofitUtils.downmodel.DownLoadUtil;
import com.ixdaren.magicalar.retrofitUtils.downmodel.DownModelLoadCallback;
import com.ixdaren.magicalar.utils.FileUtil;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * data struct*/

public class Model implements Parcelable, Serializable {

    /**
     * id : 0495656b-41c3-4853-b39b-4fb98c9710ee
     * name : test-3
     * brief : model for test
     * size : 22
     * showInfo : 0 无详情 1有详情,进入详情页显示跳转原网页
     * icon_type : ATA,ar,indoor(默认查询条件,表示对应那个tag_id)
     * page_id : 123(从哪个页面打开，指示这那个界面)
     * refer_id : 456(需要关联的id,如果是0(工作表示点击首页不带值)表示忽略，否则需要根据id和page_id取新的值更新)
     * tag_id : (工作表示点击进去用这个值获取图片模型对应那个类标,一般使用icon_type)
     * is_update  0/1
     * ar : 1 -- 有这个功能, 0 -- 没有这个功能
     * virtual : 1 -- 有这个功能, 0 -- 没有这个功能
     * facial : 1 -- 有这个功能, 0 -- 没有这个功能
     * recognition : 1 -- 有这个功能, 0 -- 没有这个功能
     * is_fee : 0 模型是否收费
     * exchange_points : 0 模型兑换价格
     * reward_points : 0 模型打赏价格
     * fees : [{"plat_id":25,"fee":2,"fee_type":0}]  模型月周付价格
     * discount : 9.5 会员折扣
     * checkState : 1 -- 已核对 ，0 -- 未核对， 在列表数据里面使用
     *
     * */

    private String id;
    private String name;
    private String briefDescription;
    private String downloadURL;
    /**
     * For every server-built instance savePath is set to the same URL as downloadURL; only the
     * DownBean constructors store a path taken from the download record.
     */
    private String savePath;
    /**
     * fileSize and size get the same value in every constructor that sets both; the scene and
     * skybox constructors set only size, and the fee-info constructor sets neither.
     */
    private int fileSize;
    private String authorName;
    private String avatarURL;

    /**
     * The constructors set this to 4 when the model exists locally, 0 when it does not, and 1 when
     * a download for this id is active; the DownBean constructors fix it at 4, and setState lets
     * outside code change it later.
     */
    private int state;
    /**
     * No constructor sets progress, so it starts at 0 unless it is restored from a parcel or
     * changed through setProgress.
     */
    private int progress;/***加载的进度*/

    private int show_info;/**是否显示更多的详情,即作者，简介*/
    private String brief;/**简介*/

    private int size;
    /**
     * Copied only from the ModelsBean constructors and fixed at 0 for DownBean records; the other
     * constructors leave it at 0.
     */
    private int with_guide_video;
    /**
     * The DownBean constructors force this to 1, while the server constructors copy it from their
     * bean.
     */
    private int version_supported;
    private int android_version;
    /**
     * Only the DownBean constructors and the parcel set localFlag.
     */
    private int localFlag;
    private int locked;
    private boolean split = false; /**是否在分类中获取出来，默认false*/
    private boolean seekNullDate = false; /**是否是 大家都在看,默认是false*/
    private String icon_type;
    /**
     * Only the ModelsBean constructor that takes a Context copies this, and the parcel does not
     * carry it.
     */
    private IconTypeExBean icon_type_ex;//tag类型
    /**
     * page_id, refer_id and is_update are never set by a constructor; they change only through
     * their setters or when read back from a parcel.
     */
    private int page_id;
    private int refer_id;
    private String tag_id;
    private int is_update;
    private boolean isCheckModel = false; /**是否已经核对數據*/
    /***
     * 模型的功能
     * */
    private int ar;/**０代表這個功能沒有,1代表有*/
    private int virtual;/**０代表這個功能沒有,1代表有*/
    private int recognition;/**０代表這個功能沒有,1代表有*/
    private int facial = 0;/**０代表這個功能沒有,1代表有, 默认0*/
    /**
     * Starts at -1, unlike the other feature flags, which start at 0, and nothing in this class
     * assigns it afterwards.
     */
    private int is_indoor = -1;/**０代表這個功能沒有,1代表有*/
    /**
     * Only the skybox constructor fills this.
     */
    private String compatible_version;

    private int modelOrigin = 0;// 模型来自哪里，是否是之前的collection，是否是二维码, 0==collection , 1==二维码

    /**
     * 判断是否为收费模型 0：免费模型 1：收费模型
     * */
    private int is_fee;

    /**
     * 会员状态,1是会员, 0不是
     * */
    private int is_member;

    /**
     * 是否购买 0：未购买 1：已购买
     * */
    private int purchased;

    /**
     *兑换价格
     * */
    private int exchange_points;

    /**
     * 获取用户积分
     * */
    private int user_points;

    /**
     * 模型打赏价格
     * */
    private RewardPointBean reward_points;
    /**
     * 模型金额
     * */
    private List<FeesBean> fee;

    /**
     * Plain-integer reward price, filled by the ModelsBean-with-Context and AuthorBean
     * constructors; the fee-info and detail constructors fill the RewardPointBean reward_points
     * instead, so readers must use whichever form the source set.
     */
    private int rewardPoints;

    /**
     * String form of the fee data, set together with rewardPoints and discount by the same two
     * constructors; the other fee-aware constructors fill the List<FeesBean> field fee instead.
     */
    private String fees;
    private String discount;
    /**
     * Only the local-import constructor that takes an int check flag sets this.
     */
    private int checkState;/**对象的核对状态，是否已经核对数据**/

    /**
     * Builds a local model from a download record; unlike the two import overloads below it leaves
     * the feature flags at their defaults and modelOrigin at 0.
     */
    @Deprecated
    public Model(DownBean bean,String name, String briefDescription,int android_version,int localFlag){
        this.id = bean.getID();
        this.name = name;
        this.authorName = "";
        this.briefDescription = briefDescription;
        // fileSize and size both receive the record's size narrowed to int.
        this.fileSize = (int)bean.getSize();
        this.avatarURL = bean.getPic();
        this.downloadURL = bean.getDownloadUrl();
        this.savePath = bean.getPath();
        // Becomes 1 when briefDescription has text and 0 when it is null or empty; for example
        // "demo" gives 1 and "" gives 0.
        this.show_info = !TextUtils.isEmpty(briefDescription) ? 1:0;
        this.brief = briefDescription;
        this.size = (int)bean.getSize();
        this.with_guide_video = 0;
        this.version_supported = 1;
        this.android_version = android_version;
        this.localFlag = localFlag;
        // Local records are marked 4 directly, without probing the model directory.
        this.state = 4;
    }

    /** 本地导入模型*/
    public Model(DownBean bean,String name, String briefDescription,int android_version,int localFlag, int checkState, int ar,int virtual,int recognition,int facial){
        this.id = bean.getID();
        this.name = name;
        this.authorName = "";
        this.briefDescription = briefDescription;
        this.fileSize = (int)bean.getSize();
        this.avatarURL = bean.getPic();
        this.downloadURL = bean.getDownloadUrl();
        this.savePath = bean.getPath();
        this.show_info = !TextUtils.isEmpty(briefDescription) ? 1:0;
        this.brief = briefDescription;
        this.size = (int)bean.getSize();
        this.with_guide_video = 0;
        this.version_supported = 1;
        this.android_version = android_version;
        this.localFlag = localFlag;
        this.state = 4;
        this.checkState = checkState;
        this.ar = ar;
        this.virtual = virtual;
        this.recognition = recognition;
        this.facial = facial;
        this.modelOrigin = 1;
    }

    /** 本地导入模型*/
    public Model(DownBean bean,String name, String briefDescription,int android_version,int localFlag, boolean isCheckModel, int ar,int virtual,int recognition,int facial){
        this.id = bean.getID();
        this.name = name;
        this.authorName = "";
        this.briefDescription = briefDescription;
        this.fileSize = (int)bean.getSize();
        this.avatarURL = bean.getPic();
        this.downloadURL = bean.getDownloadUrl();
        this.savePath = bean.getPath();
        this.show_info = !TextUtils.isEmpty(briefDescription) ? 1:0;
        this.brief = briefDescription;
        this.size = (int)bean.getSize();
        this.with_guide_video = 0;
        this.version_supported = 1;
        this.android_version = android_version;
        this.localFlag = localFlag;
        this.state = 4;
        this.isCheckModel = isCheckModel;
        this.ar = ar;
        this.virtual = virtual;
        this.recognition = recognition;
        this.facial = facial;
        this.modelOrigin = 1;
    }

    /**
     * Copies list data without feature flags, fee data or icon_type_ex and never probes local
     * storage, so state stays 0.
     */
    @Deprecated
    public Model(ModelClassifyDataBean.ModelsBean bean, boolean split,boolean seekNullDate, String tag_id){
        this.id = bean.getId();
        this.name = bean.getName();
        // A null author object gives an empty authorName; otherwise the nickname passes through
        // StringUtils.setEmptyIfNull.
        this.authorName = bean.getAuthor() == null ? "" : StringUtils.setEmptyIfNull(bean.getAuthor().getNickname());
        this.briefDescription = bean.getBrief();
        this.fileSize = bean.getSize();
        this.avatarURL = bean.getImgUrl();
        this.downloadURL = bean.getUrl();
        this.savePath = bean.getUrl();
        this.show_info = bean.getShow_info();
        this.brief = bean.getBrief();
        this.size = bean.getSize();
        this.with_guide_video = bean.getWith_guide_video();
        this.version_supported = bean.getVersion_supported();
        this.android_version = bean.getAndroid_version();
        this.locked = bean.getLocked();
        this.split = split;
        this.seekNullDate = seekNullDate;
        this.icon_type = bean.getIcon_type();
        this.tag_id = tag_id;
    }

    /**
     * Main list constructor: besides the fields of the deprecated overload it copies icon_type_ex,
     * the feature flags and the fee data in its string and int form, then derives state from local
     * files and active downloads.
     */
    public Model(ModelClassifyDataBean.ModelsBean bean, boolean split,boolean seekNullDate, String tag_id, Context context, DownModelLoadCallback callback){
        this.id = bean.getId();
        this.name = bean.getName();
        this.authorName = bean.getAuthor() == null ? "" : StringUtils.setEmptyIfNull(bean.getAuthor().getNickname());
        this.briefDescription = bean.getBrief();
        this.fileSize = bean.getSize();
        this.avatarURL = bean.getImgUrl();
        this.downloadURL = bean.getUrl();
        this.savePath = bean.getUrl();
        this.show_info = bean.getShow_info();
        this.brief = bean.getBrief();
        this.size = bean.getSize();
        this.with_guide_video = bean.getWith_guide_video();
        this.version_supported = bean.getVersion_supported();
        this.android_version = bean.getAndroid_version();
        this.locked = bean.getLocked();
        this.split = split;
        this.seekNullDate = seekNullDate;
        this.icon_type = bean.getIcon_type();
        this.icon_type_ex = bean.getIcon_type_ex();
        this.tag_id = tag_id;
        // 传递数据
        this.ar = bean.getScene().getAr();
        this.virtual = bean.getScene().getVirtual();
        this.recognition = bean.getScene().getRecognition();
        this.facial = bean.getScene().getFacial();

        this.is_fee = bean.getIs_fee();
        this.purchased = bean.getPurchased();
        this.exchange_points = bean.getExchange_points();
        this.rewardPoints = bean.getReward_points();
        this.fees = bean.getFee();
        this.discount = bean.getDiscount();

        // Probes an entry named by the model id inside the absolute model directory; a result
        // above 0 sets state 4, and zero or less sets 0.
        if(FileUtil.isHaveModel(new File(FileUtil.getInstance().getAbsoluteModelPath(context), bean.getId())) > 0){
            this.state = 4;
        }else{
            this.state = 0;
        }

        // Runs after the file probe so an active download wins: if the probe set 4 and the id is
        // also loading, the final state is 1; with a null callback DownLoadUtil is not consulted.
        if(callback != null && DownLoadUtil.getInstance().isHaveLoadModel(this.id,callback)){
            this.state = 1;/**如果是正在下载，就标记为下载中*/
        }
    }

    /**模型费用信息*/
    public Model(ModelFeeInfoBean bean, Context context){
        this.id = bean.getId();
        this.name = bean.getName();
        this.avatarURL = bean.getImgUrl();
        this.is_fee = bean.getIs_fee();
        this.fee = bean.getFee();
        this.is_member = bean.getIs_member();
        this.purchased = bean.getPurchased();
        this.exchange_points = bean.getExchange_points();
        this.reward_points = bean.getReward_points();
        this.user_points = bean.getUser_points();

        if(FileUtil.isHaveModel(new File(FileUtil.getInstance().getAbsoluteModelPath(context), bean.getId())) > 0){
            this.state = 4;
        }else{
            this.state = 0;
        }
    }

    /**模型详情*/
    public Model(ModelInfoCommentBean bean, boolean split,boolean seekNullDate, String tag_id, Context context, DownModelLoadCallback callback){
    this.id = bean.getId();
    this.name = bean.getName();
    this.authorName = bean.getAuthor() == null ? "" : StringUtils.setEmptyIfNull(bean.getAuthor().getNickname());
    this.briefDescription = bean.getBrief();
    this.fileSize = bean.getSize();
    this.avatarURL = bean.getImgUrl();
    this.downloadURL = bean.getUrl();
    this.savePath = bean.getUrl();
    this.show_info = bean.getShow_info();
    this.brief = bean.getBrief();
    this.size = bean.getSize();
    this.version_supported = bean.getVersion_supported();
    this.android_version = bean.getAndroid_version();
    this.locked = bean.getLocked();
    this.split = split;
    this.seekNullDate = seekNullDate;
    // icon_type is taken from the nested model type only when both levels are non-null; otherwise
    // it stays null.
    if(bean.getModel_type() != null && bean.getModel_type().getModel_type() != null){
        this.icon_type = bean.getModel_type().getModel_type();
    }

    this.tag_id = tag_id;

    // 设置模型功能属性
        this.ar = bean.getSceneBean().getAr();
        this.virtual = bean.getSceneBean().getVirtual();
        this.recognition = bean.getSceneBean().getRecognition();
        this.facial = bean.getSceneBean().getFacial();

        this.is_fee = bean.getIs_fee();
        this.fee = bean.getFee();
        this.is_member = bean.getIs_member();
        this.purchased = bean.getPurchased();
        this.exchange_points = bean.getExchange_points();
        this.reward_points = bean.getReward_points();
        this.user_points = bean.getUser_points();

        // Same local-file probe as the list constructor, followed by the same download override.
        if(FileUtil.isHaveModel(new File(FileUtil.getInstance().getAbsoluteModelPath(context), bean.getId())) > 0){
            this.state = 4;
        }else{
            this.state = 0;
        }

        if(callback != null && DownLoadUtil.getInstance().isHaveLoadModel(this.id,callback)){
            this.state = 1;/**如果是正在下载，就标记为下载中*/
        }
    }

    /**模型详情*/
    public Model(ModelRelations.AuthorBean bean, boolean split, boolean seekNullDate, String tag_id, Context context, DownModelLoadCallback callback){
        this.id = bean.getId();
        this.name = bean.getName();
        // Here getAuthor() is itself a String, so null becomes "" and no nickname lookup is
        // needed.
        this.authorName = bean.getAuthor() == null ? "" : StringUtils.setEmptyIfNull(bean.getAuthor());
        this.briefDescription = bean.getBrief();
        this.fileSize = bean.getSize();
        this.avatarURL = bean.getImgUrl();
        this.downloadURL = bean.getUrl();
        this.savePath = bean.getUrl();
        this.show_info = bean.getShow_info();
        this.brief = bean.getBrief();
        this.size = bean.getSize();
        this.version_supported = bean.getVersion_supported();
        this.android_version = bean.getAndroid_version();
        this.locked = bean.getLocked();
        this.split = split;
        this.seekNullDate = seekNullDate;
        this.icon_type = bean.getIcon_type();

        this.tag_id = tag_id;

        this.is_fee = bean.getIs_fee();
        this.purchased = bean.getPurchased();
        this.exchange_points = bean.getExchange_points();
        this.rewardPoints = bean.getReward_points();
        this.fees = bean.getFee();
        this.discount = bean.getDiscount();

        // 设置模型功能属性
        this.ar = bean.getScene().getAr();
        this.virtual = bean.getScene().getVirtual();
        this.recognition = bean.getScene().getRecognition();
        this.facial = bean.getScene().getFacial();


        if(FileUtil.isHaveModel(new File(FileUtil.getInstance().getAbsoluteModelPath(context), bean.getId())) > 0){
            this.state = 4;
        }else{
            this.state = 0;
        }

        if(callback != null && DownLoadUtil.getInstance().isHaveLoadModel(this.id,callback)){
            this.state = 1;/**如果是正在下载，就标记为下载中*/
        }
    }

    /**模型详情*/
    public Model(ModelRelations.RelationBean bean,boolean split, boolean seekNullDate, String tag_id, Context context, DownModelLoadCallback callback){
        this.id = bean.getId();
        this.name = bean.getName();
        this.authorName = bean.getAuthor() == null ? "" : StringUtils.setEmptyIfNull(bean.getAuthor().getNickname());
        this.briefDescription = bean.getBrief();
        this.fileSize = bean.getSize();
        this.avatarURL = bean.getImgUrl();
        this.downloadURL = bean.getUrl();
        this.savePath = bean.getUrl();
        this.show_info = bean.getShow_info();
        this.brief = bean.getBrief();
        this.size = bean.getSize();
        this.version_supported = bean.getVersion_supported();
        this.android_version = bean.getAndroid_version();
        this.locked = bean.getLocked();
        this.split = split;
        this.seekNullDate = seekNullDate;
        this.icon_type = bean.getIcon_type();
        this.tag_id = tag_id;
        // 传递数据
        this.ar = bean.getScene().getAr();
        this.virtual = bean.getScene().getVirtual();
        this.recognition = bean.getScene().getRecognition();
        this.facial = bean.getScene().getFacial();

        if(FileUtil.isHaveModel(new File(FileUtil.getInstance().getAbsoluteModelPath(context), bean.getId())) > 0){
            this.state = 4;
        }else{
            this.state = 0;
        }

        if(callback != null && DownLoadUtil.getInstance().isHaveLoadModel(this.id,callback)){
            this.state = 1;/**如果是正在下载，就标记为下载中*/
        }
    }

    /**简单场景*/
    public Model(ScenesModelBean.BodyBean.ScenesBean bean, Context context){
        this.id = bean.getId();
        this.name = bean.getName();
        this.briefDescription = bean.getBrief();
        this.avatarURL = bean.getImgUrl();
        this.size = bean.getSize();
        this.downloadURL = bean.getUrl();
        this.android_version = bean.getVersion();
        this.version_supported = bean.getVersion_supported();

        // Scenes and skyboxes always get these fixed virtual-only flags, whatever the bean holds.
        this.ar = 0;
        this.virtual = 1;
        this.recognition = 0;
        this.facial = 0;

        if(FileUtil.isHaveModel(new File(FileUtil.getInstance().getAbsoluteModelPath(context), bean.getId())) > 0){
            this.state = 4;
        }else{
            this.state = 0;
        }
    }
    /**天空盒*/
    public Model(SkyboxsModelBean.BodyBean.SkyboxsBean bean, Context context){
        this.id = bean.getId();
        this.name = bean.getName();
        this.avatarURL = bean.getImgUrl();
        this.size = bean.getSize();
        this.downloadURL = bean.getUrl();
        this.android_version = bean.getVersion();
        this.version_supported = bean.getVersion_supported();
        this.compatible_version = bean.getCompatible_version();

        this.ar = 0;
        this.virtual = 1;
        this.recognition = 0;
        this.facial = 0;

        if(FileUtil.isHaveModel(new File(FileUtil.getInstance().getAbsoluteModelPath(context), bean.getId())) > 0){
            this.state = 4;
        }else{
            this.state = 0;
        }
    }

    /**
     * Holds only the id; every other field keeps its declared default, for example state 0,
     * is_indoor -1 and split false.
     */
    public Model(String id){
        this.id = id;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or moving a field in
     * only one of the two shifts every later read. Fields the parcel omits, such as split,
     * seekNullDate, the feature flags and the fee data, come back at their declared defaults.
     */
    protected Model(Parcel in) {
        id = in.readString();
        name = in.readString();
        briefDescription = in.readString();
        downloadURL = in.readString();
        savePath = in.readString();
        fileSize = in.readInt();
        authorName = in.readString();
        avatarURL = in.readString();
        state = in.readInt();
        progress = in.readInt();
        show_info = in.readInt();
        brief = in.readString();
        size = in.readInt();
        with_guide_video = in.readInt();
        version_supported = in.readInt();
        android_version = in.readInt();
        localFlag = in.readInt();
        locked = in.readInt();

        icon_type = in.readString();
        page_id = in.readInt();
        refer_id = in.readInt();
        tag_id = in.readString();
        is_update = in.readInt();
    }

    public int getUser_points() {
        return user_points;
    }

    public void setUser_points(int user_points) {
        this.user_points = user_points;
    }

    public int getLocked() {
        return locked;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public int getShow_info() {
        return show_info;
    }

    public void setShow_info(int show_info) {
        this.show_info = show_info;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }


    public String getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }

    public String getName() {
        return name;
    }

    public String getBriefDescription() {
        return briefDescription;
    }

    public String getAuthorName() {
        return authorName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public int getWith_guide_video() {
        return with_guide_video;
    }

    public void setWith_guide_video(int with_guide_video) {
        this.with_guide_video = with_guide_video;
    }

    public int getVersion_supported() {
        return version_supported;
    }

    public void setVersion_supported(int version_supported) {
        this.version_supported = version_supported;
    }

    public int getAndroid_version() {
        return android_version;
    }

    public void setAndroid_version(int android_version) {
        this.android_version = android_version;
    }

    public int getLocalFlag() {
        return localFlag;
    }

    public void setLocalFlag(int localFlag) {
        this.localFlag = localFlag;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public boolean isSplit() {
        return split;
    }

    public void setSplit(boolean split) {
        this.split = split;
    }

    /**
     * This accessor pair exposes seekNullDate under a different name.
     */
    public boolean isNullDate() {
        return seekNullDate;
    }

    public void setNullDate(boolean seekNullDate) {
        this.seekNullDate = seekNullDate;
    }

    public String getIcon_type() {
        return icon_type;
    }

    public void setIcon_type(String icon_type) {
        this.icon_type = icon_type;
    }

    public IconTypeExBean getIcon_type_ex() {
        return icon_type_ex;
    }

    public void setIcon_type_ex(IconTypeExBean icon_type_ex) {
        this.icon_type_ex = icon_type_ex;
    }

    public int getPage_id() {
        return page_id;
    }

    public void setPage_id(int page_id) {
        this.page_id = page_id;
    }

    public int getRefer_id() {
        return refer_id;
    }

    public void setRefer_id(int refer_id) {
        this.refer_id = refer_id;
    }

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public int getIs_update() {
        return is_update;
    }

    public void setIs_update(int is_update) {
        this.is_update = is_update;
    }

    public boolean isCheckModel() {
        return isCheckModel;
    }

    public void setCheckModel(boolean isCheckModel) {
        this.isCheckModel = isCheckModel;
    }

    public int getAr() {
        return ar;
    }

    public int getVirtual() {
        return virtual;
    }

    public int getIs_indoor() {
        return is_indoor;
    }

    public String getCompatible_version() {
        return compatible_version;
    }

    public int getModelOrigin() {
        return modelOrigin;
    }

    public int getRecognition() {
        return recognition;
    }

    public void setRecognition(int recognition) {
        this.recognition = recognition;
    }

    public int getFacial() {
        return facial;
    }

    public void setFacial(int facial) {
        this.facial = facial;
    }

    public int getIs_fee() {
        return is_fee;
    }

    public void setIs_fee(int is_fee) {
        this.is_fee = is_fee;
    }

    public int getIs_member() {
        return is_member;
    }

    public void setIs_member(int is_member) {
        this.is_member = is_member;
    }

    public int getPurchased() {
        return purchased;
    }

    public void setPurchased(int purchased) {
        this.purchased = purchased;
    }

    public int getExchange_points() {
        return exchange_points;
    }

    public void setExchange_points(int exchange_points) {
        this.exchange_points = exchange_points;
    }

    public RewardPointBean getReward_points() {
        return reward_points;
    }

    public void setReward_points(RewardPointBean reward_points) {
        this.reward_points = reward_points;
    }

    public List<FeesBean> getFee() {
        return fee;
    }

    public void setFee(List<FeesBean> fee) {
        this.fee = fee;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getRewardPoints() {
        return rewardPoints;
    }

    public void setRewardPoints(int rewardPoints) {
        this.rewardPoints = rewardPoints;
    }

    public String getFees() {
        return fees;
    }

    public void setFees(String fees) {
        this.fees = fees;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public int getCheckState() {
        return checkState;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }

    /**
     * Android looks up this field by name to rebuild Model instances and arrays from a parcel.
     */
    public static final Creator<Model> CREATOR = new Creator<Model>() {
        @Override
        public Model createFromParcel(Parcel in) {
            return new Model(in);
        }

        @Override
        public Model[] newArray(int size) {
            return new Model[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(briefDescription);
        parcel.writeString(downloadURL);
        parcel.writeString(savePath);
        parcel.writeInt(fileSize);
        parcel.writeString(authorName);
        parcel.writeString(avatarURL);
        parcel.writeInt(state);
        parcel.writeInt(progress);
        parcel.writeInt(show_info);
        parcel.writeString(brief);
        parcel.writeInt(size);
        parcel.writeInt(with_guide_video);
        parcel.writeInt(version_supported);
        parcel.writeInt(android_version);
        parcel.writeInt(localFlag);
        parcel.writeInt(locked);

        parcel.writeString(icon_type);
        parcel.writeInt(page_id);
        parcel.writeInt(refer_id);
        parcel.writeString(tag_id);
        parcel.writeInt(is_update);
    }

    @Override
    public String toString() {
        // Lists every field, including those the parcel omits, so a logged copy made after
        // unparcelling shows defaults for those fields.
        return "Model{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", briefDescription='" + briefDescription + '\'' +
                ", downloadURL='" + downloadURL + '\'' +
                ", savePath='" + savePath + '\'' +
                ", fileSize=" + fileSize +
                ", authorName='" + authorName + '\'' +
                ", avatarURL='" + avatarURL + '\'' +
                ", state=" + state +
                ", progress=" + progress +
                ", show_info=" + show_info +
                ", brief='" + brief + '\'' +
                ", size=" + size +
                ", with_guide_video=" + with_guide_video +
                ", version_supported=" + version_supported +
                ", android_version=" + android_version +
                ", localFlag=" + localFlag +
                ", locked=" + locked +
                ", split=" + split +
                ", seekNullDate=" + seekNullDate +
                ", icon_type='" + icon_type + '\'' +
                ", page_id=" + page_id +
                ", refer_id=" + refer_id +
                ", tag_id='" + tag_id + '\'' +
                ", is_update=" + is_update +
                ", isCheckModel=" + isCheckModel +
                ", ar=" + ar +
                ", virtual=" + virtual +
                ", recognition=" + recognition +
                ", facial=" + facial +
                ", is_indoor=" + is_indoor +
                ", compatible_version='" + compatible_version + '\'' +
                ", modelOrigin=" + modelOrigin +
                ", is_fee=" + is_fee +
                ", is_member=" + is_member +
                ", purchased=" + purchased +
                ", exchange_points=" + exchange_points +
                ", user_points=" + user_points +
                ", reward_points=" + reward_points +
                ", fee=" + fee +
                ", rewardPoints=" + rewardPoints +
                ", fees='" + fees + '\'' +
                ", discount='" + discount + '\'' +
                '}';
    }
}
