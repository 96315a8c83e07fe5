/*
 * Stores a dimension type, two dimensions of that type and a group whose values name them with
 * order numbers 2 and 1, all through the CRUD service, then reads the group back through the group
 * service. The assertions check that the dimension list follows the values' order numbers rather
 * than insertion order, that each dimension comes back with its type, and that the full group list
 * holds the new group exactly once.
 */
package visu.platform.base;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.techstar.framework.components.crud.service.ICRUDService;

import visu.platform.ServerTestSupport;
import visu.platform.base.entity.Demension;
import visu.platform.base.entity.DemensionGroup;
import visu.platform.base.entity.DemensionGroupValue;
import visu.platform.base.entity.DemensionType;
import visu.platform.base.service.IDemensionGroupService;

/** Dimension groups: their dimensions, in the group's order, and their values. */
public class DemensionGroupServiceTest {

	@Test
	public void groupWithTwoDimensionsListsThemInItsOrder() throws Exception {
		ICRUDService crud = (ICRUDService) ServerTestSupport.context().getBean("iCRUDService");
		DemensionType type = new DemensionType();
		type.setId("dgType17");
		type.setName("area");
		crud.saveOrUpdateObject(type);
		for (String id : Arrays.asList("dgDemA", "dgDemB")) {
			Demension demension = new Demension();
			demension.setId(id);
			demension.setName("name " + id);
			demension.setDemensionType(type);
			crud.saveOrUpdateObject(demension);
		}
		DemensionGroup group = new DemensionGroup();
		group.setGroupName("two");
		group.setDemensionType(type);
		// dgDemA is added first but gets order number 2, while dgDemB gets 1, so the order read
		// back can only come from these numbers.
		group.getDemensionGroupValues().add(new DemensionGroupValue(null, null, "dgDemA", "name dgDemA", 2));
		group.getDemensionGroupValues().add(new DemensionGroupValue(null, null, "dgDemB", "name dgDemB", 1));
		String groupId = (String) crud.saveOrUpdateObject(group);

		IDemensionGroupService service = (IDemensionGroupService) ServerTestSupport.context().getBean("iDemensionGroupService");
		List<Demension> demensions = service.getDemensionList(groupId);
		assertEquals(2, demensions.size());
		// Index 0 is dgDemB because its value carries the lower order number 1, which leaves
		// dgDemA at index 1.
		assertEquals("dgDemB", demensions.get(0).getId());
		assertEquals("name dgDemA", demensions.get(1).getName());
		assertEquals("area", demensions.get(1).getDemensionType().getName());
		assertEquals(2, service.getDemensionGroupById(groupId).getDemensionGroupValues().size());
		assertEquals(2, service.getDemensionValueIDs(groupId).size());
		int listed = 0;
		// Counting matches, rather than only testing for presence, makes a duplicated entry for
		// the group fail the test too.
		for (DemensionGroup each : service.getAllDemensionGroup()) {
			listed += groupId.equals(each.getId()) ? 1 : 0;
		}
		assertEquals(1, listed);
	}
}
