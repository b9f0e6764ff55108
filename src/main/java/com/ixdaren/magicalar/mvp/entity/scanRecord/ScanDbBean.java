/*
 * Holds one data package's details, copied field by field from a DatabaseBean when constructed,
 * plus a totalSize that the DatabaseBean does not have. The copy is taken once, so later changes
 * to the source bean are not seen here, and the two objects can drift apart through their setters.
 * totalSize stays 0 until setTotalSize is called, since the constructor never assigns it. Sizes
 * copied from the source remain int while totalSize is a long, so a total can exceed what either
 * single size can hold.
 */
package com.ixdaren.magicalar.mvp.entity.scanRecord;

/**
 * 单个数据包的数据信息
 */
public class ScanDbBean {
    private String dat_file;
    private int dat_file_size;
    private String db_id;
    private int ver;
    private String update_file;
    private int update_file_size;
    /**
     * Left at 0 by the constructor; only setTotalSize gives it a value.
     */
    private long totalSize;


    /**
     * dbBean must not be null, since every field is read from it.
     */
    public ScanDbBean(DatabaseBean dbBean ) {
        this.dat_file = dbBean.getDat_file();
        this.dat_file_size = dbBean.getDat_file_size();
        this.db_id = dbBean.getDb_id();
        this.ver = dbBean.getVer();
        this.update_file = dbBean.getUpdate_file();
        this.update_file_size= dbBean.getUpdate_file_size();

    }

    public String getDat_file() {
        return dat_file;
    }

    public void setDat_file(String dat_file) {
        this.dat_file = dat_file;
    }

    public int getDat_file_size() {
        return dat_file_size;
    }

    public void setDat_file_size(int dat_file_size) {
        this.dat_file_size = dat_file_size;
    }

    public String getDb_id() {
        return db_id;
    }

    public void setDb_id(String db_id) {
        this.db_id = db_id;
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public String getUpdate_file() {
        return update_file;
    }

    public void setUpdate_file(String update_file) {
        this.update_file = update_file;
    }

    public int getUpdate_file_size() {
        return update_file_size;
    }

    public void setUpdate_file_size(int update_file_size) {
        this.update_file_size = update_file_size;
    }

    /**
     * Returns 0 unless setTotalSize was called first.
     */
    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public String toString() {
        return "ScanDbBean{" +
                "dat_file='" + dat_file + '\'' +
                ", dat_file_size=" + dat_file_size +
                ", db_id='" + db_id + '\'' +
                ", ver=" + ver +
                ", update_file='" + update_file + '\'' +
                ", update_file_size=" + update_file_size +
                ", totalSize=" + totalSize +
                '}';
    }
}
