/*
 * Summarises how competitors did on one road: a status and message, counts of enrolled, playing
 * and non-playing users with a play rate, counts of finishers and of those who did not clock in
 * with a finish rate, check-in figures, and per-checkpoint rows. The fields are independent; no
 * method derives a rate or total from the counts, or ties the road totals to the checkpoint list.
 * Whoever fills it is responsible for keeping those figures consistent.
 */
package com.neusoft.belvalix.timer.domain.entity;

import java.util.List;

public class CmptRoadFinishModel {
	/**
	 * The status and message are stored as given, and nothing links one to the other.
	 */
	private int status;
	private String message;
	private int userRoadEnrollCount;
	private int userRoadPlayersCount;
	private int userRoadNotPlayersCount;
	/**
	 * Stored, not computed: changing userRoadPlayersCount or userRoadEnrollCount leaves this rate
	 * as it was.
	 */
	private double userRoadPlayRate;
	private int roadFinishedNumbers;
	private int roadNotClockInNumbers;
	/**
	 * Also independent of roadFinishedNumbers and roadNotClockInNumbers, and set by the caller.
	 */
	private double roadFinishedRate;
	/**
	 * Unlike the other counts, the check-in figures are doubles, so a count of 12 comes back as
	 * 12.0.
	 */
	private double checkInCount;
	private double unCheckInCount;
	/**
	 * Null until set; the setter keeps the caller's list of checkpoint rows rather than a copy.
	 */
	private List<CmptRoadCpFinishModel> cpClockInList;

	public double getCheckInCount() {
		return checkInCount;
	}

	public void setCheckInCount(double checkInCount) {
		this.checkInCount = checkInCount;
	}

	public double getUnCheckInCount() {
		return unCheckInCount;
	}

	public void setUnCheckInCount(double unCheckInCount) {
		this.unCheckInCount = unCheckInCount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getUserRoadEnrollCount() {

		return userRoadEnrollCount;
	}

	public void setUserRoadEnrollCount(int userRoadEnrollCount) {
		this.userRoadEnrollCount = userRoadEnrollCount;
	}

	public int getUserRoadPlayersCount() {
		return userRoadPlayersCount;
	}

	public void setUserRoadPlayersCount(int userRoadPlayersCount) {
		this.userRoadPlayersCount = userRoadPlayersCount;
	}

	public int getUserRoadNotPlayersCount() {
		return userRoadNotPlayersCount;
	}

	public void setUserRoadNotPlayersCount(int userRoadNotPlayersCount) {
		this.userRoadNotPlayersCount = userRoadNotPlayersCount;
	}

	public double getUserRoadPlayRate() {
		return userRoadPlayRate;
	}

	public void setUserRoadPlayRate(double userRoadPlayRate) {
		this.userRoadPlayRate = userRoadPlayRate;
	}

	public int getRoadFinishedNumbers() {
		return roadFinishedNumbers;
	}

	public void setRoadFinishedNumbers(int roadFinishedNumbers) {
		this.roadFinishedNumbers = roadFinishedNumbers;
	}

	public int getRoadNotClockInNumbers() {
		return roadNotClockInNumbers;
	}

	public void setRoadNotClockInNumbers(int roadNotClockInNumbers) {
		this.roadNotClockInNumbers = roadNotClockInNumbers;
	}

	public double getRoadFinishedRate() {
		return roadFinishedRate;
	}

	public void setRoadFinishedRate(double roadFinishedRate) {
		this.roadFinishedRate = roadFinishedRate;
	}

	public List<CmptRoadCpFinishModel> getCpClockInList() {
		return cpClockInList;
	}

	public void setCpClockInList(List<CmptRoadCpFinishModel> cpClockInList) {
		this.cpClockInList = cpClockInList;
	}
}
