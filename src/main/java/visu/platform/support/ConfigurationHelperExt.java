/*
 * Reads two settings from ConfigurationHelper: SYSTEMID as a raw string and resourceStorage as an
 * int.
 */
package visu.platform.support;

import com.techstar.framework.core.support.ConfigurationHelper;

public class ConfigurationHelperExt {


    /**
     * 取系统ID
     *
     * @return
     */
    public static String getSystemId() {
        String ss = ConfigurationHelper.getConfigInfo("SYSTEMID");
        return ss;
    }


    /**
     * 读取资源存储类型
     *
     * @return
     */
    public static int getResourceStoreType() {
        String ss = ConfigurationHelper.getConfigInfo("resourceStorage");
        try {
            // A missing or non-numeric value makes parseInt throw NumberFormatException, so the
            // method returns 0.
            int type = Integer.parseInt(ss);
            return type;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
