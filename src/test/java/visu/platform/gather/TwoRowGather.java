/*
 * A test gather step: processDataset ignores its input and returns two rows, ("a","1.5") and
 * ("b","2"), under the two string columns of getOutputVSColumnMetas, or throws when the definition
 * given to setMeta has the note "fail". setMeta must run first, since that note is read through a
 * cast to TwoRowGatherDefinition.
 */
package visu.platform.gather;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import visu.platform.core.VSColumn;
import visu.platform.core.VSDataset;
import visu.platform.core.VSRow;
import visu.platform.dataprocess.AbstractDataProcess;
import visu.platform.dataprocess.IDataProcessMeta;

/** The gather plug-in the tests name in the stored service XML: two rows of columns SRC_NAME, SRC_VAL; it fails when its definition's note says so. */
public class TwoRowGather extends AbstractDataProcess {
	private static final long serialVersionUID = 1L;
	static final String FAIL = "fail";
	private IDataProcessMeta meta;

	public VSDataset processDataset(VSDataset ds) {
		if (FAIL.equals(((TwoRowGatherDefinition) meta).note)) {
			throw new IllegalStateException("source unreachable");
		}
		VSDataset result = new VSDataset();
		result.setColumns(getOutputVSColumnMetas(null));
		List<VSRow> rows = new ArrayList<VSRow>();
		for (Object[] values : new Object[][] { { "a", "1.5" }, { "b", "2" } }) {
			VSRow row = new VSRow();
			// Each row gets its own mutable list, and the numbers stay text to match the columns'
			// string type.
			row.setValues(new ArrayList<Object>(Arrays.asList(values)));
			rows.add(row);
		}
		result.setRows(rows);
		return result;
	}

	public List<VSColumn> getOutputVSColumnMetas(List<VSColumn> columns) {
		return new ArrayList<VSColumn>(Arrays.asList(new VSColumn("name", "SRC_NAME", "string", -1, 0, "Normal", null, 0),
				new VSColumn("value", "SRC_VAL", "string", -1, 1, "Normal", null, 0)));
	}

	public IDataProcessMeta getMeta() {
		return meta;
	}

	public void setMeta(IDataProcessMeta meta) {
		this.meta = meta;
	}
}
