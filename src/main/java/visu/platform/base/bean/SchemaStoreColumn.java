/*
 * Names the columns of schema store tables and builds the numbered columnvalueN lists used in SQL
 * text. The count of those columns for a table comes from the SchemaTableInfo held in CacheUtils.
 * The string builders turn a count into a comma-separated column list, with or without a table
 * alias.
 */
package visu.platform.base.bean;

import java.util.ArrayList;
import java.util.List;

import visu.platform.base.entity.SchemaTableInfo;
import visu.platform.support.CacheUtils;

/**
 * 方案存储字段对象
 */
public class SchemaStoreColumn {

    public static final String id = "id";
    public static final String schemaId = "schemaid";
    public static final String gatherTime = "gathertime";
    public static final String recordTime = "recordtime";
    public static final String extendValue = "extendvalue";
    public static final String columnValue = "columnvalue";

    /**
     * columnValue取值的长度
     */
    public static final int columnValueLength = 128;

    /**
     * 获取columnValue的数量
     * 
     * @param table 表名
     * @return 该表中columnValue的数量
     */
    public static int getColumnValueNumOfTable(String table) {
        // The cache key is the SchemaTableInfo class name, an underscore and the upper-cased
        // table, e.g. "sm_a" gives "visu.platform.base.entity.SchemaTableInfo_SM_A"; a null table
        // throws NullPointerException.
        SchemaTableInfo schemaTableInfo = (SchemaTableInfo) CacheUtils.get(SchemaTableInfo.class.getName()
                + "_" + table.toUpperCase());
        if (null != schemaTableInfo) {
            // A cached table that is not yet created counts as having no value columns, the same
            // as a cache miss.
            return schemaTableInfo.getCreated() ? schemaTableInfo.getColumnValueNum() : 0;
        }
        return 0;
    }

    public static List<String> initColumnValues(int num) {
        List<String> columnValues = new ArrayList<String>();
        // Numbering is 1-based: num 3 yields columnvalue1, columnvalue2, columnvalue3, and num 0
        // or less yields an empty list.
        for (int i = 1; i <= num; i++) {
            columnValues.add(columnValue + i);
        }
        return columnValues;
    }

    /**
     * @param num columnValue字段的数量
     * @return 返回columnValue字段组合的字符串str,如："columnvalue1, columnvalue2, columnvalue3"
     */
    public static String getColumnValueStrWithComma(int num) {
        StringBuffer columns = new StringBuffer();
        for (String col : initColumnValues(num)) {
            columns.append(col + ", ");
        }
        // Strips the final ", "; num must be at least 1, because an empty buffer makes the start
        // index -2 and delete throws.
        columns.delete(columns.length() - 2, columns.length());
        return columns.toString();
    }

    /**
     * @param num
     * @param tableAlias 表别名
     * @return 返回columnValue字段组合的字符串stringbuffer,如："a.columnvalue1, a.columnvalue2, a.columnvalue3"
     */
    public static String getColumnValueStrWithAliasAndComma(int num, String tableAlias) {
        StringBuffer columns = new StringBuffer();
        for (String col : initColumnValues(num)) {
            columns.append(tableAlias + ".");
            columns.append(col + ", ");
        }
        // Same trim as above; with num 2 and alias "a", the buffer is "a.columnvalue1,
        // a.columnvalue2, " before it.
        columns.delete(columns.length() - 2, columns.length());
        return columns.toString();
    }

}
