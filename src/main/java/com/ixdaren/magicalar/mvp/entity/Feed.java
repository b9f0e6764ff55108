/*
 * Builds one Parcelable video-feed item from any of several server bean shapes, so screens can
 * pass a single type between each other. Each constructor copies ids, URLs, size, counts, duration
 * and, where present, an author into a nested Holder and the first related model into Model.
 * Fields a given bean lacks stay null or 0. writeToParcel and the Parcel constructor move the same
 * sixteen fields in the same order, and CREATOR ties them into the Android Parcelable protocol.
 * Like and comment counts, holder, isSelf and laud status can be changed after construction.
 */
package com.ixdaren.magicalar.mvp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixdaren.magicalar.mvp.entity.SearchPeople.PeoPleVideoBean;
import com.ixdaren.magicalar.mvp.entity.SearchPeople.PeoPleZanBean;
import com.ixdaren.magicalar.mvp.entity.VideoPlay.PlayFeedBean;
import com.ixdaren.magicalar.mvp.entity.discovery.FindNewsVideoBean;
import com.ixdaren.magicalar.mvp.entity.model.ModelVideoBean;

public class Feed implements Parcelable {

	private String
			feedId, feedName, videoId;
	private String eventName;
	private String eventID;
	private int
			videoWidth = 0, videoHeight = 0;
	private String
			bigCoverUrl, videoURL;
	/**
	 * Author shown with the feed; it is null after Feed(FeedBean) gets no author and after the
	 * id-only constructor.
	 */
	private Holder holder;
	/**
	 * Among the bean constructors only the single-argument PeoPleVideoBean one sets this; the
	 * others leave 0 unless setIsSelf is called.
	 */
	private int isSelf;
	private int
			likesNum, commentsNum, sharesNum;
	/**
	 * Only the first entry of a bean's model list is kept; it stays null when the list is empty.
	 */
	private Model relatedModel;

	/**
	 * Kept only in memory: transient keeps it out of Java serialization and writeToParcel never
	 * writes it, so a Feed rebuilt from a Parcel starts at 0.
	 */
	private transient int laudStatus;

	private float videoDuration;

	/**
	 * Reads fields in exactly the order writeToParcel writes them; reordering, adding or removing
	 * a field on one side alone shifts every later read. Holder and Model are read with their own
	 * class loaders so their CREATORs can be found, and a null written for either comes back as
	 * null.
	 */
	protected Feed(Parcel in) {
		feedId = in.readString();
		feedName = in.readString();
		videoId = in.readString();
		videoWidth = in.readInt();
		videoHeight = in.readInt();
		bigCoverUrl = in.readString();
		videoURL = in.readString();
		holder = in.readParcelable(Holder.class.getClassLoader());
		isSelf = in.readInt();
		likesNum = in.readInt();
		commentsNum = in.readInt();
		sharesNum = in.readInt();
		relatedModel = in.readParcelable(Model.class.getClassLoader());
		eventName = in.readString();
		eventID = in.readString();
		videoDuration = in.readFloat();
	}

	public Feed(FeedBean feedBean) {
		super();
		// The event is optional; without it eventName and eventID stay null. The int id becomes a
		// String by concatenation, so id 42 gives "42".
		if (feedBean.getEvent() != null) {
			this.eventName = feedBean.getEvent().getName();
			this.eventID = feedBean.getEvent().getId() + "";
		}
		feedId = feedBean.getBeanId();
		feedName = feedBean.getName();
		videoId = feedBean.getVideoId();
		bigCoverUrl = feedBean.getBigCoverUrl();
		videoURL = feedBean.getVideoURL();

		videoWidth = feedBean.getVideoWidth();
		videoHeight = feedBean.getVideoHeight();
		// A Holder is created only for a present author, so holder can be null for feeds built
		// here.
		if(feedBean.getAuthor() != null){
			holder = new Holder(feedBean.getAuthor());
		}

		likesNum = feedBean.getLikesNum();
		commentsNum = feedBean.getCommentsNum();
		sharesNum = feedBean.getSharesNum();
		// A null or empty model list leaves relatedModel null; otherwise only index 0 is used.
		if(feedBean.getRelatedModels() != null && !feedBean.getRelatedModels().isEmpty()){
			relatedModel = new Model(feedBean.getRelatedModels().get(0));
		}

		videoDuration = feedBean.getVideoDuration();
	}

	public Feed(PeoPleVideoBean.FeedBean bean) {
		feedId = bean.getId();
		feedName = bean.getName();
		videoId = bean.getVideoId();
		bigCoverUrl = bean.getBigCoverUrl();
		videoURL = bean.getVideoURL();

		// The no-argument Holder fills the author from the current User singleton with followState
		// 1, so the author shown is the current user.
		holder =  new Holder();
		isSelf = bean.getIs_self();
		likesNum = bean.getLike_num();
		commentsNum = bean.getComment_num();
		sharesNum = bean.getShare_num();

		videoHeight = bean.getVideoHeight();
		videoWidth = bean.getVideoWidth();
		// Expects a non-null models list; an empty one leaves relatedModel null.
		if(bean.getModels().size()>0) {
			relatedModel = new Model(bean.getModels().get(0));
		}
		videoDuration = bean.getDuration();
	}

	/**
	 * Same mapping as the one-argument form, except the author comes from userBean instead of the
	 * current user, isSelf is left 0, and the bean's event is copied when present.
	 */
	public Feed(PeoPleVideoBean.FeedBean bean, FindPeopleNatureBean userBean) {
		feedId = bean.getId();
		feedName = bean.getName();
		videoId = bean.getVideoId();
		bigCoverUrl = bean.getBigCoverUrl();
		videoURL = bean.getVideoURL();

		holder =  new Holder(userBean);
		likesNum = bean.getLike_num();
		commentsNum = bean.getComment_num();
		sharesNum = bean.getShare_num();

		videoWidth = bean.getVideoWidth();
		videoHeight = bean.getVideoHeight();
		if(bean.getModels().size()>0) {
			relatedModel = new Model(bean.getModels().get(0));
		}
		if (bean.getEvent() != null) {
			this.eventName = bean.getEvent().getName();
			this.eventID = bean.getEvent().getId();
		}

		videoDuration = bean.getDuration();
	}

	public Feed(PeoPleZanBean.FeedBean bean) {
		feedId = bean.getId();
		feedName = bean.getName();
		videoId = bean.getVideoId();
		bigCoverUrl = bean.getBigCoverUrl();
		videoURL = bean.getVideoURL();

		holder =  new Holder(bean.getAuthor());
		likesNum = bean.getLike_num();
		commentsNum = bean.getComment_num();
		sharesNum = bean.getShare_num();

		videoWidth = bean.getVideoWidth();
		videoHeight = bean.getVideoHeight();
		if(bean.getModels() != null && !bean.getModels().isEmpty()) {
			relatedModel = new Model(bean.getModels().get(0));
		}
		videoDuration = bean.getDuration();
	}

	public Feed(PlayFeedBean feedBean) {

		feedId = feedBean.getBeanId();
		feedName = feedBean.getVideoName();
		videoId = feedBean.getVideoId();

		videoWidth = feedBean.getVideoWidth();
		videoHeight = feedBean.getVideoHeight();
		bigCoverUrl = feedBean.getBigCoverUrl();
		videoURL = feedBean.getVideoURL();
		holder = new Holder(feedBean.getAuthor());

		likesNum = feedBean.getLikesNum();
		commentsNum = feedBean.getCommentsNum();
		sharesNum = feedBean.getSharesNum();

		if(feedBean.getRelatedModels() != null && !feedBean.getRelatedModels().isEmpty()) {
			relatedModel = new Model(feedBean.getRelatedModels().get(0));
		}
		videoDuration = feedBean.getVideoDuration();
	}

	public Feed(FindNewsVideoBean.FeedBean feedBean) {
		feedId = feedBean.getId();
		feedName = feedBean.getName();
		videoId = feedBean.getVideoId();
		bigCoverUrl = feedBean.getBigCoverUrl();
		videoURL = feedBean.getVideoURL();
		holder = new Holder(feedBean.getAuthor());

		likesNum = feedBean.getLike_num();
		commentsNum = feedBean.getComment_num();
		sharesNum = feedBean.getShare_num();

		videoHeight = feedBean.getVideoHeight();
		videoWidth = feedBean.getVideoWidth();
		if(feedBean.getModels().size()>0) {
			relatedModel = new Model(feedBean.getModels().get(0));
		}
		videoDuration = feedBean.getDuration();
	}

	public Feed(ModelVideoBean.VideosBean feedBean) {
		feedId = feedBean.getId();
		feedName = feedBean.getName();
		videoId = feedBean.getVideoId();
		bigCoverUrl = feedBean.getBigCoverUrl();
		videoURL = feedBean.getVideoURL();
		holder = new Holder(feedBean.getAuthor());

		likesNum = feedBean.getLike_num();
		commentsNum = feedBean.getComment_num();
		sharesNum = feedBean.getShare_num();

		videoWidth = feedBean.getVideoWidth();
		videoHeight = feedBean.getVideoHeight();
		if(feedBean.getModels().size()>0) {
			relatedModel = new Model(feedBean.getModels().get(0));
		}
		videoDuration = feedBean.getDuration();
	}

	/**
	 * Carries only the id; every other field stays null or 0 and holder is null, so code reading
	 * the author must check for null.
	 */
	public Feed(String feedId) {

		this.feedId = feedId;
	}

	public String getEventName() {
		return eventName;
	}

	public String getEventID() {
		return eventID;
	}

	/**
	 * Author summary attached to a Feed, with the follow state kept as an int where 1 means
	 * followed; it is Parcelable so it travels inside Feed's parcel.
	 */
	public static class Holder implements Parcelable  {
		private String id, nickName, avatarURL;
		private int followState;

		@Override
		public String toString() {
			return "Holder{" +
					"id='" + id + '\'' +
					", nickName='" + nickName + '\'' +
					", avatarURL='" + avatarURL + '\'' +
					", followState=" + followState +
					'}';
		}

		public void setFollowState(int followState) {
			this.followState = followState;
		}

		public Holder(VideoAuthor videoAuthor) {
			super();
			// A null author leaves all three strings null and followState 0, so isFollow() reports
			// false.
			if(null == videoAuthor)
				return;
			id = videoAuthor.getId();
			nickName = videoAuthor.getNickName();
			avatarURL = videoAuthor.getAvatar();
			followState = videoAuthor.isFollow() ? 1 : 0;
		}

		public Holder(PeoPleZanBean.FeedBean.AuthorBean authorBean) {
			id = authorBean.getId();
			nickName = authorBean.getNickname();
			avatarURL = authorBean.getAvatar();
			followState = authorBean.isIs_follow() ? 1 : 0;
		}

		/**
		 * Copies the int follow flag as is instead of mapping a boolean, so any value other than 1
		 * reads as not followed.
		 */
		public Holder(FindPeopleNatureBean userBean) {
			id = userBean.getUserInfo().getUid();
			nickName = userBean.getUserInfo().getNickname();
			avatarURL = userBean.getUserInfo().getAvatar();
			followState = userBean.getUserInfo().getIs_follow();
		}

		public Holder(FindNewsVideoBean.FeedBean.AuthorBean authorBean) {
			id = authorBean.getId();
			nickName = authorBean.getNickname();
			avatarURL = authorBean.getAvatar();
			followState = authorBean.isIs_follow() ? 1 : 0;
		}

		public Holder(ModelVideoBean.VideosBean.AuthorBean authorBean) {
			id = authorBean.getId();
			nickName = authorBean.getNickname();
			avatarURL = authorBean.getAvatar();
			followState = authorBean.isIs_follow() ? 1 : 0;
		}

		public Holder(PeoPleVideoBean.FeedBean.AuthorBean authorBean) {
			id = authorBean.getId();
			nickName = authorBean.getNickname();
			avatarURL = authorBean.getAvatar();
			followState = authorBean.isIs_follow() ? 1 : 0;
		}

		/**
		 * Describes the current user from the User singleton and marks them as followed.
		 */
		public Holder() {
			id = User.instance().getUid();
			nickName = User.instance().getNickname();
			avatarURL = User.instance().getAvatarURL();
			followState = 1;
		}

		/**
		 * Reads the four fields in the order writeToParcel writes them.
		 */
		protected Holder(Parcel in) {
			id = in.readString();
			nickName = in.readString();
			avatarURL = in.readString();
			followState = in.readInt();
		}

		public static final Creator<Holder> CREATOR = new Creator<Holder>() {
			@Override
			public Holder createFromParcel(Parcel in) {
				return new Holder(in);
			}

			@Override
			public Holder[] newArray(int size) {
				return new Holder[size];
			}
		};

		public String getId() {
			return id;
		}

		public String getNickName() {
			return nickName;
		}

		public String getAvatarURL() {
			return avatarURL;
		}

		/**
		 * True only for followState 1; 0 and any other value give false.
		 */
		public boolean isFollow() {

			return followState == 1 ? true : false;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(id);
			dest.writeString(nickName);
			dest.writeString(avatarURL);
			dest.writeInt(followState);
		}
	}

	@Override
	public String toString() {
		return "Feed{" +
				"feedId='" + feedId + '\'' +
				", feedName='" + feedName + '\'' +
				", videoId='" + videoId + '\'' +
				", videoWidth=" + videoWidth +
				", videoHeight=" + videoHeight +
				", bigCoverUrl='" + bigCoverUrl + '\'' +
				", videoURL='" + videoURL + '\'' +
				", holder=" + holder +
				", isSelf=" + isSelf +
				", likesNum=" + likesNum +
				", commentsNum=" + commentsNum +
				", sharesNum=" + sharesNum +
				", relatedModel=" + relatedModel +
				", laudStatus=" + laudStatus +
				", eventName=" + eventName +
				", eventID=" + eventID +
				'}';
	}

	public void setLikes(int likesNum) {
		if(this.likesNum != likesNum){
			this.likesNum = likesNum;
		}
	}

	public void setComments(int commentsNum) {
		if(this.commentsNum != commentsNum){
			this.commentsNum = commentsNum;
		}
	}

	public void setHolder(Holder holder) {
		if(holder != this.holder){
			this.holder = holder;
		}
	}

	public void setLaudStatus(int laudStatus) {
		if(laudStatus != this.laudStatus){
			this.laudStatus = laudStatus;
		}
	}

	public String getFeedId() {
		return feedId;
	}

	public String getFeedName() {
		return feedName;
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

	public String getBigCoverUrl() {
		return bigCoverUrl;
	}

	public String getVideoURL() {
		return videoURL;
	}

	public Holder getHolder() {
		return holder;
	}

	public int getIsSelf() {
		return isSelf;
	}

	public void setIsSelf(int isSelf) {
		this.isSelf = isSelf;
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

	public Model getRelatedModel() {
		return relatedModel;
	}

	public int getLaudStatus() {
		return laudStatus;
	}

	public float getVideoDuration() {
		return videoDuration;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes sixteen fields in the order the Parcel constructor reads them, leaving out
	 * laudStatus. writeParcelable records a null holder or relatedModel so the reader gets null
	 * back.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(feedId);
		dest.writeString(feedName);
		dest.writeString(videoId);
		dest.writeInt(videoWidth);
		dest.writeInt(videoHeight);
		dest.writeString(bigCoverUrl);
		dest.writeString(videoURL);
		dest.writeParcelable(holder, flags);
		dest.writeInt(isSelf);
		dest.writeInt(likesNum);
		dest.writeInt(commentsNum);
		dest.writeInt(sharesNum);
		dest.writeParcelable(relatedModel, flags);
		dest.writeString(eventName);
		dest.writeString(eventID);
		dest.writeFloat(videoDuration);
	}

	/**
	 * Lets Parcel and Intent extras recreate Feed objects through the Parcel constructor.
	 */
	public static final Creator<Feed> CREATOR = new Creator<Feed>() {
		@Override
		public Feed createFromParcel(Parcel in) {
			return new Feed(in);
		}

		@Override
		public Feed[] newArray(int size) {
			return new Feed[size];
		}
	};
}
