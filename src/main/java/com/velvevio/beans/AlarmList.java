package com.velvevio.beans;

/**
 * One reminder, stored with the others as JSON under "MyObject" in the "Days" preferences.
 */
public class AlarmList {

	private int id;
	private String time;
	private String days;
	private boolean check;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public boolean getCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
