/* Stand-in for the framework's logger interface; messages take SLF4J-style {} placeholders. */
package com.techstar.framework.core.log;

public interface ILog {

	void debug(String msg);

	void debug(String msg, Object... args);

	void info(String msg);

	void info(String msg, Object... args);

	void error(String msg);

	void error(String msg, Object... args);

	void error(String msg, Throwable t);
}
