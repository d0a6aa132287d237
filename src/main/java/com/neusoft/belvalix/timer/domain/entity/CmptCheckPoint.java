/*
 * Holds a checkpoint's configuration: its id, name, owning cmptId, distance, reuse count,
 * rest-area and auto-penalty flags and rest duration. Every field is reached through a plain
 * accessor that does no checks, so values read back as set and default to 0 or null.
 */
package com.neusoft.belvalix.timer.domain.entity;

public class CmptCheckPoint {

	private int id;
	private String name;
	private int cmptId;
	private int distance;
	private int reuseCount;
	/**
	 * isRestArea and isAutoPenalty are ints rather than booleans, and no method limits them to 0
	 * or 1.
	 */
	private int isRestArea;
	private int isAutoPenalty;
	/**
	 * Set independently of isRestArea; nothing here clears the rest duration when that flag is 0.
	 */
	private int restDuration;

	public int getCmptId() {
		return cmptId;
	}

	public void setCmptId(int cmptId) {
		this.cmptId = cmptId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getReuseCount() {
		return reuseCount;
	}

	public void setReuseCount(int reuseCount) {
		this.reuseCount = reuseCount;
	}

	public int getIsRestArea() {
		return isRestArea;
	}

	public void setIsRestArea(int isRestArea) {
		this.isRestArea = isRestArea;
	}

	public int getIsAutoPenalty() {
		return isAutoPenalty;
	}

	public void setIsAutoPenalty(int isAutoPenalty) {
		this.isAutoPenalty = isAutoPenalty;
	}

	public int getRestDuration() {
		return restDuration;
	}

	public void setRestDuration(int restDuration) {
		this.restDuration = restDuration;
	}
}
