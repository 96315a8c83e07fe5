package visu.platform.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.dbcp.BasicDataSource;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.techstar.framework.core.dao.helper.ChangeDataBaseHolder;

import visu.platform.ServerTestSupport;
import visu.platform.base.service.ICreateStoreTableService;

/** Job: fixed-layout gather store tables (iCreateStoreTableService), whose DDL exists for Oracle, PostgreSQL and ASE only. */
public class CreateStoreTableServiceTest {

	@Test
	public void storeTableIsNotCreatedOnH2() throws Exception {
		ServerTestSupport.call("iCreateStoreTableService", "creat_StoreTable", Arrays.asList("t_cst_h2"));
		List<String> existing = ServerTestSupport.call("iCreateStoreTableService", "getExistStoreTables", Arrays.asList("t_cst_h2"));
		assertTrue(existing.isEmpty());
	}

	@Test
	public void storeTableIsCreatedOnPostgreSQL() throws Exception {
		BasicDataSource postgres = new BasicDataSource();
		postgres.setDriverClassName("org.postgresql.Driver");
		postgres.setUrl(System.getProperty("pg.url", "jdbc:postgresql://127.0.0.1:5432/visu_test"));
		postgres.setUsername(System.getProperty("pg.user", "postgres"));
		postgres.setPassword(System.getProperty("pg.password", "visu"));
		ServerTestSupport.context().getBeanFactory().registerSingleton("pgStoreDatasource", postgres);
		JdbcTemplate jdbc = new JdbcTemplate(postgres);
		String table = "t_cst_pg_" + System.nanoTime();
		ChangeDataBaseHolder.setDataBaseFlag("pgStoreDatasource");
		try {
			ICreateStoreTableService service = (ICreateStoreTableService) ServerTestSupport.context().getBean("iCreateStoreTableService");
			service.creat_StoreTable(Arrays.asList(table.toUpperCase()));
			List<String> columns = jdbc.queryForList(
					"select column_name from information_schema.columns where table_name = ? order by ordinal_position", String.class, table);
			assertEquals(15, columns.size());
			assertEquals(Arrays.asList("id", "schemaid", "gathertime", "recordtime", "columnvalue1"), columns.subList(0, 5));
			assertEquals("extendvalue", columns.get(14));
			assertEquals(1, jdbc.queryForInt("select count(*) from information_schema.table_constraints where table_name = ?"
					+ " and constraint_name = ? and constraint_type = 'PRIMARY KEY'", table, table + "_pk"));
		} finally {
			ChangeDataBaseHolder.remove();
			jdbc.execute("drop table if exists " + table);
			postgres.close();
		}
	}
}
