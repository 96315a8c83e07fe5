// Stand-in for the maker's framework class
// com.techstar.framework.components.cdmp.transformation.trans.tableinput.TableInputData: the run-time
// state of a table input step (its open database).
package com.techstar.framework.components.cdmp.transformation.trans.tableinput;

import com.techstar.framework.components.cdmp.resource.database.Database;

public class TableInputData {
	Database db;
}
