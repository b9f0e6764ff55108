/*
 * Remembers the last crop time range and flags whether a newly requested range repeats it,
 * alongside two path fields that callers set and read.
 */
package com.ixdaren.magicalar.mvp.entity;

public class FilterTimeUniquenBean {
    private boolean filterTimeUniquen = false;
    // 截图时间
    private long mStartCropTime = -1, mEndCropTime = -1;
    private String headPath;
    private String footPaht;

    public long getStartCropTime() {
        return mStartCropTime;
    }

    public void setStartCropTime(long startCropTime) {
        this.mStartCropTime = startCropTime;
    }

    public long getEndCropTime() {
        return mEndCropTime;
    }

    public void setEndCropTime(long endCropTime) {
        this.mEndCropTime = endCropTime;
    }

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public String getFootPaht() {
        return footPaht;
    }

    public void setFootPaht(String footPaht) {
        this.footPaht = footPaht;
    }

    public boolean isFilterTimeUniquen() {
        return filterTimeUniquen;
    }

    public void setFilterTimeUniquen(boolean filterTimeUniquen) {
        this.filterTimeUniquen = filterTimeUniquen;
    }

    /**
     * When both times equal the stored ones, this sets the flag and returns true. Otherwise it
     * clears the flag, stores the new pair and returns false. Example: after compareTime(1000,
     * 5000) stores that range, an identical second call returns true.
     */
    public boolean compareTime(long headtime,long foottime){
       if (mStartCropTime == headtime && mEndCropTime == foottime){
           filterTimeUniquen = true;
           return true;
       }else{
           filterTimeUniquen = false;
           setStartCropTime(headtime);
           setEndCropTime(foottime);
           return false;
       }
    }
}
