/*
 * Describes a results list for a cmptId and roadId: its name, a fixed-detail flag, role, gender
 * and visibility filters, sort type, an age range and an enabled flag. Every member is a plain
 * accessor with no checks. toString returns listName, so displaying the object shows its name.
 */
package com.neusoft.belvalix.timer.domain.entity;

public class ListBean {
    private int id;
    private int cmptId;
    private int roadId;
    private String listName;
    private int listDetailFixed;
    /**
     * The role, gender, sort and visibility settings are int codes that default to 0; the class
     * does not limit them.
     */
    private int userRole;
    private int userGender;
    private int sortType;
    private int userVisible;
    /**
     * The bounds are not checked against each other, so startAge can be set above endAge.
     */
    private int startAge;
    private int endAge;
    /**
     * A boolean, so the accessor is named isEnable; it is false until set.
     */
    private boolean enable;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCmptId() {
        return cmptId;
    }

    public void setCmptId(int cmptId) {
        this.cmptId = cmptId;
    }

    public int getRoadId() {
        return roadId;
    }

    public void setRoadId(int roadId) {
        this.roadId = roadId;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public int getListDetailFixed() {
        return listDetailFixed;
    }

    public void setListDetailFixed(int listDetailFixed) {
        this.listDetailFixed = listDetailFixed;
    }

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public int getUserGender() {
        return userGender;
    }

    public void setUserGender(int userGender) {
        this.userGender = userGender;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public int getUserVisible() {
        return userVisible;
    }

    public void setUserVisible(int userVisible) {
        this.userVisible = userVisible;
    }

    public int getStartAge() {
        return startAge;
    }

    public void setStartAge(int startAge) {
        this.startAge = startAge;
    }

    public int getEndAge() {
        return endAge;
    }

    public void setEndAge(int endAge) {
        this.endAge = endAge;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public String toString() {
        return listName;
    }
}
