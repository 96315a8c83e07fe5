/*
 * Saves a schema through the CRUD service and resets the cache so that it is preloaded, then shows
 * that reads through iKeyValueDataOperSerivce come from the cache: a direct SQL update is not
 * seen, while a save through CRUD is.
 */
package visu.platform.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.techstar.framework.components.crud.service.ICRUDService;
import com.techstar.framework.core.dao.IBaseHbnDao;

import visu.platform.ServerTestSupport;
import visu.platform.base.entity.SchemaBaseInfo;
import visu.platform.base.entity.SchemaColumnDefinition;
import visu.platform.base.support.CacheOperUtils;
import visu.platform.support.CacheUtils;
import visu.platform.support.HessianOperUtils;

/** The cache: preload of the cache points, reads through it, eviction by the CRUD cache advice. */
public class CacheLoadServiceTest {

	/**
	 * The cache key is the entity class name, an underscore and the id.
	 */
	private static final String KEY = SchemaBaseInfo.class.getName() + "_cacheSchema17";

	private String readNameOverHessian() throws Exception {
		byte[] bytes = ServerTestSupport.call("iKeyValueDataOperSerivce", "getValue", "SchemaBaseInfo", "cacheSchema17");
		// The service answers with Hessian-serialised bytes, which HessianOperUtils turns back
		// into the schema.
		return ((SchemaBaseInfo) HessianOperUtils.getObject(bytes)).getName();
	}

	@Test
	public void preloadedSchemaIsReadFromTheCacheUntilItChangesThroughCrud() throws Exception {
		SchemaBaseInfo schema = new SchemaBaseInfo();
		schema.setId("cacheSchema17");
		schema.setName("before");
		SchemaColumnDefinition column = new SchemaColumnDefinition();
		column.setName("c1");
		column.setCode("C1");
		schema.getColumns().add(column);
		ICRUDService crud = (ICRUDService) ServerTestSupport.context().getBean("iCRUDService");
		crud.saveOrUpdateObject(schema);

		// CacheReset fills the cache from the store, so the saved schema's key must be present
		// afterwards.
		CacheOperUtils.CacheReset();
		assertTrue(CacheUtils.getKeys().contains(KEY));

		// a change behind the cache's back is not seen: the read comes from the cache
		new JdbcTemplate((javax.sql.DataSource) ServerTestSupport.context().getBean("datasource"))
				.update("update VISU_SCHEMA set NAME = 'behind' where ID = 'cacheSchema17'");
		assertEquals("before", readNameOverHessian());

		IBaseHbnDao dao = (IBaseHbnDao) ServerTestSupport.context().getBean("iBaseHbnDao");
		// Reloads the schema through the DAO; after the CRUD save the next read sees "after", so
		// the save replaced or dropped the cached copy.
		SchemaBaseInfo stored = (SchemaBaseInfo) dao.get(SchemaBaseInfo.class.getName(), "cacheSchema17");
		stored.setName("after");
		crud.saveOrUpdateObject(stored);
		assertEquals("after", readNameOverHessian());
	}
}
