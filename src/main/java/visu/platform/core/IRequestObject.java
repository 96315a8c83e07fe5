/*
 * Describes a request by id and how its data refreshes: timer polling or real-time push.
 */
package visu.platform.core;

public interface IRequestObject 
{
	public String getRequestId();
	
	// 定时刷新
	public boolean isTimerRefresh();

	/**
	 * 定时刷新时间间隔
	 * 
	 * @return
	 */
	public long getInterval();

	// 实时推送
	public boolean isRealTimePush();
}
