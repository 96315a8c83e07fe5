/*
 * A serializable bean for one debug log entry, holding the host name, level, reveId, start time
 * and message text. Each field has a plain getter and setter pair, and nothing is checked or
 * derived.
 */
package visu.platform.core.log;

import java.io.Serializable;
import java.util.Date;

/**
 * One debug log entry kept in the thread's context log list.
 */
public class DebugLogMessage implements Serializable {
	/**
	 * An explicit value means deserialising does not depend on a computed class hash, so change it
	 * only when the fields change incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	private String hostName;

	private String level;

	private String reveId;

	/**
	 * The Date is stored and returned as the same object, so a caller that changes it also changes
	 * this entry.
	 */
	private Date startTime;

	private String message;

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getReveId() {
		return reveId;
	}

	public void setReveId(String reveId) {
		this.reveId = reveId;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
