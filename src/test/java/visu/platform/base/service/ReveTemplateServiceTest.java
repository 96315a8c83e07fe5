/*
 * Covers the template service. A template built by template() is saved, and its files are read
 * back as the released version, the last version, a given version, and raw bytes by file id.
 * Saving also writes file copies into the template file store directory. The sync task rewrites
 * those copies along with a properties file keyed by file id. Deletion is checked directly in the
 * database tables, and the generic load, getAll, deleteById and exists calls are checked on one
 * template. RemoteTemplateTest also uses template() to fill the second server.
 */
package visu.platform.base.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Timestamp;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import visu.platform.ServerTestSupport;
import visu.platform.base.entity.ReveTemplate;
import visu.platform.base.entity.ReveTemplateFile;
import visu.platform.resource.filestore.SochrTempFileTask;
import visu.platform.resource.filestore.utils.FileStoreManager;

public class ReveTemplateServiceTest {

	/** A template with versions 1 and 2 of its file, version 1 released. */
	public static ReveTemplate template(String id) {
		ReveTemplate template = new ReveTemplate();
		template.setId(id);
		template.setName(id);
		template.setLastVersion(2);
		template.setReleaseVersion(1);
		// File ids are the template id plus -v and the version, for example T14-save-v1 and
		// T14-save-v2, which the tests below read back.
		for (int version = 1; version <= 2; version++) {
			ReveTemplateFile file = new ReveTemplateFile();
			file.setId(id + "-v" + version);
			file.setVersion(version);
			file.setModifiedTime(new Timestamp(System.currentTimeMillis()));
			file.setFileContent((id + " version " + version).getBytes());
			// Each file points back to its template and is added to the template's file set, so
			// saving the template carries both files.
			file.setReveTemplate(template);
			template.getFiles().add(file);
		}
		return template;
	}

	@Test
	public void savedTemplateGivesItsReleasedAndVersionedFilesBack() throws Exception {
		String id = ServerTestSupport.call("iReveTemplateService", "saveOrUpdateReveTemplate", template("T14-save"));
		assertEquals("T14-save", id);

		// Asked for the released file, the service returns version 1 even though version 2 is the
		// last.
		ReveTemplateFile released = ServerTestSupport.call("iReveTemplateService", "getTemplateFile", id, true, false);
		assertEquals("T14-save-v1", released.getId());
		assertArrayEquals("T14-save version 1".getBytes(), released.getFileContent());
		// For this template the released-or-last lookup returns version 2's content.
		ReveTemplateFile last = ServerTestSupport.call("iReveTemplateService", "getRelVersFileOrLastVersFile", id, false);
		assertArrayEquals("T14-save version 2".getBytes(), last.getFileContent());
		ReveTemplateFile second = ServerTestSupport.call("iReveTemplateService", "getReveTemplateFile", id, 2, false, true);
		assertArrayEquals("T14-save version 2".getBytes(), second.getFileContent());
		// getReveTempFile takes a file id rather than a template id and returns only the bytes.
		byte[] bytes = ServerTestSupport.call("iReveTemplateService", "getReveTempFile", "T14-save-v1");
		assertArrayEquals("T14-save version 1".getBytes(), bytes);
		// the local mirror of resourceStorage 0
		File mirror = new File(FileStoreManager.getCuurTemplateFileStoreDir(), "T14-save-v2");
		assertArrayEquals("T14-save version 2".getBytes(), FileUtils.readFileToByteArray(mirror));
	}

	@Test
	public void templateFileMirrorWritesFilesAndTheirTimes() throws Exception {
		ServerTestSupport.call("iReveTemplateService", "saveOrUpdateReveTemplate", template("T14-mirror"));
		File mirror = new File(FileStoreManager.getCuurTemplateFileStoreDir(), "T14-mirror-v1");
		// The copy of version 1 is deleted so that the sync task's rewrite can be seen.
		mirror.delete();

		SochrTempFileTask task = (SochrTempFileTask) ServerTestSupport.context().getBean("isochrTempFileTask");
		task.sochrTemplateFile();

		assertArrayEquals("T14-mirror version 1".getBytes(), FileUtils.readFileToByteArray(mirror));
		Properties times = new Properties();
		// templatefileCfg.properties in the same directory must hold a key for the rewritten file
		// id.
		FileInputStream in = new FileInputStream(new File(FileStoreManager.getCuurTemplateFileStoreDir(), "templatefileCfg.properties"));
		times.load(in);
		in.close();
		assertTrue(times.containsKey("T14-mirror-v1"));
	}

	@Test
	public void deletedTemplateLeavesNoTemplateFileOrResourceRow() throws Exception {
		ServerTestSupport.call("iReveTemplateService", "saveOrUpdateReveTemplate", template("T22-del"));
		// delete is given a freshly built template with the same id, not the object that was
		// saved.
		ServerTestSupport.call("iReveTemplateService", "delete", template("T22-del"));
		JdbcTemplate jdbc = new JdbcTemplate((javax.sql.DataSource) ServerTestSupport.context().getBean("datasource"));
		assertEquals(0, jdbc.queryForInt("select count(*) from visu_reve_template where id = 'T22-del'"));
		assertEquals(0, jdbc.queryForInt("select count(*) from visu_reve_template_file where templateid = 'T22-del'"));
		// Resource rows whose resourceid starts with the template id must be gone as well.
		assertEquals(0, jdbc.queryForInt("select count(*) from jhop_di_resource where resourceid like 'T22-del%'"));
	}

	@Test
	public void genericLoadGetAllAndDeleteByIdOfASavedTemplate() throws Exception {
		ReveTemplate template = template("T21-generic");
		ServerTestSupport.call("iReveTemplateService", "saveOrUpdateReveTemplate", template);
		ReveTemplate loaded = ServerTestSupport.call("iReveTemplateService", "load", "T21-generic");
		assertEquals("T21-generic", loaded.getName());
		boolean listed = false;
		for (ReveTemplate one : ServerTestSupport.<List<ReveTemplate>>call("iReveTemplateService", "getAll")) {
			// |= keeps listed true once any entry matches the id.
			listed |= one.getId().equals("T21-generic");
		}
		assertTrue(listed);
		ServerTestSupport.call("iReveTemplateService", "deleteById", "T21-generic");
		assertFalse(ServerTestSupport.<Boolean>call("iReveTemplateService", "exists", "T21-generic"));
	}
}
