package visu.platform.base.dao;

import visu.platform.base.entity.ClusterServer;

/**
 * 集群管理器数据访问层接口。
 * 
 *
 */
public interface IClusterDataDao {
	/**
	 * 保存/更新当前服务器信息。 
	 * @param server
	 */
	public void saveServer(ClusterServer server);
	/**
	 * Takes just the server id, unlike saveServer, which takes the full server.
	 */
	public void refreshServer(String serverId);
	/**
	 * 获取当前集群服务信息。
	 * @return 集群服务信息。
	 */
	ClusterServer getCurClusterServer();
}
