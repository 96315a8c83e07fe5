/*
 * Checks the key-value data service. An ExportedPicture saved through its DAO is fetched back by
 * entity alias and id as Hessian-serialised bytes, decoded, and compared field by field. An alias
 * that maps to no entity must make the call fail with a message naming that alias.
 */
package visu.platform.base.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import visu.platform.ServerTestSupport;
import visu.platform.base.dao.IExportedPictureDao;
import visu.platform.base.entity.ExportedPicture;
import visu.platform.support.HessianOperUtils;

public class KeyValueDataOperSerivceTest {

	@Test
	public void valueOfAnEntityByItsAliasAndId() throws Exception {
		ExportedPicture picture = new ExportedPicture();
		picture.setTemplateId("kv14-template");
		IExportedPictureDao dao = (IExportedPictureDao) ServerTestSupport.context().getBean("iExportedPictureDao");
		// The DAO generates the id, and the service lookup below must use that same id.
		String id = (String) dao.save(picture);

		byte[] value = ServerTestSupport.call("iKeyValueDataOperSerivce", "getValue", "ExportedPicture", id);
		// The service returns raw bytes, so they are decoded with the same Hessian helper before
		// the fields can be compared.
		ExportedPicture read = (ExportedPicture) HessianOperUtils.getObject(value);
		assertEquals(id, read.getId());
		assertEquals("kv14-template", read.getTemplateId());
	}

	@Test
	public void unknownAliasIsRefused() throws Exception {
		try {
			ServerTestSupport.call("iKeyValueDataOperSerivce", "getValue", "NoSuchEntity14", "1");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("未找到的实体名称:NoSuchEntity14"));
		}
	}
}
