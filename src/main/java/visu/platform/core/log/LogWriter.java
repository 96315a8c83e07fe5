/*
 * Wraps an ILog and writes only when the global LogLevelUtils level reaches each method's
 * threshold. Errors go through log.error from level 1. The other methods write debug output from
 * levels 2, 3, 4 and 5 in turn. At level 3, for example, logError, logMinmal and logBasic write
 * while logDetail and logRowData are skipped; at level 0 nothing is written.
 */
package visu.platform.core.log;

import com.techstar.framework.core.log.ILog;

public class LogWriter {

	private ILog log;
	
	public LogWriter(ILog log){
		this.log = log;
	}
	
	public  void logError(String msg,Object ... args){
		// The level is read on every call, so a change through setCurrentLogLevel takes effect
		// immediately.
		if(LogLevelUtils.getInstance().getCurrentLogLevel() >= LogLevelUtils.LOG_LEVEL_ERROR){
			log.error(msg,args);
		}	
	}
	
	public  void logError(String msg,Throwable t){
		if(LogLevelUtils.getInstance().getCurrentLogLevel() >= LogLevelUtils.LOG_LEVEL_ERROR){
			log.error(msg, t);
		}		
	}	
	
	public void logMinmal(String msg,Object ... args){
		if(LogLevelUtils.getInstance().getCurrentLogLevel() >= LogLevelUtils.LOG_LEVEL_MINIMAL){
			log.debug(msg,args);
		}	
	}
	
	public void logBasic(String msg,Object ... args){
		if(LogLevelUtils.getInstance().getCurrentLogLevel() >= LogLevelUtils.LOG_LEVEL_BASIC){
			log.debug(msg,args);
		}	
	}
	
	public void logDetail(String msg,Object ... args){
		if(LogLevelUtils.getInstance().getCurrentLogLevel() >= LogLevelUtils.LOG_LEVEL_DETAILED){
			log.debug(msg,args);
		}	
	}
	
	public void logRowData(String msg,Object ... args){
		if(LogLevelUtils.getInstance().getCurrentLogLevel() >= LogLevelUtils.LOG_LEVEL_ROWLEVEL){
			log.debug(msg,args);
		}	
	}
	
}
