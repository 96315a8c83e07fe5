/* Stand-in for the framework's log factory: ILog over SLF4J (bound to log4j). */
package com.techstar.framework.core.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommonLogFactory {

	public static ILog getLog(Class<?> clazz) {
		return new Slf4jLog(LoggerFactory.getLogger(clazz));
	}

	public static ILog getLog(String name) {
		return new Slf4jLog(LoggerFactory.getLogger(name));
	}

	private static class Slf4jLog implements ILog {
		private final Logger logger;

		Slf4jLog(Logger logger) {
			this.logger = logger;
		}

		public void debug(String msg) {
			logger.debug(msg);
		}

		public void debug(String msg, Object... args) {
			logger.debug(msg, args);
		}

		public void info(String msg) {
			logger.info(msg);
		}

		public void info(String msg, Object... args) {
			logger.info(msg, args);
		}

		public void error(String msg) {
			logger.error(msg);
		}

		public void error(String msg, Object... args) {
			logger.error(msg, args);
		}

		public void error(String msg, Throwable t) {
			logger.error(msg, t);
		}
	}
}
