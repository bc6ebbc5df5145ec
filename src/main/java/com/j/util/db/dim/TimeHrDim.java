package com.j.util.db.dim;

/**
 * Adds hour-level fields to the day row; setters store values unchecked, so the period and daytime
 * codes rely on callers.
 */
public class TimeHrDim extends TimeDayDim {

	//hour number in a day
	protected Integer hrNumDay;
 
	//day period in which the hour exists
	//0.morning; 1.noon; 2.afternoon; 3.evening
	protected Integer dayPeriod;
	
	// 0 indicate hour is not day time; 1 indicate hour is day time
	protected Integer isDayTime;

	public Integer getHrNumDay() {
		return hrNumDay;
	}
	
	public void setHrNumDay(Integer hrNumDay) {
		this.hrNumDay = hrNumDay;
	}
	
	public Integer getDayPeriod() {
		return dayPeriod;
	}
	
	public void setDayPeriod(Integer dayPeriod) {
		this.dayPeriod = dayPeriod;
	}
	
	public Integer getIsDayTime() {
		return isDayTime;
	}
	
	public void setIsDayTime(Integer isDayTime) {
		this.isDayTime = isDayTime;
	}
	
}
