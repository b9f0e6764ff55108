/*
 * Mutable, serializable set of options chosen for the current recording.
 */
package com.ixdaren.magicalar.mvp.entity;

import java.io.Serializable;

public class CurrentRecord implements Serializable {
    //保存到本地
    public boolean saveLocality;
    public boolean shareAfterPublic;
    //隐私视频选项
    public boolean privacyVideo;
    //分享平台
    public int sharePlatform = -1;
}
