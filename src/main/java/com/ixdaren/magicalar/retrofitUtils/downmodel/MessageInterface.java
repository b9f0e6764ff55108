/*
 * Single-method callback that receives one string of process information.
 */
package com.ixdaren.magicalar.retrofitUtils.downmodel;

/**
 * 包名： com.ixdaren.magicalar.retrofitUtils.downmodel
 */
public interface MessageInterface {
    void getProcessMessage(String info);
}
