/*
 * Carries one response about databases: two int flags, need_del and need_update, a list of
 * DatabaseBean entries and a list of database ids as strings. Both lists stay null until set, and
 * the getters return the stored list itself, so changes a caller makes to a returned list show up
 * here too.
 */
package com.ixdaren.magicalar.mvp.entity.scanRecord;

import java.util.List;

public class ScanDatabaseBean {
    private int need_del;
    private int need_update;
    private List<DatabaseBean> database;
    private List<String> del_database;

    public int getNeed_del() {
        return need_del;
    }

    public void setNeed_del(int need_del) {
        this.need_del = need_del;
    }

    public int getNeed_update() {
        return need_update;
    }

    public void setNeed_update(int need_update) {
        this.need_update = need_update;
    }

    public List<DatabaseBean> getDatabase() {
        return database;
    }

    public void setDatabase(List<DatabaseBean> database) {
        this.database = database;
    }

    public List<String> getDel_database() {
        return del_database;
    }

    public void setDel_database(List<String> del_database) {
        this.del_database = del_database;
    }

    @Override
    public String toString() {
        return "ScanDatabaseBean{" +
                "need_del=" + need_del +
                ", need_update=" + need_update +
                ", database=" + database +
                ", del_database=" + del_database +
                '}';
    }
}
