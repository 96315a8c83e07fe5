/*
 * Converts between query results and VSDataset: CDMP RowMetaAndData lists become datasets, and
 * schema store-layer maps become datasets and back, with schema codes translated to store codes
 * through the schema's store mappings. Schema metadata comes from
 * CacheOperUtils.getSchemaBaseInfoById. getVSColumnMetas fixes the column order that both schema
 * conversions use, so a dataset that is read and written back keeps its values aligned with their
 * store columns.
 */
package visu.platform.base.support;

import com.techstar.framework.components.cdmp.core.RowMetaAndData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.collections.CollectionUtils;

import visu.platform.base.entity.SchemaBaseInfo;
import visu.platform.base.entity.SchemaColumnDefinition;
import visu.platform.base.entity.SchemaStoreMapping;
import visu.platform.core.VSColumn;
import visu.platform.core.VSDataset;
import visu.platform.core.VSRow;

public class ConvertResultSupport {
	
	/**
	 * 当前校验主要校验RowMetaAndData中的RowData是否有数据。如果RowData有值，则将其转换成VSDataSet.rows是否有值。
	 * @param datas
	 */
	public static VSDataset convertToVSDataset(List<RowMetaAndData> datas) {
		// Returns null for a null or empty list; column metadata is taken from the first element
		// only.
		if(CollectionUtils.isEmpty(datas)) {
			return null;
		}
		
		VSDataset ds = new VSDataset();
		List<VSColumn> columns = new ArrayList<VSColumn>();
		List<VSRow> rows = new ArrayList<VSRow>();		
		//modelmeta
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
		
		//特殊情况，CDPM对数据集内没有数据的情况,在datas.get(0).getRowData()中会表现出来，返回值是一个长度为0的列表。
		boolean existRowDatas = true;
		// Only an empty, non-null row-data list on the first element marks the set as empty; in
		// that case the result has columns but no rows.
		if(datas.get(0).getRowData() != null) {
			if(datas.get(0).getRowData().size() == 0) {
				existRowDatas = false;
			}
		}
		if(existRowDatas){
			//结果
			for (int i = 0; i < datas.size(); i++) {
				// Each element becomes one row numbered from 0, with one value per column of that
				// element's own row meta; for example, three elements give rows 0, 1 and 2.
				RowMetaAndData data = datas.get(i);
				VSRow rowmeta = new VSRow();
				rowmeta.setRowNum(i);
				List<Object> values = new ArrayList<Object>();
				for (int j = 0; j < data.getRowMeta().size(); j++) {				
					rowmeta.setRowNum(i); 				
					values.add(data.getRowData().getActualValueObject(j));
	
				}
				rowmeta.setValues(values);
				rows.add(rowmeta); 
			}
		}
			
		ds.setColumns(columns);
		ds.setRows(rows);
		return ds;
	}
	
	/**
	 * 将Schema存储层结果转换为VSShcema
	 * @param queryresult
	 * @param schemaId
	 */
	@SuppressWarnings("unchecked")
	public static VSDataset convertToVSDataset(List<Map> queryresult,String schemaId) {
		VSDataset result = new VSDataset();
		List<VSColumn> columns = new ArrayList<VSColumn>();
		//添加id字段
		VSColumn idColumn = new VSColumn();
		// The id column always comes first, with column number -1, ahead of the schema columns
		// numbered from 0.
		idColumn.setColumnNum(-1);
		idColumn.setColumnType("Normal");
		idColumn.setDataType("string");
		idColumn.setName("数据记录ID");
		idColumn.setCode("id");
		columns.add(idColumn);

		List<VSColumn> schVsColumn = getVSColumnMetas(schemaId);
		for(int i=0;schVsColumn != null && i<schVsColumn.size();i++){
			columns.add(schVsColumn.get(i));
		}
		result.setColumns(columns);
		
		List<VSRow> rows = new ArrayList<VSRow>();
		
		SchemaBaseInfo schemaBaseInfo = CacheOperUtils.getSchemaBaseInfoById(schemaId);
		Set<SchemaStoreMapping> mappings = schemaBaseInfo.getStoreDefinition().getMappings();
		Map<String,String> scCode_stCode_map = new HashMap<String,String>();
		// Maps "id" to "id" so the leading id column resolves even though it is not among the
		// store mappings.
		scCode_stCode_map.put("id", "id");
		Iterator<SchemaStoreMapping> it = mappings.iterator();
		while(it.hasNext()) {
			SchemaStoreMapping mapping = it.next();
			scCode_stCode_map.put(mapping.getSchemaCode(), mapping.getStoreCode());
		}
		
		if(CollectionUtils.isNotEmpty(queryresult)) {
			for(int i=0;i<queryresult.size();i++) {
				VSRow vsRow = new VSRow();
				// Rows here are numbered from 1, unlike the RowMetaAndData conversion.
				vsRow.setRowNum(i + 1);
				Map map = queryresult.get(i);
				for(int j=0;j<columns.size();j++){
					// Values are added in column order; a column code with no mapping gives a null
					// store code to look up.
					String stCode = scCode_stCode_map.get(columns.get(j).getCode());
					vsRow.addData(map.get(stCode));
				}
				
				rows.add(vsRow);
			}			
		}
		result.setRows(rows);

		return result;
	}
	
	/**
	 * 将数据集数据转换成Store层的数据
	 * @param schemaId
	 * @param vsDataset
	 */
	public static List<Map<String, Object>> convertToStoreDataSet(String schemaId, VSDataset vsDataset) {
		List<Map<String, Object>> storeDataSet = new ArrayList<Map<String, Object>>();
		List<VSRow> rows = vsDataset.getRows();
		List<VSColumn> columns = vsDataset.getColumns();
		
		SchemaBaseInfo schemaBaseInfo = CacheOperUtils.getSchemaBaseInfoById(schemaId);
		Set<SchemaStoreMapping> mappings = schemaBaseInfo.getStoreDefinition().getMappings();
		Map<String,String> scCode_stCode_map = new HashMap<String,String>();
		scCode_stCode_map.put("id", "id");
		Iterator<SchemaStoreMapping> it = mappings.iterator();
		while(it.hasNext()) {
			SchemaStoreMapping mapping = it.next();
			scCode_stCode_map.put(mapping.getSchemaCode(), mapping.getStoreCode());
		}
		List<String> stCodeName = new ArrayList<String>();
		for(int i=0;i<columns.size();i++){
			// Store codes are collected by column position, so value j of each row is written
			// under the store code of column j; a row with more values than columns throws
			// IndexOutOfBoundsException.
			stCodeName.add(scCode_stCode_map.get(columns.get(i).getCode()));
		}
		
		for(int i=0;i<rows.size();i++){
			Map<String,Object> datas = new HashMap<String,Object>();
			List<Object> values = rows.get(i).getValues();
			for(int j=0;j<values.size();j++){
				datas.put(stCodeName.get(j), values.get(j));
			}
			// Every row map also carries the schema id under "schemaid", overwriting any value
			// already placed under that key.
			datas.put("schemaid", schemaId);
			storeDataSet.add(datas);
		}
		
		return storeDataSet;
	}

	public static List<VSColumn> getVSColumnMetas(String schemaId) {
		SchemaBaseInfo schemaBaseInfo = CacheOperUtils.getSchemaBaseInfoById(schemaId);
		List<VSColumn> metas = new ArrayList<VSColumn>();
		Set<SchemaColumnDefinition> columns = schemaBaseInfo.getColumns();
		
		//将列按CODE的hashCode进行排序
		TreeSet<SchemaColumnDefinition> columns_sort = new TreeSet<SchemaColumnDefinition>(new Comparator<SchemaColumnDefinition>() {
			@Override
			public int compare(SchemaColumnDefinition o1, SchemaColumnDefinition o2) {
				// Ordering by String.hashCode is the same on every run, which keeps column
				// positions stable between reads and writes. Codes with equal hash codes are
				// ordered by the code itself.
				int c = Integer.compare(o1.getCode().hashCode(), o2.getCode().hashCode());
				return c != 0 ? c : o1.getCode().compareTo(o2.getCode());
			}
		});
		// The TreeSet treats columns with the same code as equal, so only one of them is kept. For
		// example, codes "a" (hash 97), "b" (98) and "ab" (3105) get column numbers 0, 1 and 2.
		columns_sort.addAll(columns);
		
		if(CollectionUtils.isNotEmpty(columns_sort)) {
		     int i=0;
		     for(SchemaColumnDefinition column:columns_sort){
		    	 VSColumn metaInfo = new VSColumn();
		    	 metaInfo.setColumnNum(i++);
		    	 metaInfo.setColumnType(column.getColumnType());
		    	 metaInfo.setDictId(column.getDictId());
		    	 metaInfo.setDataType(column.getDataType());
		    	 metaInfo.setName(column.getName());
		    	 metaInfo.setCode(column.getCode());
		    	 metas.add(metaInfo);
		     }
		     return metas;
		}else {
			// A schema with no columns yields null rather than an empty list; convertToVSDataset
			// checks for this before adding columns.
			return null;
		}
	}
}
