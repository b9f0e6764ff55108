/*
 * Holds a list of orders, each with a title, fee, datetime and result stored as strings. Because
 * all four are strings, a fee such as "30.00" or a datetime needs parsing before any arithmetic or
 * sorting.
 */
package com.ixdaren.magicalar.mvp.entity.home;

import java.util.List;

/**
 * 我的订单 (Payment/getMyOrders). result 为订单状态文字.
 */
public class MineOrderBean {
    private List<OrdersBean> orders;

    public List<OrdersBean> getOrders() {
        return orders;
    }

    public static class OrdersBean {
        private String title;
        private String fee;
        private String datetime;
        private String result;

        public String getTitle() {
            return title;
        }

        public String getFee() {
            return fee;
        }

        public String getDatetime() {
            return datetime;
        }

        public String getResult() {
            return result;
        }
    }
}
