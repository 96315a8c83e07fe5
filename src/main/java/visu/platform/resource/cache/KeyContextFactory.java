/*
 * Builds KeyContext instances for MemcachedImpl.get(key, context), either from any class plus
 * loader pair or from two fixed presets; each call returns a new context that the caller may
 * change.
 */
package visu.platform.resource.cache;

/**
 * 
 * 工厂类，生产KeyContext。
 * 
 */
public class KeyContextFactory {
	
	public final static String UNDERLINE_SEP = "_";
	
	/**
     * 
     * 获取缓存键值对映射。
     * @param clazz
     * @param expriedTime
     * @param loadServiceName
     * @param loadServiceMethod
     * @return
     */
    public static KeyContext getKeyContext(Class<?> clazz, long expriedTime, 
    		String loadServiceName, String loadServiceMethod){
    	KeyContext context = new KeyContext();
    	// The prefix is the class's full name plus "_", so String.class with key "42" gives the
    	// stored key "java.lang.String_42"; a null class throws NullPointerException.
    	context.setKeyPre(clazz.getName()+UNDERLINE_SEP);
    	context.setLoadServiceMethod(loadServiceMethod);
    	context.setLoadServiceName(loadServiceName);
    	context.setExpiredtime(expriedTime);
    	return context;
    }
    
    /**
     * 
     * 获取维度映射。
     * @return
     */
    public static KeyContext getDemensionKeyContext(){
    	KeyContext context = new KeyContext();
    	context.setKeyPre("visu.platform.base.entity.Demension_");
    	context.setLoadServiceMethod("getDemensionById");
    	context.setLoadServiceName("iDemensionDao");
    	// 60*1000 = 60000; the named bean's method is called reflectively with the key as its
    	// single String argument.
    	context.setExpiredtime(60*1000);
    	return context;
    }
    
    /**
     * 
     * 获取映射值映射。
     * @return
     */
    public static KeyContext getMiddleValueContext(){
    	KeyContext context = new KeyContext();
    	context.setKeyPre("visu.platform.base.entity.MiddleValueMapping_");
    	context.setLoadServiceMethod("getMiddleDemension");
    	context.setLoadServiceName("iMiddleValueDao");
    	// Same time value and loading scheme as the dimension preset, with its own prefix, bean
    	// and method.
    	context.setExpiredtime(60*1000);
    	return context;
    }
    
}
