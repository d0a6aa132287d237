package com.neusoft.belvalix.timer.domain;

import java.util.List;

/**
 * 线路的分段，open 为开枪时间（毫秒）
 */
public class CmptRoadSegModel {
    private int id;
    private String name;
    private long open;
    private List<CmptRoadSegCpModel> cps;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getOpen() {
        return open;
    }

    public List<CmptRoadSegCpModel> getCps() {
        return cps;
    }
}
