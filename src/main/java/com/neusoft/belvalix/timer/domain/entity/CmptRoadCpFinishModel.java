/*
 * Holds clock-in figures for a single checkpoint: its id, name and segment label, counts of
 * finished and not-clocked-in competitors, and a finish rate. The rate is stored separately and is
 * never derived from the two counts.
 */
package com.neusoft.belvalix.timer.domain.entity;

public class CmptRoadCpFinishModel {
	private int cpId;
	private String cpName;
	private String segCpName; //1号门卡
	private int cpFinishedNumbers;
	private int cpNotClockInNumbers;
	/**
	 * Set by the caller and never recomputed: setting cpFinishedNumbers to 30 leaves this value
	 * where it was.
	 */
	private double cpFinishedRate;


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

	public int getCpFinishedNumbers() {
		return cpFinishedNumbers;
	}

	public void setCpFinishedNumbers(int cpFinishedNumbers) {
		this.cpFinishedNumbers = cpFinishedNumbers;
	}

	public int getCpNotClockInNumbers() {
		return cpNotClockInNumbers;
	}

	public void setCpNotClockInNumbers(int cpNotClockInNumbers) {
		this.cpNotClockInNumbers = cpNotClockInNumbers;
	}

	public double getCpFinishedRate() {
		return cpFinishedRate;
	}

	public void setCpFinishedRate(double cpFinishedRate) {
		this.cpFinishedRate = cpFinishedRate;
	}
}
