/*
 * Reads boolean settings from ConfigurationHelper under two rules: one falls back to a
 * caller-given default, the other treats everything except "false" or "0" as true.
 */
package visu.platform.support;

import com.techstar.framework.core.support.ConfigurationHelper;

import org.apache.commons.lang.StringUtils;

/**
 * config工具
 *
 */
public class ConfigurationUtils {


    /**
     * 获取配置文件中的boolean数据
     * @param key：键值对的key名称
     * @param defaultvalue：读取不到时的默认值
     * @return
     */
    public static boolean getBooleanValue(String key,boolean defaultvalue)
    {
        String tmp = ConfigurationHelper.getConfigInfo(key);
        if(StringUtils.isEmpty(tmp))
        {
            return defaultvalue;
        }
        // Boolean.valueOf is true only for "true" in any case, so a configured "1" or "yes" gives
        // false, not the default.
        return Boolean.valueOf(tmp);
    }

    /**
     * 获取配置文件中的boolean数据，仅 false 或 0 时为 false，其余（含未配置）为 true
     * <conf:property name="sso_cookie_secure" value="false" />
     * @param key
     * @return
     */
    public static boolean getForceTrueValue(String key)
    {
        String tmp = ConfigurationHelper.getConfigInfo(key);
        if(StringUtils.isEmpty(tmp))
        {
            return true;
        }
        // For example "FALSE" or "0" give false, while "no" gives true.
        if(tmp.equalsIgnoreCase("false") ||tmp.equalsIgnoreCase("0"))
        {
            return false;
        }
        return true;
    }

}
