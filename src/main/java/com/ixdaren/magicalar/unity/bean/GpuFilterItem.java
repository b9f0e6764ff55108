/*
 * Pairs a display name with a GpuFilterType. Both fields are public and also have getters and
 * setters, and the constructor accepts null for either without checking.
 */
package com.ixdaren.magicalar.unity.bean;

public class GpuFilterItem {

    public String names;
    public GpuFilterType filterType;

    public GpuFilterItem(String names, GpuFilterType filterType) {
        this.names = names;
        this.filterType = filterType;
    }

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public GpuFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GpuFilterType filterType) {
        this.filterType = filterType;
    }
}
