/*
 * Comment model read by Gson from JSON keys named in its annotations. It holds its replies in a
 * list created on first use.
 */
package com.ixdaren.magicalar.mvp.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论类.
 */
public class CommentBean implements Serializable{

    public CommentBean() {
    }

    public CommentBean(String id, String userId, String nickname, String userAvatar, String content, int timestamp) {
        this.id = id;
        this.userId = userId;
        this.nickname = nickname;
        this.userAvatar = userAvatar;
        this.content = content;
        this.timestamp = timestamp;
    }

	@SerializedName("id")
	private String id;
	@SerializedName("userId")
	private String userId;
	@SerializedName("nickname")
	private String nickname;
	@SerializedName("avatar")
	private String userAvatar;
	@SerializedName("content")
    private String content;
	@SerializedName("logdate")
	private int timestamp;
	/**
	 * Null when the JSON had no subcont and no reply has been added.
	 */
	@SerializedName("subcont")
	private List<SubComment> replyContent;

	/**
	 * A null reply is ignored; the list is created on the first non-null add.
	 */
	public void addLast(SubComment subComment) {
		if (subComment != null) {
			if (replyContent == null) {
				replyContent = new ArrayList<>();
			}
			replyContent.add(subComment);
		}
	}

	public void setId(String id){
		this.id=id;
	}

	public String getId(){
		return this.id;
	}

	public String getUserId() {
		return userId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public String getContent() {
		return content;
	}

	public int getTimestamp() {
		return timestamp;
	}

	/**
	 * A missing list counts as zero replies.
	 */
	public int getSubCount() {
		return replyContent == null ? 0 : replyContent.size();
	}

	/**
	 * No null guard here: index must be below getSubCount(), and with no replies the list may be
	 * null.
	 */
	public SubComment getSubComment(int index) {
		return replyContent.get(index);
	}
}
