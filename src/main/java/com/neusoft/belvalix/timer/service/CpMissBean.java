/*
 * Serializable bean that Gson fills as the data part of CpMissCheckResponse: a cmptId and cpId
 * pair, a start and end time, a count and markNoList. UploadRecordService reads only markNoList
 * from it.
 */
package com.neusoft.belvalix.timer.service;

import java.io.Serializable;
import java.util.List;

public class CpMissBean implements Serializable {
    private int cmptId, cpId;
    /**
     * Gson leaves these numeric fields at 0 when the JSON omits them, because the class keeps its
     * implicit no-argument constructor.
     */
    private long startTime, endTime;
    private int count;

    /**
     * UploadRecordService matches each entry against chipNo in an SQL update; the list stays null
     * when the reply has no such field.
     */
    private List<String> markNoList;

    public int getCmptId() {
        return cmptId;
    }

    public void setCmptId(int cmptId) {
        this.cmptId = cmptId;
    }

    public int getCpId() {
        return cpId;
    }

    public void setCpId(int cpId) {
        this.cpId = cpId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<String> getMarkNoList() {
        return markNoList;
    }

    public void setMarkNoList(List<String> markNoList) {
        this.markNoList = markNoList;
    }

    @Override
    public String toString() {
        return "CpMissBean{" +
                "cmptId=" + cmptId +
                ", cpId=" + cpId +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", count=" + count +
                ", markNoList=" + markNoList +
                '}';
    }
}
