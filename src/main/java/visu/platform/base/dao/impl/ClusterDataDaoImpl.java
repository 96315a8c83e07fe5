/*
 * Registers cluster servers and picks the live one. saveServer stores a record. refreshServer
 * moves the last update time into the recent update field and stamps the current time.
 * getCurClusterServer walks servers in registration order and returns the first one whose last two
 * refreshes are under a minute apart and whose last refresh is under a minute old.
 */
package visu.platform.base.dao.impl;

import com.techstar.framework.core.dao.impl.BaseGenericDaoImpl;

import java.util.Date;
import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Component;

import visu.platform.base.dao.IClusterDataDao;
import visu.platform.base.entity.ClusterServer;

@Component("iClusterDataDao")
public class ClusterDataDaoImpl extends BaseGenericDaoImpl<Object, String> implements IClusterDataDao {
   //时间变量
    public static final long inner = 60000;

    public void saveServer(ClusterServer serverInfo) {
        saveOrUpdate(serverInfo);
    }

    public void refreshServer(String serviceId) {
        ClusterServer server = (ClusterServer) findUniqueByHql("from ClusterServer where id=?", serviceId);
        Date lastUpdateTime = server.getLastUpdateTime();
        server.setRecentUpdateTime(lastUpdateTime);
        server.setLastUpdateTime(new Date());
    }

    public ClusterServer getCurClusterServer() {
        long l = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        sb.append(" from ClusterServer x");
        sb.append(" order by x.registerTime asc");
        Query query = createQuery(sb.toString());
        List<ClusterServer> ls = query.list();
        for (ClusterServer server : ls) {
            // Example: recent 10:00:00, last 10:00:30, now 10:00:50 gives 30000 and 20000, both
            // under 60000, so this server is returned; null results when no server passes.
            if (server.getLastUpdateTime().getTime() - server.getRecentUpdateTime().getTime() < inner
                    && (l - server.getLastUpdateTime().getTime() < inner)) {
                return server;
            }
        }
        return null;
    }
}
