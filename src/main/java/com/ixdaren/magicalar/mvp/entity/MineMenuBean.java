/*
 * Mutable holder for one menu entry: id, name, description, an int icon, a target Activity class
 * and a regID string. The constructor sets all six, and each has its own setter.
 */
package com.ixdaren.magicalar.mvp.entity;

public class MineMenuBean {
    private int id;
    private String menuName;
    private int menuIcon;
    private String menuDescribe;
    private Class targetActivity;
    private String regID;

    /**
     * The description comes third and the icon fourth, unlike the field order; name and
     * description are both Strings, so swapping those two still compiles.
     */
    public MineMenuBean(int id, String menuName, String menuDescribe, int menuIcon, Class targetActivity, String regID) {
        this.id = id;
        this.menuName = menuName;
        this.menuIcon = menuIcon;
        this.targetActivity = targetActivity;
        this.regID = regID;
        this.menuDescribe = menuDescribe;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public int getMenuIcon() {
        return menuIcon;
    }

    public void setMenuIcon(int menuIcon) {
        this.menuIcon = menuIcon;
    }

    public Class getTargetActivity() {
        return targetActivity;
    }

    public void setTargetActivity(Class targetActivity) {
        this.targetActivity = targetActivity;
    }

    public String getRegID() {
        return regID;
    }

    public void setRegID(String regID) {
        this.regID = regID;
    }

    public String getMenuDescribe() {
        return menuDescribe;
    }

    public void setMenuDescribe(String menuDescribe) {
        this.menuDescribe = menuDescribe;
    }
}
