/*
 * Read-only view of a message: its name, column metadata and data rows.
 */
package visu.platform.push.message;

import java.util.List;

import visu.platform.core.VSColumn;
import visu.platform.core.VSRow;

public interface IMessage {
	
	List<VSColumn> getMessageColumnMetas();

	List<VSRow> getMessageRows();
	
	String getMessageName();
}
