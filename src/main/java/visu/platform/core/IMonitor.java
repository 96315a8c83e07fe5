package visu.platform.core;

/**
 * 监控信息接口
 * 
 * 
 */
public interface IMonitor {

	/**
	 * 监控级别
	 */
	public void setMonitorLevel();

	/**
	 * 监控信息
	 * 
	 * @return
	 */
	public String getMonitorInfo();
}
