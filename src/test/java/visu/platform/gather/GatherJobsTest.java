/*
 * Covers gathering end to end against the running server, always through a two-row gather
 * (TwoRowGatherDefinition). Its source columns SRC_NAME and SRC_VAL are mapped to the schema
 * columns NAME and VAL. The dispatch tests call doGather directly with a GatherContext. The schema
 * helpers store a schema, its store definition and one timer task through the CRUD service, and
 * one of them first creates the real-time table. The timer tests start the scheduler themselves
 * and poll the store table until rows appear. They then check that later fires add no rows, and
 * that stopping the component or deleting the schema removes the trigger.
 */
package visu.platform.gather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.junit.Test;
import org.quartz.Scheduler;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import com.techstar.framework.components.crud.query.Expression;
import com.techstar.framework.components.crud.query.RootCondition;
import com.techstar.framework.components.crud.service.ICRUDService;
import com.techstar.framework.components.dictionary.entity.SysDicItem;

import visu.platform.ServerTestSupport;
import visu.platform.base.entity.DatasetDefinition;
import visu.platform.base.entity.GatherServiceDefinition;
import visu.platform.base.entity.GatherServiceMapping;
import visu.platform.base.entity.SchemaBaseInfo;
import visu.platform.base.entity.SchemaColumnDefinition;
import visu.platform.base.entity.SchemaStoreDefinition;
import visu.platform.base.entity.SchemaStoreMapping;
import visu.platform.base.entity.SchemaTableInfo;
import visu.platform.base.entity.SchemaTimerTask;
import visu.platform.base.entity.SchemaVSDataset;
import visu.platform.base.entity.TableColumn;
import visu.platform.core.VSColumn;
import visu.platform.core.VSDataset;
import visu.platform.core.VSParameter;
import visu.platform.dataprocess.componment.ProcessHandlerDefinition;
import visu.platform.scheduler.service.ISchedulerFactory;

/** Gathering: the dispatch, gathering a schema now, timed gathering with its component, and dataset definitions. */
public class GatherJobsTest {

	/**
	 * Every helper saves through the server's CRUD service bean, which is looked up again on each
	 * call.
	 */
	private static ICRUDService crud() throws Exception {
		return (ICRUDService) ServerTestSupport.context().getBean("iCRUDService");
	}

	/**
	 * Returns the generated id of the saved dictionary item, which definitions then refer to
	 * instead of a code.
	 */
	private static String dicItem(String name, String code) throws Exception {
		SysDicItem item = new SysDicItem();
		item.setName(name);
		item.setCode(code);
		return (String) crud().saveOrUpdateObject(item);
	}

	private static SchemaColumnDefinition column(String code, String dataType) {
		SchemaColumnDefinition c = new SchemaColumnDefinition();
		c.setCode(code);
		c.setName(code);
		c.setDataType(dataType);
		c.setColumnType("Normal");
		return c;
	}

	private static GatherServiceMapping mapping(String schemaCode, String returnCode) {
		GatherServiceMapping m = new GatherServiceMapping();
		m.setSchemaCode(schemaCode);
		m.setReturnCode(returnCode);
		return m;
	}

	/** A gather service definition naming the two-row gather, mapping NAME <- SRC_NAME and VAL <- given column. */
	private static GatherServiceDefinition definition(String valSource) throws Exception {
		// A dictionary item with a null code is used for both the before and the after handler id.
		String noHandler = dicItem("no handler", null);
		GatherServiceDefinition def = new GatherServiceDefinition();
		def.setName("two rows");
		def.setBeforehandlerId(noHandler);
		def.setAfterhandlerId(noHandler);
		def.setServiceDefinitions(new TwoRowGatherDefinition());
		// as a client reads it from the server: the mappings in a LinkedHashSet, whose order Hessian keeps
		def.setMappings(new LinkedHashSet<GatherServiceMapping>(Arrays.asList(mapping("NAME", "SRC_NAME"), mapping("VAL", valSource))));
		def.initDictionary();
		return def;
	}

	private static Set<SchemaColumnDefinition> columns() {
		// NAME is a string column and VAL a number column; a HashSet gives no column order, so the
		// tests look columns up by code.
		return new HashSet<SchemaColumnDefinition>(Arrays.asList(column("NAME", "string"), column("VAL", "number")));
	}

	@Test
	public void dispatchReshapesGatheredRowsToSchemaColumns() throws Exception {
		VSDataset ds = ServerTestSupport.call("iGatherDispatch", "doGather",
				new GatherContext(definition("SRC_VAL"), null, columns()));
		assertEquals(2, ds.getRowCount());
		// The column indexes are found by code, because the schema columns come from a HashSet.
		int name = ds.getIndexofColumn("NAME"), val = ds.getIndexofColumn("VAL");
		assertEquals(Arrays.asList("a", "b"), Arrays.asList(ds.getValueAt(0, name), ds.getValueAt(1, name)));
		// The gathered values for a and b are 1.5 and 2.0, compared as doubles with zero
		// tolerance.
		assertEquals(1.5, ((Number) ds.getValueAt(0, val)).doubleValue(), 0);
		assertEquals(2.0, ((Number) ds.getValueAt(1, val)).doubleValue(), 0);
	}

	@Test
	public void dispatchTakesASchemaColumnWithoutDataType() throws Exception {
		// VAL has a null data type, and the gather must still produce both rows.
		Set<SchemaColumnDefinition> columns = new HashSet<SchemaColumnDefinition>(Arrays.asList(column("NAME", "string"), column("VAL", null)));
		VSDataset ds = ServerTestSupport.call("iGatherDispatch", "doGather", new GatherContext(definition("SRC_VAL"), null, columns));
		assertEquals(2, ds.getRowCount());
		assertEquals("b", ds.getValueAt(1, ds.getIndexofColumn("NAME")));
	}

	@Test
	public void dispatchReportsAFailedGatherInsteadOfAnEmptyResult() throws Exception {
		GatherServiceDefinition def = definition("SRC_VAL");
		TwoRowGatherDefinition failing = new TwoRowGatherDefinition();
		// With TwoRowGather.FAIL as its note the gather fails, and the dispatch must pass the
		// failure and its message on instead of returning an empty dataset.
		failing.note = TwoRowGather.FAIL;
		def.setServiceDefinitions(failing);
		try {
			ServerTestSupport.call("iGatherDispatch", "doGather", new GatherContext(def, null, columns()));
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("source unreachable"));
		}
	}

	@Test
	public void dispatchRefusesAMappingWhoseColumnTheGatherLacks() throws Exception {
		try {
			// The VAL mapping names NO_SUCH, a column that the gather does not return, so the call
			// is refused with a message naming schema column VAL.
			ServerTestSupport.call("iGatherDispatch", "doGather", new GatherContext(definition("NO_SUCH"), null, columns()));
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("未找到返回列：VAL"));
		}
	}

	/** Stores a schema (columns, store definition on a new real-time table, one timer task) through the CRUD engine. */
	private static SchemaBaseInfo schema(String id, boolean timer) throws Exception {
		ApplicationContext ctx = ServerTestSupport.context();
		// Each schema gets its own table RT_ plus its id, for example RT_GNOW, so tests do not
		// share stored rows.
		String table = "RT_" + id;
		// The table has two value columns, matching setColumnValueNum(2) below, plus the schema
		// id, the gather and record times, and an extend value clob.
		new JdbcTemplate((javax.sql.DataSource) ctx.getBean("datasource")).execute("create table " + table
				+ " (id varchar(50) primary key, schemaid varchar(50), gathertime timestamp, recordtime timestamp,"
				+ " columnvalue1 varchar(128), columnvalue2 varchar(128), extendvalue clob)");
		SchemaTableInfo info = new SchemaTableInfo();
		info.setName(table);
		info.setColumnValueNum(2);
		// The table info is saved as already created, since the statement above has just made the
		// table.
		info.setCreated(true);
		info.setPhysicflag(true);
		crud().saveOrUpdateObject(info);
		return schema(id, timer, table, "columnvalue1", "columnvalue2");
	}

	/** Stores a schema whose NAME and VAL are stored in the given columns of the given table. */
	private static SchemaBaseInfo schema(String id, boolean timer, String table, String nameColumn, String valColumn)
			throws Exception {
		SchemaStoreDefinition store = new SchemaStoreDefinition();
		// The store definition names its table and time range by dictionary item ids; for the
		// table, the item's name and code are both the table name.
		store.setTableNameId(dicItem(table, table));
		store.setTimeRangeId(dicItem("day", "day"));
		// Maps schema column NAME to nameColumn and VAL to valColumn of the store table.
		for (String[] m : new String[][] { { "NAME", nameColumn }, { "VAL", valColumn } }) {
			SchemaStoreMapping sm = new SchemaStoreMapping();
			sm.setSchemaCode(m[0]);
			sm.setStoreCode(m[1]);
			store.getMappings().add(sm);
		}
		SchemaTimerTask task = new SchemaTimerTask();
		task.setSchemaId(id);
		// The cron expression * * * * * ? fires every second, and the timer flag passed in decides
		// whether the task runs on that schedule.
		task.setCronexprId(dicItem("every second", "* * * * * ?"));
		task.setTimer(timer);
		// Each timer task gets a fresh gather definition, and with it a fresh handler dictionary
		// item.
		task.setGatherServiceDefinition(definition("SRC_VAL"));

		SchemaBaseInfo schema = new SchemaBaseInfo();
		schema.setId(id);
		schema.setName(id);
		schema.setColumns(columns());
		schema.setStoreDefinition(store);
		schema.setTimerTasks(new HashSet<SchemaTimerTask>(Arrays.asList(task)));
		// Everything is saved in one call, and the tests then read the timer task's generated id
		// from the returned object.
		crud().saveOrUpdateObject(schema);
		return schema;
	}

	/**
	 * Counts through the server's own data source, binding the given arguments to the SQL.
	 */
	private static int rows(String sql, Object... args) throws Exception {
		return new JdbcTemplate((javax.sql.DataSource) ServerTestSupport.context().getBean("datasource"))
				.queryForInt(sql, args);
	}

	@Test
	public void gatheringASchemaNowGivesOneDatasetPerTimerTask() throws Exception {
		schema("GNOW", false);
		// GNOW's task is not timed, yet gathering now still gives one dataset for its one timer
		// task, with both rows.
		SchemaVSDataset result = ServerTestSupport.call("iTimingGatherService", "getTimingGatherVSDataset", "GNOW");
		assertEquals(1, result.getVsDatasets().size());
		assertEquals(2, result.getVsDatasets().get(0).getRowCount());
		// Gathering now returns the data without writing any row to the store table.
		assertEquals(0, rows("select count(*) from RT_GNOW"));
	}

	@Test
	public void timerStoresNewRowsOnceAndTheManageServiceStopsIt() throws Exception {
		// The component is started and reported as started before the timed schema is stored.
		assertTrue(ServerTestSupport.<Boolean>call("iServiceComponentManageService", "startServiceComponent",
				"iTimingGatherService"));
		Map<String, Boolean> status = ServerTestSupport.call("iServiceComponentManageService",
				"getAllStatusOfRegistedServiceComponents");
		assertEquals(Boolean.TRUE, status.get("iTimingGatherService"));

		SchemaBaseInfo schema = schema("GTIMER", true);
		String taskId = schema.getTimerTasks().iterator().next().getId();
		// the task manager starts the scheduler 10 s after the start; do that step now
		ISchedulerFactory factory = (ISchedulerFactory) ServerTestSupport.context().getBean("iSpringSchedulerFactory");
		factory.providerScheduler().start();

		// Polls every 200 ms for up to 20 seconds until the first fire has stored rows.
		long end = System.currentTimeMillis() + 20000;
		while (rows("select count(*) from RT_GTIMER") == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
		// The first fire stores both gathered rows under schema id GTIMER.
		assertEquals(2, rows("select count(*) from RT_GTIMER where schemaid = 'GTIMER'"));
		// the later fires (every second) gather the same rows: they are not stored again
		Thread.sleep(2500);
		// 2.5 seconds leaves room for at least two more fires, and a count still at 2 shows that
		// none was stored twice.
		assertEquals(2, rows("select count(*) from RT_GTIMER"));
		// The stored NAME values a and b sit in columnvalue1, the column mapped to NAME.
		assertEquals(Arrays.asList("a", "b"), new JdbcTemplate((javax.sql.DataSource) ServerTestSupport.context()
				.getBean("datasource")).queryForList("select columnvalue1 from RT_GTIMER order by 1", String.class));

		// the component as a client has it (without its activator) stops and starts it
		Object component = ServerTestSupport.call("iServiceComponentManageService", "getServiceComponent",
				"iTimingGatherService");
		assertTrue(ServerTestSupport.<Boolean>call("iServiceComponentManageService", "stopVisuServiceComponent",
				component));
		assertFalse(ServerTestSupport.<Boolean>call("iServiceComponentManageService", "isStartedServiceComponent",
				"iTimingGatherService"));
		// Stopping removes the trigger named timingGather_ plus the task id, in the group
		// TimingGatherGroup_ plus the schema id.
		assertNull(factory.providerScheduler().getTrigger("timingGather_" + taskId, "TimingGatherGroup_GTIMER"));
		// The stored task is no longer marked as timed either.
		assertEquals(0, rows("select count(*) from VISU_SCHEMA_TIMERTASK where id = ? and ISTIMER = true", taskId));
		// The component is fetched again after stopping, and that copy is the one used to start it
		// again.
		component = ServerTestSupport.call("iServiceComponentManageService", "getServiceComponent", "iTimingGatherService");
		assertTrue(ServerTestSupport.<Boolean>call("iServiceComponentManageService", "startVisuServiceComponent",
				component));
		// An unregistered component name gives false rather than an exception.
		assertFalse(ServerTestSupport.<Boolean>call("iServiceComponentManageService", "startServiceComponent", "none"));
	}

	private static TableColumn tableColumn(String name) {
		TableColumn c = new TableColumn();
		c.setName(name);
		c.setType(2);
		c.setLength(64);
		return c;
	}

	@Test
	public void timerStoresIntoANewStyleStoreTableAndDeletingTheSchemaRemovesTheTimer() throws Exception {
		SchemaTableInfo info = new SchemaTableInfo();
		info.setName("T_GNEW");
		info.setColumnValueNum(-1);
		// The store table is defined by its own named columns c_name and c_val and is created
		// through the schema store table service.
		info.setTableColumns(new ArrayList<TableColumn>(Arrays.asList(tableColumn("c_name"), tableColumn("c_val"))));
		ServerTestSupport.call("iSchemaStoreTableService", "creatSchemaStoreTable", Arrays.asList(info));
		// The schema's NAME and VAL go into c_name and c_val, with the table named here in lower
		// case.
		SchemaBaseInfo schema = schema("GNEW", true, "t_gnew", "c_name", "c_val");
		String taskId = schema.getTimerTasks().iterator().next().getId();
		Scheduler scheduler = ((ISchedulerFactory) ServerTestSupport.context().getBean("iSpringSchedulerFactory"))
				.providerScheduler();
		scheduler.start();

		long end = System.currentTimeMillis() + 20000;
		while (rows("select count(*) from t_gnew") == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
		// A further 1.5 seconds of fires must not add rows to the two already stored.
		Thread.sleep(1500);
		assertEquals(2, rows("select count(*) from t_gnew where schemaid = 'GNEW'"));
		// The table's companion t_gnew_GatherException must stay empty, so no fire recorded a
		// failure.
		assertEquals(0, rows("select count(*) from t_gnew_GatherException"));

		RootCondition condition = new RootCondition("SchemaBaseInfo");
		condition.addExpression(new Expression("id", "GNEW", "equal", "", "string"));
		// Deleting the schema through the CRUD back end must also take its trigger out of the
		// scheduler.
		assertTrue(ServerTestSupport.<Boolean>call("iCRUDService", "deleteObjectBackEnd", condition));
		assertNull(scheduler.getTrigger("timingGather_" + taskId, "TimingGatherGroup_GNEW"));
	}

	@Test
	public void datasetDefinitionGathersWithItsSchemaColumns() throws Exception {
		SchemaBaseInfo schema = schema("GDS", false);
		DatasetDefinition ds = new DatasetDefinition();
		ds.setId("GDS_DS");
		ds.setSchemaId("GDS");
		ds.setDatasetname("two rows");
		ds.setDatasettypeId(dicItem("gather", "gather"));
		// The dataset definition reuses the gather definition of the schema's timer task.
		ds.setGatherServiceDefinition(schema.getTimerTasks().iterator().next().getGatherServiceDefinition());
		crud().saveOrUpdateObject(ds);
		VSDataset result = ServerTestSupport.call("iDataSetDefService", "getVSDataset", "GDS_DS");
		assertEquals(2, result.getRowCount());
		List<VSColumn> cols = result.getColumns();
		assertNotNull(cols);
		// The result carries the schema's two columns.
		assertEquals(2, cols.size());
	}

	@Test
	public void longServiceHandlerAndParameterXmlIsStoredAndGathered() throws Exception {
		// 300 characters stay in SERVICEXML, 5000 move to MORETHANMAXCHARXML
		for (int length : new int[] { 300, 5000 }) {
			SchemaTimerTask task = schema("GLONG" + length, false).getTimerTasks().iterator().next();
			TwoRowGatherDefinition meta = new TwoRowGatherDefinition();
			// The note is repeated to the loop's length and used as the service definition, the
			// handler shape XML, and the value of a dataset parameter.
			meta.note = StringUtils.repeat("n", length);
			task.getGatherServiceDefinition().setServiceDefinitions(meta);
			ProcessHandlerDefinition handler = new ProcessHandlerDefinition();
			handler.setShapeXml(meta.note);
			task.getGatherServiceDefinition().setHandlerDef(handler);
			VSParameter parameter = new VSParameter();
			parameter.setName("note");
			parameter.setValue(meta.note);
			task.getDsParameters().add(parameter);
			// Saving the task must store the long XML, and gathering afterwards must still read it
			// back and give two rows.
			crud().saveOrUpdateObject(task);
			SchemaVSDataset result = ServerTestSupport.call("iTimingGatherService", "getTimingGatherVSDataset", "GLONG" + length);
			assertEquals(2, result.getVsDatasets().get(0).getRowCount());
		}
	}
}
