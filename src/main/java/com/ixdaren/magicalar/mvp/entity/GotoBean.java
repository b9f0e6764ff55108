/*
 * Describes a navigation target from JSON: module selects web or event handling, with a URL and up
 * to three int ids as parameters.
 */
package com.ixdaren.magicalar.mvp.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GotoBean implements Serializable{
	@SerializedName("module")
	private String module;
	@SerializedName("url")
	private String paramsURL;
	@SerializedName("id")
	private int paramsID;
	@SerializedName("id2")
	private int paramsID2;
	@SerializedName("id3")
	private int paramsID3;

	public boolean shouldWeb(){
		return "h5".equals(module);
	}

	public boolean shouldActivity(){
		return "event".equals(module);
	}

	public String getAsString(){
		return paramsURL;
	}

	public int getAsInt(){
		return paramsID;
	}

	/**
	 * Indexes 0, 1 and 2 give id, id2 and id3; any other index returns 0.
	 */
	public int getAsInt(int i) {
		if (i==0)
			return paramsID;
		if (i==1)
			return paramsID2;
		if (i==2)
			return paramsID3;
		return 0;
	}
}
