package visu.platform.core.data.group;

import visu.platform.core.VSDataset;

/**
 * No group-by columns: all rows form one group (none when there are no rows).
 */
public class SummaryGrouper extends AbstractGrouper {

	private static final Object ALL = "ALL";

	protected Object getGroupKey(VSDataset ds, int row) {
		return ALL;
	}
}
