/*
 * Exercises the resource manager: saved resources are read back by url, listed, deleted, and
 * fetched through the resource DAO. Each resource also has a mirror file named by the MD5 of its
 * url under the manager's resource path. One test deletes such a file and expects loadAllResource
 * to write it again.
 */
package visu.platform.base.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import visu.platform.ServerTestSupport;
import visu.platform.base.entity.ReveResource;
import visu.platform.base.service.impl.ReveResourceManagerImpl;
import visu.platform.support.MD5CoderUtils;

public class ReveResourceManagerTest {

	/**
	 * Builds a png resource whose name and url are the same path and whose content is the bytes of
	 * the given text.
	 */
	public static ReveResource resource(String id, String url, String content) {
		ReveResource resource = new ReveResource();
		resource.setId(id);
		resource.setName(url);
		resource.setUrl(url);
		resource.setResourceType("png");
		resource.setContent(content.getBytes());
		return resource;
	}

	@Test
	public void resourceWithBlankIdIsSavedReadByUrlAndDeleted() throws Exception {
		// A blank id is replaced by a generated one, which the returned id's length of 32 shows.
		String id = ServerTestSupport.call("iReveResourceManager", "saveOrUpdateResource", resource(" ", "img/r14-a.png", "png a"));
		assertEquals(32, id.length());

		ReveResource read = ServerTestSupport.call("iReveResourceManager", "getResourceByUrl", "img/r14-a.png");
		assertEquals(id, read.getId());
		assertArrayEquals("png a".getBytes(), read.getContent());
		// The mirror file is named by encryptMD52Str of the url, so the same url always maps to
		// the same file.
		File mirror = new File(ReveResourceManagerImpl.getResourcePath(), MD5CoderUtils.encryptMD52Str("img/r14-a.png"));
		assertArrayEquals("png a".getBytes(), FileUtils.readFileToByteArray(mirror));
		List<ReveResource> listed = ServerTestSupport.call("iReveResourceManager", "getAllResources", "img/r14-a.png");
		assertEquals(1, listed.size());
		assertArrayEquals("png a".getBytes(), listed.get(0).getContent());

		assertTrue(ServerTestSupport.<Boolean>call("iReveResourceManager", "deleteResource", id));
		// The test removes the mirror file itself after the delete, so it leaves no file behind in
		// the resource path.
		mirror.delete();
		assertNull(ServerTestSupport.call("iReveResourceManager", "getResourceByUrl", "img/r14-a.png"));
	}

	@Test
	public void publishedResourceDaoGivesTheStoredContent() throws Exception {
		ServerTestSupport.call("iReveResourceManager", "saveOrUpdateResource", resource("r14-dao", "img/r14-dao.png", "png dao"));

		ReveResource byUrl = ServerTestSupport.call("iReveResourceDao", "getUniqueResourceByUrl", "img/r14-dao.png");
		assertArrayEquals("png dao".getBytes(), byUrl.getContent());
		// the row keeps metadata only: the content comes from the resource manager
		byte[] content = ServerTestSupport.call("iReveResourceDao", "getResourceContent", "r14-dao");
		assertArrayEquals("png dao".getBytes(), content);
	}

	@Test
	public void loadAllResourceWritesTheMirrorFilesAgain() throws Exception {
		ServerTestSupport.call("iReveResourceManager", "saveOrUpdateResource", resource("r14-load", "img/r14-load.png", "png load"));
		File mirror = new File(ReveResourceManagerImpl.getResourcePath(), MD5CoderUtils.encryptMD52Str("img/r14-load.png"));
		// assertTrue proves the mirror existed after the save, so the later read shows that
		// loadAllResource rewrote it.
		assertTrue(mirror.delete());

		ServerTestSupport.call("iReveResourceManager", "loadAllResource");

		assertArrayEquals("png load".getBytes(), FileUtils.readFileToByteArray(mirror));
	}
}
