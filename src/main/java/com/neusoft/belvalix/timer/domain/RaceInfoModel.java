/*
 * Groups competitions and activities into three lists by phase (not started, ongoing and ended),
 * alongside a status code and a message. The class never moves an entry from one list to another,
 * so which list an entry sits in depends only on what was set.
 */
package com.neusoft.belvalix.timer.domain;

import com.neusoft.belvalix.timer.domain.entity.CmptAndActivityBean;

import java.util.List;

public class RaceInfoModel {

    /**
     * status and message carry the outcome of fetching these lists; this class assigns no meaning
     * to particular codes.
     */
    private int status;
    private String message;
    /**
     * Each of the three lists stays null until its setter is called, so a missing phase can be
     * null rather than empty.
     */
    private List<CmptAndActivityBean> notStartedRaceList; // 尚未开始的赛事
    private List<CmptAndActivityBean> ongoingRaceList;    // 正在进行的赛事
    private List<CmptAndActivityBean> alreadyEndedRaceList;    // 已结束的赛事

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<CmptAndActivityBean> getNotStartedRaceList() {
        return notStartedRaceList;
    }

    public void setNotStartedRaceList(List<CmptAndActivityBean> notStartedRaceList) {
        this.notStartedRaceList = notStartedRaceList;
    }

    public List<CmptAndActivityBean> getOngoingRaceList() {
        return ongoingRaceList;
    }

    public void setOngoingRaceList(List<CmptAndActivityBean> ongoingRaceList) {
        this.ongoingRaceList = ongoingRaceList;
    }

    public List<CmptAndActivityBean> getAlreadyEndedRaceList() {
        return alreadyEndedRaceList;
    }

    public void setAlreadyEndedRaceList(List<CmptAndActivityBean> alreadyEndedRaceList) {
        this.alreadyEndedRaceList = alreadyEndedRaceList;
    }
}
