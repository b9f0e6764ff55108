/*
 * Keeps the logged-in user's profile in one static instance, which decode builds or refreshes from
 * either of two server beans. Before any decode, instance() returns a shared empty placeholder, so
 * callers always get a non-null User. Later decode calls update the existing object in place, so
 * references to it already handed out see the new data. The update and set methods patch single
 * fields after a local edit.
 */
package com.ixdaren.magicalar.mvp.entity;

import java.io.Serializable;

public class User implements Serializable {
	/**
	 * Returned by instance() while no user is set. It is a separate object, so decode never writes
	 * into it.
	 */
	private static final User NULL = new User();
	private static User user;
	private String nickname;
	private String gender;
	private String avatarURL;
	private String labelText;
	private String birthday;
	private int fansCount;
	private int followCount;
	private int mVideoCount;
	private String mobileNumber;
	private int modelCount;	
	private int likeNum;		// 收到的赞数量
	private String uid;

	private boolean bindQQ = false;
	private boolean bindWeChat = false;
	private boolean bindSina = false;
    /**
     * Starts true on every new User, including the placeholder. Only setTokenClose changes it;
     * decode leaves it alone.
     */
    private boolean isTokenClose = true;    //token失效标志位

	public static User instance() {
		if (user == null) {
			return NULL;
		}else{
			return user;
		}
	}

	/**
	 * An instance method that replaces the static user for every caller. Passing null makes
	 * instance() return the placeholder again.
	 */
	public void set(User user) {
		User.user = user;
	}

	/**
	 * Used only for the placeholder. The empty uid means getUid there returns "" rather than null.
	 */
	private User() {
		uid = "";
	}

    public boolean isTokenClose() {
        return isTokenClose;
    }

    public void setTokenClose(boolean isTokenClose) {
        this.isTokenClose = isTokenClose;
    }

	private User(RegisterPhoneBean.UserInfoBean decode) {
		updateInfo(decode);
	}
	
	private User(UserBean bean) {
		updateInfo(bean);
	}

	private void updateInfo(RegisterPhoneBean.UserInfoBean decode) {
		nickname = decode.getNickname();
		gender = decode.getSex();
		avatarURL = decode.getAvatar();
		labelText = decode.getResume();
		birthday = decode.getBirthday();
		mVideoCount = decode.getFeed_num();
		fansCount = decode.getFollower_num();
		modelCount = decode.getModel_num();
		followCount = decode.getFollow_num();
		mobileNumber = decode.getMobile();
		uid = decode.getUid();
		
		// Each bind flag is only ever set to true here. A null value leaves an earlier true in
		// place.
		if (decode.getBindQQ() != null) {
			bindQQ = true;				
		}
		
		if (decode.getBindWeixin() != null) {
			bindWeChat = true;
		}
		
		if (decode.getBindWeibo() != null) {
			bindSina = true;
		}
	}
	
	/**
	 * The register-bean variant sets birthday and the bind flags but not likeNum; this variant
	 * sets likeNum but leaves birthday and the bind flags as they were.
	 */
	private void updateInfo(UserBean bean) {
		nickname = bean.getNickname();
		gender = bean.getSex();
		avatarURL = bean.getAvatar();
		labelText = bean.getResume();
		mVideoCount = bean.getFeed_num();
		fansCount = bean.getFollower_num();
		modelCount = bean.getModel_num();
		followCount = bean.getFollow_num();
		mobileNumber = bean.getMobile();
		uid = bean.getUid();
		likeNum = bean.getLike_num();
	}

	/**
	 * Creates the shared user on the first call and refreshes it in place on later calls, then
	 * returns it through instance().
	 */
	public static User decode(RegisterPhoneBean.UserInfoBean decode) {
		if (user == null) {
			user = new User(decode);
		} else {
			user.updateInfo(decode);
		}

		return instance();
	}
	public static User decode(UserBean bean) {
		if (user == null) {
			user = new User(bean);
		} else {
			user.updateInfo(bean);
		}

		return instance();
	}
	
	public void setQQBind() {
		bindQQ = true;
	}

	public void setWeChatBind() {
		bindWeChat = true;
	}

	public void setWeiBoBind() {
		bindSina = true;
	}

	public void updateAvatarURL(String url) {
		avatarURL = url;
	}

	public void updateBaseInfo(String nickName, String birthday,
			String gender, String resume) {
		this.nickname = nickName;
		this.birthday = birthday;
		this.gender = gender;
		this.labelText = resume;
	}
	
	public void updateNickname(String nickName){
		this.nickname = nickName;
	}

	public String getNickname() {
		return nickname;
	}
	
	public String getGender() {
		return gender;
	}
	
	public String getAvatarURL(){
		return avatarURL;
	}
	
	public String getLabelText(){
		return labelText;
	}

	public int getVideoCount() {
		return mVideoCount;
	}

	public void setFansCount(int count) {
		fansCount = count;
	}
	
	public void setFollowCount(int count) {
		followCount = count;
	}
	
	public void setVideoCount(int count) {
		this.mVideoCount = count;
	}

	public int getFansCount() {
		return fansCount;
	}

	public int getModelCount() {
		return modelCount;
	}

	public int getFollowCount() {
		return followCount;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
	
	public String getUid(){
		return uid;
	}
	
	public int getLikeNum(){
		return this.likeNum;
	}
	
	public boolean isQQBind() {
		return bindQQ;
	}

	public boolean isWeChatBind(){
		return bindWeChat;
	}

	public boolean isWeiBoBind(){
		return bindSina;
	}

	public String getBirthday() {
		return birthday;
	}
}
