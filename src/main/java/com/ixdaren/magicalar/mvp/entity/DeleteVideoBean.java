package com.ixdaren.magicalar.mvp.entity;

/**
 * 删除视频返回 (Feed/userDelete): result 0 = 已删除.
 */
public class DeleteVideoBean {
    private int result;

    public int getResult() {
        return result;
    }
}
