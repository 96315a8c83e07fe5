/*
 * Checks the gather-value service and the history dump against schemas built in the store by hand.
 * schemas() runs once before any test: it registers the store-table and time-range dictionaries,
 * defines two schemas whose columns A and B map to columnvalue1 and columnvalue2, creates the two
 * real-time tables and two year history tables, and registers the program's own store as a local
 * database. The tests then write gathered rows through iGatherValueOperService over Hessian, or
 * drive IHistoryDataService straight from the Spring context, and read the tables back through the
 * shared JdbcTemplate.
 */
package visu.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.techstar.framework.components.crud.bean.PageQuery;

import visu.platform.base.bean.HistoryDumpLogTableType;
import visu.platform.base.service.IHistoryDataService;
import visu.platform.core.VSColumn;
import visu.platform.core.VSDataset;
import visu.platform.core.VSRow;

/** Jobs: a schema's gathered values (iGatherValueOperService) and the dump of old real-time rows to history tables. */
public class GatherValuesAndHistoryTest {

	/**
	 * Set by schemas() before any test runs and used by the helpers and every test.
	 */
	private static JdbcTemplate jdbc;

	@BeforeClass
	public static void schemas() throws Exception {
		jdbc = new JdbcTemplate((DataSource) ServerTestSupport.context().getBean("datasource"));
		jdbc.update("insert into jhop_dic_type (id, ename, name) values ('gvhTableType', 'Std_StoreDefTable', '存储表')");
		jdbc.update("insert into jhop_dic_type (id, ename, name) values ('gvhRangeType', 'Std_TimeRange', '时间粒度')");
		jdbc.update("insert into jhop_dic_info (id, name, code, typeid, orderno, isvalid) values ('gvhRange', '1天', '1D', 'gvhRangeType', 1, '1')");
		// HDS1 alone has maintain type D, and its table T_HD_RT is the one the dump test fills and
		// expects to be emptied.
		schema("GVS1", "T_GV_RT", null);
		schema("HDS1", "T_HD_RT", "D");
		// The history tables share the real-time layout, so rows copied out of T_HD_RT fit them
		// column for column.
		for (String table : Arrays.asList("T_GV_RT", "T_HD_RT", "HIS_2020", "HIS_2021")) {
			jdbc.update("create table " + table + " (id varchar(50) primary key, schemaid varchar(50), gathertime timestamp,"
					+ " recordtime timestamp, columnvalue1 varchar(128), columnvalue2 varchar(128), extendvalue clob)");
		}
		// Records T_HD_RT as a physical, already created store table with two value columns.
		jdbc.update("insert into visu_schema_table_info (id, name, columnValueNum, physicflag, created) values ('gvhInfo', 'T_HD_RT', 2, true, true)");
		// the local store as the program's own database
		String dataDir = System.getProperty("dataDir");
		// Registers the H2 store under the dataDir that ServerTestSupport set; AUTO_SERVER=TRUE is
		// H2's mixed mode, letting further connections open the same file while the server holds
		// it.
		jdbc.update("insert into VISU_DATABASEMETAINFO (id, name, dbName, dbType, connectType, hostName, userName, password, usingPool, localtion)"
				+ " values ('gvhLocal', 'local', 'visu;AUTO_SERVER=TRUE', 'H2', 'Native', ?, 'sa', '', false, true)", dataDir);
	}

	/** A schema with columns A and B stored in columnvalue1 and columnvalue2 of its table. */
	private static void schema(String id, String table, String maintainType) {
		// The dictionary item's id, name and code are all the table name, and the store
		// definition's tableNameId below refers to that id.
		jdbc.update("insert into jhop_dic_info (id, name, code, typeid, orderno, isvalid) values (?, ?, ?, 'gvhTableType', 1, '1')", table, table, table);
		jdbc.update("insert into VISU_SCHEMA_STOREDEFINE (id, maintainType, tableNameId, timeRangeId) values (?, ?, ?, 'gvhRange')", id, maintainType, table);
		jdbc.update("insert into visu_schema_storemapping (id, schemaCode, storeCode, storeDefinitionId) values (?, 'A', 'columnValue1', ?)", id + "A", id);
		jdbc.update("insert into visu_schema_storemapping (id, schemaCode, storeCode, storeDefinitionId) values (?, 'B', 'columnValue2', ?)", id + "B", id);
		jdbc.update("insert into VISU_SCHEMA (ID, NAME, storedefinitionid) values (?, ?, ?)", id, id, id);
		for (String code : Arrays.asList("A", "B")) {
			jdbc.update("insert into visu_schema_columndefine (id, schemaId, name, code, dataType, LENGTH, columnType) values (?, ?, ?, ?, 'string', 0, 'Normal')",
					id + code, id, code, code);
		}
	}

	/**
	 * Builds a dataset with columns id, A and B; each row array gives its values in that order. A
	 * row with an empty id is saved as a new row, while one carrying an existing id updates that
	 * row, as the test checks.
	 */
	private static VSDataset dataset(Object[]... rows) {
		VSDataset dataset = new VSDataset();
		dataset.setColumns(Arrays.asList(new VSColumn("id", "id", "string", "Normal"), new VSColumn("A", "A", "string", "Normal"),
				new VSColumn("B", "B", "string", "Normal")));
		List<VSRow> list = new java.util.ArrayList<VSRow>();
		for (Object[] row : rows) {
			VSRow vsRow = new VSRow();
			vsRow.setValues(Arrays.asList(row));
			list.add(vsRow);
		}
		dataset.setRows(list);
		return dataset;
	}

	@Test
	public void gatheredValuesSavedQueriedAndDeleted() throws Exception {
		// Two rows with empty ids become two new rows of schema GVS1 in T_GV_RT.
		ServerTestSupport.call("iGatherValueOperService", "saveGather_Vals", "GVS1", dataset(new Object[] { "", "a1", "b1" }, new Object[] { "", "a2", "b2" }));
		assertEquals(2, jdbc.queryForInt("select count(*) from T_GV_RT where schemaid = 'GVS1'"));
		// Reads back the id generated for the a1 row so the next save can target it.
		String id = jdbc.queryForObject("select id from T_GV_RT where columnvalue1 = 'a1'", String.class);
		// Saving with that id changes B to b1x; the later query still finds only two rows, so no
		// third row was added.
		ServerTestSupport.call("iGatherValueOperService", "saveGather_Vals", "GVS1", dataset(new Object[] { id, "a1", "b1x" }));

		PageQuery query = new PageQuery();
		// The condition XML restricts T_GV_RT to rows whose schemaid equals GVS1.
		query.setConditionXml("<rootCondition entityName=\"T_GV_RT\"><condition><schemaid value=\"GVS1\" operate=\"equal\" type=\"string\"/></condition></rootCondition>");
		VSDataset values = ServerTestSupport.call("iGatherValueOperService", "queryGather_Vals", "GVS1", query);
		// The returned dataset leads with the id column and names its value columns by schema
		// code, so B is found with getIndexofColumn rather than by position.
		assertEquals("id", values.getColumns().get(0).getCode());
		assertEquals(2, values.getRowCount());
		int b = values.getIndexofColumn("B");
		// Row order is not assumed: both B values are gathered and checked as a pair.
		List<Object> bs = Arrays.asList(values.getValueAt(0, b), values.getValueAt(1, b));
		assertTrue(bs.toString(), bs.contains("b1x") && bs.contains("b2"));

		// Deletes by table name and a list of ids; afterwards only the a2 row is left for GVS1.
		ServerTestSupport.call("iGatherValueOperService", "deleteGather_Vals", "T_GV_RT", Collections.singletonList(id));
		assertEquals(Arrays.asList("a2"), jdbc.queryForList("select columnvalue1 from T_GV_RT where schemaid = 'GVS1'", String.class));

		// a missing value is stored as NULL, not as the text "null"
		ServerTestSupport.call("iGatherValueOperService", "saveGather_Vals", "GVS1", dataset(new Object[] { "", "a3", null }));
		assertNull(jdbc.queryForObject("select columnvalue2 from T_GV_RT where columnvalue1 = 'a3'", String.class));
	}

	@Test
	public void oldRealTimeRowsDumpedIntoYearHistoryTablesAndFoundThroughTheDumpLog() throws Exception {
		// One real-time row per year, with ids hd2020 and hd2021 taken from the first four
		// characters of each time.
		for (String time : Arrays.asList("2020-03-01 10:00:00", "2021-05-01 10:00:00")) {
			jdbc.update("insert into T_HD_RT (id, schemaid, gathertime, recordtime, columnvalue1) values (?, 'HDS1', ?, ?, 'v')",
					"hd" + time.substring(0, 4), Timestamp.valueOf(time), Timestamp.valueOf(time));
		}
		// The dump runs on the bean taken from the context, not over Hessian.
		IHistoryDataService service = (IHistoryDataService) ServerTestSupport.context().getBean("iHistoryDataService");
		service.dumpHistoryData();
		// After the dump the real-time table is empty and each row sits in the history table named
		// for its year.
		assertEquals(0, jdbc.queryForInt("select count(*) from T_HD_RT"));
		assertEquals(1, jdbc.queryForInt("select count(*) from HIS_2020 where id = 'hd2020'"));
		assertEquals(1, jdbc.queryForInt("select count(*) from HIS_2021 where id = 'hd2021'"));

		// Asks which history tables cover 2020-01-01 to 2021-12-31 for HDS1; both year tables come
		// back in year order, with readRealTimeTable set as well.
		HistoryDumpLogTableType tables = service.getTablesNameInHistoryDumpLog(Timestamp.valueOf("2020-01-01 00:00:00"),
				Timestamp.valueOf("2021-12-31 00:00:00"), "HDS1");
		assertEquals(Arrays.asList("HIS_2020", "HIS_2021"), tables.getTableNames());
		assertTrue(tables.isReadRealTimeTable());
		// A single time in March 2020 resolves to the 2020 table.
		assertEquals("HIS_2020", service.getQueryTargetHistoryTable(Timestamp.valueOf("2020-03-01 10:00:00"), "HDS1"));
	}

	@Test
	public void timeRangeWithoutDumpFindsNoHistoryTable() throws Exception {
		IHistoryDataService service = (IHistoryDataService) ServerTestSupport.context().getBean("iHistoryDataService");
		// No dump was logged for 2010, so the lookup answers null rather than an empty result.
		assertNull(service.getTablesNameInHistoryDumpLog(Timestamp.valueOf("2010-01-01 00:00:00"), Timestamp.valueOf("2010-12-31 00:00:00"), "HDS1"));
	}
}
