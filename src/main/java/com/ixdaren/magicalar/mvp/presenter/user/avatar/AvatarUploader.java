/*
 * Runs on its own thread to read one image file, Base64-encode it, and POST it as JSON with the
 * request id and user token. The body is built from Params, and newRequest signs it with an MD5
 * header over values from that same Params. On a successful HTTP reply, a JSON body with result 0
 * and body.avatarUrl updates User and flags Settings, then the callback fires. A failed read, an
 * encoding error or a non-2xx reply ends the thread without calling the callback.
 */
package com.ixdaren.magicalar.mvp.presenter.user.avatar;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.ixdaren.magicalar.UserHandle;
import com.ixdaren.magicalar.common.Constant;
import com.ixdaren.magicalar.httprequest.ReqIdHelper;
import com.ixdaren.magicalar.mvp.entity.Settings;
import com.ixdaren.magicalar.mvp.entity.User;
import com.ixdaren.magicalar.utils.DeviceId;
import com.ixdaren.magicalar.utils.SQlog;
import com.ixdaren.magicalar.utils.Signature;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Each instance uploads one file and, being a Thread, can be started only once.
 */
public final class AvatarUploader extends Thread {

	/**
	 * Called on the upload thread after a 2xx reply has been parsed, whether or not it held an
	 * avatarUrl.
	 */
	public interface ThreadCallBack {
		void result();
	}

	private final String mPath;
	private final Params params = new Params();
	/**
	 * Created lazily by getHttpClient and only touched from run.
	 */
	private OkHttpClient mHttpClient = null;
	private ThreadCallBack callBack;

	public AvatarUploader(String path, ThreadCallBack callBack) {
		super("AvatarUploader-Thread");
		mPath = path;
		this.callBack = callBack;
	}

	@Override
	public void run() {
		String dataStr;
		// The inner catch handles OutOfMemoryError from buffering a large file; the outer one
		// stops on any other Throwable; both return without a callback.
		try {
			try {
				File f = new File(mPath);
				String imagData = encodeImageBase64(f);
				if (imagData != null) {
					dataStr = imagData;
				} else {
					return;
				}
			} catch (OutOfMemoryError e) {
				// file too large
				e.printStackTrace();
				return;
			}
		} catch (Throwable e) {
			return;
		}

		// Fills the fields that are left open when Params is constructed, so this must happen
		// before Gson serializes them.
		params.set(ReqIdHelper.getReqId(), UserHandle.instance().getToken(), dataStr);
		Gson gson = new Gson();
		final String paramsString = gson.toJson(params);

		// the request carries the user's token, so only its size is logged
		SQlog.wMutiLine(getClass().getSimpleName(), "!!!AvatarUploader:paramsString length: " + paramsString.length());

		try {
			Call call = getHttpClient().newCall(newRequest(createRequestBody(paramsString)));

			Response response = call.execute();
			if (response.isSuccessful()) {
				// Reading the body as a string also closes it, so only the failure branch closes
				// the response itself.
				final String responseText = response.body().string();
				updateUserAvatar(responseText);
				callBack.result();
			} else {
				response.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	private void updateUserAvatar(String response) {
		SQlog.w(getClass().getSimpleName(), "!!!updateUserAvatar: " + response);
		JsonParser parser = new JsonParser();
		JsonElement res = parser.parse(response);
		// Replies that are not JSON objects are ignored.
		if (res.isJsonNull() || !res.isJsonObject()) {
			return;
		}
		JsonObject resObject = res.getAsJsonObject();
		if (resObject.has("result")) {
			// For example, {"result":0,"body":{"avatarUrl":"x"}} stores "x"; any other result
			// value leaves the user unchanged.
			int result = resObject.get("result").getAsInt();
			if (result == 0) {
				if (resObject.has("body") && resObject.get("body").isJsonObject()) {
					if (resObject.get("body").getAsJsonObject().has("avatarUrl")) {
						String avatarUrl = resObject.get("body").getAsJsonObject().get("avatarUrl").getAsString();
						User.instance().updateAvatarURL(avatarUrl);
						Settings.instance().setUserInfoUpdate(true);
					}
				}
			}
		}

	}

	private RequestBody createRequestBody(String paramsString) {
		// The JSON text is sent unchanged under the form-urlencoded media type.
		return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), paramsString);
	}

	private OkHttpClient getHttpClient() {
		if (mHttpClient == null) {
			// Only the connect timeout is set, to 3 seconds; read and write use OkHttp's defaults.
			mHttpClient = newHttpClient(3);
		}
		return mHttpClient;
	}

	private OkHttpClient newHttpClient(int timeout) {
		return new OkHttpClient.Builder().connectTimeout(timeout, TimeUnit.SECONDS).build();
	}

	Request newRequest(RequestBody rb) {
		final String url = Constant.Urls.BASE_HTTP_URL;
		// The timestamp comes from the same Params that is serialized as ts, so the header and the
		// body carry one value fixed when Params was built.
		String sign = Signature.MD5_1(new Object[]{params.getReq_module(), params.getReq_cmd(), DeviceId.getIdentify(), params.getTimeStamp(), Constant.getSecretKey()});

		return new Request.Builder().url(url).post(rb).header("Authorization", sign).build();
	}

	/**
	 * @return the file's bytes in Base64, or {@code null} if the file is missing, too large or unreadable
	 */
	private static String encodeImageBase64(File targetFile) {
		byte[] buffer = null;
		int size = 0;
		if (targetFile != null && targetFile.exists()) {
			FileInputStream f = null;
			try {
				f = new FileInputStream(targetFile);
				// A byte array cannot be longer than Integer.MAX_VALUE.
				if (targetFile.length() > Integer.MAX_VALUE) {
					return null;
				}
				buffer = new byte[(int) targetFile.length()];
				// A single read; size is the count actually read, and only those bytes are
				// encoded.
				size = f.read(buffer);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				if (f != null) {
					try {
						f.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return encodeImageBase64(buffer, size);
		}

		return null;
	}

	private static String encodeImageBase64(byte[] buffer, int size) {
		// DEFAULT pads the output and breaks lines, so 3 input bytes become 4 characters plus a
		// newline.
		return new String(Base64.encode(buffer, 0, size, Base64.DEFAULT));
	}
}
