/*
 * Provides, through a public static array on an IParameter implementation, the six $-prefixed date
 * and time tokens known as system parameters.
 */
package visu.platform.core.parameter;

public class SystemParameter implements IParameter {
    private static final long serialVersionUID = 1L;
    public static String[] getSystemParameters=new String[]{
            "$CurrentDate","$CurrentDateTime","$CurrentYear","$CurrentMonth","$CurrentDay","$CurrentWeek"  ,
    };

    @Override
    public ParameterValueType getParameterType() {
        return null;
    }

    @Override
    public Object getParameterValue() {
        return null;
    }

    @Override
    public String getParamterName() {
        return null;
    }
}
