// Stand-in for the maker's framework class
// com.techstar.framework.components.cdmp.transformation.trans.tableinput.TableInput: a table input
// step that runs the meta's SQL with its positional parameters and returns the rows.
package com.techstar.framework.components.cdmp.transformation.trans.tableinput;

import com.techstar.framework.components.cdmp.core.CDMPException;
import com.techstar.framework.components.cdmp.core.Row;
import com.techstar.framework.components.cdmp.core.RowMetaAndData;
import com.techstar.framework.components.cdmp.resource.database.Database;
import com.techstar.framework.components.cdmp.resource.database.DatabaseException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TableInput {
	private TableInputMeta nodeMeta;
	private TableInputData tableInputdata;

	public void setNodeMeta(TableInputMeta nodeMeta) {
		this.nodeMeta = nodeMeta;
	}

	public void setTableInputdata(TableInputData tableInputdata) {
		this.tableInputdata = tableInputdata;
	}

	/** Connects to the meta's database. */
	public void init() throws CDMPException {
		tableInputdata.db = new Database(nodeMeta.getMeta());
		tableInputdata.db.connect();
	}

	/**
	 * Runs the query (the argument, an input row set, is not used: the step has no input). Returns up
	 * to rowLimit rows; a query without rows gives one element with the columns and an empty Row.
	 */
	public List<RowMetaAndData> processRowSet(Object rowSet) throws CDMPException {
		Database db = tableInputdata.db;
		List<RowMetaAndData> rows = new ArrayList<RowMetaAndData>();
		PreparedStatement ps = null;
		try {
			ps = db.getConnection().prepareStatement(nodeMeta.getSql());
			Object[] params = nodeMeta.getParameterValues();
			if (params != null) {
				for (int i = 0; i < params.length; i++) {
					Object value = params[i];
					if (value instanceof Date && !(value instanceof java.sql.Date || value instanceof Timestamp
							|| value instanceof java.sql.Time)) {
						value = new Timestamp(((Date) value).getTime());
					}
					ps.setObject(i + 1, value);
				}
			}
			if (nodeMeta.getRowLimit() > 0) {
				ps.setMaxRows(nodeMeta.getRowLimit());
			}
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				rows.add(db.getRowMetaAndData(rs));
			}
			if (rows.isEmpty()) {
				rows.add(new RowMetaAndData(db.getRowMetaInfo(rs.getMetaData()), new Row()));
			}
			rs.close();
		} catch (SQLException e) {
			throw new DatabaseException("执行查询失败[" + nodeMeta.getSql() + "]:" + e.getMessage(), e);
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return rows;
	}

	/** Disconnects from the database. */
	public void dispose() throws CDMPException {
		if (tableInputdata.db != null) {
			tableInputdata.db.disconnect();
			tableInputdata.db = null;
		}
	}
}
