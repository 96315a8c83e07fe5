/*
 * Tests that run against the framework CRUD service, taken from the Spring context of
 * ServerTestSupport. The first test inserts four categories under the parent 'j9-crud'. It queries
 * them by entity conditions and then by condition XML on the table, and finally deletes them by
 * table name. The second test saves a layout with three workstands and reads back all three.
 */
package com.techstar.framework;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import visu.platform.ServerTestSupport;
import visu.platform.base.entity.ControlLayoutMgr;
import visu.platform.base.entity.ControlWorkstandLayout;
import visu.platform.base.entity.SchemaCategory;

import com.techstar.framework.components.crud.bean.PageQuery;
import com.techstar.framework.components.crud.query.Expression;
import com.techstar.framework.components.crud.query.RootCondition;
import com.techstar.framework.components.crud.service.ICRUDService;
import com.techstar.framework.core.common.PagedMap;
import com.techstar.framework.core.dao.support.Page;

/** The framework CRUD engine (iCRUDService): conditions become HQL or SQL with parameters, results into Page. */
public class CRUDQueryTest {

	private static ICRUDService crud() throws Exception {
		return (ICRUDService) ServerTestSupport.context().getBean("iCRUDService");
	}

	@Test
	public void conditionsSelectEntitiesOrTableRowsWithParameters() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) ServerTestSupport.context().getBean("datasource"));
		// Two names contain a quote, so the like pattern "b'%" checks that quoted values pass
		// through as parameters.
		for (String name : new String[] { "a", "b'1", "b'2", "c" }) {
			jdbc.update("insert into visu_schema_category(id, name, parentid) values (?, ?, 'j9-crud')", "j9-crud-" + name, name);
		}
		PageQuery query = new PageQuery();
		// The expected result is a, b'1 and b'2. c matches the parent but neither the pattern nor
		// the id, and a fails the pattern but matches the "or" id clause.
		query.setConditions(new RootCondition("SchemaCategory").addExpression(new Expression("parentId", "j9-crud", "=", "", "string"))
				.addExpression(new Expression("name", "b'%", "like", "", "string"))
				.addExpression(new Expression("id", "j9-crud-a", "=", "or", "string")));

		Page page = (Page) crud().queryObjectBackend(query);
		List<String> names = new ArrayList<String>();
		for (Object row : page.getResult()) {
			names.add(((SchemaCategory) row).getName());
		}
		// Sorting makes the assertion independent of the order in which rows come back.
		java.util.Collections.sort(names);
		assertEquals(java.util.Arrays.asList("a", "b'1", "b'2"), names);

		query.setConditionXml("<rootCondition entityName=\"visu_schema_category\"><condition>"
				+ "<parentid value=\"j9-crud\" operate=\"equal\" type=\"string\"/></condition></rootCondition>");
		// This leaves the XML as the only condition on the query object.
		query.setConditions(null);
		Page<PagedMap> rows = crud().queryObject(query);
		assertEquals(4, rows.getResult().size());
		// Table rows come back as PagedMap, keyed by the upper-case column name.
		assertEquals("j9-crud", rows.getResult().get(0).getPaged().get("PARENTID"));

		// rows deleted through a table name that names no entity class
		RootCondition delete = new RootCondition("visu_schema_category").addExpression(new Expression("parentid", "j9-crud", "=", "", "string"));
		assertEquals(Boolean.TRUE, ServerTestSupport.call("iCRUDService", "deleteObjectBackEnd", delete));
		// The JDBC count confirms that none of the inserted rows remain.
		assertEquals(0, jdbc.queryForInt("select count(*) from visu_schema_category where parentid = 'j9-crud'"));
	}

	@Test
	public void layoutOfSeveralWorkstandsIsSavedWhole() throws Exception {
		ControlLayoutMgr layout = new ControlLayoutMgr();
		layout.setName("crud-layout");
		for (int i = 0; i < 3; i++) {
			ControlWorkstandLayout workstand = new ControlWorkstandLayout();
			workstand.setWorkstandId("workstand-of-the-control-room-number-" + i + "-with-a-long-identifier-given-by-the-client");
			layout.getWorkstandLayouts().add(workstand);
		}
		// saveOrUpdateObject returns the new id, which is then used to read the layout back.
		String id = (String) crud().saveOrUpdateObject(layout);
		PageQuery query = new PageQuery();
		query.setConditions(new RootCondition("ControlLayoutMgr").addExpression(new Expression("id", id, "=", "", "string")));
		ControlLayoutMgr read = (ControlLayoutMgr) ((Page) crud().queryObjectBackend(query)).getResult().get(0);
		assertEquals(3, read.getWorkstandLayouts().size());
	}
}
