/*
 * One dress category as fastjson builds it from the reply's body array: title labels its tab,
 * event_func_name is sent back with each choice, and data_source lists its items.
 */
package com.ixdaren.magicalar.mvp.ai;

import java.util.List;

public class ModelDressBean {

    private String event_func_name;
    private String default_slelect_index;
    private String title;
    private int type;
    private List<DataSourceBean> data_source;

    public String getEvent_func_name() {
        return event_func_name;
    }

    public void setEvent_func_name(String event_func_name) {
        this.event_func_name = event_func_name;
    }

    public String getDefault_slelect_index() {
        return default_slelect_index;
    }

    public void setDefault_slelect_index(String default_slelect_index) {
        this.default_slelect_index = default_slelect_index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<DataSourceBean> getData_source() {
        return data_source;
    }

    public void setData_source(List<DataSourceBean> data_source) {
        this.data_source = data_source;
    }

    /**
     * One item in a category: item_pic_url is the image shown for it, and item_msg_value is both
     * the id reported on tap and the key used to frame it as selected.
     */
    public static class DataSourceBean {

        private String item_bg_color;
        private String item_msg_value;
        private String item_pic_url;

        public String getItem_bg_color() {
            return item_bg_color;
        }

        public void setItem_bg_color(String item_bg_color) {
            this.item_bg_color = item_bg_color;
        }

        public String getItem_msg_value() {
            return item_msg_value;
        }

        public void setItem_msg_value(String item_msg_value) {
            this.item_msg_value = item_msg_value;
        }

        public String getItem_pic_url() {
            return item_pic_url;
        }

        public void setItem_pic_url(String item_pic_url) {
            this.item_pic_url = item_pic_url;
        }
    }
}
