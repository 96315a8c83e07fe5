/*
 * Four debug levels; fromValue uses valueOf, which throws for an unknown name.
 */
package visu.platform.core.log;

/**
 * <p>Title:日志调试的级别，级别越大调试粒度越大，输出信息越全 </p>
 */
public enum DebugLevelEnum {

    Level_1,Level_2,Level_3,Level_4;

    public String value() {
        return name();
    }

    public static DebugLevelEnum fromValue(String v) {
        return valueOf(v);
    }
}
