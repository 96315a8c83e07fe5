/*
 * Copies index templates, template attributes and dimensions from their source tables into the
 * visu_* schema tables, mostly with native SQL on the current Hibernate session. Each kind of
 * record has a count method and an add or update method keyed on the same id or name, so a caller
 * can choose between insert and update. A source row is pending while its synctime is null or
 * older than its lastmodifytime. Stamping synctime with toUpdateTime, toupdatSysdate or
 * upDemensionTime drops the row from the next read until it is modified again. toAddSchema is the
 * only method that bypasses the session: it writes three linked rows on its own JDBC connection in
 * one transaction.
 */
package visu.platform.base.dao.impl;

import com.techstar.framework.core.dao.IBaseJdbcDao;
import com.techstar.framework.core.dao.impl.BaseGenericDaoImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.connection.ConnectionProvider;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.transform.Transformers;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import visu.platform.base.dao.ISyncDataDao;

@Component("iSyncDataDao")
public class SyncDataDaoImpl extends BaseGenericDaoImpl<Object, String> implements ISyncDataDao {

    private IBaseJdbcDao iBaseJdbcDao;

    @Autowired
    public void setiBaseJdbcDao(IBaseJdbcDao iBaseJdbcDao) {
        this.iBaseJdbcDao = iBaseJdbcDao;
    }

    @Override
    public Integer getCountOfschema() {
        StringBuilder hql = new StringBuilder();
        String parma = "default";
        // The literal 'default' is concatenated into the HQL. The count is non-zero once
        // addDefaultSchema has inserted that category row.
        hql.append(" select count(*) from SchemaCategory where  id = '" + parma + "'");

        // HQL count(*) returns a Long, so the value is cast to Long before it is narrowed to int.
        long result = (Long) this.createQuery(hql.toString()).uniqueResult();
        return (int) result;
    }

    @Override
    public void addDefaultSchema() {
        StringBuilder sb = new StringBuilder();
        // Inserts the category whose id and name are both 'default', under parent 'root'. It is
        // the row getCountOfschema counts and the schemacategoryid that toAddSchema maps new
        // schemas to.
        sb.append(" insert into visu_schema_category (id,name,parentid) values('default','default','root')");

        getSession().createSQLQuery(sb.toString()).executeUpdate();
    }

    @Override
    public List getTablename() {
        StringBuilder hql = new StringBuilder();
        // With a single selected column, a native query returns each element as the bare value
        // rather than an Object[]. The result is therefore a list of distinct lower-cased table
        // names.
        hql.append(" select distinct(lower((t.storetablename))) from visu_index_template t");
        List list = getSession().createSQLQuery(hql.toString()).list();
        return list;
    }

    @Override
    public int getCountByname(String taName) {
        StringBuilder hql = new StringBuilder();
        hql.append(" select count(*) from jhop_dic_info t where t.name=?");
        // A native count(*) comes back as whatever numeric type the driver uses, so it is read
        // through Number instead of being cast to Long. The same holds for every count method
        // below.
        Number result = (Number) this.getSession().createSQLQuery(hql.toString()).setString(0, taName).uniqueResult();
        return result.intValue();
    }

    @Override
    public void addJhop(String tempvalue, String tablename) {
        StringBuilder hql = new StringBuilder();
        // typeid, orderno and isvalid are fixed literals. The table name fills both name and code,
        // which lets getCountByname and getJhopId find the row by that name later.
        hql.append(" insert into jhop_dic_info(id,name,code,typeid,orderno,isvalid) values(?,?,?,'48484a2730b1703c0130b5651e9a001e','0','1')");
        this.getSession().createSQLQuery(hql.toString()).setString(0, tempvalue).setString(1, tablename)
                .setString(2, tablename).executeUpdate();
    }

    @Override
    public int countSchematable(String taName) {
        StringBuilder hql = new StringBuilder();
        hql.append(" select count(*) from visu_schema_table_info t where t.name=?");
        Number result = (Number) this.getSession().createSQLQuery(hql.toString()).setString(0, taName).uniqueResult();
        return result.intValue();
    }

    @Override
    public void addSchematable(String tempvalue, String tablename) {
        StringBuilder hql = new StringBuilder();
        // Registers tablename with columnvaluenum 10, physicflag 1 and created 1. The 10 matches
        // the ten COLUMNVALUE columns that creatTable builds.
        hql.append(" insert into visu_schema_table_info (id,name,columnvaluenum,physicflag,created) values (?,?,10,1,1)");

        this.getSession().createSQLQuery(hql.toString()).setString(0, tempvalue).setString(1, tablename)
                .executeUpdate();
    }

    @Override
    public int countUsertable(String taName) {
        StringBuilder hql = new StringBuilder();
        // The user_tables view holds unquoted table names in upper case, so the parameter is
        // upper-cased in SQL; 'abc' then matches ABC.
        hql.append(" select count(*) from user_tables t where t.table_name = upper(?)");
        Number result = (Number) this.getSession().createSQLQuery(hql.toString()).setString(0, taName).uniqueResult();
        return result.intValue();
    }

    @Override
    public void creatTable(String taName) {
        StringBuilder hql = new StringBuilder();
        // A table name cannot be a bind parameter, so taName is concatenated into the DDL. The new
        // table has a non-null ID, SCHEMAID, GATHERTIME and RECORDTIME as TIMESTAMP(6),
        // COLUMNVALUE1 to COLUMNVALUE10 as VARCHAR2(128), and an EXTENDVALUE CLOB.
        hql.append(" create table " + taName + " (ID VARCHAR2(50) not null,SCHEMAID VARCHAR2(50),GATHERTIME TIMESTAMP(6),RECORDTIME TIMESTAMP(6),COLUMNVALUE1 VARCHAR2(128),COLUMNVALUE2 VARCHAR2(128),COLUMNVALUE3 VARCHAR2(128),COLUMNVALUE4 VARCHAR2(128),");
        hql.append(
                "COLUMNVALUE5 VARCHAR2(128),COLUMNVALUE6 VARCHAR2(128),COLUMNVALUE7 VARCHAR2(128),COLUMNVALUE8 VARCHAR2(128),COLUMNVALUE9 VARCHAR2(128),COLUMNVALUE10 VARCHAR2(128),EXTENDVALUE CLOB)");
        this.getSession().createSQLQuery(hql.toString()).executeUpdate();
    }

    @Override
    public List getIndextemplate() {
        StringBuilder hql = new StringBuilder();
        // A template is pending when it was never synced or was modified after its last sync.
        hql.append("select t.* from visu_index_template t where (t.synctime is null) or (t.synctime is not null and t.lastmodifytime>t.synctime)");
        SQLQuery query = this.getSession().createSQLQuery(hql.toString());
        // ALIAS_TO_ENTITY_MAP turns each row into a Map from column alias to value, so callers
        // read columns by name rather than by array position.
        query.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
        List list = query.list();
        return list;
    }

    @Override
    public int countVisuSchema(String indexid) {
        StringBuilder hql = new StringBuilder();
        // A non-zero count means a visu_schema row already exists for this index id.
        hql.append("select count(*)  from visu_schema where id =?");
        Number result = (Number) this.getSession().createSQLQuery(hql.toString()).setString(0, indexid).uniqueResult();
        return result.intValue();
    }

    @Override
    public List getJhopId(String taName) {
        StringBuilder hql = new StringBuilder();
        // Returns every id whose name matches, or an empty list when none does. addJhop stores the
        // table name as name, so this finds the dictionary row created for a table.
        hql.append(" select id from jhop_dic_info t where name =? ");
        List list = this.getSession().createSQLQuery(hql.toString()).setString(0, taName).list();
        return list;
    }

    /**
     * 在一个事务中新增schema、存储定义及默认分类映射
     */
    @Override
    public void toAddSchema(String id, String name, String lastmodify, String storedefinitionid, String temp_value) {

        // The connection comes straight from the session factory's ConnectionProvider, not from
        // the current Session. The three inserts therefore commit or roll back on their own
        // connection, apart from any session transaction.
        ConnectionProvider provider = ((SessionFactoryImplementor) this.getSessionFactory()).getConnectionProvider();
        Connection conn = null;
        PreparedStatement stm = null;
        PreparedStatement stmfine = null;
        PreparedStatement stmcategory = null;
        try {
            conn = provider.getConnection();
            // The previous auto-commit flag is kept so it can be restored after the commit.
            // Auto-commit is then turned off so that all three inserts form one unit.
            boolean autoCommit = conn.getAutoCommit();
            conn.setAutoCommit(false);
            StringBuilder hql = new StringBuilder();
            // lastmodify must be text in year-month-day hour(24):minute:second form. Any other
            // form makes to_date fail, which rolls back the whole method.
            hql.append(" insert into visu_schema(id, name, lastmodify, storedefinitionid) values (?,?,to_date(?,'yyyy-MM-dd HH24:MI:SS'),?)");
            stm = conn.prepareStatement(hql.toString());
            stm.setString(1, id);
            stm.setString(2, name);
            stm.setString(3, lastmodify);
            stm.setString(4, storedefinitionid);
            stm.executeUpdate();

            StringBuilder hqlstoredefine = new StringBuilder();
            hqlstoredefine.append(" insert into visu_schema_storedefine (id, tablenameid, maintaintype, timerangeid) values (?, ?, null, null)");
            stmfine = conn.prepareStatement(hqlstoredefine.toString());
            stmfine.setString(1, storedefinitionid);
            // The storedefine row reuses storedefinitionid as its own id, linking it to the
            // visu_schema row above, and stores temp_value as its tablenameid.
            stmfine.setString(2, temp_value);
            stmfine.executeUpdate();

            StringBuilder hqlcategory = new StringBuilder();
            hqlcategory.append(" insert into visu_schema_category_mapping (id, schemacategoryid, schemaid) values (?, 'default', ?)");
            stmcategory = conn.prepareStatement(hqlcategory.toString());
            // The mapping id is 'category' followed by the schema id, so schema id abc gives
            // categoryabc. The mapping puts the new schema in the 'default' category.
            stmcategory.setString(1, "category" + id);
            stmcategory.setString(2, id);
            stmcategory.executeUpdate();
            conn.commit();
            conn.setAutoCommit(autoCommit);
        } catch (SQLException e) {
            e.printStackTrace();
            try {
                if (null != conn) {
                    conn.rollback();
                }
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            throw new RuntimeException(e);
        } finally {
            // Statements are closed one by one, so an error closing one does not skip the rest. A
            // null entry is a statement that was never prepared because an earlier step failed.
            for (PreparedStatement statement : new PreparedStatement[] { stm, stmfine, stmcategory }) {
                if (null != statement) {
                    try {
                        statement.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (null != conn) {
                try {
                    // The connection is handed back through the provider instead of being closed
                    // directly.
                    provider.closeConnection(conn);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int countNum(String id) {
        StringBuilder hql = new StringBuilder();
        // Counts the schema only when it already has a storedefinitionid. A row whose
        // storedefinitionid is null counts as 0.
        hql.append(" select count(*) from visu_schema t where id = ? and t.storedefinitionid is not null");
        Number result = (Number) this.getSession().createSQLQuery(hql.toString()).setString(0, id).uniqueResult();
        return result.intValue();
    }

    @Override
    public void toUpdateSchema(int parma, String name, String storedefinitionid, String id) {

        // A positive parma updates only the name. Zero or a negative value also overwrites
        // storedefinitionid: parma 1 keeps the existing link, while parma 0 sets it from the
        // argument.
        if (parma > 0) {
            StringBuilder hql = new StringBuilder();
            hql.append(" update visu_schema set name = ? where id = ?");
            this.getSession().createSQLQuery(hql.toString()).setString(0, name).setString(1, id).executeUpdate();
        } else {
            StringBuilder hql = new StringBuilder();
            hql.append(" update visu_schema  set name = ?,storedefinitionid = ?  where id = ?");
            this.getSession().createSQLQuery(hql.toString()).setString(0, name).setString(1, storedefinitionid)
                    .setString(2, id).executeUpdate();
        }
    }

    @Override
    public void toUpdateTime(String id, String date) {
        StringBuilder hql = new StringBuilder();
        // Template rows are matched by indexid, not id. Setting synctime to the given time removes
        // them from getIndextemplate until lastmodifytime passes it again.
        hql.append(" update visu_index_template set synctime = to_date(?,'yyyy-MM-dd HH24:MI:SS') where indexid = ?");
        this.getSession().createSQLQuery(hql.toString()).setString(0, date).setString(1, id).executeUpdate();
    }

    @Override
    public List getListtemplateattr() {
        StringBuilder hql = new StringBuilder();
        // Uses the same pending rule as getIndextemplate, applied to template attributes.
        hql.append("select t.* from visu_index_templateattr t where (t.synctime is null) or (t.synctime is not null and t.lastmodifytime>t.synctime) ");
        SQLQuery query = this.getSession().createSQLQuery(hql.toString());
        query.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
        List list = query.list();
        return list;
    }

    @Override
    public int countTemplateAttr(String id) {

        StringBuilder hql = new StringBuilder();
        // Checks for a column definition with this id, the same key that addColumndefine inserts
        // and toUpdateColumn updates.
        hql.append(" select count(*)  from visu_schema_columndefine where id = ?");
        Number result = (Number) this.getSession().createSQLQuery(hql.toString()).setString(0, id).uniqueResult();
        return result.intValue();
    }

    @Override
    public void addColumndefine(String id, String schemaid, String datatype, String code, String name, String columntype, String dictid) {
        StringBuilder hql = new StringBuilder();
        hql.append("  insert into visu_schema_columndefine (id, schemaid, datatype, code, name, columntype, dictid) values ");
        hql.append("(?,?,?,?,?,?,?)");
        this.getSession().createSQLQuery(hql.toString()).setString(0, id).setString(1, schemaid)
                .setString(2, datatype).setString(3, code).setString(4, name).setString(5, columntype)
                .setString(6, dictid).executeUpdate();
    }

    @Override
    public List getListSchema(String schemaid) {
        StringBuilder hql = new StringBuilder();
        // Returns the schema's storedefinitionid values. The list is empty when no schema has this
        // id, and its element is null when the schema has no store definition.
        hql.append(" select storedefinitionid from visu_schema t where t.id =?");
        List list = this.getSession().createSQLQuery(hql.toString()).setString(0, schemaid).list();
        return list;
    }

    @Override
    public void addStoremapping(String id, String code, String storecolumnname, String tempvalue) {
        StringBuilder hql = new StringBuilder();
        hql.append(" insert into visu_schema_storemapping (id, schemacode, storecode, storedefinitionid, schemacodename) values ");
        // schemacodename is always inserted as null. The row maps schema column code to store
        // column storecolumnname under store definition tempvalue.
        hql.append("(?,?,?,?,null)");
        this.getSession().createSQLQuery(hql.toString()).setString(0, id).setString(1, code)
                .setString(2, storecolumnname).setString(3, tempvalue).executeUpdate();
    }

    @Override
    public void toUpdateColumn(String schemaname, String datatype, String code, String columntype, String dictid, String id) {
        StringBuilder hql = new StringBuilder();
        // The first argument, schemaname, is written to the name column of the column definition.
        hql.append(" update visu_schema_columndefine set name= ?,datatype= ?,code= ?,columntype = ?,dictid=? where id = ?");
        this.getSession().createSQLQuery(hql.toString()).setString(0, schemaname).setString(1, datatype)
                .setString(2, code).setString(3, columntype).setString(4, dictid).setString(5, id).executeUpdate();
    }

    @Override
    public void toupdatSysdate(String id, String date) {
        StringBuilder hql = new StringBuilder();
        // Attribute rows are matched by id, whereas toUpdateTime matches templates by indexid.
        hql.append(" update visu_index_templateattr set synctime = to_date(?,'yyyy-MM-dd HH24:MI:SS') where id = ?");
        this.getSession().createSQLQuery(hql.toString()).setString(0, date).setString(1, id).executeUpdate();
    }

    @Override
    public List getDemensionType() {
        StringBuilder hql = new StringBuilder();
        // Grouping by type id and name collapses pending dimensions to one row per distinct type.
        // For example, five pending dimensions of two types give two maps.
        hql.append(" select dimensiontypeid,dimensiontypename from t_dimension t where (t.synctime is null) or (t.synctime is not null and t.lastmodifytime>t.synctime) group by dimensiontypeid,dimensiontypename ");
        SQLQuery query = this.getSession().createSQLQuery(hql.toString());
        query.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
        List list = query.list();
        return list;
    }

    @Override
    public int countDemensionType(String id) {
        StringBuilder hql = new StringBuilder();
        hql.append(" select count(*) from visu_demension_type where id = ?");
        Number result = (Number) this.getSession().createSQLQuery(hql.toString()).setString(0, id).uniqueResult();
        return result.intValue();
    }

    @Override
    public void addDemensionType(String id, String name) {
        StringBuilder hql = new StringBuilder();
        hql.append(" insert into visu_demension_type (id, name) values (?,?)");
        this.getSession().createSQLQuery(hql.toString()).setString(0, id).setString(1, name).executeUpdate();
    }

    @Override
    public void upDemensionType(String id, String name) {
        StringBuilder hql = new StringBuilder();
        hql.append(" update visu_demension_type set name = ? where id = ?");
        this.getSession().createSQLQuery(hql.toString()).setString(0, name).setString(1, id).executeUpdate();
    }

    @Override
    public List getDemension() {
        StringBuilder hql = new StringBuilder();
        hql.append(" select t.* from t_dimension t where (t.synctime is null) or (t.synctime is not null and t.lastmodifytime>t.synctime)");
        SQLQuery query = this.getSession().createSQLQuery(hql.toString());
        query.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
        List list = query.list();
        return list;
    }

    @Override
    public int countDemension(String id) {
        StringBuilder hql = new StringBuilder();
        hql.append(" select count(*) from visu_demension where id = ?");
        Number result = (Number) this.getSession().createSQLQuery(hql.toString()).setString(0, id).uniqueResult();
        return result.intValue();
    }

    @Override
    public void addDemension(String id, String name, String snone, String sntwo, String snThree, String typeId) {
        StringBuilder hql = new StringBuilder();
        // Every new dimension is inserted with isavalivable set to 1. demtypeid links it to a
        // visu_demension_type row.
        hql.append(" insert into visu_demension (id, name, sn1, sn2, sn3, demtypeid, isavalivable) values (?,?,?,?,?,?,1)");
        this.getSession().createSQLQuery(hql.toString()).setString(0, id).setString(1, name).setString(2, snone)
                .setString(3, sntwo).setString(4, snThree).setString(5, typeId).executeUpdate();
    }

    @Override
    public void upDemension(String id, String name, String snone, String sntwo, String snThree) {
        StringBuilder hql = new StringBuilder();
        // An update rewrites name and the three sn columns, leaving demtypeid and isavalivable as
        // they were.
        hql.append(" update visu_demension set name = ?,sn1= ?,sn2=?,sn3=? where id = ?");
        this.getSession().createSQLQuery(hql.toString()).setString(0, name).setString(1, snone).setString(2, sntwo)
                .setString(3, snThree).setString(4, id).executeUpdate();
    }

    @Override
    public void upDemensionTime(String id, String date) {
        StringBuilder hql = new StringBuilder();
        // Stamps source dimensions by dimensionid. This clears them from getDemension, and from
        // getDemensionType once every pending dimension of a type is stamped.
        hql.append(" update t_dimension set synctime = to_date(?,'yyyy-MM-dd HH24:MI:SS') where dimensionid = ?");
        this.getSession().createSQLQuery(hql.toString()).setString(0, date).setString(1, id).executeUpdate();
    }
}
