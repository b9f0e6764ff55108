/*
 * Plain data holder for one downloadable database entry: a data file, an update file, their sizes,
 * an id and a version. ScanDatabaseBean carries a list of these, and ScanDbBean copies every field
 * out of one. The field names are snake case, so any mapper that binds by field name reads keys
 * with exactly these spellings.
 */
package com.ixdaren.magicalar.mvp.entity.scanRecord;

public class DatabaseBean {
    private String dat_file;
    /**
     * The sizes are int, so values above 2147483647 cannot be held.
     */
    private int dat_file_size;
    private String db_id;
    private String update_file;
    private int update_file_size;
    /**
     * Version number of the entry; ScanDbBean copies it unchanged.
     */
    private int ver;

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

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    @Override
    public String toString() {
        return "DatabaseBean{" +
                "dat_file='" + dat_file + '\'' +
                ", dat_file_size=" + dat_file_size +
                ", db_id='" + db_id + '\'' +
                ", update_file='" + update_file + '\'' +
                ", update_file_size=" + update_file_size +
                ", ver=" + ver +
                '}';
    }
}
