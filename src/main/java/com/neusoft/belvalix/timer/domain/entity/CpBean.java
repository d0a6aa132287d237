package com.neusoft.belvalix.timer.domain.entity;

/**
 * 可绑定一体机的CP点，同一赛事的同一CP点视为相同
 */
public class CpBean {
    private String cmptId;
    private String cmptName;
    private int cpId;
    private String cpName;

    public CpBean(String cmptId, String cmptName, int cpId, String cpName) {
        this.cmptId = cmptId;
        this.cmptName = cmptName;
        this.cpId = cpId;
        this.cpName = cpName;
    }

    public int getCpId() {
        return cpId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CpBean)) return false;
        CpBean other = (CpBean) o;
        return cpId == other.cpId && (cmptId == null ? other.cmptId == null : cmptId.equals(other.cmptId));
    }

    @Override
    public int hashCode() {
        return 31 * (cmptId == null ? 0 : cmptId.hashCode()) + cpId;
    }

    @Override
    public String toString() {
        return cpName;
    }
}
