/*
 * Declares a serializable, cloneable parameter that reports its kind, name and value. It also
 * shares three kind descriptors (system, expression and fixed-value) and the "Expression" type
 * tag.
 */
package visu.platform.core.parameter;

import java.io.Serializable;

import visu.platform.core.IDataType;

public interface IParameter extends Serializable,Cloneable,IDataType {
    class ParameterValueType {
        String type;
        String desc;

        public ParameterValueType(String type, String desc) {
            this.type = type;
            this.desc = desc;
        }
    }

    ParameterValueType SystemParameterType = new ParameterValueType("系统参数", "系统参数");
    ParameterValueType ExpressionParameterType = new ParameterValueType("表达式类型参数",
            "表达式类型参数");
    /**
     * The description lists the value kinds this kind covers: integer, date, boolean and string.
     */
    ParameterValueType ConstantsParameterType = new ParameterValueType("固定类型值参数",
            "整型，日期型，布尔型，字符串型");
    String PARAMETER_EXPRESSION_TYPE="Expression";

    ParameterValueType getParameterType();

    String getParamterName();

    Object getParameterValue();
}
