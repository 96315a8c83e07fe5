/*
 * Runs the program with its store on PostgreSQL: storeOnPostgreSQL wipes the public schema of the
 * test database and sets the store.* properties before ServerTestSupport.context() builds the
 * context, which reads them at startup. The context is built once per JVM, so this class works
 * only where no other test has built it yet. The test then creates fixed-layout store tables and
 * checks their columns and primary key in information_schema, creates a table and an index from a
 * SchemaTableInfo, and checks that a rebuild gives the index a new file.
 */
package visu.platform.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import visu.platform.ServerTestSupport;
import visu.platform.base.entity.SchemaTableInfo;
import visu.platform.base.entity.TableColumn;
import visu.platform.base.entity.TableIndex;

/**
 * Job: fixed-layout gather store tables (iCreateStoreTableService), whose DDL exists for Oracle, PostgreSQL and ASE
 * only, and index rebuilds: the program runs with its store on PostgreSQL, chosen by the store settings.
 */
public class CreateStoreTableServiceTest {

	@BeforeClass
	public static void storeOnPostgreSQL() throws Exception {
		// Connection settings come from the pg.* system properties, with defaults for a local
		// server.
		String url = System.getProperty("pg.url", "jdbc:postgresql://127.0.0.1:5432/visu_test");
		String user = System.getProperty("pg.user", "postgres");
		String password = System.getProperty("pg.password", "visu");
		Connection connection = DriverManager.getConnection(url, user, password);
		// Drops and recreates the public schema, so everything in it is lost and the test starts
		// empty.
		connection.createStatement().execute("drop schema public cascade; create schema public");
		connection.close();
		System.setProperty("store.driver", "org.postgresql.Driver");
		System.setProperty("store.url", url);
		System.setProperty("store.user", user);
		System.setProperty("store.password", password);
		System.setProperty("store.dialect", "org.hibernate.dialect.PostgreSQLDialect");
	}

	@Test
	public void storeTablesAreCreatedAndIndexesRebuiltOnPostgreSQL() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate((javax.sql.DataSource) ServerTestSupport.context().getBean("datasource"));
		ServerTestSupport.call("iCreateStoreTableService", "creat_StoreTable", Arrays.asList("T_PG_A", "T_PG_B"));
		// PostgreSQL folds unquoted names to lower case, hence t_pg_b in the lookup.
		List<String> columns = jdbc.queryForList(
				"select column_name from information_schema.columns where table_name = 't_pg_b' order by ordinal_position", String.class);
		// The fixed layout has fifteen columns, starting with id, schemaid, the two times and
		// columnvalue1 and ending with extendvalue.
		assertEquals(15, columns.size());
		assertEquals(Arrays.asList("id", "schemaid", "gathertime", "recordtime", "columnvalue1"), columns.subList(0, 5));
		assertEquals("extendvalue", columns.get(14));
		// The primary key constraint is expected to be named after the table with a _pk suffix.
		assertEquals(1, jdbc.queryForInt("select count(*) from information_schema.table_constraints where table_name = 't_pg_b'"
				+ " and constraint_name = 't_pg_b_pk' and constraint_type = 'PRIMARY KEY'"));
		assertEquals(Arrays.asList("T_PG_A", "T_PG_B"), ServerTestSupport.call("iCreateStoreTableService", "getExistStoreTables",
				Arrays.asList("T_PG_A", "T_PG_B", "T_NONE")));

		SchemaTableInfo info = new SchemaTableInfo();
		info.setName("T_PG_C");
		info.setColumnValueNum(-1);
		TableColumn column = new TableColumn();
		column.setName("c_name");
		column.setType(2);
		column.setLength(64);
		info.setTableColumns(new ArrayList<TableColumn>(Arrays.asList(column)));
		ServerTestSupport.call("iSchemaStoreTableService", "creatSchemaStoreTable", Arrays.asList(info));
		TableIndex index = new TableIndex();
		index.setName("IDX_PG_C");
		index.setColumnNames("c_name");
		ServerTestSupport.call("iSchemaStoreTableService", "createIndex", "T_PG_C", index);
		String fileOfIndex = "select relfilenode from pg_class where relname = 'idx_pg_c'";
		// Notes the index's file before the rebuild so the change can be detected.
		long before = jdbc.queryForLong(fileOfIndex);
		ServerTestSupport.call("iSchemaStoreTableService", "rebuildIndex", "IDX_PG_C");
		// reindex writes the index anew, into a new file
		assertFalse(before == jdbc.queryForLong(fileOfIndex));
	}
}
