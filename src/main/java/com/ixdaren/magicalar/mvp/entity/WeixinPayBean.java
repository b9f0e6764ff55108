package com.ixdaren.magicalar.mvp.entity;

/**
 * 微信支付下单返回 (NetWorkApi.applyWeChatPay). 没有调用方读取它的字段.
 */
public class WeixinPayBean {
}
