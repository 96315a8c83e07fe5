/*
 * Carries one gather result (schema id, gather time, column metadata and string-valued rows) and
 * turns it into a VSDataset. In convertToVSDataset the column metadata is converted in order and
 * numbered from zero. Then a schema column and a gathertime column are appended when no column
 * already carries those names. Each row gets the matching extra values appended in the same order,
 * so every row stays as wide as the column list. getIndexOfColumn finds a column's position among
 * the metadata by code.
 */
package visu.platform.core.interactive;

import com.techstar.framework.core.annotation.SerializableClass;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import visu.platform.core.VSColumn;
import visu.platform.core.VSDataset;
import visu.platform.core.VSRow;
import visu.platform.support.DateHelper;

@SerializableClass
public class GatherResponseMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String SCHEMA_COLUMN ="schemaid";
    public static final String GATHERTIME_COLUMN = "gathertime";
    public static final String RECORDTIME_COLUMN = "recordtime";

    private String schemaid;
    private Timestamp gathertime;// 采集时间
    private List<GatherColumnMeta> columnMetaInfos;
    private List<GatherRow> rowDatas ;

    public String getSchemaid() {
        return schemaid;
    }

    public void setSchemaid(String schemaid) {
        this.schemaid = schemaid;
    }

    public Timestamp getGathertime() {
        return gathertime;
    }

    public void setGathertime(Timestamp gathertime) {
        this.gathertime = gathertime;
    }

    public List<GatherColumnMeta> getColumnMetaInfos() {
        return columnMetaInfos;
    }

    public void setColumnMetaInfos(List<GatherColumnMeta> columnMetaInfos) {
        this.columnMetaInfos = columnMetaInfos;
    }

    public List<GatherRow> getRowDatas() {
        return rowDatas;
    }

    public void setRowDatas(List<GatherRow> rowDatas) {
        this.rowDatas = rowDatas;
    }

    /**
     * Builds the three fixed columns (schemaid, gathertime, recordtime) numbered consecutively
     * from startIndex; with startIndex 5 they get numbers 5, 6 and 7. The increments change only
     * the local parameter.
     */
    public List<VSColumn> getConstantColumnMeta(int startIndex){
        List<VSColumn> vsColumns=new ArrayList<>();
        VSColumn column =new VSColumn();
        column.setColumnNum(startIndex++);
        column.setDataType("string");
        column.setName(SCHEMA_COLUMN);
        vsColumns.add(column);
        column =new VSColumn();
        column.setColumnNum(startIndex++);
        column.setDataType("datetime");
        column.setName(GATHERTIME_COLUMN);
        vsColumns.add(column);
        column =new VSColumn();
        column.setColumnNum(startIndex++);
        column.setDataType("datetime");
        column.setName(RECORDTIME_COLUMN);
        vsColumns.add(column);
        return vsColumns;
    }

    /**
     *
     * 方法用途: 转换为VS 数据结构<br>
     */
    public VSDataset convertToVSDataset(){
    	// Running column number shared by the converted metadata columns and any appended columns,
    	// so numbering stays contiguous.
    	int columnNum=0;
    	boolean hasSchema=false;
    	boolean hasGather=false;
        VSDataset vs=new VSDataset();
        List<VSColumn> vsColumns=new ArrayList<VSColumn>();
        List<VSRow> vsRows=new ArrayList<VSRow>();
        List<GatherColumnMeta> ls=getColumnMetaInfos();
        if(CollectionUtils.isNotEmpty(ls)){
        	for(GatherColumnMeta meta:ls){
	        	VSColumn column=meta.convertToVSColumn();
	        	column.setColumnNum(columnNum++);
	        	vsColumns.add(column);
	        }	
        }
        for(VSColumn vsColumn:vsColumns){
        	// A column counts as the schema column when its code or its name equals "schema",
        	// ignoring case.
        	if("schema".equalsIgnoreCase(vsColumn.getCode())||"schema".equalsIgnoreCase(vsColumn.getName())){
        		hasSchema=true;
        		break;
        	}
        }
        // The added schema column comes right after the last metadata column; with 3 metadata
        // columns it gets number 3.
        if(!hasSchema){
        	VSColumn column=new VSColumn();
        	column.setCode("schema");
        	column.setDataType("string");
        	column.setColumnNum(columnNum++);
        	vsColumns.add(column);
        }
        
        for(VSColumn vsColumn:vsColumns){
        	// Like the schema check, this matches on either code or name, ignoring case.
        	if(GatherResponseMessage.GATHERTIME_COLUMN.equalsIgnoreCase(vsColumn.getCode())||GatherResponseMessage.GATHERTIME_COLUMN.equalsIgnoreCase(vsColumn.getName())){
        		hasGather=true;
        		break;
        	}
        }
        // The added gathertime column follows any added schema column, so with 3 metadata columns
        // and neither present it gets number 4.
        if(!hasGather){
        	VSColumn column=new VSColumn();
        	column.setCode(GatherResponseMessage.GATHERTIME_COLUMN);
        	column.setDataType("datetime");
        	column.setColumnNum(columnNum++);
        	vsColumns.add(column);
        }
        
        if(CollectionUtils.isNotEmpty(getRowDatas())){
        	for(GatherRow gatherRow:getRowDatas()){
        		VSRow row= gatherRow.convert2VSRow();
        		// Values are appended in the same order as the extra columns (schema first, then
        		// gather time), keeping each value under its column.
        		if(!hasSchema){
        			row.addData(getSchemaid());
        		}
        		if(!hasGather){
        			// The appended gather time is the current time when the row is converted, not
        			// the gathertime field of this message.
        			row.addData(new Timestamp(DateHelper.getCurrentDateTime().getTime()));
        		}
        		vsRows.add(row);
        	}
        }

        vs.setColumns(vsColumns);
        vs.setRows(vsRows);

        return vs;
    }


    /**
     * Returns the zero-based position of the first metadata entry whose code equals columnCode,
     * ignoring case, or -1 when none matches or the metadata list is null or empty.
     */
    public int getIndexOfColumn(String columnCode){
        if(CollectionUtils.isNotEmpty(getColumnMetaInfos())){
            int i = 0;
            for(GatherColumnMeta meta:getColumnMetaInfos()){
                if(meta.getCode().equalsIgnoreCase(columnCode)) return i;
                ++i;
            }
        }
        return -1;
    }
}
