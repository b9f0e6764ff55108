/*
 * Holds one feed entry as parsed by Gson, with each field bound to a JSON key through
 * @SerializedName, and Feed(FeedBean) copies most of it into the Parcelable Feed. Being
 * Serializable, it and its nested Event can be put into a Bundle or Intent as a whole. An entry
 * that carries a promotion reports false from isFeed().
 */
package com.ixdaren.magicalar.mvp.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FeedBean implements Serializable {
	@SerializedName("id")
	private String id;
	@SerializedName("name")
	private String name;
	@SerializedName("videoId")
	private String videoId;
	@SerializedName("videoWidth")
	private int videoWidth;
	@SerializedName("videoHeight")
	private int videoHeight;
	/**
	 * JSON keys differ from field names here: cover_w, cover_h and gif_cover fill coverWidth,
	 * coverHeight and giftURL.
	 */
	@SerializedName("cover_w")
	private int coverWidth;
	@SerializedName("cover_h")
	private int coverHeight;
	@SerializedName("coverURL")
	private String coverURL;
	@SerializedName("gif_cover")
	private String giftURL;
	@SerializedName("bigCoverUrl")
	private String bigCoverUrl;
	@SerializedName("videoURL")
	private String videoURL;
	/**
	 * The JSON key duration fills videoDuration, which Feed(FeedBean) copies unchanged.
	 */
	@SerializedName("duration")
	private float videoDuration;
	@SerializedName("play_num")
	private int playTimes;
	@SerializedName("like_num")
	private int likesNum;
	@SerializedName("comment_num")
	private int commentsNum;
	@SerializedName("share_num")
	private int sharesNum;
	@SerializedName("author")
	private VideoAuthor author;
	/**
	 * May be null or empty when the JSON omits models; Feed(FeedBean) checks both before taking
	 * index 0.
	 */
	@SerializedName("models")
	private List<ModelBean> relatedModels;
	@SerializedName("promotion")
	private PromotionBean promotion;
	@SerializedName("event")
	private Event event;

	public static class Event implements Serializable {

		private int id;
		private String name;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return "Event{" +
					"id=" + id +
					", name='" + name + '\'' +
					'}';
		}
	}

	public Event getEvent() {
		return event;
	}

	public void setEvent(Event event) {
		this.event = event;
	}

	public String getName() {
		return name;
	}

	public String getGiftURL() {
		return giftURL;
	}

	public String getCoverURL() {
		return coverURL;
	}

	public String getVideoURL() {
		return videoURL;
	}

	public String getBigCoverUrl() {
		return bigCoverUrl;
	}

	public int getLikesNum() {
		return likesNum;
	}

	public int getCommentsNum() {
		return commentsNum;
	}

	public int getSharesNum() {
		return sharesNum;
	}

	public VideoAuthor getAuthor() {
		return author;
	}

	public String getBeanId() {
		return id;
	}

	public int getCoverWidth() {
		return coverWidth;
	}

	public int getCoverHeight() {
		return coverHeight;
	}

	public String getVideoId() {
		return videoId;
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	/**
	 * True when the JSON held no promotion object, or held null for it, so a promoted entry
	 * reports false.
	 */
	public boolean isFeed(){
		return promotion == null;
	}

	public PromotionBean promotion(){
		return promotion;
	}

	public List<ModelBean> getRelatedModels() {
		return relatedModels;
	}

	public float getVideoDuration() {
		return videoDuration;
	}

	@Override
	public String toString() {
		return "FeedBean{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", videoId='" + videoId + '\'' +
				", videoWidth=" + videoWidth +
				", videoHeight=" + videoHeight +
				", coverWidth=" + coverWidth +
				", coverHeight=" + coverHeight +
				", coverURL='" + coverURL + '\'' +
				", giftURL='" + giftURL + '\'' +
				", bigCoverUrl='" + bigCoverUrl + '\'' +
				", videoURL='" + videoURL + '\'' +
				", videoDuration=" + videoDuration +
				", playTimes=" + playTimes +
				", likesNum=" + likesNum +
				", commentsNum=" + commentsNum +
				", sharesNum=" + sharesNum +
				", author=" + author +
				", relatedModels=" + relatedModels +
				", promotion=" + promotion +
				", event=" + event +
				'}';
	}
}
