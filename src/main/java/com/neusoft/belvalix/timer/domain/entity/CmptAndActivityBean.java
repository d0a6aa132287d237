/*
 * Holds a cmptId with its name, begin time and type in public fields; toString returns cmptName.
 */
package com.neusoft.belvalix.timer.domain.entity;

public class CmptAndActivityBean {
    public int cmptId;
    public String cmptType;// 冗余字段，比赛/群体活动
    public String cmptTypeValue;// 冗余字段，活动类型
    public String cmptName;
    public String cmptBeginTime;
    public boolean isChecked;// 列表项选中状态

    /**
     * Leaves cmptTypeValue null and isChecked false, so callers set those afterwards.
     */
    public CmptAndActivityBean(int cmptId, String cmptName,
                               String cmptBeginTime, String cmptType) {
        this.cmptId = cmptId;
        this.cmptType = cmptType;
        this.cmptName = cmptName;
        this.cmptBeginTime = cmptBeginTime;
    }

    /**
     * Leaves every field at its default: 0, null or false.
     */
    public CmptAndActivityBean() {
    }

    @Override
    public String toString() {
        return cmptName;
    }

}
