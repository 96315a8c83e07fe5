/*
 * Drives the store table service through ServerTestSupport.call and checks the effects in H2's
 * information_schema and in the program's registry tables. Tables come in two forms.
 * creatSchemaStoreTable takes explicit columns and also builds GATHERTEMP and GATHEREXCEPTION
 * copies. creat_SchemaStoreTable builds numbered columnvalue columns and registers the table name
 * in a dictionary table and in the tables_for_sql setting. Further tests cover column changes,
 * indexes, two-step drops, optimisation groups scheduled by Quartz, and an optimisation call that
 * shares the program's Database.
 */
package visu.platform.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;
import org.springframework.aop.framework.Advised;
import org.springframework.jdbc.core.JdbcTemplate;

import com.techstar.framework.components.cdmp.resource.database.Database;

import visu.platform.ServerTestSupport;
import visu.platform.base.service.impl.SchemaStoreTableServiceImpl;
import visu.platform.base.entity.OptiTableTimerGroup;
import visu.platform.base.entity.SchemaTableInfo;
import visu.platform.base.entity.TableColumn;
import visu.platform.base.entity.TableIndex;
import visu.platform.support.DataBaseUtils;

/** Job: physical store tables, their columns and indexes (iSchemaStoreTableService) on the program's H2 store. */
public class SchemaStoreTableServiceTest {

	private static JdbcTemplate jdbc() throws Exception {
		return new JdbcTemplate((javax.sql.DataSource) ServerTestSupport.context().getBean("datasource"));
	}

	/**
	 * The table name is matched case-insensitively and column names are returned lower-cased,
	 * since H2 stores unquoted identifiers in upper case. An empty list means the table does not
	 * exist.
	 */
	private static List<String> columns(String table) throws Exception {
		return jdbc().queryForList("select lower(column_name) from information_schema.columns where upper(table_name) = ?",
				String.class, table.toUpperCase());
	}

	private static TableColumn column(String name, int type, int length) {
		TableColumn column = new TableColumn();
		column.setName(name);
		column.setType(type);
		column.setLength(length);
		return column;
	}

	@Test
	public void storeTableWithColumnsIsCreatedAlteredIndexedAndDropped() throws Exception {
		SchemaTableInfo info = new SchemaTableInfo();
		info.setName("T_SST_COLS");
		// The table is built from the three listed columns. The id column checked below is not
		// among them, so it must come from the service.
		info.setColumnValueNum(-1);
		info.setTableColumns(new ArrayList<TableColumn>(Arrays.asList(column("c_name", 2, 64), column("c_value", 1, 0),
				column("c_time", 4, 6))));
		List<String> ids = ServerTestSupport.call("iSchemaStoreTableService", "creatSchemaStoreTable", Arrays.asList(info));
		assertEquals(1, ids.size());
		// Lower-case names are used here because columns() lower-cases what it returns.
		assertTrue(columns("t_sst_cols").containsAll(Arrays.asList("id", "c_name", "c_value", "c_time")));
		assertTrue(columns("t_sst_cols_gathertemp").contains("c_name"));
		// There is one registry row per given column, three here, so the id column the service
		// adds is not registered.
		assertEquals(3, jdbc().queryForInt("select count(*) from visu_schema_table_column where tableid = ?", ids.get(0)));
		// A table made this way counts as new, unlike the creat_ form later, which reports false.
		assertTrue((Boolean) ServerTestSupport.call("iSchemaStoreTableService", "isNewTable", "t_sst_cols"));

		TableColumn added = column("c_extra", 2, 20);
		added.setTableId(ids.get(0));
		// The column reaches the main table and its gather copies. The returned id is the registry
		// row's id, which the drop below needs.
		String columnId = ServerTestSupport.call("iSchemaStoreTableService", "addTableColumn", "T_SST_COLS", added);
		assertNotNull(columnId);
		assertTrue(columns("t_sst_cols").contains("c_extra"));
		assertTrue(columns("t_sst_cols_gatherexception").contains("c_extra"));
		added.setId(columnId);
		assertTrue((Boolean) ServerTestSupport.call("iSchemaStoreTableService", "dropTableColumn", "T_SST_COLS", added));
		assertFalse(columns("t_sst_cols").contains("c_extra"));
		assertEquals(0, jdbc().queryForInt("select count(*) from visu_schema_table_column where id = ?", columnId));

		TableIndex index = new TableIndex();
		index.setName("IDX_SST_COLS_NAME");
		index.setType("Unique");
		// The comma-separated list gives a two-column unique index. The distinct count below
		// allows for H2 listing one row per indexed column.
		index.setColumnNames("c_name,c_time");
		ServerTestSupport.call("iSchemaStoreTableService", "createIndex", "T_SST_COLS", index);
		assertEquals(1, jdbc().queryForInt("select count(distinct index_name) from information_schema.indexes where index_name = 'IDX_SST_COLS_NAME'"));
		assertEquals(1, jdbc().queryForInt("select count(*) from visu_schema_table_index where name = 'IDX_SST_COLS_NAME' and tableid = ?", ids.get(0)));
		ServerTestSupport.call("iSchemaStoreTableService", "dropIndex", "IDX_SST_COLS_NAME");
		assertEquals(0, jdbc().queryForInt("select count(distinct index_name) from information_schema.indexes where index_name = 'IDX_SST_COLS_NAME'"));
		assertEquals(0, jdbc().queryForInt("select count(*) from visu_schema_table_index where name = 'IDX_SST_COLS_NAME'"));

		// the first drop marks the table, the second removes it with its registry rows
		assertEquals(Arrays.asList(true), ServerTestSupport.call("iSchemaStoreTableService", "dropSchemaStoreTable", Arrays.asList("t_sst_cols")));
		assertFalse(columns("t_sst_cols").isEmpty());
		assertEquals(Arrays.asList(true), ServerTestSupport.call("iSchemaStoreTableService", "dropSchemaStoreTable", Arrays.asList("t_sst_cols")));
		assertTrue(columns("t_sst_cols").isEmpty());
		assertTrue(columns("t_sst_cols_gathertemp").isEmpty());
		// After the final drop the registry no longer knows the table, so the lookup yields null.
		assertNull(ServerTestSupport.call("iSchemaStoreTableService", "getOneSchemaTableInfoByTableName", "T_SST_COLS"));
	}

	@Test
	public void createdStoreTableIsRegistered() throws Exception {
		SchemaTableInfo info = new SchemaTableInfo();
		info.setName("T_SST_REG");
		// Twelve numbered columns, columnvalue1 to columnvalue12, are expected, and the checks
		// look at the last one.
		info.setColumnValueNum(12);
		List<String> ids = ServerTestSupport.call("iSchemaStoreTableService", "creat_SchemaStoreTable", Arrays.asList(info));
		assertEquals(1, ids.size());
		assertTrue(columns("t_sst_reg").containsAll(Arrays.asList("id", "columnvalue12", "extendvalue")));
		// The shared gather temp and exception tables must also have the twelfth column after the
		// create.
		assertTrue(columns("visu_gather_value_temp").contains("columnvalue12"));
		assertTrue(columns("visu_gather_value_exception").contains("columnvalue12"));
		// The same typeid is what the isochrOperate test uses to list a table in the dictionary,
		// and the row's code is the lower-case table name.
		assertEquals(1, jdbc().queryForInt("select count(*) from jhop_dic_info where typeid = '48484a2730b1703c0130b5651e9a001e' and code = 't_sst_reg'"));
		assertEquals(1, jdbc().queryForInt("select count(*) from visu_schema_table_index where tableid = ?", ids.get(0)));
		String tables = jdbc().queryForObject("select value from visu_system_environment where name = 'tables_for_sql'", String.class);
		// tables_for_sql holds comma-separated upper-case names, so the split list is checked for
		// an exact entry.
		assertTrue(Arrays.asList(tables.split(",")).contains("T_SST_REG"));
		// a name that is part of a listed one is still added
		SchemaTableInfo shorter = new SchemaTableInfo();
		shorter.setName("T_SST_RE");
		shorter.setColumnValueNum(1);
		// T_SST_RE is a prefix of T_SST_REG, so a plain substring test on the stored value would
		// already succeed; the list check requires an entry of its own.
		ServerTestSupport.call("iSchemaStoreTableService", "creat_SchemaStoreTable", Arrays.asList(shorter));
		tables = jdbc().queryForObject("select value from visu_system_environment where name = 'tables_for_sql'", String.class);
		assertTrue(tables, Arrays.asList(tables.split(",")).contains("T_SST_RE"));
		SchemaTableInfo stored = ServerTestSupport.call("iSchemaStoreTableService", "getOneSchemaTableInfoByTableName", "t_sst_reg");
		assertEquals(12, stored.getColumnValueNum());
		assertFalse((Boolean) ServerTestSupport.call("iSchemaStoreTableService", "isNewTable", "t_sst_reg"));

		// The result of this first call is not checked; the table goes only with the second call,
		// whose result is checked.
		ServerTestSupport.call("iSchemaStoreTableService", "drop_SchemaStoreTable", Arrays.asList("t_sst_reg"));
		assertEquals(Arrays.asList(true), ServerTestSupport.call("iSchemaStoreTableService", "drop_SchemaStoreTable", Arrays.asList("t_sst_reg")));
		assertTrue(columns("t_sst_reg").isEmpty());
		assertEquals(0, jdbc().queryForInt("select count(*) from visu_schema_table_info where id = ?", ids.get(0)));
		assertEquals(0, jdbc().queryForInt("select count(*) from jhop_dic_info where code = 't_sst_reg'"));
	}

	@Test
	public void isochrOperateRegistersADictionaryTable() throws Exception {
		// The table is made by hand with two numbered columns and listed in the dictionary, so
		// isochrOperate has something to register, and its column count must come out as 2.
		jdbc().execute("create table t_sst_iso (id varchar(50), schemaid varchar(50), gathertime timestamp, recordtime timestamp,"
				+ " columnvalue1 varchar(128), columnvalue2 varchar(128), extendvalue clob)");
		jdbc().update("insert into jhop_dic_info (id, name, code, orderno, typeid) values ('sst_iso', 't_sst_iso', 't_sst_iso', 99,"
				+ " '48484a2730b1703c0130b5651e9a001e')");
		ServerTestSupport.call("iSchemaStoreTableService", "isochrOperate");
		assertEquals(2, ((SchemaTableInfo) ServerTestSupport.call("iSchemaStoreTableService", "getOneSchemaTableInfoByTableName",
				"t_sst_iso")).getColumnValueNum());
		String tables = jdbc().queryForObject("select value from visu_system_environment where name = 'tables_for_sql'", String.class);
		assertTrue(Arrays.asList(tables.split(",")).contains("T_SST_ISO"));
	}

	@Test
	public void existingTableIsNotCreatedAgain() throws Exception {
		SchemaTableInfo info = new SchemaTableInfo();
		info.setName("VISU_SCHEMA");
		info.setColumnValueNum(2);
		List<String> ids = ServerTestSupport.call("iSchemaStoreTableService", "creat_SchemaStoreTable", Arrays.asList(info));
		// VISU_SCHEMA already exists, so no id comes back and no registry row is written.
		assertTrue(ids.isEmpty());
		assertEquals(0, jdbc().queryForInt("select count(*) from visu_schema_table_info where upper(name) = 'VISU_SCHEMA'"));
	}

	/**
	 * The test expects 50 before any analysis and 100 once the table's three distinct ids have
	 * been analysed.
	 */
	private static int idSelectivity(String table) throws Exception {
		return jdbc().queryForInt("select selectivity from information_schema.columns where table_name = ? and column_name = 'ID'", table);
	}

	@Test
	public void optimisationGroupTimerOptimisesItsTable() throws Exception {
		SchemaTableInfo info = new SchemaTableInfo();
		info.setName("T_SST_OPT");
		info.setColumnValueNum(1);
		ServerTestSupport.call("iSchemaStoreTableService", "creat_SchemaStoreTable", Arrays.asList(info));
		for (int i = 0; i < 3; i++) {
			jdbc().update("insert into t_sst_opt (id) values (?)", "row" + i);
		}
		// Three distinct ids are in place, but nothing has analysed the table yet.
		assertEquals(50, idSelectivity("T_SST_OPT"));
		// the start hook's timer loads the stored groups (120 s after start); here it runs at once
		SchemaStoreTableServiceImpl service = (SchemaStoreTableServiceImpl) ((Advised) ServerTestSupport.context()
				.getBean("iSchemaStoreTableService")).getTargetSource().getTarget();
		// The proxy is unwrapped so run() can be called on the implementation directly rather than
		// through the service interface.
		service.run();

		OptiTableTimerGroup group = new OptiTableTimerGroup();
		group.setGroupName("sst_opt_group");
		// The group fires every second, which keeps the wait below short.
		group.setCronexpr("0/1 * * * * ?");
		group.setStartTimer(true);
		group.setSchemaTableInfos(Arrays.asList((SchemaTableInfo) ServerTestSupport.call("iSchemaStoreTableService",
				"getOneSchemaTableInfoByTableName", "T_SST_OPT")));
		String groupId = ServerTestSupport.call("iSchemaStoreTableService", "creatOptTableGroup", group);
		assertEquals(1, jdbc().queryForInt("select count(*) from visu_opti_table_group_mapping where groupid = ?", groupId));
		// This polls up to 200 times at 100 ms, about 20 s in all, until the timer has analysed
		// the table.
		for (int i = 0; i < 200 && idSelectivity("T_SST_OPT") != 100; i++) {
			Thread.sleep(100);
		}
		assertEquals(100, idSelectivity("T_SST_OPT"));

		group.setId(groupId);
		assertTrue((Boolean) ServerTestSupport.call("iSchemaStoreTableService", "deleteOptTableGroup", group));
		// The trigger is looked up under the table id and the group name, and null means deleting
		// the group also unscheduled it.
		Trigger trigger = new StdSchedulerFactory().getScheduler().getTrigger(group.getSchemaTableInfos().get(0).getId(), "sst_opt_group");
		assertNull(trigger);
		assertEquals(0, jdbc().queryForInt("select count(*) from visu_opti_table_group where id = ?", groupId));
	}

	@Test
	public void modifiedColumnIsWidenedOnItsThreeTablesAndInTheRegistry() throws Exception {
		SchemaTableInfo info = new SchemaTableInfo();
		info.setName("T_SST_MOD");
		info.setColumnValueNum(-1);
		info.setTableColumns(new ArrayList<TableColumn>(Arrays.asList(column("c4", 2, 20))));
		List<String> ids = ServerTestSupport.call("iSchemaStoreTableService", "creatSchemaStoreTable", Arrays.asList(info));
		// A fresh column with length 40 stands for the change from 20. It takes the registered id
		// and table id so the service can find the right row.
		TableColumn c4 = column("c4", 2, 40);
		c4.setId(jdbc().queryForObject("select id from visu_schema_table_column where tableid = ?", String.class, ids.get(0)));
		c4.setTableId(ids.get(0));
		assertTrue((Boolean) ServerTestSupport.call("iSchemaStoreTableService", "modifyTableColumn", "T_SST_MOD", c4));
		// Upper-case names match how H2 stores unquoted identifiers in information_schema.
		for (String table : new String[] { "T_SST_MOD", "T_SST_MOD_GATHERTEMP", "T_SST_MOD_GATHEREXCEPTION" }) {
			assertEquals(table, 40, jdbc().queryForInt("select character_maximum_length from information_schema.columns"
					+ " where table_name = ? and column_name = 'C4'", table));
		}
		assertEquals(40, jdbc().queryForInt("select length from visu_schema_table_column where id = ?", c4.getId()));
	}

	@Test
	public void droppingAnOldStyleTableWithRegisteredColumnsRemovesItsRegistryRow() throws Exception {
		SchemaTableInfo info = new SchemaTableInfo();
		info.setName("T_SST_LEG");
		info.setColumnValueNum(1);
		// Unlike the other creat_ tables, this one also gets a column registry row, checked below,
		// which the two-step drop has to handle.
		info.setTableColumns(new ArrayList<TableColumn>(Arrays.asList(column("columnvalue1", 2, 128))));
		List<String> ids = ServerTestSupport.call("iSchemaStoreTableService", "creat_SchemaStoreTable", Arrays.asList(info));
		assertEquals(1, jdbc().queryForInt("select count(*) from visu_schema_table_column where tableid = ?", ids.get(0)));

		ServerTestSupport.call("iSchemaStoreTableService", "drop_SchemaStoreTable", Arrays.asList("t_sst_leg"));
		assertEquals(Arrays.asList(true), ServerTestSupport.call("iSchemaStoreTableService", "drop_SchemaStoreTable", Arrays.asList("t_sst_leg")));
		assertTrue(columns("t_sst_leg").isEmpty());
		assertEquals(0, jdbc().queryForInt("select count(*) from visu_schema_table_info where id = ?", ids.get(0)));
	}

	@Test
	public void optimisationOnAnotherThreadLeavesThisThreadsConnectionOpen() throws Exception {
		SchemaTableInfo info = new SchemaTableInfo();
		info.setName("T_SST_OPT2");
		info.setColumnValueNum(1);
		ServerTestSupport.call("iSchemaStoreTableService", "creat_SchemaStoreTable", Arrays.asList(info));
		// the program hands every thread this one Database, as it does to the optimisation timers
		Database database = DataBaseUtils.getCurrDatabase();
		// The connection is opened here first. optimizeTable then runs while it is open, and the
		// batch statement after it needs the connection to still work.
		database.connect();
		ServerTestSupport.call("iSchemaStoreTableService", "optimizeTable", "T_SST_OPT2");
		database.execBatchSql(Arrays.asList("analyze table T_SST_OPT2"));
		// Disconnecting comes only at the end, because the point of the test is that the
		// connection is still usable after optimizeTable.
		database.disconnect();
	}
}
