/*
 * Builds, at startup, the comma-separated list of table names that the front end may query by SQL,
 * and stores it as a system-environment entry. The list is the four fixed dimension tables, then
 * the history tables found through the database metadata, then the codes of the real-time table
 * dictionary items. afterPropertiesSet triggers the build once the four collaborators have been
 * injected through the setters. getHistoryTables and listToString return null rather than an empty
 * list or string, which initializeTablesNameForSql treats as nothing to append.
 */
package visu.platform.base.service.impl;

import com.techstar.framework.components.dictionary.entity.SysDicItem;
import com.techstar.framework.core.annotation.MethodProtoType;
import com.techstar.framework.core.annotation.PublishService;
import com.techstar.framework.core.log.CommonLogFactory;
import com.techstar.framework.core.log.ILog;

import java.sql.DatabaseMetaData;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

import visu.platform.base.bean.VSTable;
import visu.platform.base.dao.IDatabaseMetaDao;
import visu.platform.base.dao.IProjectInitializeDao;
import visu.platform.base.dao.ISystemEnvironmentDao;
import visu.platform.base.entity.SystemEnvironment;
import visu.platform.base.service.IDataBaseService;
import visu.platform.base.service.IProjectInitializeService;
import visu.platform.base.support.StringUtil;

/**
 * 项目初始化 服务的实现
 */
@Component("iProjectInitializeService")
@PublishService
public class ProjectInitializeServiceImpl implements IProjectInitializeService, InitializingBean {

	/**
	 * 维度表
	 */
	private final String demensionTables = "VISU_DEMENSION," + "VISU_DEMENSION_GROUP," + "VISU_DEMENSION_GROUPVALUE," + "VISU_DEMENSION_TYPE";

	/**
	 * 可以显示SQL查询结果表的表名
	 */
	private final String availableTableStr = "tables_for_sql";

	/**
	 * 历史表的前缀
	 */
	private final String historyPrefixStr = "history_table_prefix";

	/**
	 * 数据字典中的实时表的类型
	 */
	private final String storeTableDicTypeEN = "Std_StoreDefTable";

	private static final long serialVersionUID = 1L;

	private IDataBaseService iDataBaseService;

	private ISystemEnvironmentDao iSystemEnvironmentDao;

	private IProjectInitializeDao iProjectInitializeDao;

	private IDatabaseMetaDao iDatabaseMetaDao;

	private ILog log = CommonLogFactory.getLog(ProjectInitializeServiceImpl.class);

	@Override
	public void initializeTablesNameForSql() {
		StringBuffer tablesName = new StringBuffer();
		tablesName.append(demensionTables);

		// Value of the environment entry holding the history prefix; it is passed unchanged to the
		// name filter.
		String historyPrefix = iSystemEnvironmentDao.querySystemEnvironmentByName(historyPrefixStr);
		List<String> historyTables = getHistoryTables(historyPrefix);
		String historyTablesName = listToString(historyTables);
		// Each group is prefixed with a comma only when it is non-empty, so with no history tables
		// the list stays the four dimension names with no stray comma.
		tablesName.append(StringUtil.isNullOrTrimEmpty(historyTablesName) ? "" : "," + historyTablesName);

		List<SysDicItem> sysDicItems = iProjectInitializeDao.querySysDicByTypeEN(storeTableDicTypeEN);
		if (!CollectionUtils.isEmpty(sysDicItems)) {
			StringBuffer realTimeTablesName = new StringBuffer();
			for (SysDicItem item : sysDicItems) {
				realTimeTablesName.append(item.getCode() + ",");
			}
			// Drops the trailing comma: codes A and B give "A,B," and then "A,B".
			realTimeTablesName.delete(realTimeTablesName.length() - 1, realTimeTablesName.length());
			tablesName.append(StringUtil.isNullOrTrimEmpty(realTimeTablesName.toString()) ? "" : "," + realTimeTablesName);
		}

		SystemEnvironment se = iSystemEnvironmentDao.querySystemEnvironment(availableTableStr);
		if (null != se) {
			// Returns without writing when the stored value equals the freshly built list exactly,
			// case included; otherwise the existing entry is overwritten with the upper-cased
			// list.
			if (!StringUtil.isNullOrTrimEmpty(se.getValue()) && se.getValue().equals(tablesName.toString())) {
				return;
			}
			se.setValue(tablesName.toString().toUpperCase());
			iSystemEnvironmentDao.saveOrUpdate(se);
		} else {
			// With no entry yet, a new one is created holding the list as built, not upper-cased,
			// together with a description of the comma-separated format.
			se = new SystemEnvironment();
			se.setName(availableTableStr);
			se.setValue(tablesName.toString());
			se.setDiscription("显示给前台执行SQL的表名，表名以英文逗号分割");
			iSystemEnvironmentDao.saveOrUpdate(se);
		}
	}

	/**
	 * 从当前数据库中获取到具体历史表的集合
	 * 
	 * @return
	 */
	private List<String> getHistoryTables(String historyPrefix) {
		DatabaseMetaData meta = iDatabaseMetaDao.getCurrentDatabaseMetaData();
		List<VSTable> vsTables = iDataBaseService.getAllTables(meta);
		if (!CollectionUtils.isEmpty(vsTables)) {
			List<String> results = new ArrayList<String>();
			for (VSTable t : vsTables) {
				String name = t.getName();
				// The prefix may match anywhere in the name, not only at its start.
				if (name.contains(historyPrefix)) {
					String[] elements = name.split("_");
					try {
						// skip those non-history tables
						Integer.parseInt(elements[(elements.length - 1)]);
						results.add(name);
					} catch (NumberFormatException e) {
						log.debug("去除非历史表的数据表");
					}
				}
			}
			return results;
		}
		// Null when the metadata yields no tables; listToString then also returns null, and
		// nothing is appended.
		return null;
	}

	/**
	 * list转换成string，中间用**,**分割
	 * 
	 * @param list
	 * @return
	 */
	private String listToString(List<String> list) {
		if (!CollectionUtils.isEmpty(list)) {
			StringBuffer joined = new StringBuffer();
			for (String str : list) {
				joined.append(str + ",");
			}
			// Same trailing-comma removal as for the dictionary codes.
			joined.delete(joined.length() - 1, joined.length());
			return joined.toString();
		}
		return null;
	}

	@Override
	@MethodProtoType
	public List<SysDicItem> querySysDicByTypeEN(String eName) {
		return iProjectInitializeDao.querySysDicByTypeEN(eName);
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// Runs once, after Spring has called the setters, so the stored list is rebuilt on every
		// application start.
		initializeTablesNameForSql();
	}

	@Autowired
	public void setiSystemEnvironmentDao(ISystemEnvironmentDao iSystemEnvironmentDao) {
		this.iSystemEnvironmentDao = iSystemEnvironmentDao;
	}

	@Autowired
	public void setiProjectInitializeDao(IProjectInitializeDao iProjectInitializeDao) {
		this.iProjectInitializeDao = iProjectInitializeDao;
	}

	@Autowired
	public void setiDataBaseService(IDataBaseService iDataBaseService) {
		this.iDataBaseService = iDataBaseService;
	}

	@Autowired
	public void setiDatabaseMetaDao(IDatabaseMetaDao iDatabaseMetaDao) {
		this.iDatabaseMetaDao = iDatabaseMetaDao;
	}

}
