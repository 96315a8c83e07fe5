/*
 * Contract for a SQL condition node: render itself against columns, report its parameters, and
 * fill them from a name-keyed map.
 */
package visu.platform.core.condition.sql;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import visu.platform.core.VSColumn;
import visu.platform.core.VSParameter;

/**
 *
 * Funtion :条件基接口
 *
 */
public interface ICondition extends Serializable {
	/**
	 * 返回sql条件字符串
	 */
	public abstract String getSQLCondition(List<VSColumn> column);
	
	public List<VSParameter> getParameters();
	
	public void instanceParameters(Map<String, VSParameter> vsParameters);

}
