/*
 * Calls the registry service with each of its three operations and expects every call to fail with
 * the same fixed message. It then stores 39 pre-computed templates directly and publishes a 40th
 * through the data source instance service. The export must then list 40 data sources, and a 41st
 * publish must be refused.
 */
package visu.platform.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.techstar.framework.components.crud.service.ICRUDService;

import visu.platform.ServerTestSupport;
import visu.platform.base.entity.ReveTemplate;
import visu.platform.base.entity.VSDataSourceInstance;
import visu.platform.base.service.IVSDataSourceInstanceService;
import visu.platform.revelation.bean.VSDataSource;

/** The licence registration (always refused here) and the licensed limit of published pre-computed screens. */
public class RegistryAndPreComputeTest {

	/**
	 * This is compared exactly against the exception message, so any change to the service's text
	 * breaks the test.
	 */
	private static final String REFUSAL = "当前服务端版本不支持身份验证....";

	@Test
	public void registryCallsAreRefusedWithTheCodesOwnMessage() throws Exception {
		for (Object[] call : Arrays.asList(new Object[] { "sendRegistryStr", "client1" },
				new Object[] { "registry", "grant", "control" }, new Object[] { "registry", "key" })) {
			try {
				// copyOfRange drops the method name and passes the remaining elements as the
				// call's arguments: one for sendRegistryStr, then two, then one for registry.
				ServerTestSupport.call("iRegistryService", (String) call[0], Arrays.copyOfRange(call, 1, call.length));
				fail(call[0] + " passed the licence check");
			} catch (RuntimeException e) {
				assertEquals(REFUSAL, e.getMessage());
			}
		}
	}

	private static ReveTemplate template(String id, String dataSetId) {
		ReveTemplate template = new ReveTemplate();
		template.setId(id);
		template.setPreCompute(Boolean.TRUE);
		VSDataSourceInstance instance = new VSDataSourceInstance();
		instance.setReveTemplate(template);
		VSDataSource source = new VSDataSource();
		source.setDataSetId(dataSetId);
		instance.setInstances(Arrays.asList(source));
		// Each template holds one instance with one data source, so each published template adds
		// exactly one exported VSDataSource.
		template.getComputeDataSources().add(instance);
		return template;
	}

	@Test
	public void publishingPastFortyScreensIsRefusedAndPublishedSourcesExport() throws Exception {
		IVSDataSourceInstanceService service = (IVSDataSourceInstanceService) ServerTestSupport.context()
				.getBean("iVSDataSourceInstanceService");
		ICRUDService crud = (ICRUDService) ServerTestSupport.context().getBean("iCRUDService");
		// 39 stored templates plus the one published next reach the limit of 40, so the publish
		// after that is the first one past it.
		for (int i = 0; i < 39; i++) {
			crud.saveOrUpdateObject(template("preT" + i, "ds" + i));
		}
		service.publishPreComputeTemplate(template("preT39", "ds39"));
		List<VSDataSource> exported = service.exportPreComputeVSDataSource();
		assertEquals(40, exported.size());
		assertTrue(exported.get(0).getDataSetId().startsWith("ds"));
		try {
			service.publishPreComputeTemplate(template("preT40", "ds40"));
			fail("41st screen published");
		} catch (RuntimeException e) {
			assertEquals("已发布画面数达到最大许可数，不能再发布,请联系管理员.", e.getMessage());
		}
	}
}
