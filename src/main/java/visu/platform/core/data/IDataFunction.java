package visu.platform.core.data;

public interface IDataFunction {
	/*
	聚合函数:

	SUM 求和
	COUNT 计数
	AVERAGE 平均值
	MAX 最大值
	MIN 最小值
	
	*/
	
	public static final int NULL = 0;
	public static final int SUM = 1;
	public static final int COUNT = 2;
	public static final int AVERAGE = 3;
	public static final int MAX = 4;
	public static final int MIN = 5;
	public static final int NONE = 6;
	public void reset();
	public void addData(Object value);
	public Object getResult();
	public boolean equals(Object obj);
	public Object clone() throws CloneNotSupportedException;
	public String getFormula();
}
