/*
 * Gathers one competitor's overall result: an id, name and markNo, distance, a text rank, several
 * elapsed times stored as longs, integer flags, a lap count and a penalty reason. Every time is an
 * independent field; no method adds timeSpan_penaltyTime to timeSpan_noPenalty or sets timespan or
 * realTimespan from them. The class does no checks, so any consistency between the times, rank and
 * flags has to come from whoever fills it.
 */
package com.neusoft.belvalix.timer.domain;

public class TotalScore {
    private int id;
    private long length;//里程
    /**
     * The rank is held as text, so sorting by it compares characters: "10" comes before "9".
     */
    private String rank;
    private long realTimespan;
    /**
     * The underscore names are used by their getters and setters exactly as written, so accessor
     * lookups by name must match this spelling.
     */
    private long timeSpan_noPenalty;
    private long timeSpan_penaltyTime;
    private long timespan;//总耗时
    private String name;
    private String markNo;
    /**
     * isCpsOk and isValid are ints, not booleans; both start at 0 and accept any value.
     */
    private int isCpsOk;
    /**
     * Null until set, including for results that carry a penalty time.
     */
    private String penaltyReason;
    /**
     * Lap count as an int, 0 until set.
     */
    private int circle;
    private int isValid;

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getRealTimespan() {
        return realTimespan;
    }

    public void setRealTimespan(long realTimespan) {
        this.realTimespan = realTimespan;
    }

    public long getTimespan() {
        return timespan;
    }

    public void setTimespan(long timespan) {
        this.timespan = timespan;
    }

    public long getTimeSpan_noPenalty() {
        return timeSpan_noPenalty;
    }

    public void setTimeSpan_noPenalty(long timeSpan_noPenalty) {
        this.timeSpan_noPenalty = timeSpan_noPenalty;
    }

    public long getTimeSpan_penaltyTime() {
        return timeSpan_penaltyTime;
    }

    public void setTimeSpan_penaltyTime(long timeSpan_penaltyTime) {
        this.timeSpan_penaltyTime = timeSpan_penaltyTime;
    }

    public String getPenaltyReason() {
        return penaltyReason;
    }

    public void setPenaltyReason(String penaltyReason) {
        this.penaltyReason = penaltyReason;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getMarkNo() {
        return markNo;
    }

    public void setMarkNo(String markNo) {
        this.markNo = markNo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsValid() {
        return isValid;
    }

    public void setIsValid(int isValid) {
        this.isValid = isValid;
    }

    public int getIsCpsOk() {
        return isCpsOk;
    }

    public void setIsCpsOk(int isCpsOk) {
        this.isCpsOk = isCpsOk;
    }

    public int getCircle() {
        return circle;
    }

    public void setCircle(int circle) {
        this.circle = circle;
    }
}
