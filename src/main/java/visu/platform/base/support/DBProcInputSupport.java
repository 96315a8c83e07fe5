/*
 * Converts lists of RowMetaAndData records, kept in a map, into one VSDataset. procRsToVSDataset
 * passes every list to convertToVSDataset against the same dataset. convertToVSDataset builds
 * column definitions from the first record's row metadata and appends one VSRow per record.
 * Columns are set only while the dataset has none, so the first list's columns are kept. Row
 * numbers continue from the rows already present.
 */
package visu.platform.base.support;

import com.techstar.framework.components.cdmp.core.RowMetaAndData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import visu.platform.core.VSColumn;
import visu.platform.core.VSDataset;
import visu.platform.core.VSRow;
import visu.platform.core.log.DebugLogProxyFactory;
import visu.platform.core.log.LogWriter;

public class DBProcInputSupport {
	private static LogWriter log = DebugLogProxyFactory.createMultiLevelLog();

	/**
	 * Every map entry is written into the same dataset through convertToVSDataset, so the rows of
	 * all result sets follow one another under the first one's columns. An empty map returns null
	 * rather than an empty dataset.
	 */
	public static VSDataset procRsToVSDataset(Map<String, List<RowMetaAndData>> rowMetdDataMap) {
		if (rowMetdDataMap.isEmpty()) {
			return null;
		}
		VSDataset ds = null;
		ds = new VSDataset();
		for (Map.Entry<String, List<RowMetaAndData>> entry : rowMetdDataMap.entrySet()) {
			List<RowMetaAndData> datas = entry.getValue();
			convertToVSDataset(datas, ds);
		}
		return ds;
	}

	/**
	 * Appends datas to ds. Each record becomes one VSRow that holds its actual values in column
	 * order. datas must hold at least one record, because get(0) is read unconditionally; an empty
	 * list throws IndexOutOfBoundsException.
	 */
	public static void convertToVSDataset(List<RowMetaAndData> datas, VSDataset ds) {
		List<VSColumn> columns = new ArrayList<VSColumn>();
		// Reusing the existing row list lets repeated calls add up their rows. firstRowNum is the
		// offset: if ds already holds 3 rows, the next list's records are numbered 3, 4 and so on.
		List<VSRow> rows = ds.getRows() == null ? new ArrayList<VSRow>() : ds.getRows();
		int firstRowNum = rows.size();
		RowMetaAndData startRmad = datas.get(0);
		for (int i = 0; i < startRmad.getRowMeta().size(); i++) {
			VSColumn meta = new VSColumn();
			meta.setColumnNum(i);
			meta.setDataTypeAsInt(startRmad.getRowMeta().getValueMeta(i).getType());
			meta.setLength(startRmad.getRowMeta().getValueMeta(i).getLength());
			meta.setName(startRmad.getRowMeta().getValueMeta(i).getName());
			meta.setCode(meta.getName());
			columns.add(meta);
		}
		boolean existRowDatas = true;
		// Only a non-null, empty row on the first record suppresses every row. Null row data
		// leaves existRowDatas true.
		if (datas.get(0).getRowData() != null && datas.get(0).getRowData().size() == 0) {
			existRowDatas = false;
		}
		if (existRowDatas) {
			for (int i = 0; i < datas.size(); i++) {
				RowMetaAndData data = datas.get(i);
				VSRow rowmeta = new VSRow();
				// Row numbers are zero-based positions in the dataset.
				rowmeta.setRowNum(firstRowNum + i);
				List<Object> values = new ArrayList<Object>();
				for (int j = 0; j < data.getRowMeta().size(); j++) {
					rowmeta.setRowNum(firstRowNum + i);
					values.add(data.getRowData().getActualValueObject(j));
				}
				rowmeta.setValues(values);
				rows.add(rowmeta);
			}
		}
		// Columns are set only on the first call, so later lists are appended under the first
		// list's columns, whatever their own metadata says.
		if (ds.getColumns() == null) {
			ds.setColumns(columns);
		}
		ds.setRows(rows);
	}

	public static void main(String... args) {

	}
}
