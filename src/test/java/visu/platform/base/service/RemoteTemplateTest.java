/*
 * Starts a second server as a child JVM with its own data folder and port, then registers it on
 * the local server as a remote address. The same setup saves an imported picture whose proxy id
 * stands for a template id on that other server. Each test writes data straight into the second
 * server, either through Hessian calls built by callOther or through its H2 file over JDBC. It
 * then reads that data through the local server's services, which must reach across to the other
 * instance. One child process serves every test and is destroyed once after all of them.
 */
package visu.platform.base.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.caucho.hessian.client.HessianProxyFactory;
import com.techstar.framework.components.dictionary.entity.SysDicItem;
import com.techstar.framework.components.interfacemgr.bean.Operation;
import com.techstar.framework.components.interfacemgr.bean.Parameter;
import com.techstar.framework.components.interfacemgr.bean.Parameters;
import com.techstar.framework.components.interfacemgr.bean.RequestMessage;
import com.techstar.framework.components.interfacemgr.bean.ReturnMessage;
import com.techstar.framework.components.interfacemgr.hessian.client.InterfaceIntegerate;
import com.techstar.framework.core.dao.IBaseGenericDao;

import visu.platform.ServerTestSupport;
import visu.platform.base.entity.ExportedPicture;
import visu.platform.base.entity.ImportedPicture;
import visu.platform.base.entity.RemoteAddress;
import visu.platform.base.entity.ReveResource;
import visu.platform.base.entity.ReveTemplateFile;
import visu.platform.base.entity.VisuServiceAddress;

/** Templates and resources of another visu server: a second instance in its own JVM, port and data folder. */
public class RemoteTemplateTest {

	private static Process other;
	private static String otherUrl;
	private static String remoteId;
	private static File otherDir;

	@BeforeClass
	public static void startOtherServer() throws Exception {
		int port = ServerTestSupport.freePort();
		// System.nanoTime in the folder name gives each run a new data folder, so H2 files from an
		// earlier run are not picked up.
		File dir = otherDir = new File("target/test-data/other-" + System.nanoTime()).getAbsoluteFile();
		dir.mkdirs();
		// The child uses this JVM's java executable and class path, opens java.lang and java.sql
		// to unnamed modules, and writes all its output to server.log in its data folder.
		other = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"--add-opens", "java.base/java.lang=ALL-UNNAMED", "--add-opens", "java.sql/java.sql=ALL-UNNAMED", "-DdataDir=" + dir, "-Dinterface.port=" + port,
				"-DwebAppPath=" + new File(dir, "webapp"), "-cp", System.getProperty("java.class.path"),
				"visu.platform.VisuServer").redirectErrorStream(true).redirectOutput(new File(dir, "server.log")).start();
		otherUrl = "http://127.0.0.1:" + port + "/hessian";
		// Polls every 200 ms until the port accepts a connection, for at most 120 seconds; a child
		// that has already exited ends the wait early with the log path in the message.
		for (long end = System.currentTimeMillis() + 120000; ; Thread.sleep(200)) {
			try {
				new Socket("127.0.0.1", port).close();
				break;
			} catch (java.io.IOException notYet) {
				if (System.currentTimeMillis() > end || !other.isAlive()) {
					throw new IllegalStateException("second server did not start, see " + dir + "/server.log");
				}
			}
		}

		// on this server: the other one's address, and a template imported from it
		IBaseGenericDao<?, ?> dao = (IBaseGenericDao<?, ?>) ServerTestSupport.context().getBean("importedPictureDao");
		SysDicItem source = new SysDicItem();
		source.setName("other visu server");
		source.setCode("other14");
		VisuServiceAddress address = new VisuServiceAddress();
		address.setHessianAddress(otherUrl);
		RemoteAddress remote = new RemoteAddress();
		remote.setName("other14");
		remote.setAddress(address);
		// The dictionary item is saved first, because the remote address refers to it by its
		// generated id.
		remote.setRemoteDataSourceId((String) dao.save(source));
		remoteId = (String) dao.save(remote);
		ImportedPicture picture = new ImportedPicture();
		picture.setTemplateId("RT14");
		// Local template id _rt14 stands for RT14 on the other server, and the query tests below
		// ask for _rt14.
		picture.setProxyTemplateId("_rt14");
		picture.setRemoteInfo(remote);
		dao.save(picture);
	}

	@AfterClass
	public static void stopOtherServer() throws Exception {
		if (other != null) {
			other.destroy();
			// waitFor returns only once the child process has exited, so the next class does not
			// run alongside it.
			other.waitFor();
		}
	}

	/**
	 * Builds a Hessian request that names the bean as namespace, the method, and the positional
	 * parameter values. It sends the request with a token obtained for user test and returns the
	 * operation's return value object.
	 */
	private static Object callOther(String bean, String method, Object... values) throws Exception {
		InterfaceIntegerate service = (InterfaceIntegerate) new HessianProxyFactory().create(InterfaceIntegerate.class, otherUrl);
		Parameters parameters = new Parameters();
		// The list is created here so that the loop can fill it through getParameterList.
		parameters.parameterList = new ArrayList<Parameter>();
		for (Object value : values) {
			Parameter parameter = new Parameter();
			parameter.setParamValue(value);
			parameters.getParameterList().add(parameter);
		}
		Operation operation = new Operation();
		operation.setNamespace(bean);
		operation.setMethodName(method);
		operation.setParameters(parameters);
		RequestMessage request = new RequestMessage();
		request.setOperation(operation);
		return ((ReturnMessage) service.operationData(service.getToken("test", "test"), request)).getOperation().getReturnValue().getObjectValue();
	}

	@Test
	public void importedTemplateIsReadFromTheOtherServer() throws Exception {
		callOther("iReveTemplateService", "saveOrUpdateReveTemplate", ReveTemplateServiceTest.template("RT14"));

		// Asked by proxy id _rt14 for the released version, the local query returns the remote
		// file RT14-v1, while its template is reported under the id _RT14.
		ReveTemplateFile file = ServerTestSupport.call("iReveTemplateQuery", "getTemplateFile", "_rt14", true, false);
		assertEquals("RT14-v1", file.getId());
		assertEquals("_RT14", file.getReveTemplate().getId());
		assertArrayEquals("RT14 version 1".getBytes(), file.getFileContent());
		List<ReveTemplateFile> files = ServerTestSupport.call("iReveTemplateQuery", "getReveTemplateFiles", "_rt14");
		// Both versions that the other server saved are listed.
		assertEquals(2, files.size());
	}

	@Test
	public void exportedPicturesOfTheOtherServerAreListed() throws Exception {
		// The row is inserted straight into the other server's H2 file; AUTO_SERVER=TRUE lets this
		// connection open the database while the child process holds it open.
		Connection connection = DriverManager.getConnection("jdbc:h2:file:" + otherDir + "/visu;AUTO_SERVER=TRUE", "sa", "");
		connection.createStatement().execute("insert into VISU_EXPORTEDPICTURE (ID, TEMPLATEID) values ('ep14', 'RT14')");
		connection.close();

		// The lookup is by the remote address id saved in startOtherServer, not by a template id.
		List<ExportedPicture> pictures = ServerTestSupport.call("iReveTemplateQuery", "getExportedPicture", remoteId);
		assertEquals(1, pictures.size());
		assertEquals("RT14", pictures.get(0).getTemplateId());
	}

	@Test
	public void resourceIsReadFromTheOtherServer() throws Exception {
		callOther("iReveResourceManager", "saveOrUpdateResource", ReveResourceManagerTest.resource("rr14", "img/rr14.png", "remote png"));

		// The resource is found on the other server by the remote address id and its url.
		ReveResource resource = ServerTestSupport.call("iReveResourceManager", "getRemoteResource", remoteId, "img/rr14.png");
		assertEquals("rr14", resource.getId());
		assertArrayEquals("remote png".getBytes(), resource.getContent());
	}
}
