/*
 * Finds a column registry row by the name of its owning table. It joins VISU_SCHEMA_TABLE_COLUMN
 * to VISU_SCHEMA_TABLE_INFO, compares names in upper case, maps the row to TableColumn, and
 * returns the first match or null.
 */
package visu.platform.base.dao.impl;

import com.techstar.framework.core.dao.impl.BaseGenericDaoImpl;

import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Component;

import visu.platform.base.dao.ISchemaTableColumnDao;
import visu.platform.base.entity.TableColumn;

@Component("iSchemaTableColumnDao")

public class SchemaTableColumnDaoImpl extends
		BaseGenericDaoImpl<TableColumn, String> implements
		ISchemaTableColumnDao {

	@Override
	public TableColumn getTableColumnByTableName(String tableName) {
		String sql = "select a.* from VISU_SCHEMA_TABLE_COLUMN a " +
				"left join VISU_SCHEMA_TABLE_INFO b " +
				"on a.TABLEID = b.id where upper(b.name)=?";
		// With one result and no ORDER BY, which of a table's columns comes back is not fixed.
		Query query = createSQLQuery(sql).addEntity(TableColumn.class).setMaxResults(1);
		query.setParameter(0, tableName.toUpperCase());
		@SuppressWarnings("unchecked")
		List<TableColumn> tableColumns=query.list();
		if (tableColumns.size()>0) {
			return tableColumns.get(0);
		} else {
			return null;
		}
	}
}
