package com.neusoft.belvalix.timer.domain;

/**
 * 团队成绩中的一名队员
 */
public class TeamPersonalModel {
    private int userId;
    private String name;
    private String markNo;
    private boolean isValid;
    private boolean isCpsOk;
    private Boolean isCloseDoor;
    private long correctedTotalTimespan;

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getMarkNo() {
        return markNo;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    public boolean isCpsOk() {
        return isCpsOk;
    }

    public Boolean isCloseDoor() {
        return isCloseDoor;
    }

    public long getCorrectedTotalTimespan() {
        return correctedTotalTimespan;
    }

    @Override
    public String toString() {
        return "TeamPersonalModel{userId=" + userId + ", name='" + name + "', markNo='" + markNo
                + "', isValid=" + isValid + ", isCpsOk=" + isCpsOk + ", correctedTotalTimespan=" + correctedTotalTimespan + '}';
    }
}
