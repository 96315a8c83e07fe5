/*
 * Once Spring has injected the services, afterPropertiesSet starts one background thread that
 * copies template files from the database into the local template directory, unless the
 * SochrTempFileTask setting turns it off. The thread does nothing unless the resource store type
 * is 0, and otherwise waits ten seconds before syncing. The sync keeps templatefileCfg.properties
 * in that directory, mapping each template id to its modification time. If that file exists the
 * service syncs incrementally against it, otherwise it downloads everything, and in both cases the
 * returned mapping replaces the file's contents.
 */
package visu.platform.resource.filestore;

import com.techstar.framework.core.log.CommonLogFactory;
import com.techstar.framework.core.log.ILog;
import com.techstar.framework.core.support.ConfigurationHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import visu.platform.base.service.IReveResourceManager;
import visu.platform.resource.filestore.service.ISochrTempFileService;
import visu.platform.resource.filestore.utils.FileStoreManager;
import visu.platform.support.ConfigurationHelperExt;

@Component("isochrTempFileTask")
public class SochrTempFileTask implements Runnable, InitializingBean {
	private static ILog log = CommonLogFactory.getLog(SochrTempFileTask.class);

	private ISochrTempFileService iSochrTempFileService;
	private IReveResourceManager iReveResourceManager;

	@Autowired
	public void setiSochrTempFileService(ISochrTempFileService iSochrTempFileService) {
		this.iSochrTempFileService = iSochrTempFileService;
	}

	@Autowired
	public void setiReveResourceManager(IReveResourceManager iReveResourceManager) {
		this.iReveResourceManager = iReveResourceManager;
	}

	@Override
	public void run() {
		// 0 表示本地文件存储
		if(ConfigurationHelperExt.getResourceStoreType() != 0){
			return ;
		}
		try {
			// Static sleep of 10000 ms on the worker thread; an interrupt during the wait skips
			// the sync entirely.
			Thread.currentThread().sleep(10000);
			log.info("同步数据库模板文件至文件系统开始....");
			sochrTemplateFile();
			log.info("同步数据库模板文件至文件系统结束....");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings({ "unchecked", "resource", "rawtypes" })
	public void sochrTemplateFile() {
		String templateFileStoreDir = FileStoreManager.creatCuurTemplateFileStoreDir();
		File templateFileCfgFile = new File(templateFileStoreDir + "/" + "templatefileCfg.properties");
		// The cfg file's existence alone chooses between incremental and full sync.
		if (templateFileCfgFile.exists()) {
			try {
				FileInputStream fileInputStream = new FileInputStream(templateFileCfgFile);
				Properties templateFileCfg = new Properties();
				try {
					templateFileCfg.load(fileInputStream);
				} finally {
					// Closed before the service call because the same file is reopened for writing
					// below.
					fileInputStream.close();
				}
				// Ids missing from the returned mapping drop out of the cfg file and so count as
				// new on the next run.
				Properties properties = iSochrTempFileService.sochrTempFile(templateFileCfg, templateFileStoreDir);
				FileOutputStream fileOutputStream = null;
				try {
					fileOutputStream = new FileOutputStream(templateFileCfgFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				try {
					properties.store(fileOutputStream, null);
				} finally {
					fileOutputStream.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				// An empty cfg file is created before the full download.
				templateFileCfgFile.createNewFile();
				Properties properties = iSochrTempFileService.sochrAllTempFile(templateFileStoreDir);
				FileOutputStream fileOutputStream = null;
				try {
					fileOutputStream = new FileOutputStream(templateFileCfgFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				try {
					properties.store(fileOutputStream, null);
				} finally {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void sochrResourceFile() {
		iReveResourceManager.loadAllResource();
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		String sochrTempFileTask = ConfigurationHelper.getConfigInfo("SochrTempFileTask");
		if (sochrTempFileTask != null) {
			// parseBoolean treats any value other than "true", ignoring case, as false, so "no"
			// turns the task off while a missing key leaves it on.
			boolean flag = Boolean.parseBoolean(sochrTempFileTask);
			if (!flag) {
				return;
			}
		}
		try {
			// Runs on its own thread so bean start-up is not held up by the wait and the
			// downloads; the catch covers only starting the thread, not errors inside run.
			Thread thread = new Thread(this);
			thread.start();
		} catch (Throwable e) {
			log.error("同步数据库模板文件至文件系统出现异常：", e);
		}
	}

}
