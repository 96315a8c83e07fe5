package visu.platform.base.entity;

import java.util.Date;

/**
 * A closed time interval start..end. Kept in sets, so two intervals with the same bounds are
 * equal.
 */
public class TimeIntervalDto {

	private Date start;
	private Date end;

	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TimeIntervalDto)) {
			return false;
		}
		TimeIntervalDto other = (TimeIntervalDto) obj;
		return (start == null ? other.start == null : start.equals(other.start))
				&& (end == null ? other.end == null : end.equals(other.end));
	}

	@Override
	public int hashCode() {
		return 31 * (start == null ? 0 : start.hashCode()) + (end == null ? 0 : end.hashCode());
	}
}
