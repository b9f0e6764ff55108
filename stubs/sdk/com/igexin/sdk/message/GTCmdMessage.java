package com.igexin.sdk.message;

/**
 * Stand-in for GeTui's command result message (com.igexin.sdk.message.GTCmdMessage): the app only
 * receives it, so it carries the command's action code.
 */
public class GTCmdMessage {
    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }
}
