/*
 * Spring component named iGatherValueService whose two save-or-update methods have empty bodies,
 * so both calls return without touching the dataset.
 */
package visu.platform.base.service.impl;

import org.springframework.stereotype.Component;

import visu.platform.base.service.IGatherValueService;
import visu.platform.core.VSDataset;

@Component("iGatherValueService")
public class GatherValueService implements IGatherValueService {

	@Override
	public void saveOrUpdateByMultiRows(VSDataset dataList) {
	}

	@Override
	public void saveOrUpdateByOneRow(VSDataset dataList) {
	}

}
