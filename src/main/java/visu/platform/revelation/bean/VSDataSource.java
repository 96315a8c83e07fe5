/*
 * Describes one published data source that serves as the request object for fetching data: its
 * source type, SQL, parameters, filter condition, selected columns, sort expression and row limit.
 * init() fills code-keyed and name-keyed TreeMaps from the column and parameter lists and then
 * derives an MD5 guid from all of these, and getGuid() runs init() on demand. equals() and
 * hashCode() start from the toString() text and then compare the maps, so the maps must be filled
 * before equality depends on them. The remaining methods turn the columns' aggregation codes and
 * the semicolon-separated sort expression into SQL fragments (select list, group by, where, order
 * by). They also separate out the sort items and column conditions that the database cannot
 * handle.
 */
package visu.platform.revelation.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

import visu.platform.core.IRequestObject;
import visu.platform.core.VSColumn;
import visu.platform.core.VSParameter;
import visu.platform.core.condition.sql.ICondition;
import visu.platform.support.BeanCopyUtils;
import visu.platform.support.GenerateKeyUtil;
import visu.platform.support.MD5CoderUtils;

/**
 * 发布的数据源信息，当做请求的基础对象，用来请求数据。
 */
public class VSDataSource implements Serializable, Cloneable, IRequestObject {
	private static final long serialVersionUID = 1L;
	public final static String SQL_SOUCE_TYPE = "SQL";
	public final static String INNER_SOURCE_TYPE = "INNER";//通过 父组件 传入的数据对象，不进行SQL查询

	// 默认正常序，就是按照数据库获取数据时的顺序
	public final static String SORTTYPE_NORMAL = "Normal";
	// 升序
	public final static String SORTTYPE_ASC = "Asc";
	// 降序
	public final static String SORTTYPE_DESC = "Desc";
	public final static String SORTTYPE_EXPRESSION = "EXPRESSION";
	// 原始请求时ID
	private String id;
	// 原始请求时ID
	private String requestId;
	// 获取数据的方式，如果是API则是EMBERID，如果是SQL方式，则就是SQL语句
	private String emerId;
	// 组件ID，客户端指定
	private String dataSetId;
	// 源类型，API sql
	private String sourceType;
	// 获取数据的方式，如果是API则是EMBERID，如果是SQL方式，则就是SQL语句
	private String sql;
	// api的服务时间间隔
	private long interval;
	// 是不是需要定时刷新
	private boolean timerRefresh;
	// 是不是需要实时刷新
	private boolean isRealTimePush = false;
	// 参数列表
	private List<VSParameter> parameters = new ArrayList<>();
	// 过滤条件
	private ICondition filterCondition;
	// 行限制
	private int rowLimit;
	// 排序表达式
	private String sortExpression;
	// 用户选择的列
	private List<DataSourceColumn> columns = new ArrayList<>();
	/**
	 * When set, calGUID() mixes a random string into the guid and equals() returns false, so a
	 * source with an extension never matches another source.
	 */
	private VSDataSourceExtension extension;
	// 列编码到列的映射
	private TreeMap<String, DataSourceColumn> columnMap = new TreeMap<>();
	/**
	 * Parameter name to parameter, filled by init(); equals() looks up the other source's
	 * parameters here, and a duplicated name keeps only the last parameter.
	 */
	private TreeMap<String, VSParameter> vsParameterMap = new TreeMap<>();
	/**
	 * MD5 string from calGUID(), set by init() or setGuid(); getGuid() computes it when still
	 * null.
	 */
	private String guid;

	public VSDataSourceExtension getExtension() {
		return extension;
	}

	public void setExtension(VSDataSourceExtension extension) {
		this.extension = extension;
	}

	/**
	 * 获取请求ID
	 */
	@Override
	public String getRequestId() {
		return requestId;
	}

	/**
	 * 设置请求ID
	 */
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	/**
	 * 初始化列与参数的映射，并计算GUID
	 */
	public void init() {
		// setVsParameterMap can leave a map null, so both maps are recreated before filling;
		// existing entries are only overwritten, never removed, so a column dropped from the list
		// stays in the map.
		if (null == columnMap) {
			columnMap = new TreeMap<>();
		}
		if (null == vsParameterMap) {
			vsParameterMap = new TreeMap<>();
		}
		if (CollectionUtils.isNotEmpty(getColumns())) {
			for (DataSourceColumn column : columns) {
				// Keyed by code in a TreeMap, so a later column with the same code replaces the
				// earlier one and iteration follows code order.
				columnMap.put(column.getCode(), column);
			}
		}
		if (CollectionUtils.isNotEmpty(this.parameters)) {
			for (VSParameter parameter : this.parameters) {
				vsParameterMap.put(parameter.getName(), parameter);
			}
		}
		// Must come after the maps are filled, because calGUID() reads them.
		this.guid = calGUID();
	}

	/**
	 * Concatenates toString(), rowLimit, the filter text, every column and parameter text in
	 * TreeMap key order, and the sort expression, then hashes the result with MD5. Because the
	 * maps are sorted, listing columns A and B in either order gives the same guid.
	 */
	public String calGUID() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.toString());
		sb.append(this.rowLimit);
		if (this.filterCondition != null) {
			sb.append(this.filterCondition.toString());
		}
		if (MapUtils.isNotEmpty(columnMap)) {
			Iterator<DataSourceColumn> iter = this.columnMap.values().iterator();
			while (iter.hasNext()) {
				sb.append(iter.next().toString());
			}
		}
		if (MapUtils.isNotEmpty(vsParameterMap)) {
			Iterator<VSParameter> iter = this.vsParameterMap.values().iterator();
			while (iter.hasNext()) {
				sb.append(iter.next().toString());
			}
		}
		if (StringUtils.isNotEmpty(sortExpression)) {
			sb.append(this.sortExpression);
		}
		// 有扩展信息时加入随机串，使每次结果都不同
		if (null != this.extension) {
			// gen32UID output changes on every call, so each call yields a new guid for a source
			// with an extension.
			sb.append(GenerateKeyUtil.gen32UID());
		}
		return MD5CoderUtils.encryptMD52Str(sb.toString());
	}

	/**
	 * 生成数据源的标识串，用于判断重复数据
	 */
	@Override
	public String toString() {
		// Reads the dataSetId field directly, so an id that getDataSetId() derives lazily appears
		// here only after that getter has run.
		StringBuilder sb = new StringBuilder();
		sb.append(this.dataSetId);
		sb.append(this.sourceType);
		sb.append(this.sql);
		sb.append(sortExpression);
		// 过滤条件是否存在
		sb.append(this.filterCondition == null ? "filter_null" : "fileter_exist");
		// 参数是否存在
		sb.append(CollectionUtils.isNotEmpty(this.parameters) ? "parameter_null" : "paramter_exist");
		// 列是否存在
		sb.append(CollectionUtils.isNotEmpty(this.columns) ? "columns_null" : "columns_exist");
		sb.append(this.interval);
		return sb.toString();
	}

	/**
	 * Equal data sources share their toString text, so they hash alike.
	 */
	@Override
	public int hashCode() {
		// Consistent with equals(), which returns false unless both toString() texts are
		// identical.
		return this.toString().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj) {
			return false;
		}
		if (!(obj instanceof VSDataSource)) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		// The checks run cheapest first: extension, identity text, map sizes, then
		// column-by-column and parameter-by-parameter lookups.
		VSDataSource targetRuntime = (VSDataSource) obj;
		// 存在扩展信息时不做比较
		if (targetRuntime.getExtension() != null || this.getExtension() != null) {
			return false;
		}
		// 判定语义一致
		if (targetRuntime.toString().compareTo(this.toString()) != 0) {
			return false;
		}
		// 列数一致
		if (this.columnMap.size() != targetRuntime.columnMap.size()) {
			return false;
		}
		if (CollectionUtils.isNotEmpty(this.columns)
				&& CollectionUtils.isNotEmpty(targetRuntime.columns)) {
			// 判定数据集一致
			if (this.columns.size() != targetRuntime.columns.size()) {
				return false;
			}
			for (DataSourceColumn column : columns) {
				// A code missing from the other source's map gives null, so the comparison falls
				// to DataSourceColumn.equals with a null argument.
				DataSourceColumn tcolumn = targetRuntime.columnMap.get(column.getCode());
				if (!column.equals(tcolumn)) {
					return false;
				}
			}
		}
		// 参数一致
		if (this.vsParameterMap.size() != targetRuntime.vsParameterMap.size()) {
			return false;
		}
		if (CollectionUtils.isNotEmpty(this.parameters)
				&& CollectionUtils.isNotEmpty(targetRuntime.parameters)) {
			if (this.parameters.size() != targetRuntime.parameters.size()) {
				return false;
			}
			for (VSParameter paramter : parameters) {
				VSParameter tparamter = targetRuntime.vsParameterMap.get(paramter.getName());
				if (!paramter.equals(tparamter)) {
					return false;
				}
			}
		}
		// 过滤条件一致
		if (this.filterCondition != null && targetRuntime.filterCondition != null) {
			if (!this.filterCondition.equals(targetRuntime.filterCondition)) {
				return false;
			}
		}
		// 行限一致
		if (this.rowLimit != targetRuntime.rowLimit) {
			return false;
		}
		return true;
	}

	/**
	 * 判读是不是需要统计
	 */
	public boolean isNeedCaculator() {
		// True as soon as the result needs processing after the fetch: a filter, a sort, a
		// positive row limit, or any column with a calculation, aggregation, own condition or
		// Virtual type. Each column's aggregation and type are dereferenced directly, so both must
		// be set.
		if (null != this.filterCondition) {
			return true;
		}
		if (StringUtils.isNotEmpty(sortExpression)) {
			return true;
		}
		if (this.rowLimit > 0) {
			return true;
		}
		for (DataSourceColumn column : this.columns) {
			// 如果有表达式 计算列，肯定是需要计算的
			if (StringUtils.isNotEmpty(column.getCalcExpression())) {
				return true;
			} // 有聚合函数
			else if (column.getAggregation().equalsIgnoreCase("None") == false) {
				return true;
			} // 单独列条件
			else if (StringUtils.isNotEmpty(column.getCondition())) {
				return true;
			} // 虚拟列
			else if (column.getColumnType().equalsIgnoreCase("Virtual")) {
				return true;
			}
		}
		return false;
	}

	@Override
	public VSDataSource clone() {
		// The copy is whatever BeanCopyUtils.copyBean produces, cast back to this type.
		return (VSDataSource) BeanCopyUtils.copyBean(this);
	}

	/**
	 * 获取过滤条件的WHERE 子句
	 */
	public String filterCondition(List<VSColumn> columns) {
		StringBuilder condition = new StringBuilder();
		if (null == this.filterCondition) {
			// With no filter, " 1=1 " is returned, so callers can always place the result after
			// WHERE.
			condition.append(" 1=1 ");
		} else {
			condition.append(this.filterCondition.getSQLCondition(columns));
		}
		return condition.toString();
	}

	/**
	 * 获取要查询列信息的表达式
	 */
	public String getSelectCondition() {
		// Builds a comma-separated select list from the aggregation code of each non-virtual
		// column. Example: A with sum (1) and B with group (7) gives " sum(cast(A as Number))
		// A,B,". The closing step turns this into " sum(cast(A as Number)) A,B".
		StringBuilder select = new StringBuilder();
		if (CollectionUtils.isEmpty(columns)) {
			// With no selected columns, every column is queried.
			return "*";
		}
		boolean exist = false;
		Map<String, String> groupColumnMap = getMapOfGroupColumn();
		boolean isExistAggreNoGroup = isExistAggregationNoGroupFunction();
		for (DataSourceColumn column : columns) {
			// 虚拟列 ， 资源表里面唯一没有的列就是 VIRTUAL 虚拟列 ，也没有聚合函数
			if (column.getColumnType() != null && column.getColumnType().equalsIgnoreCase("Virtual")) {
				continue;
			}
			// Codes: 1 sum, 2 count, 3 avg, 4 max, 5 min, 6 detail, 7 group; each aggregate is
			// aliased back to the column code.
			switch (column.getAggregationInteger()) {
				// 求和
				case 1:
					exist = true;
					select.append(" sum(cast(");
					select.append(column.getCode());
					select.append(" as Number)) ");
					select.append(column.getCode());
					select.append(",");
					break;
				// 计数
				case 2:
					exist = true;
					select.append(" count(");
					select.append(column.getCode());
					select.append(")");
					select.append(column.getCode());
					select.append(",");
					break;
				// 均值
				case 3:
					exist = true;
					select.append(" avg(cast(");
					select.append(column.getCode());
					select.append(" as Number)) ");
					select.append(column.getCode());
					select.append(",");
					break;
				// 最大值
				case 4:
					exist = true;
					select.append(" max(");
					select.append(column.getCode());
					select.append(")");
					select.append(column.getCode());
					select.append(",");
					break;
				// 最小值
				case 5:
					exist = true;
					select.append(" min(");
					select.append(column.getCode());
					select.append(")");
					select.append(column.getCode());
					select.append(",");
					break;
				//明细
				case 6:
					// A detail column is listed only if it is also a group column, or, when there
					// is no group column, only if no sum, max or min column exists; count and avg
					// do not exclude it.
					exist = true;
					//有分组时只取分组中包含的列
					if (MapUtils.isNotEmpty(groupColumnMap)) {
						if (groupColumnMap.containsKey(column.getCode()))
						{
							select.append(column.getCode());
							select.append(",");
						}
					}//没有分组且不存在聚合函数
					else	if(!isExistAggreNoGroup){
						select.append(column.getCode());
						select.append(",");
					}
					break;
				//分组
				case 7:
					exist = true;
					select.append(column.getCode());
					select.append(",");
					break;
				// Any other aggregation code adds nothing to the list.
				default:
					break;
			}
		}
		// If no column had a code from 1 to 7, all columns are selected.
		if (!exist) {
			return "*";
		}
		// 处理尾部顺序
		select.append(";");
		// The appended ";" marks the end, so one replace of ",;" removes the trailing comma and
		// the marker together.
		return StringUtils.replace(select.toString(), ",;", "");
	}

	/**
	 * 获得所有分组信息
	 */
	private Map<String, String> getMapOfGroupColumn() {
		// Used as a set of group-column codes; key and value are the same code.
		Map<String, String> map = new HashMap<>();
		for (DataSourceColumn column : columns) {
			if (column.getAggregationInteger() == 7) {
				map.put(column.getCode(), column.getCode());
			}
		}
		return map;
	}

	/**
	 * 获取分组表达式
	 */
	public String getGroupCondtion() {
		// Returns for example " group by A,B", with a leading space so it can be appended
		// directly, or "" when no column has code 7.
		StringBuilder group = new StringBuilder(" group by ");
		boolean existGroup = false;
		for (DataSourceColumn column : columns) {
			if (column.getAggregationInteger() == 7) {
				existGroup = true;
				group.append(column.getCode());
				group.append(",");
			}
		}
		if (!existGroup) {
			return "";
		}
		// 处理尾部顺序
		group.append(";");
		return StringUtils.replace(group.toString(), ",;", "");
	}

	/**
	 * 获取分组列
	 */
	public List<String> getGroupNameList() {
		List<String> groups = new ArrayList<String>();
		for (DataSourceColumn column : columns) {
			if (column.getAggregationInteger() == 7) {
				groups.add(column.getCode());
			}
		}
		return groups;
	}

	/**
	 * 获取包含了聚合函数（求和、最大值、最小值）的列
	 */
	public Map<String, String> getAggregationAndNameList() {
		// Only sum, max and min (codes 1, 4, 5) are collected, mapped from column code to
		// aggregation name; a repeated code keeps the last column.
		Map<String, String> aggs = new HashMap<String, String>();
		for (DataSourceColumn column : columns) {
			if (column.getAggregationInteger() == 1
					|| column.getAggregationInteger() == 4
					|| column.getAggregationInteger() == 5) {
				aggs.put(column.getCode(), column.getAggregation());
			}
		}
		return aggs;
	}

	/**
	 * 是否有聚合函数并且没有分组信息
	 */
	public boolean isExistAggregationNoGroupFunction() {
		// True only when a sum, max or min column exists and no column is grouped; count and avg
		// are not considered.
		boolean existGroup = false;
		boolean existAggreation = false;
		for (DataSourceColumn column : columns) {
			if (column.getAggregationInteger() == 7) {
				existGroup = true;
			}
			if (column.getAggregationInteger() == 1
					|| column.getAggregationInteger() == 4
					|| column.getAggregationInteger() == 5) {
				existAggreation = true;
			}
		}
		if (existAggreation && !existGroup) {
			return true;
		}
		return false;
	}

	/**
	 * 获取排序信息
	 */
	public String getOrderby() {
		// Keeps only sort items the database can order by, dropping items that start with "=" and
		// items on virtual columns. Example "A ASC;=x;B DESC" gives " order by A ASC,B DESC". Only
		// the single-item branch treats "Normal" as no ordering.
		if (StringUtils.isNotEmpty(this.sortExpression)) {
			//多个排序
			if (this.sortExpression.indexOf(";") != -1) {
				String[] items = this.sortExpression.split(";");
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < items.length; i++) {
					if (!items[i].startsWith("=") && isVirtualSortExpr(items[i]) == false) {
						sb.append(items[i]);
						if (i < items.length - 1) {
							sb.append(",");
						}
					}
				}
				if (StringUtils.isNotEmpty(sb.toString())) {
					String temp = " order by " + sb.toString();
					// A comma follows each kept item except the last index, so a skipped last item
					// leaves a trailing comma, as in "A;B;=x" giving "A,B,"; that comma is removed
					// here.
					if (temp.endsWith(",")) {
						temp = temp.substring(0, temp.length() - 1);
					}
					return temp;
				}
			} else { //单个排序
				if (this.sortExpression.equalsIgnoreCase("Normal")) {
					return "";
				}
				if (isVirtualSortExpr(this.sortExpression) == true || this.sortExpression.startsWith("=")) {
					return "";
				}
				return " order by " + this.sortExpression;
			}
		}
		return "";
	}

	/**
	 * 是不是包含 虚拟的列排序
	 */
	public boolean isVirtualSortExpr(String sortExpr) {
		// Removes uppercase "ASC" and "DESC" text and trims, then matches the rest
		// case-insensitively against column codes. The result is true only when the matching
		// column has type Virtual.
		String temp = sortExpr;
		temp = temp.replaceAll("ASC", "").replaceAll("DESC", "");
		temp = temp.trim();
		for (DataSourceColumn column : columns) {
			if (column.getCode().equalsIgnoreCase(temp)) {
				if (column.getColumnType().equalsIgnoreCase("Virtual")) {
					return true;
				}
			}
		}
		return false;
	}

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public String getEmerId() {
		return emerId;
	}

	public void setEmerId(String emerId) {
		this.emerId = emerId;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public boolean isSqlType() {
		// Matches "SQL" case-insensitively; a null type is not SQL.
		return this.sourceType != null && this.sourceType.equalsIgnoreCase(SQL_SOUCE_TYPE);
	}

	@Override
	public long getInterval() {
		return interval;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	@Override
	public boolean isTimerRefresh() {
		return timerRefresh;
	}

	public void setTimerRefresh(boolean timerRefresh) {
		this.timerRefresh = timerRefresh;
	}

	@Override
	public boolean isRealTimePush() {
		return isRealTimePush;
	}

	public void setRealTimePush(boolean realTimePush) {
		isRealTimePush = realTimePush;
	}

	/**
	 * Returns a new unordered set, or null when there are no parameters, so callers must handle
	 * null; parameters that VSParameter.equals treats as equal collapse into one.
	 */
	public Set<VSParameter> getParameters() {
		if (CollectionUtils.isNotEmpty(this.parameters)) {
			HashSet set = new HashSet<>();
			Collections.addAll(set, this.parameters.toArray());
			return set;
		}
		return null;
	}

	/**
	 * A null or empty set is ignored and the current list stays, unlike the List overload, which
	 * assigns whatever it gets.
	 */
	public void setParameters(Set<VSParameter> parameters) {
		if (CollectionUtils.isNotEmpty(parameters)) {
			List ls = new ArrayList<>();
			Collections.addAll(ls, parameters.toArray());
			this.parameters = ls;
		}
	}

	public ICondition getFilterCondition() {
		return filterCondition;
	}

	public void setFilterCondition(ICondition filterCondition) {
		this.filterCondition = filterCondition;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDataSetId() {
		// For SQL sources without an id, the MD5 of the SQL text is stored and reused as the id.
		if (null == this.dataSetId && this.isSqlType()) {
			this.dataSetId = MD5CoderUtils.encryptMD52Str(sql);
		}
		return dataSetId;
	}

	public void setDataSetId(String dataSetId) {
		this.dataSetId = dataSetId;
	}

	// 用户选择的列
	public List<DataSourceColumn> getColumns() {
		return columns;
	}

	public void setColumns(List<DataSourceColumn> columns) {
		this.columns = columns;
	}

	public int getRowLimit() {
		return rowLimit;
	}

	public void setRowLimit(int rowlimit) {
		this.rowLimit = rowlimit;
	}

	public String getSortExpression() {
		return sortExpression;
	}

	public void setSortExpression(String sortExpression) {
		this.sortExpression = sortExpression;
	}

	/**
	 * 获取虚拟列排序,仅仅获取 多个排序第一个
	 */
	public String getVirtualSortExpr() {
		// For several items, returns the first one that does not start with "=" and names a
		// virtual column. For a single item, returns it only if it is such an item and is not
		// "Normal"; otherwise returns "".
		if (StringUtils.isNotEmpty(this.sortExpression)) {
			if (this.sortExpression.indexOf(";") != -1) {
				String[] items = this.sortExpression.split(";");
				for (int i = 0; i < items.length; i++) {
					if (!items[i].startsWith("=")) {
						if (this.isVirtualSortExpr(items[i])) {
							return items[i];
						}
					}
				}
			} else {
				if (this.sortExpression.equalsIgnoreCase("Normal")) {
					return "";
				}
				if (this.sortExpression.startsWith("=") == false) {
					if (this.isVirtualSortExpr(this.sortExpression)) {
						return this.sortExpression;
					}
				}
			}
		}
		return "";
	}

	/**
	 * 获取非表达式排序列
	 */
	public List<String> getNonExpressSortExpr() {
		// Collects, in their original order, every sort item that does not start with "=",
		// including items on virtual columns and "Normal".
		List<String> ls = new ArrayList<String>();
		if (StringUtils.isNotEmpty(this.sortExpression)) {
			if (this.sortExpression.indexOf(";") != -1) {
				String[] items = this.sortExpression.split(";");
				for (int i = 0; i < items.length; i++) {
					if (!items[i].startsWith("=")) {
						ls.add(items[i]);
					}
				}
			} else {
				if (this.sortExpression.startsWith("=") == false) {
					ls.add(this.sortExpression);
				}
			}
		}
		return ls;
	}


	public TreeMap<String, VSParameter> getVsParameterMap() {
		return vsParameterMap;
	}

	public void setVsParameterMap(TreeMap<String, VSParameter> vsParameterMap) {
		this.vsParameterMap = vsParameterMap;
	}

	public String getGuid() {
		// A missing guid triggers init(), which also refills the column and parameter maps.
		if (null == guid) {
			this.init();
		}
		return guid;
	}

	/**
	 * Gathers the non-empty own conditions of non-virtual columns in list order; each column's
	 * type must be set.
	 */
	public List<String> getInnerCondition(){
		List<String> conds = new ArrayList<>();
		for(DataSourceColumn column : this.columns){
			if(column.getColumnType().equalsIgnoreCase("Virtual") == false){
				if(StringUtils.isNotEmpty(column.getCondition())){
					conds.add(column.getCondition());
				}
			}
		}
		return conds;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setParameters(List<VSParameter> parameters) {
		this.parameters = parameters;
	}
}
