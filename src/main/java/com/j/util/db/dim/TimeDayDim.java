/*
 * Plain data holder for one row of a day dimension: a timestamp plus calendar numbers such as
 * positions in week, month and year, counts from the epoch, quarter, half, workday and weekday
 * flags, and period labels. It computes nothing itself; callers fill each field through the
 * setters. Fields are protected so the hour and half-hour subclasses reuse them, and every field
 * is a wrapper type, so null means not set.
 */
package com.j.util.db.dim;

import java.util.Date;

/**************************************************************
 * This is a pojo class for the day dimension table
 ************************************************************
 */
public class TimeDayDim {

	/**
	 * Leaves every field null, including the timestamp that must not be null, so callers must set
	 * it before use.
	 */
	public TimeDayDim() {
		
	}
	
	/*
	 * date id musn't be null
	 */
	protected Date timeStampValue;

	//返回日期在周内的序号，周日为0
	protected Integer dayNumWeek;
	//返回日期在月内的序号
	protected Integer dayNumMonth;
	//返回日期在年内的序号
	protected Integer dayNumYear;
	//取得代表当前日期的天数
	protected Integer dayNumEpoch;

	//返回日期在年内的周序号
	protected Integer weekNumYear;
	//返回日期在月内的周序号
	protected Integer weekNumMonth;
	//取得代表当前日期的周数
	protected Integer weekNumEpoch;

	//返回日期在年内的月序号
	protected Integer monthNumYear;
	/*
	 * 返回从公元元年到当前时间的月数，基于纯粹的月数计算与时间无关
	 */
	protected Integer monthNumEpoch;
	//获得月份名称英文
	protected String monthName;

	//get the current year
	protected Integer year;
	/*
	 * quarter of time value 
	 * 1~4
	 */
	protected Integer quarter;
	/*
	 * half of time value 
	 * 1~2
	 */
	protected Integer half;

	//1 代表工作日,0 代表非工作日
	protected Integer isWorkday;
	//1 代表周内,0代表周末
	protected Integer isWeekday;

	//财务日历内年中的周期
	protected String fiscalPer;
	//季节内的周期(快看日历)
	protected String paradePer;
	
	public Date getTimeStampValue() {
		return timeStampValue;
	}
	/**
	 * Stores the given Date object itself, so later changes to that object show through
	 * getTimeStampValue.
	 */
	public void setTimeStampValue(Date ctime) {
		this.timeStampValue = ctime;
	}
	public Integer getDayNumMonth() {
		return dayNumMonth;
	}
	public void setDayNumMonth(Integer dayNumMonth) {
		this.dayNumMonth = dayNumMonth;
	}
	public Integer getDayNumYear() {
		return dayNumYear;
	}
	public void setDayNumYear(Integer dayNumYear) {
		this.dayNumYear = dayNumYear;
	}
	public Integer getDayNumEpoch() {
		return dayNumEpoch;
	}
	public void setDayNumEpoch(Integer dayNumEpoch) {
		this.dayNumEpoch = dayNumEpoch;
	}
	public Integer getWeekNumYear() {
		return weekNumYear;
	}
	public void setWeekNumYear(Integer weekNumYear) {
		this.weekNumYear = weekNumYear;
	}
	public Integer getWeekNumEpoch() {
		return weekNumEpoch;
	}
	public void setWeekNumEpoch(Integer weekNumEpoch) {
		this.weekNumEpoch = weekNumEpoch;
	}
	public Integer getMonthNumYear() {
		return monthNumYear;
	}
	public void setMonthNumYear(Integer monthNumYear) {
		this.monthNumYear = monthNumYear;
	}
	public Integer getMonthNumEpoch() {
		return monthNumEpoch;
	}
	/**
	 * Holds a plain month count, e.g. March of year 2 would be 12 + 3 = 15 when counting from year
	 * 1 with January as 1.
	 */
	public void setMonthNumEpoch(Integer monthNumEpoch) {
		this.monthNumEpoch = monthNumEpoch;
	}
	public String getMonthName() {
		return monthName;
	}
	public void setMonthName(String monthName) {
		this.monthName = monthName;
	}
	public Integer getYear() {
		return year;
	}
	public void setYear(Integer year) {
		this.year = year;
	}
	public Integer getQuarter() {
		return quarter;
	}
	/**
	 * No range check is made, so a value outside 1 to 4 is stored as given.
	 */
	public void setQuarter(Integer quarter) {
		this.quarter = quarter;
	}
	public Integer getHalf() {
		return half;
	}
	/**
	 * Like quarter, the 1 to 2 range is not enforced here.
	 */
	public void setHalf(Integer half) {
		this.half = half;
	}
	public Integer getIsWorkday() {
		return isWorkday;
	}
	/**
	 * Expects 1 or 0 rather than a Boolean, matching isWeekday.
	 */
	public void setIsWorkday(Integer isWorkday) {
		this.isWorkday = isWorkday;
	}
	public Integer getIsWeekday() {
		return isWeekday;
	}
	public void setIsWeekday(Integer isWeekday) {
		this.isWeekday = isWeekday;
	}
	public String getFiscalPer() {
		return fiscalPer;
	}
	/**
	 * Free-form text; its format is set by whoever fills the row.
	 */
	public void setFiscalPer(String fiscalPer) {
		this.fiscalPer = fiscalPer;
	}
	public String getParadePer() {
		return paradePer;
	}
	public void setParadePer(String paradePer) {
		this.paradePer = paradePer;
	}
	public Integer getWeekNumMonth() {
		return weekNumMonth;
	}
	public void setWeekNumMonth(Integer weekNumMonth) {
		this.weekNumMonth = weekNumMonth;
	}
	/**
	 * Null is distinct from 0, which marks Sunday.
	 */
	public Integer getDayNumWeek() {
		return dayNumWeek;
	}
	public void setDayNumWeek(Integer dayNumWeek) {
		this.dayNumWeek = dayNumWeek;
	}
	
}
