/*
 * Extends the hour dimension with a minute field, so a row carries day, hour and minute positions.
 */
package com.j.util.db.dim;

public class TimeHalfHrDim extends TimeHrDim{
  
	/*
	 * minute number in an hour
	 */
	private Integer minNumhr;

	public Integer getMinNumhr() {
		return minNumhr;
	}
	public void setMinNumhr(Integer minNumhr) {
		this.minNumhr = minNumhr;
	}
		
}
