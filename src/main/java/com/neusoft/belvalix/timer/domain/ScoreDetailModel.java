/*
 * Holds one competitor's score detail: name fields, integer status codes, per-lap entries, member
 * rows and a single TotalScore, each reached only through a getter and setter pair. No method
 * computes, checks or combines anything, so a caller reads back exactly what was set, including
 * null lists and zero codes. It has the same fields as TeamScoreModel, but here circleList is
 * typed as a list of CircleModel and memberList holds ScoreMemberModel rows, while pcpsList is
 * still an untyped Object.
 */
package com.neusoft.belvalix.timer.domain;

import java.util.List;

public class ScoreDetailModel {
    /**
     * The int codes raceTimeType, type, status and isSingleOrWind stay 0 until set, and the class
     * puts no meaning or range on them.
     */
    private int raceTimeType;
    private String raceTimeName;//赛道总计时间

    private String rankName;//排名描述
    private String roadName;//组别名称
    private int type;
    /**
     * The setter stores the caller's list itself, not a copy, so later changes to that list show
     * through getCircleList.
     */
    private List<CircleModel> circleList;//多圈赛
    /**
     * Because this is typed as Object, the setter accepts a value of any type and readers must
     * cast what they get back.
     */
    private Object pcpsList;//团队赛用
    private int status;
    private String cmptName;
    private List<ScoreMemberModel> memberList;//单圈赛参赛人信息
    private int isSingleOrWind;
    /**
     * Stays null until setTotalScore is called, so readers must handle a detail that has no
     * totals.
     */
    private TotalScore totalScore;

    public String getCmptName() {
        return cmptName;
    }

    public void setCmptName(String cmptName) {
        this.cmptName = cmptName;
    }

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public String getRoadName() {
        return roadName;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    public int getIsSingleOrWind() {
        return isSingleOrWind;
    }

    public void setIsSingleOrWind(int isSingleOrWind) {
        this.isSingleOrWind = isSingleOrWind;
    }

    public int getRaceTimeType() {
        return raceTimeType;
    }

    public void setRaceTimeType(int raceTimeType) {
        this.raceTimeType = raceTimeType;
    }

    public String getRaceTimeName() {
        return raceTimeName;
    }

    public void setRaceTimeName(String raceTimeName) {
        this.raceTimeName = raceTimeName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public TotalScore getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(TotalScore totalScore) {
        this.totalScore = totalScore;
    }

    public List<ScoreMemberModel> getMemberList() {
        return memberList;
    }

    /**
     * Keeps the caller's list reference; a null argument leaves getMemberList returning null.
     */
    public void setMemberList(List<ScoreMemberModel> memberList) {
        this.memberList = memberList;
    }

    public List<CircleModel> getCircleList() {
        return circleList;
    }

    public void setCircleList(List<CircleModel> circleList) {
        this.circleList = circleList;
    }

    public Object getPcpsList() {
        return pcpsList;
    }

    public void setPcpsList(Object pcpsList) {
        this.pcpsList = pcpsList;
    }
}
