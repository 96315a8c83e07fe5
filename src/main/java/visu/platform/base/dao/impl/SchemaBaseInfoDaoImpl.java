/*
 * Reads and deletes schema records and their related definitions. Each read builds an HQL query
 * whose fetch joins pull the related rows in with the main one. Results go through
 * BeanCopyUtils.copyBean, and CollectionHelper.removeDuplicateElement collapses the repeated root
 * rows that collection fetch joins produce. The two single-record deletes take a raw JDBC
 * connection from Hibernate's ConnectionProvider and run ordered native SQL deletes in one manual
 * transaction. delMigrSchema only queues the same deletes on a caller's Statement. syncAllDataset
 * rewrites or removes mapping codes through the current Hibernate session.
 */
package visu.platform.base.dao.impl;

import com.techstar.framework.core.dao.impl.BaseGenericDaoImpl;
import com.techstar.framework.core.log.CommonLogFactory;
import com.techstar.framework.core.log.ILog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.connection.ConnectionProvider;
import org.hibernate.engine.SessionFactoryImplementor;
import org.springframework.stereotype.Component;

import visu.platform.base.bean.SchemaChange;
import visu.platform.base.bean.SchemaSyncInfo;
import visu.platform.base.dao.ISchemaBaseInfoDao;
import visu.platform.base.entity.DatasetDefinition;
import visu.platform.base.entity.SchemaBaseInfo;
import visu.platform.base.entity.SchemaCategory;
import visu.platform.base.entity.SchemaStoreDefinition;
import visu.platform.base.provider.annotation.CachePoint;
import visu.platform.support.BeanCopyUtils;
import visu.platform.support.CollectionHelper;

/**
 * 表schema的数据访问对象实现
 */

@Component("iSchemaBaseInfoDao")
public class SchemaBaseInfoDaoImpl extends
		BaseGenericDaoImpl<SchemaBaseInfo, String> implements
		ISchemaBaseInfoDao {

	/**
	 * Shared logger, used only for the failure and rollback messages of the two delete methods.
	 */
	private static ILog log = CommonLogFactory
			.getLog(SchemaBaseInfoDaoImpl.class);

	/**
	 * 加载所有的Schema数据实例 ：服务采集实例从内存中获取Schema基本信息
	 */
	@Override
	@CachePoint
	public List<SchemaBaseInfo> loadAllSchemaBaseInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("select x");
		sb.append(" from SchemaBaseInfo x");
		// The inner join drops any schema with no column rows. Each collection fetch join repeats
		// the root schema once per joined row, which is why duplicates are removed afterwards.
		sb.append(" inner join fetch x.columns b");
		sb.append(" left join fetch x.storeDefinition c");
		sb.append(" left join fetch x.storeDefinition.mappings  z");

		List<SchemaBaseInfo> targets = BeanCopyUtils.copyBean(findByHql(sb
				.toString()));
		// initDictionary runs on the copied store definitions. A schema without a store definition
		// has null here because of the left join, and is skipped.
		if (CollectionUtils.isNotEmpty(targets)) {
			for (SchemaBaseInfo baseInfo : targets) {
				SchemaStoreDefinition storeDef = baseInfo.getStoreDefinition();
				if (storeDef != null) {
					storeDef.initDictionary();
				}
			}
		}
		// Collapses the per-row repeats of the same schema that the collection fetch joins
		// produce.
		List<SchemaBaseInfo> schemaBaseInfos = CollectionHelper
				.removeDuplicateElement(targets);
		return schemaBaseInfos;
	}

	/**
	 * 根据schemaId加载其基本信息：包括模型及字段定义
	 */
	@Override
	public SchemaBaseInfo loadSchemaBaseInfo(String id) {
		SchemaBaseInfo schemaBaseInfo = null;
		StringBuilder sb = new StringBuilder();
		sb.append("select x");
		sb.append(" from SchemaBaseInfo x");
		sb.append(" inner join fetch x.columns b");
		sb.append(" left join fetch x.storeDefinition c");
		sb.append(" left join fetch x.storeDefinition.mappings z");
		sb.append(" where x.id=?");
		// The single id binds to the one positional placeholder.
		schemaBaseInfo = findUniqueByHql(sb.toString(), new Object[] { id });

		// Here initDictionary runs on the query result before the copy, unlike
		// loadAllSchemaBaseInfo, which runs it on the copied list.
		if (null != schemaBaseInfo) {
			SchemaStoreDefinition storeDef = schemaBaseInfo.getStoreDefinition();
			if (storeDef != null) {
				storeDef.initDictionary();
			}
		}
		return BeanCopyUtils.copyBean(schemaBaseInfo);
	}
	/**
	 * 根据schemaId加载schemaBaseInfo实例,包括定时策略行集合数据初始化
	 */
	@Override
	public SchemaBaseInfo loadSchemaMigration(String id) {
		StringBuilder sb = new StringBuilder();
		sb.append("select x");
		sb.append(" from SchemaBaseInfo x");
        // Every join here is a left join, so a schema is returned even with no columns, datasets,
        // timer tasks or categories. Only one level of child categories is fetched.
        sb.append(" left join fetch x.columns a");
        sb.append(" left join fetch x.dsDefinitions z");
		sb.append(" left join fetch z.gatherServiceDefinition y");
		sb.append(" left join fetch z.gatherServiceDefinition.mappings  g");
        sb.append(" left join fetch x.timerTasks b");
		sb.append(" left join fetch b.gatherServiceDefinition b1");
		sb.append(" left join fetch b.gatherServiceDefinition.mappings  b2");
        sb.append(" left join fetch x.schemaCategorys d");
        sb.append(" left join fetch d.childSchemaCategories d1");
        sb.append(" left join fetch x.storeDefinition e");
        sb.append(" left join fetch x.storeDefinition.mappings f");
		sb.append(" where x.id=?");
		// No duplicate removal here, because a unique result is requested.
		SchemaBaseInfo schemaBaseInfo = findUniqueByHql(sb.toString(),new Object[]{id});
		return BeanCopyUtils.copyBean(schemaBaseInfo);
	}
	/**
	 * 根据模型ID获取该模型下的采集数据集ID集合
	 */
	@Override
	public List<String> getDatasetIdsBySchemaId(String schemaId) {
		StringBuffer sb = new StringBuffer();
		// Only the id column is selected, so the query yields plain strings rather than entities.
		sb.append("select id");
		sb.append(" from DatasetDefinition x");
        sb.append(" where x.schemaId = ?");
        List<String> ls = findByHql(sb.toString(),new Object[]{schemaId});
        return ls;
	}
	/**
	 * 根据模型ID获取该模型下的采集数据集集合
	 */
	@Override
	public List<DatasetDefinition> getDatasetListBySchemaId(String schemaId) {
		StringBuffer sb = new StringBuffer();
		sb.append("select x");
		sb.append(" from DatasetDefinition x");
        sb.append(" left join fetch x.gatherServiceDefinition y");
		sb.append(" left join fetch x.gatherServiceDefinition.mappings  z");
        sb.append(" where x.schemaId = ?");
        List<DatasetDefinition> ls = findByHql(sb.toString(),new Object[]{schemaId});
        return ls;
	}
	/**
	 * 获取所有的Schema实例 
	 */
	@Override
	public List<SchemaBaseInfo> getSchemaBaseInfos() {
		// Inherited getAll with no fetch joins, so related collections are not preloaded by this
		// query.
		return this.getAll();
	}

	/**
	 * 根据id集合获取Schema实例
	 */
	@Override
	public List<SchemaBaseInfo> getSchemaBaseInfos(List<String> schemaIds) {
		StringBuilder sb = new StringBuilder();
		sb.append("from SchemaBaseInfo s ");
		sb.append("left join fetch s.columns cu ");
		sb.append("left join fetch s.schemaCategorys sc ");
		sb.append("left join fetch s.dsDefinitions ds  ");
		// For ids [a, b, c] this appends "where s.id=? or s.id=? or s.id=?". An empty list appends
		// no where clause at all, so every schema matches.
		for (int i = 0; i < schemaIds.size(); i++) {
			if (i == 0) {
				sb.append("where s.id=? ");
			}else {
				sb.append("or s.id=? ");
			}
		}
		// The array order matches the placeholders, so the ids bind in list order.
		Object[] ids = schemaIds.toArray();
		List<SchemaBaseInfo> targets = BeanCopyUtils.copyBean(findByHql(sb
				.toString(), ids));
		List<SchemaBaseInfo> schemaBaseInfos = CollectionHelper.removeDuplicateElement(targets);
		
		// After deduplication, each schema's categories are filled with their full subtree, at one
		// query per category node.
		for(int i = 0;i<schemaBaseInfos.size();i++){
			Set<SchemaCategory> scs = schemaBaseInfos.get(i).getSchemaCategorys();
			for(SchemaCategory sc:scs){
				addChildSchemaCategories(sc);
			}
		}
		
		return schemaBaseInfos;
	}

	/**
	 * 递归加载子分类
	 */
	public void addChildSchemaCategories(SchemaCategory schemaCategory) {
		// Selects the direct children of the given category, fetching their schemas and those
		// schemas' dataset definitions.
		String hql = "from SchemaCategory sc left join fetch sc.schemaBaseInfos s left join fetch s.dsDefinitions d where sc.parentId=?";
		List<SchemaCategory> childScss = BeanCopyUtils
				.copyBean(findByHql(hql, new Object[] { schemaCategory.getId() }));
		
		
		List<SchemaCategory> childScs = CollectionHelper
				.removeDuplicateElement(childScss);
		// Replaces any child set the category already had with the freshly loaded children.
		schemaCategory.setChildSchemaCategories(new HashSet<SchemaCategory>(childScs));
		// Depth-first recursion that stops at categories with no children.
		for(SchemaCategory sc:childScs){
			addChildSchemaCategories(sc);
		}
	}
	/**
	 * 根据模型ID删除模型基本信息及相关定义
	 */
	@Override
	public boolean delSchema(String schemaId) {
		// Stays true unless an exception reaches the catch block.
		boolean isSucces=true;
		// A raw connection outside the Hibernate session lets the method control commit and
		// rollback itself.
		ConnectionProvider provider = ((SessionFactoryImplementor) getSessionFactory())
				.getConnectionProvider();
		Connection conn = null;

		try {
			conn = provider.getConnection();
			// 关闭自动提交
			boolean autoCommit = conn.getAutoCommit();
			// With auto-commit off, all ten deletes commit or roll back together. The order
			// matters: mappings and service definitions are found through subqueries on
			// visu_dataset_define, visu_schema and visu_schema_timertask, so those rows must still
			// exist when each subquery runs.
			conn.setAutoCommit(false);
			// 删除采集服务映射数据
			executeById(conn, "delete from visu_service_mapping where serviceid in(select y.servicedefinitionid from visu_dataset_define y where y.schemaid=?)", schemaId);
			// 删除采集服务定义数据
			executeById(conn, "delete from visu_service_define where id in(select y.servicedefinitionid from visu_dataset_define y where y.schemaid=?)", schemaId);
			// 删除采集数据集定义
			executeById(conn, "delete from visu_dataset_define where schemaid=?", schemaId);
			// 删除模型存储服务映射数据
			executeById(conn, "delete from visu_schema_storemapping where storedefinitionid in(select y.storedefinitionid from visu_schema y where y.id=?)", schemaId);
			//删除模型存储服务定义数据
			executeById(conn, "delete from visu_schema_storedefine where id in(select y.storedefinitionid from visu_schema y where y.id=?)", schemaId);
			// 删除定时任务服务定义数据
			executeById(conn, "delete from visu_service_define where id in(select y.serviceid from visu_schema_timertask y where y.schemaid=?)", schemaId);
			// 删除定时任务数据
			executeById(conn, "delete from visu_schema_timertask where schemaid=?", schemaId);
			// 删除字段定义 
			executeById(conn, "delete from visu_schema_columndefine where schemaid=?", schemaId);
			// 删除模型基本信息数据
			executeById(conn, "delete from visu_schema where id=?", schemaId);
			// 删除模型映射数据
			executeById(conn, "delete from visu_schema_category_mapping where schemaid=?", schemaId);
		
			// 提交事务后,将数据库连接还原到正常状态
			conn.commit();
			// Restores the auto-commit mode the connection had before it goes back to the
			// provider.
			conn.setAutoCommit(autoCommit);
		} catch (Exception e) {
			// Any failure is logged and turned into a false result instead of being thrown.
			isSucces=false;
			log.error("删除Schema错误，" + e.getMessage());
			try {
				// 发生SQL异常时,回滚事务,保持数据的完整性
				if (conn != null) {
					conn.rollback();
					log.info("删除Schema错误，已回滚删除操作!");
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		} finally {
			if (conn != null) {
				try {
					// Runs on success and failure alike, so the connection is always handed back
					// to the provider.
					provider.closeConnection(conn);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return isSucces;
	}
	/**
	 * 批量删除过程中删除模型数据及相关信息
	 * @param schemaIds
	 * @param conn 数据库连接
	 * @param clearStatement 用于删除过程中批量提交的Statement
	 */
	@Override
	public void delMigrSchema(List<String> schemaIds,Connection conn,Statement clearStatement){
		// Null or empty input queues nothing.
		if (CollectionUtils.isNotEmpty(schemaIds) && schemaIds.size() > 0) {
			try {
				// 循环批量添加要删除的sql语句
				for (String rawSchemaId :schemaIds){
					// Single quotes are doubled because the id is spliced into SQL literals below
					// instead of being bound.
					String schemaId = quoteLiteral(rawSchemaId);
					// The ten statements follow the same order as delSchema. They are only added
					// to the batch, and executing and committing it is left to whoever owns
					// clearStatement.
					clearStatement.addBatch("delete from visu_service_mapping where serviceid in(select y.servicedefinitionid from visu_dataset_define y where y.schemaid='"+schemaId+"')" );
					clearStatement.addBatch("delete from visu_service_define where id in(select y.servicedefinitionid from visu_dataset_define y where y.schemaid='"+schemaId+"')" );
					clearStatement.addBatch("delete from visu_dataset_define where schemaid='"+schemaId+"'" );
					clearStatement.addBatch("delete from visu_schema_storemapping where storedefinitionid in(select y.storedefinitionid from visu_schema y where y.id='"+schemaId+"')" );
					clearStatement.addBatch("delete from visu_schema_storedefine where id in(select y.storedefinitionid from visu_schema y where y.id='"+schemaId+"')" );
					clearStatement.addBatch("delete from visu_service_define where id in(select y.serviceid from visu_schema_timertask y where y.schemaid='"+schemaId+"')" );
					clearStatement.addBatch("delete from visu_schema_timertask where schemaid='"+schemaId+"'" );
					clearStatement.addBatch("delete from visu_schema_columndefine where schemaid='"+schemaId+"'" );//删除字段定义 
					clearStatement.addBatch("delete from visu_schema where id='"+schemaId+"'" );//删除模型
					clearStatement.addBatch("delete from visu_schema_category_mapping where schemaid='"+schemaId+"'" );
				}
			} catch (SQLException e) {
				// A failure is printed and swallowed, and any statements already added stay in the
				// batch.
				e.printStackTrace();
			}
		}
	}
	/**
	 * 删除数据集
	 */
	@Override
	public boolean delDataset(String datasetId) {
		boolean isSucces=true;
		ConnectionProvider provider = ((SessionFactoryImplementor) getSessionFactory())
				.getConnectionProvider();
		Connection conn = null;

		try {
			conn = provider.getConnection();
			// 关闭自动提交
			boolean autoCommit = conn.getAutoCommit();
			// The two mapping and service deletes run before the dataset row is removed, since
			// their subqueries look up that row.
			conn.setAutoCommit(false);
			// 删除采集服务映射数据
			executeById(conn, "delete from visu_service_mapping where serviceid in(select y.servicedefinitionid from visu_dataset_define y where y.id=?)", datasetId);
			// 删除采集服务定义数据
			executeById(conn, "delete from visu_service_define where id in(select y.servicedefinitionid from visu_dataset_define y where y.id=?)", datasetId);
			// 删除采集数据集定义
			executeById(conn, "delete from visu_dataset_define where id=?", datasetId);
			// 提交事务后,将数据库连接还原到正常状态
			conn.commit();
			conn.setAutoCommit(autoCommit);
		} catch (Exception e) {
			isSucces=false;
			log.error("删除Dataset错误，" + e.getMessage());
			try {
				// 发生SQL异常时,回滚事务,保持数据的完整性
				if (conn != null) {
					conn.rollback();
					log.info("删除Dataset错误，已回滚删除操作!");
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		} finally {
			if (conn != null) {
				try {
					provider.closeConnection(conn);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return isSucces;
	}

	/**
	 * 由于模型变更，需要同步所有数据集映射关系
	 */
	@Override
	public boolean syncAllDataset(SchemaSyncInfo info) {
		
		// Returns here only when there are neither code changes nor removed columns.
		if(CollectionUtils.isEmpty(info.getChanges()) && CollectionUtils.isEmpty(info.getRemoveColumnCodes())){
			// Nothing to rename or remove, so there is no work to do.
			return true;
		}
		
		//1.服务映射按照编码变更进行更新
		for(int i=0;info.getChanges()!=null && i<info.getChanges().size();i++){
			// Step 1 runs once per change, in list order. With changes A→B then B→C, a mapping
			// with code A becomes B, then C in the next pass.
			StringBuilder sb = new StringBuilder();
			sb.append("update visu_service_mapping ");
			sb.append(" set ");
			sb.append(" schemacode = :afterCode");
			sb.append(" where serviceid  in (select servicedefinitionid from visu_dataset_define where schemaid = :schemaid)");
			sb.append(" and schemacode = :beforeCode");
			String sql = sb.toString();
			this.getSession().createSQLQuery(sql)
					.setParameter("afterCode", info.getChanges().get(i).getAfterCode())
					.setParameter("schemaid", info.getSchemaid())
					.setParameter("beforeCode", info.getChanges().get(i).getBeforeCode())
					.executeUpdate();
		}
		
		//2.如果服务派发方式使用visu服务，服务映射再按照编码变更进行更新
		String findServiceDefType = "select id nums from visu_service_define where gatherway = 'VISUSERVER' and id in(select servicedefinitionid from visu_dataset_define where schemaid = :schemaid)";
		// Collects the ids of this schema's dataset services whose gatherway is VISUSERVER. Only
		// these also get their returncode renamed.
		List<String> ls = this.getSession().createSQLQuery(findServiceDefType)
				.setParameter("schemaid", info.getSchemaid()).list();
		if(CollectionUtils.isNotEmpty(ls)){
			for(String serviceId : ls){
				// Every change is applied to each such service, so the statement count is services
				// × changes.
				for(int i=0;info.getChanges()!=null && i<info.getChanges().size();i++){
					StringBuilder sb = new StringBuilder();
					sb.append("update visu_service_mapping ");
					sb.append(" set ");
					sb.append(" returncode = :afterCode");
					sb.append(" where serviceid = :serviceId");
					sb.append(" and returncode = :beforeCode");
					String sql = sb.toString();
					this.getSession().createSQLQuery(sql)
							.setParameter("afterCode", info.getChanges().get(i).getAfterCode())
							.setParameter("serviceId", serviceId)
							.setParameter("beforeCode", info.getChanges().get(i).getBeforeCode())
							.executeUpdate();
				}
			}
		}
		
		
		//3.模型存储映射按照编码变更进行更新
		for(int i=0;info.getChanges()!=null && i<info.getChanges().size();i++){
			// Step 3 renames codes in the store mappings reached through the schema's
			// storedefinitionid.
			StringBuilder sb = new StringBuilder();
			sb.append("update visu_schema_storemapping ");
			sb.append(" set ");
			sb.append(" schemacode = :afterCode");
			sb.append(" where storedefinitionid  in (select storedefinitionid from visu_schema  where id = :schemaid)");
			sb.append(" and schemacode = :beforeCode");
			String sql = sb.toString();
			this.getSession().createSQLQuery(sql)
					.setParameter("afterCode", info.getChanges().get(i).getAfterCode())
					.setParameter("schemaid", info.getSchemaid())
					.setParameter("beforeCode", info.getChanges().get(i).getBeforeCode())
					.executeUpdate();
		}
		
		//4.删除字段，需要删除所有的相关映射
		if(CollectionUtils.isNotEmpty(info.getRemoveColumnCodes())){
			// Both deletes remove only mappings whose schemacode is among the removed column
			// codes, scoped to this schema.
			StringBuilder sb = new StringBuilder();
			sb.append(" delete visu_service_mapping ");
			sb.append(" where ");
			sb.append(" serviceid in ");
			sb.append(" (select servicedefinitionid from visu_dataset_define where schemaid = :schemaid)");
			sb.append(" and ");
			sb.append(" ");
			sb.append(" schemacode in ");
			sb.append("(:codes)");
			String sql = sb.toString();
			// setParameterList expands :codes into one bound value per removed code.
			this.getSession().createSQLQuery(sql)
					.setParameter("schemaid", info.getSchemaid())
					.setParameterList("codes", info.getRemoveColumnCodes())
					.executeUpdate();
			
			StringBuilder sb1 = new StringBuilder();
			sb1.append(" delete visu_schema_storemapping ");
			sb1.append(" where ");
			sb1.append(" storedefinitionid in ");
			sb1.append(" (select storedefinitionid from visu_schema where id = :schemaid)");
			sb1.append(" and ");
			sb1.append(" ");
			sb1.append(" schemacode in ");
			sb1.append("(:codes)");
			String sql1 = sb1.toString();
			this.getSession().createSQLQuery(sql1)
					.setParameter("schemaid", info.getSchemaid())
					.setParameterList("codes", info.getRemoveColumnCodes())
					.executeUpdate();
		}
		
		// Every path that finishes returns true, and a failing update throws instead.
		return true;
	}

	/**
	 * Binds the id to the single placeholder and closes the statement even when execution throws.
	 */
	private static void executeById(Connection conn, String sql, String id) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			ps.setString(1, id);
			ps.execute();
		} finally {
			ps.close();
		}
	}

	/**
	 * Doubles every single quote, so O'x becomes O''x. A null input stays null, and the
	 * concatenation above then writes the text null between the quotes.
	 */
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	@Override
	public void clearSession() {
		// Clears the current Hibernate session, detaching every entity it holds.
		getCurrentSession().clear();
	}
	
	@Override
	public SchemaCategory getSchemaCategorys(String id){
		// Loads the category alone, without fetching its children or schemas.
		SchemaCategory schemaCategory = findUniqueByHql("from SchemaCategory s where s.id=?",new Object[]{id});
		return BeanCopyUtils.copyBean(schemaCategory);
	}

}
