/*
 * Builds a three-row H2 file database outside the server and registers it as a DatabaseMetaInfo,
 * whose generated id every test passes to query that database. TableInputSupport returns rows as
 * RowMetaAndData with typed column metadata. DBProcInputSupport merges several named result sets
 * into one VSDataset. DatabaseSupport gives rows as maps and columns as VSColumn with mapped data
 * types.
 */
package visu.platform.base.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.techstar.framework.components.cdmp.core.RowMeta;
import com.techstar.framework.components.cdmp.core.RowMetaAndData;
import com.techstar.framework.components.cdmp.core.ValueMeta;

import visu.platform.ServerTestSupport;
import visu.platform.base.dao.IDatabaseMetaDao;
import visu.platform.base.entity.DatabaseMetaInfo;
import visu.platform.core.VSColumn;
import visu.platform.core.VSDataset;

/** Table input and SQL queries on a database described by a DatabaseMetaInfo (TableInputSupport, DatabaseSupport) on H2. */
public class TableInputSupportTest {

	/**
	 * Generated id of the saved DatabaseMetaInfo, shared by all tests in this class.
	 */
	private static String metaId;

	@BeforeClass
	public static void sourceDatabase() throws Exception {
		// A new folder per run keeps the create table statement from meeting a table left by an
		// earlier run.
		File dir = new File("target/test-data/tin" + System.nanoTime()).getAbsoluteFile();
		JdbcDataSource h2 = new JdbcDataSource();
		h2.setURL("jdbc:h2:file:" + dir.getPath() + "/source");
		h2.setUser("sa");
		JdbcTemplate jdbc = new JdbcTemplate(h2);
		jdbc.execute("create table t_tin (id varchar(10), amount decimal(10,2), at timestamp)");
		jdbc.update("insert into t_tin values ('a', 4.5, '2020-01-02 03:04:05')");
		jdbc.update("insert into t_tin values ('b', 7.25, null)");
		jdbc.update("insert into t_tin values ('c', 9, '2021-01-01 00:00:00')");
		DatabaseMetaInfo info = new DatabaseMetaInfo();
		info.setName("tin source");
		info.setDbType("H2");
		info.setConnectType("Native");
		// The folder path goes in the host name and the file name source goes in the database
		// name, the same two parts as the URL above.
		info.setHostName(dir.getPath());
		info.setDbName("source");
		info.setUserName("sa");
		info.setPassword("");
		metaId = (String) ((IDatabaseMetaDao) ServerTestSupport.context().getBean("iDatabaseMetaDao")).save(info);
	}

	@Test
	public void tableInputReturnsRowsOfAParameterisedQuery() throws Exception {
		// With the one parameter 5, amount > 5 keeps b (7.25) and c (9) and drops a (4.5), and
		// order by id puts b first.
		List<RowMetaAndData> rows = TableInputSupport.getValues("select id, amount, at from t_tin where amount > ? order by id",
				2, new Object[] { 5 }, null, null, metaId);
		assertEquals(2, rows.size());
		RowMeta meta = rows.get(0).getRowMeta();
		// Column names come back in upper case, as H2 stores unquoted identifiers that way.
		assertEquals("ID", meta.getValueMeta(0).getName());
		assertEquals(ValueMeta.TYPE_STRING, meta.getValueMeta(0).getType());
		// The decimal column maps to the big-number type and the timestamp column to the date
		// type.
		assertEquals(ValueMeta.TYPE_BIGNUMBER, meta.getValueMeta(1).getType());
		assertEquals(ValueMeta.TYPE_DATE, meta.getValueMeta(2).getType());
		assertEquals("b", rows.get(0).getRowData().getActualValueObject(0));
		assertEquals(new BigDecimal("7.25"), rows.get(0).getRowData().getActualValueObject(1));
		// b's null timestamp stays null in the row data.
		assertNull(rows.get(0).getRowData().getActualValueObject(2));
		assertEquals(Timestamp.valueOf("2021-01-01 00:00:00"), rows.get(1).getRowData().getActualValueObject(2));

		// no rows: one element with the columns and an empty row
		List<RowMetaAndData> none = TableInputSupport.getValuesDirected("select id from t_tin where id = 'z'", 0, metaId);
		assertEquals(1, none.size());
		assertEquals(1, none.get(0).getRowMeta().size());
		assertEquals(0, none.get(0).getRowData().size());

		// a failing query is reported as null, not as an empty result
		assertNull(TableInputSupport.getValues("select no_such_column from t_tin", 0, metaId));
	}

	@Test
	public void everyProcedureResultSetKeepsItsRows() throws Exception {
		Map<String, List<RowMetaAndData>> resultSets = new LinkedHashMap<String, List<RowMetaAndData>>();
		resultSets.put("first", TableInputSupport.getValuesDirected("select id from t_tin where id = 'a'", 0, metaId));
		resultSets.put("second", TableInputSupport.getValuesDirected("select id from t_tin where id <> 'a' order by id", 0, metaId));
		// The LinkedHashMap keeps first before second, and the merged dataset holds 1 + 2 = 3 rows
		// in the order a, b, c.
		VSDataset ds = DBProcInputSupport.procRsToVSDataset(resultSets);
		assertEquals(3, ds.getRowCount());
		assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList(ds.getValueAt(0, 0), ds.getValueAt(1, 0), ds.getValueAt(2, 0)));
	}

	@Test
	public void queriesAndColumnsThroughDatabaseSupport() throws Exception {
		// Each row map is keyed by the upper-case column name, for example ID.
		List<Map> rows = DatabaseSupport.queryForList(metaId, "select id, amount from t_tin order by id");
		assertEquals(3, rows.size());
		assertEquals("c", rows.get(2).get("ID"));
		List<VSColumn> columns = DatabaseSupport.getColumnMetaInfos("select id, amount, at from t_tin", metaId);
		assertEquals(3, columns.size());
		assertEquals("AMOUNT", columns.get(1).getName());
		// The decimal column is reported as number and the timestamp column as datetime.
		assertEquals("number", columns.get(1).getDataType());
		assertEquals("datetime", columns.get(2).getDataType());
	}
}
