package com.neusoft.belvalix.timer.domain;

/**
 * Each field's doc block records FieldName, Visible and DisplayLabel. Only cpIndex, segCpName and
 * the two _admin time strings are marked Visible true.
 */
public class ScoreCpModel {
    /**
     * FieldName 检查点序号
     * Visible true
     * DisplayLabel 序号
     */
    private int cpIndex;
    /**
     * FieldName 检查点ID
     * Visible false
     */
    private int cpId;
    /**
     * FieldName 检查点名
     * Visible false
     */
    private String cpName;
    /**
     * FieldName 检查点列 名称，如检查点1（混合赛时显示 混合赛XX赛段XX检查点）
     * Visible true
     * DisplayLabel 名称
     */
    private String segCpName;
    /**
     * FieldName 检查点长度
     * Visible false
     * DisplayLabel 检查点长度
     */
    private int cpLength;
    /**
     * FieldName 检查点计时
     * Visible false
     * DisplayLabel 检查点计时
     * 【每检查点耗时】
     */
    private int cpTimespan;
    /**
     * FieldName 检查点 起计时
     * Visible false
     * DisplayLabel 检查点起计时
     */
    private String cpStartTime;
    /**
     * FieldName 检查点 止计时
     * Visible false
     * DisplayLabel 检查点止计时
     */
    private String cpStopTime;
    /**
     * FieldName 检查点 起计时(后台显示)
     * Visible true
     * DisplayLabel 开始时间
     */
    private String cpStartTime_admin;
    /**
     * FieldName 检查点 起计时(后台显示）_ms70
     * Visible false
     */
    private long cpStartTime_admin_ms70;
    /**
     * FieldName 检查点 止计时(后台显示)
     * Visible true
     * DisplayLabel 结束时间
     */
    private String cpStopTime_admin;
    /**
     * FieldName 检查点 止计时(后台显示）_ms70
     * Visible false
     */
    private long cpStopTime_admin_ms70;
    /**
     * 速度
     */
    private String speed;

    /**
     * This circleLengthStr is a float, while CircleModel's field of the same name is a String.
     */
    private float circleLengthStr; // 长度（公里）

    public int getCpIndex() {
        return cpIndex;
    }

    public void setCpIndex(int cpIndex) {
        this.cpIndex = cpIndex;
    }

    public int getCpId() {
        return cpId;
    }

    public void setCpId(int cpId) {
        this.cpId = cpId;
    }

    public String getCpName() {
        return cpName;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public String getSegCpName() {
        return segCpName;
    }

    public void setSegCpName(String segCpName) {
        this.segCpName = segCpName;
    }

    public int getCpLength() {
        return cpLength;
    }

    public void setCpLength(int cpLength) {
        this.cpLength = cpLength;
    }

    /**
     * cpTimespan and cpLength are ints, but speed is a String, so speed cannot be computed from
     * them here without parsing.
     */
    public int getCpTimespan() {
        return cpTimespan;
    }

    public void setCpTimespan(int cpTimespan) {
        this.cpTimespan = cpTimespan;
    }

    public String getCpStartTime() {
        return cpStartTime;
    }

    public void setCpStartTime(String cpStartTime) {
        this.cpStartTime = cpStartTime;
    }

    public String getCpStopTime() {
        return cpStopTime;
    }

    public void setCpStopTime(String cpStopTime) {
        this.cpStopTime = cpStopTime;
    }

    public String getCpStartTime_admin() {
        return cpStartTime_admin;
    }

    public void setCpStartTime_admin(String cpStartTime_admin) {
        this.cpStartTime_admin = cpStartTime_admin;
    }

    /**
     * Each _admin time string has a long _ms70 partner. They are set independently, so nothing
     * here keeps the text and the number matching.
     */
    public long getCpStartTime_admin_ms70() {
        return cpStartTime_admin_ms70;
    }

    public void setCpStartTime_admin_ms70(long cpStartTime_admin_ms70) {
        this.cpStartTime_admin_ms70 = cpStartTime_admin_ms70;
    }

    public String getCpStopTime_admin() {
        return cpStopTime_admin;
    }

    public void setCpStopTime_admin(String cpStopTime_admin) {
        this.cpStopTime_admin = cpStopTime_admin;
    }

    public long getCpStopTime_admin_ms70() {
        return cpStopTime_admin_ms70;
    }

    public void setCpStopTime_admin_ms70(long cpStopTime_admin_ms70) {
        this.cpStopTime_admin_ms70 = cpStopTime_admin_ms70;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public float getCircleLengthStr() {
        return circleLengthStr;
    }

    public void setCircleLengthStr(float circleLengthStr) {
        this.circleLengthStr = circleLengthStr;
    }

    /**
     * Rendering this object as text shows only segCpName, and gives null when segCpName is unset.
     */
    @Override
    public String toString() {
        return segCpName;
    }


}
