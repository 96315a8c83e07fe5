/*
 * Log4j appender that records events into the current thread's context log list.
 */
package visu.platform.core.log;

import java.util.Date;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

/**
 * <p>Title:记录调试日志到内存的类 </p>
 */
public class DebugLogToMemory extends AppenderSkeleton {

	@Override
	protected void append(LoggingEvent event) {
		// Host name and request id come from the MDC of the thread doing the logging.
		DebugLogMessage log=new DebugLogMessage();
		log.setHostName(DebugLogMDCUtils.<String>get("HOSTNAME"));
		log.setLevel(event.getLevel().toString());
		log.setReveId(DebugLogMDCUtils.getReveId());
		log.setStartTime(new Date(event.getTimeStamp()));
		// A null message adds no main entry, but stack trace lines below are still added.
		if (event.getMessage()!=null)
		{
			log.setMessage(event.getMessage().toString());
			DebugLogMDCUtils.putContextLogMsg(log);
		}

		// Each stack trace line becomes its own entry, with host, level, id and time copied from
		// the main entry.
		if (event.getThrowableInformation()!=null&&event.getThrowableInformation().getThrowableStrRep()!=null)
		{
			for (String s:event.getThrowableInformation().getThrowableStrRep())
			{
				DebugLogMessage log2=new DebugLogMessage();
				log2.setHostName(log.getHostName());
				log2.setLevel(log.getLevel());
				log2.setMessage(s);
				log2.setReveId(log.getReveId());
				log2.setStartTime(log.getStartTime());
				DebugLogMDCUtils.putContextLogMsg(log2);
			}
		}
		
	}

	@Override
	public void close() {
		
		
	}

	@Override
	public boolean requiresLayout() {
		
		return false;
	}

}
