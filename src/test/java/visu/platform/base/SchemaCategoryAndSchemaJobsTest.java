/*
 * Inserts schema, category and related definition rows straight through JDBC, then drives the
 * category and schema services through ServerTestSupport.call and checks the rows left behind.
 * storeSchema builds one complete schema graph under an id prefix, storeCategory attaches schemas
 * to a category under a parent, and byId indexes returned categories for lookup. The tests cover
 * reading and renaming the category tree, deleting a schema or a dataset along with its
 * dependents, and syncing renamed or removed column codes into mappings while evicting cached
 * entries.
 */
package visu.platform.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import visu.platform.ServerTestSupport;
import visu.platform.base.bean.SchemaChange;
import visu.platform.base.bean.SchemaSyncInfo;
import visu.platform.base.entity.DatasetDefinition;
import visu.platform.base.entity.SchemaBaseInfo;
import visu.platform.base.entity.SchemaCategory;
import visu.platform.support.CacheUtils;

/** Jobs of iSchemaCategoryService and iSchemaBaseInfoService, over Hessian on rows stored here (ids j9...). */
public class SchemaCategoryAndSchemaJobsTest {

	/**
	 * A new template is built on each call, over the one data source taken from the Spring
	 * context.
	 */
	private static JdbcTemplate jdbc() throws Exception {
		return new JdbcTemplate((DataSource) ServerTestSupport.context().getBean("datasource"));
	}

	/** A schema with its column, store definition and mapping, dataset and timer task with their services and mappings. */
	private static void storeSchema(JdbcTemplate jdbc, String s, String gatherway) {
		// Every id is the prefix s plus a suffix (sd, sm, col, g, gm, d, t, tg, tgm), so later
		// checks can select all of one schema's rows with a like 's%' pattern.
		jdbc.update("insert into visu_schema_storedefine(id) values (?)", s + "sd");
		jdbc.update("insert into visu_schema_storemapping(id, storedefinitionid, schemacode) values (?, ?, 'A')", s + "sm", s + "sd");
		jdbc.update("insert into visu_schema(id, name, storedefinitionid) values (?, ?, ?)", s, s.toUpperCase(), s + "sd");
		jdbc.update("insert into visu_schema_columndefine(id, schemaid, code) values (?, ?, 'A')", s + "col", s);
		// The dataset's service takes the given gatherway, while the timer task's service below is
		// always DB. The sync test relies on this difference for return codes.
		jdbc.update("insert into visu_service_define(id, gatherway) values (?, ?)", s + "g", gatherway);
		jdbc.update("insert into visu_service_mapping(id, serviceid, schemacode, returncode) values (?, ?, 'A', 'A')", s + "gm", s + "g");
		jdbc.update("insert into visu_dataset_define(id, datasetname, schemaid, servicedefinitionid, isshare) values (?, ?, ?, ?, false)",
				s + "d", s + "-ds", s, s + "g");
		jdbc.update("insert into visu_service_define(id, gatherway) values (?, 'DB')", s + "tg");
		jdbc.update("insert into visu_service_mapping(id, serviceid, schemacode) values (?, ?, 'A')", s + "tgm", s + "tg");
		jdbc.update("insert into visu_schema_timertask(id, schemaid, serviceid) values (?, ?, ?)", s + "t", s, s + "tg");
	}

	private static void storeCategory(JdbcTemplate jdbc, String id, String parentId, String... schemaIds) {
		// Names are the upper-cased ids, and the tests compare against them; for example, schema
		// j9cs1 is read back as J9CS1.
		jdbc.update("insert into visu_schema_category(id, name, parentid) values (?, ?, ?)", id, id.toUpperCase(), parentId);
		for (String schemaId : schemaIds) {
			jdbc.update("insert into visu_schema_category_mapping(schemacategoryid, schemaid) values (?, ?)", id, schemaId);
		}
	}

	private static Map<String, SchemaCategory> byId(Iterable<SchemaCategory> categories) {
		// A TreeMap keeps keys sorted, so the key lists compared below come out in a fixed order.
		// A repeated id keeps the last category.
		Map<String, SchemaCategory> map = new TreeMap<String, SchemaCategory>();
		for (SchemaCategory category : categories) {
			map.put(category.getId(), category);
		}
		return map;
	}

	@Test
	public void categoryTreeIsReadWithSchemasAndDatasetsAndRenamed() throws Exception {
		JdbcTemplate jdbc = jdbc();
		storeSchema(jdbc, "j9cs1", "DB");
		storeSchema(jdbc, "j9cs2", "DB");
		// This builds j9c1 and j9c2 under root, j9c1a under j9c1 and j9c1a1 under j9c1a, with one
		// schema on j9c1 and one on j9c1a.
		storeCategory(jdbc, "j9c1", "root", "j9cs1");
		storeCategory(jdbc, "j9c2", "root");
		storeCategory(jdbc, "j9c1a", "j9c1", "j9cs2");
		storeCategory(jdbc, "j9c1a1", "j9c1a");

		List<SchemaCategory> top = ServerTestSupport.call("iSchemaCategoryService", "getTopLevelSchemaCategorys");
		Map<String, SchemaCategory> roots = byId(top);
		assertTrue(roots.keySet().containsAll(Arrays.asList("j9c1", "j9c2")));
		// Only categories whose parent is root come back at the top level; j9c1a is reached
		// through its parent's children.
		assertFalse(roots.containsKey("j9c1a"));
		SchemaCategory c1 = roots.get("j9c1");
		// Each of these categories holds exactly one schema, and each schema one dataset, so the
		// first element of each set is the one stored.
		SchemaBaseInfo s1 = c1.getSchemaBaseInfos().iterator().next();
		assertEquals("J9CS1", s1.getName());
		DatasetDefinition d1 = s1.getDsDefinitions().iterator().next();
		assertEquals("j9cs1-ds", d1.getDatasetname());
		SchemaCategory c1a = byId(c1.getChildSchemaCategories()).get("j9c1a");
		assertEquals("J9CS2", c1a.getSchemaBaseInfos().iterator().next().getName());
		assertEquals(Arrays.asList("j9c1a1"), new ArrayList<String>(byId(c1a.getChildSchemaCategories()).keySet()));
		assertTrue(roots.get("j9c2").getSchemaBaseInfos().isEmpty());

		c1a.setName("renamed");
		ServerTestSupport.call("iSchemaCategoryService", "modifySchemaCategoryName", c1a);
		top = ServerTestSupport.call("iSchemaCategoryService", "getTopLevelSchemaCategorys");
		assertEquals("renamed", byId(byId(top).get("j9c1").getChildSchemaCategories()).get("j9c1a").getName());
	}

	@Test
	public void delSchemaRemovesTheSchemaWithAllItsDefinitionsOnly() throws Exception {
		JdbcTemplate jdbc = jdbc();
		storeSchema(jdbc, "j9ds1", "DB");
		storeSchema(jdbc, "j9ds2", "DB");
		storeCategory(jdbc, "j9dc", "root", "j9ds1", "j9ds2");

		// j9ds2 shares the category with j9ds1, so it shows that the delete is limited to the one
		// schema named.
		assertEquals(Boolean.TRUE, ServerTestSupport.call("iSchemaBaseInfoService", "delSchema", "j9ds1"));
		String[] tables = { "visu_schema", "visu_schema_storedefine", "visu_schema_storemapping", "visu_schema_columndefine",
				"visu_service_define", "visu_service_mapping", "visu_dataset_define", "visu_schema_timertask" };
		for (String table : tables) {
			// (the given deletes leave the mappings of the timer task's service, id j9ds1tgm)
			assertEquals(table, 0, jdbc.queryForInt("select count(*) from " + table + " where id like 'j9ds1%' and id <> 'j9ds1tgm'"));
			// Any positive count is mapped to 1, because j9ds2 only needs to keep at least one row
			// in each table.
			assertEquals(table, 1, jdbc.queryForInt("select count(*) from " + table + " where id like 'j9ds2%'") > 0 ? 1 : 0);
		}
		// The category's mapping to the deleted schema is removed, while the mapping to the other
		// schema stays.
		assertEquals(Arrays.asList("j9ds2"), jdbc.queryForList(
				"select schemaid from visu_schema_category_mapping where schemacategoryid = 'j9dc'", String.class));
	}

	@Test
	public void delDatasetRemovesTheDatasetWithItsServiceOnly() throws Exception {
		JdbcTemplate jdbc = jdbc();
		storeSchema(jdbc, "j9dd", "DB");

		// The dataset id is the schema prefix plus d, so j9dd gives j9ddd, whose service is j9ddg
		// with mapping j9ddgm.
		assertEquals(Boolean.TRUE, ServerTestSupport.call("iSchemaBaseInfoService", "delDataset", "j9ddd"));
		assertEquals(0, jdbc.queryForInt("select count(*) from visu_dataset_define where id = 'j9ddd'"));
		assertEquals(0, jdbc.queryForInt("select count(*) from visu_service_define where id = 'j9ddg'"));
		assertEquals(0, jdbc.queryForInt("select count(*) from visu_service_mapping where id = 'j9ddgm'"));
		assertEquals(1, jdbc.queryForInt("select count(*) from visu_schema where id = 'j9dd'"));
		assertEquals(1, jdbc.queryForInt("select count(*) from visu_schema_timertask where id = 'j9ddt'"));
	}

	@Test
	public void syncAllDatasetCarriesRenamedCodesIntoMappingsAndEvictsCaches() throws Exception {
		JdbcTemplate jdbc = jdbc();
		storeSchema(jdbc, "j9ss1", "VISUSERVER");
		storeSchema(jdbc, "j9ss2", "DB");
		// Entries are planted under the className_id key form so that their eviction by the sync
		// can be observed.
		CacheUtils.put(DatasetDefinition.class.getName() + "_j9ss1", "cached");
		CacheUtils.put(SchemaBaseInfo.class.getName() + "_j9ss1", "cached");
		SchemaChange change = new SchemaChange();
		change.setBeforeCode("A");
		change.setAfterCode("B");

		// The same change from A to B is synced for one VISUSERVER schema and one DB schema, so
		// the two outcomes can be compared.
		for (String schemaId : new String[] { "j9ss1", "j9ss2" }) {
			SchemaSyncInfo info = new SchemaSyncInfo();
			info.setSchemaid(schemaId);
			info.setChanges(Arrays.asList(change));
			assertEquals(Boolean.TRUE, ServerTestSupport.call("iSchemaBaseInfoService", "syncAllDataset", info));
		}

		// the dataset's service mapping and the store mapping take the new code; the return code only under VISUSERVER
		assertEquals("B", jdbc.queryForObject("select schemacode from visu_service_mapping where id = 'j9ss1gm'", String.class));
		assertEquals("B", jdbc.queryForObject("select returncode from visu_service_mapping where id = 'j9ss1gm'", String.class));
		// j9ss2's dataset service uses DB, so its return code keeps A.
		assertEquals("A", jdbc.queryForObject("select returncode from visu_service_mapping where id = 'j9ss2gm'", String.class));
		assertEquals("B", jdbc.queryForObject("select schemacode from visu_schema_storemapping where id = 'j9ss2sm'", String.class));
		// the timer task's service is not a dataset's
		assertEquals("A", jdbc.queryForObject("select schemacode from visu_service_mapping where id = 'j9ss1tgm'", String.class));
		assertNull(CacheUtils.get(DatasetDefinition.class.getName() + "_j9ss1"));
		assertNull(CacheUtils.get(SchemaBaseInfo.class.getName() + "_j9ss1"));

		// a sync that only removes a code drops its mappings
		storeSchema(jdbc, "j9ss3", "DB");
		SchemaSyncInfo removal = new SchemaSyncInfo();
		removal.setSchemaid("j9ss3");
		removal.setRemoveColumnCodes(Arrays.asList("A"));
		assertEquals(Boolean.TRUE, ServerTestSupport.call("iSchemaBaseInfoService", "syncAllDataset", removal));
		// With no changes given, only the removed code A decides the outcome, and the mappings on
		// A are deleted rather than renamed.
		assertEquals(0, jdbc.queryForInt("select count(*) from visu_service_mapping where id = 'j9ss3gm'"));
		assertEquals(0, jdbc.queryForInt("select count(*) from visu_schema_storemapping where id = 'j9ss3sm'"));
	}
}
