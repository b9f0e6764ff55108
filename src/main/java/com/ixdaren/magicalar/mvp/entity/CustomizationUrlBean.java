package com.ixdaren.magicalar.mvp.entity;

/**
 * 服务端配置的网页地址 (用户协议, AR 商城).
 */
public class CustomizationUrlBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
