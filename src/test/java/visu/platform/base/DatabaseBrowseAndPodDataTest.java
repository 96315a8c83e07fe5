/*
 * Registers databases in the program's metadata through the IDatabaseMetaDao bean, then browses
 * them over Hessian through iDataBaseService and iDataTableService: an H2 file database, the
 * program's own store marked local, a PostgreSQL database and one that never answers. Other tests
 * run SQL against the store through executeSql and check that pushContent exports, as XML, a chain
 * of flow records saved through the DAO. The PostgreSQL tests need a server reachable through the
 * pg.* properties or their defaults.
 */
package visu.platform.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.aop.framework.Advised;

import visu.platform.ServerTestSupport;
import visu.platform.base.bean.VSTable;
import visu.platform.base.bean.VSTableColumn;
import visu.platform.base.dao.IDatabaseMetaDao;
import visu.platform.base.entity.ControlCommand;
import visu.platform.base.entity.ControlNode;
import visu.platform.base.entity.ControlNodeRemplate;
import visu.platform.base.entity.ControlProcess;
import visu.platform.base.entity.ControlSubject;
import visu.platform.base.entity.DatabaseMetaInfo;

/** Jobs of iDataBaseService, iDataTableService and iPodDataService over Hessian. */
public class DatabaseBrowseAndPodDataTest {

	/**
	 * Saving through this DAO writes into the store directly, bypassing Hessian.
	 */
	private static IDatabaseMetaDao dao() throws Exception {
		return (IDatabaseMetaDao) ServerTestSupport.context().getBean("iDatabaseMetaDao");
	}

	/**
	 * Saves a Native connection record and returns the id the DAO generated, which is what the
	 * browse services take.
	 */
	private static String register(String type, String host, String port, String db, String user, String password)
			throws Exception {
		DatabaseMetaInfo info = new DatabaseMetaInfo();
		info.setName(db);
		info.setDbType(type);
		info.setConnectType("Native");
		info.setHostName(host);
		info.setPort(port);
		info.setDbName(db);
		info.setUserName(user);
		info.setPassword(password);
		return (String) dao().save(info);
	}

	private static List<String> names(List<VSTable> tables) {
		List<String> names = new ArrayList<String>();
		for (VSTable table : tables) {
			names.add(table.getName());
		}
		return names;
	}

	private static List<String> columnNames(List<VSTableColumn> columns) {
		List<String> names = new ArrayList<String>();
		for (VSTableColumn column : columns) {
			names.add(column.getName());
		}
		return names;
	}

	@Test
	public void registeredH2DatabaseListsItsTablesAndColumns() throws Exception {
		ServerTestSupport.context();
		// Each run gets its own H2 file under target/test-data.
		File dir = new File("target/test-data/registered-" + System.nanoTime()).getAbsoluteFile();
		Connection conn = DriverManager.getConnection("jdbc:h2:file:" + dir + "/reg", "sa", "");
		Statement st = conn.createStatement();
		st.execute("create table REG_ONE (ID int primary key, LABEL varchar(20))");
		st.execute("create table REG_TWO (CODE varchar(10))");
		// The alias gives the database one stored function, Math.max over two longs, which
		// getAllProcedureMeta is expected to list first with three columns.
		st.execute("create alias REG_MAX for \"java.lang.Math.max(long,long)\"");
		conn.close();
		// For H2 the host field carries the directory and the database name the file name; the
		// port is empty.
		String id = register("H2", dir.getPath(), "", "reg", "sa", "");

		Map<String, Object> info = ServerTestSupport.call("iDataBaseService", "getDataBaseTablesInfo", id);
		// The answer is a map holding the table list under "tables".
		List<VSTable> tables = (List<VSTable>) info.get("tables");
		// Only the two created tables come back, in name order; H2 stores unquoted names in upper
		// case.
		assertEquals(Arrays.asList("REG_ONE", "REG_TWO"), names(tables));
		assertEquals(Arrays.asList("ID", "LABEL"), columnNames(tables.get(0).getColumns()));

		// This service returns the same list directly rather than inside a map.
		List<VSTable> listed = ServerTestSupport.call("iDataTableService", "getDataBaseTablesInfo", id);
		assertEquals(Arrays.asList("REG_ONE", "REG_TWO"), names(listed));
		List<VSTableColumn> columns = ServerTestSupport.call("iDataTableService", "getAllColumnsInfoOfTable", id, "REG_ONE");
		assertEquals(Arrays.asList("ID", "LABEL"), columnNames(columns));

		// a procedure's columns are numbered by their place, as table columns are
		for (String service : new String[] { "iDataBaseService", "iDataTableService" }) {
			List<VSTable> procedures = ServerTestSupport.call(service, "getAllProcedureMeta", id);
			List<Integer> positions = new ArrayList<Integer>();
			for (VSTableColumn column : procedures.get(0).getColumns()) {
				positions.add(column.getPosition());
			}
			// The service name is the assertion message, telling which of the two failed.
			assertEquals(service, Arrays.asList(1, 2, 3), positions);
		}
	}

	@Test
	public void ownStoreRegisteredAsLocalListsOnlyTheTablesForSql() throws Exception {
		ServerTestSupport.context();
		DatabaseMetaInfo info = new DatabaseMetaInfo();
		info.setName("store16");
		info.setDbType("H2");
		info.setConnectType("Native");
		info.setHostName(System.getProperty("dataDir"));
		info.setDbName("visu");
		info.setUserName("sa");
		info.setPassword("");
		// Marked local, the store is expected to list only the tables named in its tables_for_sql
		// setting.
		info.setLocaltion(true);
		String id = (String) dao().save(info);
		// A select through executeSql returns its rows as maps keyed by column name.
		List<Map<String, Object>> setting = ServerTestSupport.call("iDataBaseService", "executeSql",
				"select VALUE from VISU_SYSTEM_ENVIRONMENT where NAME = 'tables_for_sql'");

		Map<String, Object> tables = ServerTestSupport.call("iDataBaseService", "getDataBaseTablesInfo", id);
		// The setting's names are upper-cased to match H2's, and their order must match too.
		assertEquals(Arrays.asList(((String) setting.get(0).get("VALUE")).toUpperCase().split(",")),
				names((List<VSTable>) tables.get("tables")));
	}

	@Test
	public void registeredPostgreSQLDatabaseListsItsTables() throws Exception {
		String host = System.getProperty("pg.host", "127.0.0.1");
		String port = System.getProperty("pg.port", "5432");
		String db = System.getProperty("pg.database", "visu_test");
		String user = System.getProperty("pg.user", "postgres");
		String password = System.getProperty("pg.password", "visu");
		// A nanoTime suffix keeps the table name unique in the shared database; the finally block
		// drops it again.
		String table = "reg16_" + System.nanoTime();
		Connection conn = DriverManager.getConnection("jdbc:postgresql://" + host + ":" + port + "/" + db, user, password);
		Statement st = conn.createStatement();
		st.execute("create table " + table + " (id integer, label varchar(20))");
		try {
			String id = register("POSTGRESQL", host, port, db, user, password);
			Map<String, Object> info = ServerTestSupport.call("iDataBaseService", "getDataBaseTablesInfo", id);
			assertTrue(names((List<VSTable>) info.get("tables")).contains(table));
			List<VSTableColumn> columns = ServerTestSupport.call("iDataBaseService", "getAllColumnsInfoOfTable", id, table);
			// PostgreSQL reports the column names in lower case.
			assertEquals(Arrays.asList("id", "label"), columnNames(columns));
		} finally {
			st.execute("drop table " + table);
			conn.close();
		}
	}

	@Test
	public void unreachableRegisteredDatabaseAnswersWithTheTimeoutMessage() throws Exception {
		// The bean is a Spring proxy, so its target is reached through Advised and its private
		// delaySeconds field changed by reflection; the old value is put back in finally, since
		// the bean serves every later test.
		Object target = ((Advised) ServerTestSupport.context().getBean("iDataBaseService")).getTargetSource().getTarget();
		Field delay = target.getClass().getDeclaredField("delaySeconds");
		delay.setAccessible(true);
		Object before = delay.get(target);
		// This socket listens but never accepts or answers, so the connection attempt waits until
		// the service times out.
		ServerSocket silent = new ServerSocket(0);
		try {
			delay.set(target, 1000);
			String id = register("POSTGRESQL", "127.0.0.1", String.valueOf(silent.getLocalPort()), "none", "u", "p");
			Map<String, Object> info = ServerTestSupport.call("iDataBaseService", "getDataBaseTablesInfo", id);
			// On timeout the answer has no tables, and its message starts with the JDBC URL built
			// from the registered host, port and database name.
			assertNull(info.get("tables"));
			String message = (String) info.get("message");
			assertTrue(message, message.startsWith("访问数据库连接[jdbc:postgresql://127.0.0.1:" + silent.getLocalPort() + "/none]超时["));
		} finally {
			delay.set(target, before);
			silent.close();
		}
	}

	@Test
	public void executeSqlSelectsAndUpdatesTheStore() throws Exception {
		String name = "sql16_" + System.nanoTime();
		// Insert and update statements answer with a list of update counts, here one statement
		// changing one row.
		List<Integer> inserted = ServerTestSupport.call("iDataBaseService", "executeSql",
				"insert into VISU_SYSTEM_ENVIRONMENT (ID, NAME, VALUE) values ('" + name + "', '" + name + "', 'a')");
		assertEquals(Arrays.asList(1), inserted);
		List<Integer> updated = ServerTestSupport.call("iDataBaseService", "executeSql",
				"update VISU_SYSTEM_ENVIRONMENT set VALUE = 'b' where NAME = '" + name + "'");
		assertEquals(Arrays.asList(1), updated);
		List<Map<String, Object>> rows = ServerTestSupport.call("iDataBaseService", "executeSql",
				"select VALUE from VISU_SYSTEM_ENVIRONMENT where NAME = '" + name + "'");
		assertEquals(1, rows.size());
		assertEquals("b", rows.get(0).get("VALUE"));
	}

	@Test
	public void failedSqlReachesTheClientWithItsMessage() throws Exception {
		try {
			ServerTestSupport.call("iDataBaseService", "executeSql", "select * from NO_SUCH_TABLE");
			// fail() throws an AssertionError, which is not a RuntimeException, so the catch below
			// cannot swallow it.
			fail();
		} catch (RuntimeException e) {
			// not Hessian's failure to read H2's exception, whose text holds the message too
			assertEquals(RuntimeException.class, e.getClass());
			assertTrue(e.getMessage(), e.getMessage().contains("JdbcSQLSyntaxErrorException: Table \"NO_SUCH_TABLE\" not found"));
		}
	}

	@Test
	public void storeTablesAndColumnsByName() throws Exception {
		// A lower-case name finds the table, which comes back under its upper-case store name.
		VSTable table = ServerTestSupport.call("iDataBaseService", "getVSTableByTableName", "visu_system_environment");
		assertEquals("VISU_SYSTEM_ENVIRONMENT", table.getName());
		assertTrue(columnNames(table.getColumns()).contains("VALUE"));
		List<VSTableColumn> columns = ServerTestSupport.call("iDataTableService", "getColumnsInfoOfTableName", "VISU_SYSTEM_ENVIRONMENT");
		// Both services must report the same column names in the same order.
		assertEquals(columnNames(table.getColumns()), columnNames(columns));
	}

	@Test
	public void pushContentExportsOneFlowTypeWithItsFlowNodeMacroAndTwoCommands() throws Exception {
		// Builds a type, flow, process and node chain, each saved with its parent's generated id.
		IDatabaseMetaDao dao = dao();
		ControlNodeRemplate type = new ControlNodeRemplate();
		type.setName("type16");
		String typeId = (String) dao.save(type);
		ControlSubject subject = new ControlSubject();
		subject.setName("flow16");
		subject.setParentId(typeId);
		String subjectId = (String) dao.save(subject);
		ControlProcess process = new ControlProcess();
		process.setName("process16");
		process.setControlSubjectID(subjectId);
		String processId = (String) dao.save(process);
		ControlNode node = new ControlNode();
		node.setName("node16");
		node.setControlProcessID(processId);
		for (int i = 1; i <= 2; i++) {
			ControlCommand command = new ControlCommand();
			command.setId("cmd16-" + i);
			command.setCmdName("open screen " + i);
			command.setApplicationId("app16");
			command.setNr(i);
			// The two commands, with fixed ids and order numbers 1 and 2, go into the node's set
			// before the node is saved, and the export is expected to find them.
			node.getNodeCmdSet().add(command);
		}
		String nodeId = (String) dao.save(node);

		// The export arrives as UTF-8 bytes; each record becomes an element pointing at its parent
		// by id: type as VisualFlowType, subject as VisualFlow, process as VisualFlowNode, node as
		// VisualMacro and commands as VisualCommand.
		String xml = new String((byte[]) ServerTestSupport.call("iPodDataService", "pushContent"), "UTF-8");
		assertTrue(xml, xml.contains("<VisualFlowType><ID>" + typeId + "</ID><Name>type16</Name>"));
		assertTrue(xml, xml.contains("<VisualFlow><ID>" + subjectId + "</ID><Name>flow16</Name><Des></Des><TypeID>" + typeId + "</TypeID>"));
		assertTrue(xml, xml.contains("<VisualFlowNode><ID>" + processId + "</ID><Name>process16</Name><Des></Des><FlowID>" + subjectId + "</FlowID>"));
		assertTrue(xml, xml.contains("<VisualMacro><ID>" + nodeId + "</ID><Name>node16</Name><Tooltip></Tooltip><FlowNodeID>" + processId + "</FlowNodeID>"));
		// The first command is checked in full, with an empty Des and the application id as
		// SystemID; the second only by its id.
		assertTrue(xml, xml.contains("<VisualCommand><ID>cmd16-1</ID><CmdName>open screen 1</CmdName><Des></Des><SystemID>app16</SystemID><VisualMacroID>" + nodeId + "</VisualMacroID><OrderNo>1</OrderNo>"));
		assertTrue(xml, xml.contains("<VisualCommand><ID>cmd16-2</ID>"));
	}
}
