/*
 * Two access scenes; fromValue uses valueOf, which throws for an unknown name.
 */
package visu.platform.core.log;

/**
 * <p>Title:访问场景 </p>
 */
public  enum DebugSenceEnum {
	/**
     * 编排调试
     */
	DEBUG,
	
	/**
     * 在线使用
     */
	ONLINE;
	

	public String value() {
        return name();
    }

    public static DebugSenceEnum fromValue(String v) {
        return valueOf(v);
    }
}
