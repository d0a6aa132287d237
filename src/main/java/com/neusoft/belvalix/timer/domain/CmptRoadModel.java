package com.neusoft.belvalix.timer.domain;

import java.util.List;

/**
 * 赛事的线路（项目），roadType 为 2 时是团队项目
 */
public class CmptRoadModel {
    private int id;
    private String name;
    private int roadType;
    private List<CmptRoadSegModel> segs;
    // 界面上是否被选中，不来自服务器
    private transient boolean checked;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRoadType() {
        return roadType;
    }

    public List<CmptRoadSegModel> getSegs() {
        return segs;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return name;
    }
}
