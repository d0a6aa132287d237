/*
 * Describes one competition with its settings, the road list and the checkpoint list. Its many
 * on/off options are stored as int codes. Getters return the stored list references themselves, so
 * a caller that modifies a returned list changes this object's contents.
 */
package com.neusoft.belvalix.timer.domain;

import com.neusoft.belvalix.timer.domain.entity.CmptCheckPoint;

import java.util.List;

public class CmptSubModel {

    private int cmptId;
    private String cmptName;
    private int cmptType;
    private int cmptLocation;
    /**
     * Begin and end times are kept as text, and this class never parses or compares them.
     */
    private String cmptBeginTime;
    private String cmptEndTime;
    private int cmptSingleSeg;
    private String orgId;
    private int templated;  // 是否是模板赛
    private int isSetRank;  // 是否设置排名
    private int gpsLived; // 是否设置GPS上传位置
    /**
     * videoLived uses 1 for supported and 0 for not supported.
     */
    private int videoLived; // 0-不支持；1-支持
    /**
     * Unlike opened and videoLived, this flag is inverted: 0 means show the ranking and 1 means
     * hide it. Code that tests it must not treat a nonzero value as enabled.
     */
    private int rankShow;   // 0-显示  1-不显示
    /**
     * opened uses 1 for shown and 0 for hidden, the opposite of rankShow.
     */
    private int opened;   // 是否已经发布 0-不显示 1-显示
    private int openedStatus;   // 是否修改比赛发布状态

    /**
     * roads stays null until set; callers should check for null before iterating.
     */
    private List<CmptRoadModel> roads;

    /**
     * cps stays null until set, and its getter returns the same list object rather than a copy.
     */
    private List<CmptCheckPoint> cps;

    public int getCmptId() {
        return cmptId;
    }

    public void setCmptId(int cmptId) {
        this.cmptId = cmptId;
    }

    public String getCmptName() {
        return cmptName;
    }

    public void setCmptName(String cmptName) {
        this.cmptName = cmptName;
    }

    public int getCmptType() {
        return cmptType;
    }

    public void setCmptType(int cmptType) {
        this.cmptType = cmptType;
    }

    public int getCmptLocation() {
        return cmptLocation;
    }

    public void setCmptLocation(int cmptLocation) {
        this.cmptLocation = cmptLocation;
    }

    public String getCmptBeginTime() {
        return cmptBeginTime;
    }

    public void setCmptBeginTime(String cmptBeginTime) {
        this.cmptBeginTime = cmptBeginTime;
    }

    public String getCmptEndTime() {
        return cmptEndTime;
    }

    public void setCmptEndTime(String cmptEndTime) {
        this.cmptEndTime = cmptEndTime;
    }

    public int getCmptSingleSeg() {
        return cmptSingleSeg;
    }

    public void setCmptSingleSeg(int cmptSingleSeg) {
        this.cmptSingleSeg = cmptSingleSeg;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public int getTemplated() {
        return templated;
    }

    public void setTemplated(int templated) {
        this.templated = templated;
    }

    public List<CmptRoadModel> getRoads() {
        return roads;
    }

    public void setRoads(List<CmptRoadModel> roads) {
        this.roads = roads;
    }

    public List<CmptCheckPoint> getCps() {
        return cps;
    }

    public void setCps(List<CmptCheckPoint> cps) {
        this.cps = cps;
    }

    public int getOpened() {
        return opened;
    }

    public void setOpened(int opened) {
        this.opened = opened;
    }

    public int getIsSetRank() {
        return isSetRank;
    }

    public void setIsSetRank(int isSetRank) {
        this.isSetRank = isSetRank;
    }

    public int getGpsLived() {
        return gpsLived;
    }

    public void setGpsLived(int gpsLived) {
        this.gpsLived = gpsLived;
    }

    public int getVideoLived() {
        return videoLived;
    }

    public void setVideoLived(int videoLived) {
        this.videoLived = videoLived;
    }

    public int getRankShow() {
        return rankShow;
    }

    public void setRankShow(int rankShow) {
        this.rankShow = rankShow;
    }

    public int getOpenedStatus() {
        return openedStatus;
    }

    public void setOpenedStatus(int openedStatus) {
        this.openedStatus = openedStatus;
    }
}
