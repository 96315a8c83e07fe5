/*
 * Spring bean that fills the cache once at startup: afterPropertiesSet starts a background thread
 * that waits 15 seconds and then runs load. load reads the packages to scan from configuration and
 * hands them to ClassPathScanningCacheService, so startup does not wait for loading.
 */
package visu.platform.base.provider;

import com.techstar.framework.core.log.CommonLogFactory;
import com.techstar.framework.core.log.ILog;
import com.techstar.framework.core.support.ConfigurationHelper;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

import visu.platform.base.provider.support.ClassPathScanningCacheService;

@Component("visuCacheLoadService")
public class CacheLoadService implements InitializingBean {
	
	private static ILog log = CommonLogFactory.getLog(CacheLoadService.class);

	@Override
	public void afterPropertiesSet() throws Exception {
		try{
			//加载缓存
			Thread thread = new Thread(new Runnable(){
				@Override
				public void run(){
					// If the sleep is interrupted the stack trace is printed and load is skipped.
					try {
						//延迟15秒后加载
						Thread.currentThread();
						Thread.sleep(15*1000);
						load();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
			thread.start();
		}catch(Throwable e){
			log.error("加载数据至缓存出现异常：",e);
		}
	}
 
	
     public void load(){
    	log.info("加载所需的结果集数据至缓存开始....");
    	String scanPackages = ConfigurationHelper.getConfigInfo("cacheService.scanpackage");
    	// An unset or empty cacheService.scanpackage disables loading.
    	if(StringUtils.isEmpty(scanPackages)){
    		return ;
    	}
 
        // Semicolon-separated, e.g. "a.b;c.d" gives two packages scanned in that order.
        String[] packages = scanPackages.split(";");
     	// Created with new, so setResourceLoader is never called and the scanner keeps its default
     	// classpath resolver.
     	ClassPathScanningCacheService classPathScanningCacheService = new ClassPathScanningCacheService();
      	try {
      		System.out.println("加载缓存开始....");
			classPathScanningCacheService.doScan(packages);
			System.out.println("加载缓存结束");
		} catch (ClassNotFoundException e) {
			log.error("加载所需的结果集数据至缓存操作出错",e);
			e.printStackTrace();
		}
       	log.info("加载所需的结果集数据至缓存结束....");
    }
	
}
