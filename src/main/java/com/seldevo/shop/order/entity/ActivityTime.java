/*
 * Holds an activity's start and end times as nullable Long values, read through getters only.
 */
package com.seldevo.shop.order.entity;

/**
 * 活动时间(毫秒)
 */
public class ActivityTime {
	private Long startTime;
	private Long endTime;

	public Long getStartTime() {
		return startTime;
	}

	public Long getEndTime() {
		return endTime;
	}

}
