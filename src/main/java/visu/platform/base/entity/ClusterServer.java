/*
 * JPA entity for the visu_cluster_servers table, recording one server's address, monitoring port,
 * registration time and the two most recent heartbeat times.
 */
package visu.platform.base.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 前置机实体类.
 */
@Entity
@Table(name="visu_cluster_servers")
public class ClusterServer implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 编号.
	 */
	private String id;
	/**
	 * 前置机ip.
	 */
	private String serverip;
	/**
	 * 前置机监控端口.
	 */
	private int serverPort;
	/**
	 * 前置机注册时间.
	 */
	private Date registerTime;
	/**
	 * 最近一次接收报文心跳时间.
	 */
	private Date recentUpdateTime;
	/**
	 * 上次接收报文心跳时间.
	 */
	private Date lastUpdateTime;
	
	/**
	 * The id has no generator, so the caller must set it before saving; it is limited to 50
	 * characters and may not be null.
	 */
	@Id
	@Column(name = "ID", unique = true, nullable = false, length = 50)
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getServerip() {
		return serverip;
	}
	public void setServerip(String serverip) {
		this.serverip = serverip;
	}
	/**
	 * serverPort is a primitive int, so an unset port reads as 0 instead of null.
	 */
	public int getServerPort() {
		return serverPort;
	}
	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}
	public Date getRegisterTime() {
		return registerTime;
	}
	public void setRegisterTime(Date registerTime) {
		this.registerTime = registerTime;
	}
	/**
	 * recentUpdateTime and lastUpdateTime together hold the latest heartbeat and the one before
	 * it, letting a reader compare the two.
	 */
	public Date getRecentUpdateTime() {
		return recentUpdateTime;
	}
	public void setRecentUpdateTime(Date recentUpdateTime) {
		this.recentUpdateTime = recentUpdateTime;
	}
	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}
	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
}
