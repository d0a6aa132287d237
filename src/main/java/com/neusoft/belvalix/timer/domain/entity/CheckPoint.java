/*
 * Holds a checkpoint's cmptId, checkId and name in public fields; toString returns only checkName,
 * so printing the object shows just the name.
 */
package com.neusoft.belvalix.timer.domain.entity;

public class CheckPoint {
    public int cmptId;
    public int checkId;
    public String checkName;

    public CheckPoint(int cmptId, int checkId, String checkName) {
        this.cmptId = cmptId;
        this.checkId = checkId;
        this.checkName = checkName;
    }

    @Override
    public String toString() {
        return checkName;
    }
}
