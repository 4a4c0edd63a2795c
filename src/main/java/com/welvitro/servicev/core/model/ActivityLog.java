/*
 * Record of one lifecycle event (deploy, remove, update, start or stop) with its time in
 * milliseconds and a description, mapped to JSON through annotated private fields. There are no
 * setters, so values come from the full constructor or from Jackson.
 */
package com.welvitro.servicev.core.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ActivityLog {

	public static enum ActivityType {
		DEPLOY("Deploy"), REMOVE("Remove"), UPDATE("Update"), START("Start"), STOP("Stop");

		ActivityType(String title) {
			this.title = title;
		}

		private final String title;

		/**
		 * Returns the display title, so printing DEPLOY gives "Deploy".
		 */
		@Override
		public String toString() {
			return title;
		}
	}

	@JsonProperty
	private ActivityType type;
	@JsonProperty
	private long timeInMillis;
	@JsonProperty
	private String desciption;

	public ActivityLog() {
		super();
	}

	public ActivityLog(ActivityType type, long timeInMillis, String desciption) {
		this.type = type;
		this.timeInMillis = timeInMillis;
		this.desciption = desciption;
	}

	public ActivityType getType() {
		return type;
	}

	public long getTimeInMillis() {
		return timeInMillis;
	}

	public String getDesciption() {
		return desciption;
	}


}
