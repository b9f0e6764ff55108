/*
 * Holds the Base64 image text, which Gson nests under para as imgdata.
 */
package com.ixdaren.magicalar.mvp.presenter.user.avatar;

import com.google.gson.annotations.SerializedName;

final class SubParams {

	@SerializedName("imgdata")
	private String data;

	void data(String data) {
		this.data = data;
	}

}
