/*
 * Exercises desk-page grants, system variables, dictionary lookup and the SQL table list through
 * the running program. Each test seeds rows straight into the store with a JdbcTemplate over the
 * context's "datasource" bean, then calls a published service over Hessian through
 * ServerTestSupport.call and checks the answer. All tests share the one context and store that
 * ServerTestSupport starts once per JVM, and no test deletes its rows, so the seeded ids carry
 * distinct prefixes such as desk_, env_ and dic_.
 */
package visu.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.techstar.framework.components.dictionary.entity.SysDicItem;

import visu.platform.base.entity.DeskTopVisuPage;
import visu.platform.base.entity.SystemEnvironment;
import visu.platform.base.entity.SystemVariable2Front;

/** Jobs of iDeskResouceService, iSystemEnvironmentService and iProjectInitializeService. */
public class DeskEnvironmentInitializeTest {

	/**
	 * Uses the data source bean of the running program, so rows inserted here are visible to the
	 * service calls that follow.
	 */
	private static JdbcTemplate jdbc() throws Exception {
		return new JdbcTemplate((DataSource) ServerTestSupport.context().getBean("datasource"));
	}

	/**
	 * Collects page ids into a set, so the assertions do not depend on the order in which the
	 * service returns pages.
	 */
	private static HashSet<String> pageIds(List<DeskTopVisuPage> pages) {
		HashSet<String> ids = new HashSet<String>();
		for (DeskTopVisuPage page : pages) {
			ids.add(page.getPageid());
		}
		return ids;
	}

	@Test
	public void pagesSavedForRoleAreReadForRoleAndForItsUser() throws Exception {
		JdbcTemplate jdbc = jdbc();
		jdbc.update("insert into visu_perm_role (id) values ('desk_r1')");
		jdbc.update("insert into visu_perm_user (id) values ('desk_u1')");
		jdbc.update("insert into visu_perm_userrole (userid, roleid) values ('desk_u1', 'desk_r1')");
		for (String page : new String[] { "desk_p1", "desk_p2", "desk_p3" }) {
			jdbc.update("insert into visu_desktopvisupage (id, pageid, typeid, name, layoutxml) values (?, ?, 1, ?, '<layout/>')",
					page + "_id", page, page + " name");
		}
		// The second save for desk_r1 is expected to replace the first: afterwards the role reads
		// only desk_p1 and desk_p2, and desk_p3 is gone.
		ServerTestSupport.call("iDeskResouceService", "savePageAndResouce", "desk_r1", Arrays.asList("desk_p3"), 1);
		ServerTestSupport.call("iDeskResouceService", "savePageAndResouce", "desk_r1", Arrays.asList("desk_p1", "desk_p2"), 1);

		List<DeskTopVisuPage> forRole = ServerTestSupport.call("iDeskResouceService", "queryDeskTopPage", 1, "desk_r1");
		assertEquals(new HashSet<String>(Arrays.asList("desk_p1", "desk_p2")), pageIds(forRole));
		// All three pages were inserted with the same layout, so this holds whichever page comes
		// first.
		assertEquals("<layout/>", forRole.get(0).getLayoutxml());
		// a page granted through two of the user's roles is read once
		jdbc.update("insert into visu_perm_role (id) values ('desk_r2')");
		jdbc.update("insert into visu_perm_userrole (userid, roleid) values ('desk_u1', 'desk_r2')");
		ServerTestSupport.call("iDeskResouceService", "savePageAndResouce", "desk_r2", Arrays.asList("desk_p1"), 1);
		List<DeskTopVisuPage> forUser = ServerTestSupport.call("iDeskResouceService", "ReadDeskPage", "desk_u1");
		assertEquals(new HashSet<String>(Arrays.asList("desk_p1", "desk_p2")), pageIds(forUser));
		// The size check adds what the set check cannot: desk_p1, granted through both desk_r1 and
		// desk_r2, must yield one entry, giving two pages rather than three.
		assertEquals(2, forUser.size());
	}

	@Test
	public void unknownRoleHasNoPages() throws Exception {
		// No grants exist for this role id, and the call is expected to return an empty list
		// rather than null.
		List<DeskTopVisuPage> pages = ServerTestSupport.call("iDeskResouceService", "queryDeskTopPage", 1, "desk_no_role");
		assertTrue(pages.isEmpty());
	}

	@Test
	public void systemVariableSavedQueriedByNameAndDeleted() throws Exception {
		SystemVariable2Front variable = new SystemVariable2Front();
		variable.setName("env_v1");
		variable.setType("string");
		variable.setValue("value one");
		assertEquals(Boolean.TRUE, ServerTestSupport.call("iSystemEnvironmentService", "saveOrUpdateSystemVariable",
				new ArrayList<SystemVariable2Front>(Arrays.asList(variable))));

		List<SystemVariable2Front> found = ServerTestSupport.call("iSystemEnvironmentService", "querySystemVariable",
				Arrays.asList("env_v1"));
		assertEquals(1, found.size());
		assertEquals("value one", found.get(0).getValue());

		assertEquals(Boolean.TRUE, ServerTestSupport.call("iSystemEnvironmentService", "delSystemVariable", found));
		// After the delete, the query by name answers null rather than an empty list, unlike
		// queryDeskTopPage for an unknown role.
		assertEquals(null, ServerTestSupport.call("iSystemEnvironmentService", "querySystemVariable", Arrays.asList("env_v1")));
	}

	@Test
	public void dictionaryItemsLookedUpByTypeName() throws Exception {
		JdbcTemplate jdbc = jdbc();
		jdbc.update("insert into jhop_dic_type (id, ename, name) values ('dic_t1', 'Dic_Test_Type', 'test type')");
		// The item with orderno 2 is inserted before the one with orderno 1, so the A-then-B
		// result below cannot come from insertion order alone.
		jdbc.update("insert into jhop_dic_info (id, name, code, orderno, isvalid, typeid) values ('dic_i2', 'second', 'B', 2, '1', 'dic_t1')");
		jdbc.update("insert into jhop_dic_info (id, name, code, orderno, isvalid, typeid) values ('dic_i1', 'first', 'A', 1, '1', 'dic_t1')");

		List<SysDicItem> items = ServerTestSupport.call("iProjectInitializeService", "querySysDicByTypeEN", "Dic_Test_Type");
		assertEquals(2, items.size());
		assertEquals("A", items.get(0).getCode());
		assertEquals("B", items.get(1).getCode());
	}

	@Test
	public void tablesForSqlRebuiltAfterHistoryTableAppears() throws Exception {
		// The table must exist before initializeTablesNameForSql runs, since the rebuild is
		// expected to pick it up into the tables_for_sql setting.
		jdbc().execute("create table HIS_INIT_TEST_2020 (id varchar(50))");
		ServerTestSupport.call("iProjectInitializeService", "initializeTablesNameForSql");

		List<SystemEnvironment> settings = ServerTestSupport.call("iSystemEnvironmentService", "querySystemEnvironment",
				Arrays.asList("tables_for_sql"));
		assertEquals(1, settings.size());
		// The setting is split on commas and the table name must be a whole element, not just a
		// substring; the full value is the failure message.
		assertTrue(settings.get(0).getValue(), Arrays.asList(settings.get(0).getValue().split(",")).contains("HIS_INIT_TEST_2020"));
	}
}
