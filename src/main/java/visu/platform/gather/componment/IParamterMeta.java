/*
 * Exposes a parameter's name and its type, both as strings.
 */
package visu.platform.gather.componment;

public interface IParamterMeta {

    public String getParamName();

    public String getParamType();
}
