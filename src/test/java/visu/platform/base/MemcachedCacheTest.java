/*
 * Switches the program's cache to memcached before the Spring context is first built. It then
 * checks that a key-value read puts the entry into memcached and that later reads are served from
 * there. A separate client on the same server lets the test see the stored key directly, and the
 * cache key manager's statistics must also report it.
 */
package visu.platform.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.techstar.framework.components.crud.service.ICRUDService;

import net.spy.memcached.AddrUtil;
import net.spy.memcached.MemcachedClient;
import visu.platform.ServerTestSupport;
import visu.platform.base.entity.SchemaBaseInfo;
import visu.platform.base.provider.CacheKeyManager;
import visu.platform.support.HessianOperUtils;

/** cacheType MemCached: the program's cache on the memcached server of memcached.servers (this test class's own JVM). */
public class MemcachedCacheTest {

	private static MemcachedClient memcached;

	@BeforeClass
	public static void startOnMemcached() throws Exception {
		// These properties must be set before the first context() call below, which builds the
		// context that reads them.
		System.setProperty("cacheType", "MemCached");
		// A memcached.servers value given from outside is kept, and otherwise the local default
		// port 11211 is used.
		System.setProperty("memcached.servers", System.getProperty("memcached.servers", "127.0.0.1:11211"));
		memcached = new MemcachedClient(AddrUtil.getAddresses(System.getProperty("memcached.servers")));
		ServerTestSupport.context();
	}

	@AfterClass
	public static void close() {
		memcached.shutdown();
	}

	@Test
	public void keyValueReadsGoThroughMemcachedAndItsStats() throws Exception {
		// nanoTime makes the id and its cache key unique per run, so an entry left in memcached by
		// an earlier run cannot satisfy the checks.
		String id = "mc" + System.nanoTime();
		String key = SchemaBaseInfo.class.getName() + "_" + id;
		SchemaBaseInfo schema = new SchemaBaseInfo();
		schema.setId(id);
		schema.setName("stored");
		((ICRUDService) ServerTestSupport.context().getBean("iCRUDService")).saveOrUpdateObject(schema);

		byte[] first = ServerTestSupport.call("iKeyValueDataOperSerivce", "getValue", "SchemaBaseInfo", id);
		assertEquals("stored", ((SchemaBaseInfo) HessianOperUtils.getObject(first)).getName());
		assertNotNull(memcached.get(key));

		// The row is changed behind the service's back. The second read still returning stored
		// shows that it came from the cache and not from the database.
		new JdbcTemplate((javax.sql.DataSource) ServerTestSupport.context().getBean("datasource"))
				.update("update VISU_SCHEMA set NAME = 'behind' where ID = ?", id);
		byte[] second = ServerTestSupport.call("iKeyValueDataOperSerivce", "getValue", "SchemaBaseInfo", id);
		assertEquals("stored", ((SchemaBaseInfo) HessianOperUtils.getObject(second)).getName());

		CacheKeyManager stats = (CacheKeyManager) ServerTestSupport.context().getBean("cacheKeyManager");
		assertTrue(stats.getKeySize() > 0);
		assertTrue(stats.statsItems(id, 10)[0].getItems().containsKey(key));
		assertTrue(stats.stats().length > 0);
	}
}
