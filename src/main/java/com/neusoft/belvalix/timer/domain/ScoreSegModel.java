/*
 * Describes one segment of a scored course: its id and name, its length, its elapsed time, start
 * and stop instants held as longs, and the checkpoint entries inside it. Each value is set on its
 * own; nothing here works out segTimespan from segStartTime and segStopTime or checks that the
 * three agree.
 */
package com.neusoft.belvalix.timer.domain;

import java.util.List;

public class ScoreSegModel {
    private int segId;
    private String segName;//分段名称
    /**
     * A long leaves room for large values, and it defaults to 0 until set.
     */
    private long segLength;//分段里程
    private long segTimespan;//分段耗时
    private long segStartTime;
    private long segStopTime;
    /**
     * Null until setCps is called, and the setter keeps the caller's list rather than a copy.
     */
    private List<ScoreCpModel> cps;

    public int getSegId() {
        return segId;
    }

    public void setSegId(int segId) {
        this.segId = segId;
    }

    public String getSegName() {
        return segName;
    }

    public void setSegName(String segName) {
        this.segName = segName;
    }

    public long getSegLength() {
        return segLength;
    }

    public void setSegLength(long segLength) {
        this.segLength = segLength;
    }

    public long getSegTimespan() {
        return segTimespan;
    }

    public void setSegTimespan(long segTimespan) {
        this.segTimespan = segTimespan;
    }

    public long getSegStartTime() {
        return segStartTime;
    }

    public void setSegStartTime(long segStartTime) {
        this.segStartTime = segStartTime;
    }

    public long getSegStopTime() {
        return segStopTime;
    }

    public void setSegStopTime(long segStopTime) {
        this.segStopTime = segStopTime;
    }

    public List<ScoreCpModel> getCps() {
        return cps;
    }

    public void setCps(List<ScoreCpModel> cps) {
        this.cps = cps;
    }
}
