package com.neusoft.belvalix.timer.domain.entity;

/**
 * 赛包（作品），workChannel 为逗号分隔的领取通道，如 "A,B"
 */
public class Work {
    private int workId;
    private String workName;
    private String workChannel;

    public int getWorkId() {
        return workId;
    }

    public String getWorkName() {
        return workName;
    }

    public String getWorkChannel() {
        return workChannel;
    }

    @Override
    public String toString() {
        return workName;
    }
}
