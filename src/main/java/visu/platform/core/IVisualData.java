package visu.platform.core;

import java.io.Serializable;

/**
 * 可视化数据接口
 * 
 */
public interface IVisualData extends Serializable, Cloneable {

	/**
	 * 字段总数
	 * 
	 * @return
	 */
	public int getColumnCount();

	/**
	 * 获取指定字段顺序的名称
	 * 
	 * @param col
	 * @return
	 */
	public String getColumnName(int col);

	/**
	 * 判断指定行是否存在
	 * 
	 * @param row
	 * @return
	 */
	public boolean hasRow(int row);

	/**
	 * 获取行数
	 * 
	 * @return
	 */
	public int getRowCount();

	/**
	 * 根据行号和列序号获取 值
	 * 
	 * @param rowIndex
	 * @param columnIndex
	 * @return
	 */
	public Object getValueAt(int rowIndex, int columnIndex);
}
