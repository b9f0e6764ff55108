/*
 * Carries the response for playing one video as Gson reads it: an error code and message,
 * identifiers, counters, size, cover and stream addresses, author, and lists of related models and
 * videos. There are no setters and no constructor besides the default, so fields only get values
 * by reflection-based filling such as Gson's. Any absent JSON key leaves its field at 0, 0.0 or
 * null.
 */
package com.ixdaren.magicalar.mvp.entity.VideoPlay;

import com.google.gson.annotations.SerializedName;
import com.ixdaren.magicalar.mvp.entity.FeedBean;
import com.ixdaren.magicalar.mvp.entity.ModelBean;
import com.ixdaren.magicalar.mvp.entity.VideoAuthor;

import java.io.Serializable;
import java.util.List;

public class PlayFeedBean implements Serializable {
    /**
     * 错误码
     */
    @SerializedName("errCode")
    private int errorCode;

    /**
     * 错误信息
     */
    @SerializedName("msg")
    private String errorMsg;


    //视频Id
    @SerializedName("id")
    private String beanId;

    @SerializedName("name")
    private String videoName;

    //播放次数
    @SerializedName("play_num")
    private int playTimes;

    //喜欢次数
    @SerializedName("like_num")
    private int likesNum;

    //评论次数
    @SerializedName("comment_num")
    private int commentsNum;

    //推荐次数
    @SerializedName("recommend")
    private int recommendsNum;

    /**
     * Read from the key videoId, separate from beanId, which is read from id; the two are kept and
     * returned independently.
     */
    @SerializedName("videoId")
    private String videoId;

    /**
     * Width and height come as whole numbers from videoWidth and videoHeight and stay 0 when the
     * keys are missing, so a ratio taken from them needs a zero check.
     */
    @SerializedName("videoWidth")
    private int videoWidth;


    @SerializedName("videoHeight")
    private int videoHeight;


    @SerializedName("coverURL")
    private String coverURL;

    @SerializedName("bigCoverUrl")
    private String bigCoverUrl;

    @SerializedName("videoURL")
    private String videoURL;

    /**
     * Kept as a float, so a fractional value under the duration key survives parsing.
     */
    @SerializedName("duration")
    private float videoDuration;

    @SerializedName("share_num")
    private int sharesNum;

    //作者
    @SerializedName("author")
    private VideoAuthor author;
    //推荐模型
    @SerializedName( "models")
    private List<ModelBean> relatedModels;
    //推荐视频
    @SerializedName("related_video")
    private List<FeedBean> relatedVideos;


    /**
     * Error code and message come from errCode and msg; nothing here treats any code as success or
     * failure, so that check lies with callers.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getBeanId() {
        return beanId;
    }

    public String getVideoName() {
        return videoName;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public int getLikesNum() {
        return likesNum;
    }

    public int getCommentsNum() {
        return commentsNum;
    }

    public int getRecommendsNum() {
        return recommendsNum;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getCoverURL() {
        return coverURL;
    }

    public String getBigCoverUrl() {
        return bigCoverUrl;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public float getVideoDuration() {
        return videoDuration;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getSharesNum() {
        return sharesNum;
    }

    public VideoAuthor getAuthor() {
        return author;
    }

    /**
     * Both related lists are null, not empty, when their keys are absent, so callers must check
     * before iterating.
     */
    public List<FeedBean> getRelatedVideos() {
        return relatedVideos;
    }

    public List<ModelBean> getRelatedModels() {
        return relatedModels;
    }

    /**
     * Lists every field, including author and both lists, which print through their own toString
     * or as null.
     */
    @Override
    public String toString() {
        return "PlayFeedBean{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", beanId='" + beanId + '\'' +
                ", videoName='" + videoName + '\'' +
                ", playTimes=" + playTimes +
                ", likesNum=" + likesNum +
                ", commentsNum=" + commentsNum +
                ", recommendsNum=" + recommendsNum +
                ", videoId='" + videoId + '\'' +
                ", videoWidth=" + videoWidth +
                ", videoHeight=" + videoHeight +
                ", coverURL='" + coverURL + '\'' +
                ", bigCoverUrl='" + bigCoverUrl + '\'' +
                ", videoURL='" + videoURL + '\'' +
                ", videoDuration=" + videoDuration +
                ", sharesNum=" + sharesNum +
                ", author=" + author +
                ", relatedModels=" + relatedModels +
                ", relatedVideos=" + relatedVideos +
                '}';
    }
}
