/*
 * Holds a user's point total and a list of log entries, each with a title, a point amount and a
 * time string.
 */
package com.ixdaren.magicalar.mvp.entity.user;

import java.util.List;

/**
 * 积分及积分记录 (User/getPointLog).
 */
public class UserPointBean {
    private int user_points;
    private List<LogsBean> logs;

    public int getUser_points() {
        return user_points;
    }

    public List<LogsBean> getLogs() {
        return logs;
    }

    public static class LogsBean {
        private String title;
        private int points;
        /**
         * time stays a string as received, and no date parsing happens here.
         */
        private String time;

        public String getTitle() {
            return title;
        }

        public int getPoints() {
            return points;
        }

        public String getTime() {
            return time;
        }
    }
}
