/*
 * A plain holder of a flag, a date and a set of TimeIntervalDto values, with no mapping or
 * validation.
 */
package visu.platform.base.entity;

import java.util.Date;
import java.util.Set;

public class TimeRangeDto {
	private boolean isFixed;
	
	private Date fixed;
	
	private Set<TimeIntervalDto> interval;

	public boolean isFixed() {
		return isFixed;
	}

	/**
	 * setFixed is overloaded: the boolean form sets the flag that isFixed reads, and the Date form
	 * sets the date that getFixed reads.
	 */
	public void setFixed(boolean isFixed) {
		this.isFixed = isFixed;
	}

	public Date getFixed() {
		return fixed;
	}

	public void setFixed(Date fixed) {
		this.fixed = fixed;
	}

	public Set<TimeIntervalDto> getInterval() {
		return interval;
	}

	public void setInterval(Set<TimeIntervalDto> interval) {
		this.interval = interval;
	}
	
	
}
