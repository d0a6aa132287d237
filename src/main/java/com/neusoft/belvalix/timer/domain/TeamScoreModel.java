/*
 * Holds a team result with the same fields as ScoreDetailModel. Here memberList holds
 * TeamPersonalModel rows, and both circleList and pcpsList are untyped Objects. Every member is a
 * plain getter and setter pair with no checks, so the int codes read 0 and the references read
 * null until they are set. Nothing links memberList to totalScore, so a team total is not
 * recomputed when members change.
 */
package com.neusoft.belvalix.timer.domain;

import java.util.List;

public class TeamScoreModel {
    private String cmptName;
    private int raceTimeType;
    private String rankName;
    private String roadName;
    private int type;
    /**
     * Kept as Object, unlike the typed list in ScoreDetailModel, so code that shares logic between
     * the two models has to cast it.
     */
    private Object circleList;
    private Object pcpsList;
    private int status;
    private String raceTimeName;
    /**
     * Rows are TeamPersonalModel rather than ScoreMemberModel, so a member list cannot be passed
     * between this model and ScoreDetailModel without converting it.
     */
    private List<TeamPersonalModel> memberList;
    private int isSingleOrWind;
    /**
     * Null until set; a team with no totals yields null from getTotalScore.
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

    public List<TeamPersonalModel> getMemberList() {
        return memberList;
    }

    /**
     * Keeps the caller's list reference, so changes the caller makes later are visible here.
     */
    public void setMemberList(List<TeamPersonalModel> memberList) {
        this.memberList = memberList;
    }

    public Object getCircleList() {
        return circleList;
    }

    public void setCircleList(Object circleList) {
        this.circleList = circleList;
    }

    public Object getPcpsList() {
        return pcpsList;
    }

    public void setPcpsList(Object pcpsList) {
        this.pcpsList = pcpsList;
    }
}
