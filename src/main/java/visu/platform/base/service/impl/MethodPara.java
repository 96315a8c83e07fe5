package visu.platform.base.service.impl;

/**
 * Holds a parameter's declared type beside its value. The type stays known even when the value is
 * null.
 */
public class MethodPara {
  /** 参数类型 */
  private Class paraType;
  /** 参数值 */
  private Object paraValue;



  public MethodPara(Class paraType, Object paraValue) {
    super();
    this.paraType = paraType;
    this.paraValue = paraValue;
  }

  public MethodPara() {
    super();
  }

  /**
   * @return 返回 paraType。
   */
  public Class getParaType() {
    return paraType;
  }

  /**
   * @param paraType 要设置的 paraType。
   */
  public void setParaType(Class paraType) {
    this.paraType = paraType;
  }

  /**
   * @return 返回 paraValue。
   */
  public Object getParaValue() {
    return paraValue;
  }

  /**
   * @param paraValue 要设置的 paraValue。
   */
  public void setParaValue(Object paraValue) {
    this.paraValue = paraValue;
  }

}
