/*
 * Defines the setAvatar request body that Gson turns into JSON, with the keys given by the
 * annotations. Module, command, device id, version, phone type and timestamp are fixed when the
 * object is built. set fills in the request id, token and image text before serialization.
 */
package com.ixdaren.magicalar.mvp.presenter.user.avatar;

import com.google.gson.annotations.SerializedName;
import com.ixdaren.magicalar.utils.AppVersion;
import com.ixdaren.magicalar.utils.DeviceId;

final class Params {
    @SerializedName("module")
    private final String req_module       = "User";

    @SerializedName("cmd")
    private final String req_cmd          = "setAvatar";

    @SerializedName("reqId")
    private String       req_req_id;

    @SerializedName("token")
    private String       req_token;

    @SerializedName("deviceId")
    private final String req_device_id    = DeviceId.getIdentify();

    @SerializedName("ver")
    private final String req_ver          = AppVersion.getVersionName();

    /**
     * Sent as the constant 2 under phone_type.
     */
    @SerializedName("phone_type")
    private final int    req_OS_type      = 2;

    /**
     * Seconds, truncated: 12,345 ms becomes 12.
     */
    @SerializedName("ts")
    private long         timeStamp       = System.currentTimeMillis() / 1000;

    @SerializedName("para")
    private final SubParams sub_params   = new SubParams();

    Params() {
    }

    /**
     * The image text goes into the nested para object.
     */
    public void set(String reqId, String tok, String imgData){
        req_req_id = reqId;
        req_token = tok;
        sub_params.data(imgData);
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getReq_cmd() {
        return req_cmd;
    }

    public String getReq_module() {
        return req_module;
    }
}
