package com.igexin.sdk.message;

/**
 * Stand-in for GeTui's notification message (com.igexin.sdk.message.GTNotificationMessage): the app
 * only receives it, so it carries the title and content.
 */
public class GTNotificationMessage {
    private final String title;
    private final String content;

    public GTNotificationMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
