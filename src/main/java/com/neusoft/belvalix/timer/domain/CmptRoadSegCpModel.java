/*
 * Links a road segment entry to a checkpoint by id and stores that checkpoint's name and distance.
 */
package com.neusoft.belvalix.timer.domain;

public class CmptRoadSegCpModel {

    /**
     * id is this record's own key, while checkPointId refers to the checkpoint. The two are set
     * independently and should not be swapped.
     */
    private int id;
    private int checkPointId;
    private String cpName;
    private float distance;

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public int getCheckPointId() {
        return checkPointId;
    }

    public void setCheckPointId(int checkPointId) {
        this.checkPointId = checkPointId;
    }

    public String getCpName() {
        return cpName;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }
}
