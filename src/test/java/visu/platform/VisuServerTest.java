/*
 * Checks that a published service answers over Hessian and that a call to an unknown service
 * throws at the caller.
 */
package visu.platform;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class VisuServerTest {

	@Test
	public void publishedServiceAnswersOverHessian() throws Exception {
		// The duplicate and the missing names are left out; only the existing table comes back.
		List<String> existing = ServerTestSupport.call("iCreateStoreTableService", "getExistStoreTables",
				Arrays.asList("visu_schema", "no_such_table", "no_such_table"));
		assertEquals(Arrays.asList("visu_schema"), existing);
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownServiceReachesTheCaller() throws Exception {
		ServerTestSupport.call("noSuchService", "anything");
	}
}
