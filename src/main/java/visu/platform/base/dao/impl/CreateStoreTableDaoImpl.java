/*
 * Creates fixed-layout gather store tables and reports which requested tables already exist.
 * Database metadata is fetched from the JDBC DAO's current connection and kept in a field.
 * getExistStoreTables lists TABLE names from it, restricted to the connected user's schema on
 * Oracle, upper-cases them and compares the upper-cased requested names. creat_StoreTable builds a
 * create statement and a primary key statement per table name for the product in use (Oracle,
 * PostgreSQL or ASE) and sends them in one batch. The catch blocks print SQL and data access
 * errors instead of rethrowing them.
 */
package visu.platform.base.dao.impl;

import com.techstar.framework.core.dao.IBaseJdbcDao;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Component;

import visu.platform.base.dao.ICreateStoreTableDao;
import visu.platform.base.support.StringUtil;

@Component("iCreateStoreTableDao")
public class CreateStoreTableDaoImpl implements ICreateStoreTableDao {
    /**
     * Injected through the setter below; every metadata read and the batch DDL go through it.
     */
    private IBaseJdbcDao iBaseJdbcDao;
    /**
     * Stays null while fetching fails, so each later call tries the fetch again.
     */
    private DatabaseMetaData dbMetaData;

    @Autowired
    public void setiBaseJdbcDao(IBaseJdbcDao iBaseJdbcDao) {
        this.iBaseJdbcDao = iBaseJdbcDao;
    }

    /**
     * Returns null if the connection or its metadata could not be obtained, since both exceptions
     * are only printed.
     */
    public DatabaseMetaData getCurrDBMetaData() {
        if (dbMetaData == null) {
            try {
                this.dbMetaData = iBaseJdbcDao.getCurrConnection().getMetaData();
            } catch (DataAccessException e) {
                e.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return dbMetaData;
    }

    public List<String> getExistStoreTables(List<String> tableNames) {
        // Null input gives null; an empty list still reads the metadata and returns an empty list.
        if (tableNames == null) {
            return null;
        }
        DatabaseMetaData meta = this.getCurrDBMetaData();
        // A null metadata object or a failed listing both end in the IllegalStateException below.
        List<String> namesOfDB = meta == null ? null : getTableNameFromMeta(meta);
        if (namesOfDB == null) {
            throw new IllegalStateException("Table names could not be read from the database metadata");
        }
        // Set lookup keeps each membership test constant time however many tables the schema has.
        Set<String> tablesOfDB = new HashSet<String>(namesOfDB);
        List<String> existStoreTables = new ArrayList<String>();
        for (String tableName : tableNames) {
            // Only names already present in the database count as existing, so a repeated input
            // name with no table behind it is never reported: ["a", "a"] with no table A yields [].
            if (tablesOfDB.contains(tableName.toUpperCase())) {
                // Names are returned in the caller's case, and a repeated name with a table behind
                // it appears once per occurrence: ["a", "a"] with table A yields ["a", "a"].
                existStoreTables.add(tableName);
            }

        }
        return existStoreTables;
    }

    @Override
    public void creat_StoreTable(List<String> tableNames) {
        try {
            // The product name comes from fresh connection metadata, not from the cached
            // dbMetaData field.
            String dbProductName = this.iBaseJdbcDao.getCurrConnection().getMetaData().getDatabaseProductName();
            // For a product other than the three handled, the list is empty and an empty batch is
            // sent.
            List<String> creatTableSqls = getCreatStoreTableSQL(dbProductName, tableNames);
            // batchUpdate takes a String array, so the list is copied in order, keeping each
            // create ahead of its constraint.
            String[] sqls = new String[creatTableSqls.size()];
            for (int i = 0; i < creatTableSqls.size(); i++) {
                sqls[i] = creatTableSqls.get(i);
            }
            this.iBaseJdbcDao.batchUpdate(sqls);
        } catch (DataAccessException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<String> getTableNameFromMeta(DatabaseMetaData meta) {
        // Only plain tables are listed; views and other object types are excluded.
        String[] types = {"TABLE"};
        List<String> tableNames = null;
        ResultSet rs = null;
        try {
            // Null catalog applies no catalog filter, the schema pattern is the user name on
            // Oracle and null elsewhere, and "%" matches every table name.
            rs = meta.getTables(null, getDatabaseUserName(meta), "%", types);
            tableNames = new ArrayList<String>();
            while (rs.next()) {
                // Column 3 of a JDBC getTables result is TABLE_NAME; names are upper-cased for the
                // comparison in getExistStoreTables.
                String tableName = StringUtil.isNotNullOrTrimEmpty(rs.getString(3)) ? rs.getString(3).toUpperCase() : null;
                // Names containing "$" are left out of the result.
                if (tableName.contains("$")) {
                    continue;
                }
                tableNames.add(tableName);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (null != rs) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return tableNames;
    }

    /**
     * Only Oracle gets a schema filter; the product name is compared after upper-casing, and any
     * other product or an error yields null.
     */
    private String getDatabaseUserName(DatabaseMetaData meta) {
        String user = null;
        try {
            if (meta.getDatabaseProductName().toUpperCase().equals("ORACLE")) {
                user = meta.getUserName();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return user;
    }


    /**
     * Emits two statements per table, the create then its primary key, so ["t1", "t2"] on Oracle
     * gives four; a product other than ORACLE, POSTGRESQL or ASE after upper-casing gives an empty
     * list.
     */
    public List<String> getCreatStoreTableSQL(String dbProductName, List<String> tableNames) {
        if (tableNames == null) {
            return null;
        }
        List<String> creatTableSqls = new ArrayList<String>();
        //ORACLE数据库建表语句
        if (dbProductName.toUpperCase().equals("ORACLE")) {
            for (int i = 0; i < tableNames.size(); i++) {
                StringBuffer sb = new StringBuffer();
                StringBuffer sb1 = new StringBuffer();
                // Layout shared by all three branches: id key column, schemaid, gathertime,
                // recordtime, ten 128-character value columns and a large text extendvalue; names
                // are lower-cased in the SQL.
                sb.append("create table " + tableNames.get(i).toLowerCase());
                sb.append("(");
                sb.append("id varchar2(50) not null,");
                sb.append("schemaid varchar2(50),");
                sb.append("gathertime timestamp(6),");
                sb.append("recordtime timestamp(6),");
                sb.append("columnvalue1  varchar2(128),");
                sb.append("columnvalue2  varchar2(128),");
                sb.append("columnvalue3  varchar2(128),");
                sb.append("columnvalue4  varchar2(128),");
                sb.append("columnvalue5  varchar2(128),");
                sb.append("columnvalue6  varchar2(128),");
                sb.append("columnvalue7  varchar2(128),");
                sb.append("columnvalue8  varchar2(128),");
                sb.append("columnvalue9  varchar2(128),");
                sb.append("columnvalue10 varchar2(128),");
                sb.append("extendvalue clob");
                sb.append(")");
                // Constraint name is the lower-cased table name plus "_pk", so GATHER_A gets
                // gather_a_pk.
                sb1.append("alter table " + tableNames.get(i).toLowerCase() + " add constraint " + tableNames.get(i).toLowerCase() + "_pk primary key (id)");

                creatTableSqls.add(sb.toString());
                creatTableSqls.add(sb1.toString());
            }
        } else if (dbProductName.toUpperCase().equals("POSTGRESQL")) {
            for (int i = 0; i < tableNames.size(); i++) {
                StringBuffer sb = new StringBuffer();
                StringBuffer sb1 = new StringBuffer();
                sb.append("create table " + tableNames.get(i).toLowerCase());
                sb.append("(");
                sb.append("id varchar(50) not null,");
                sb.append("schemaid varchar(50),");
                sb.append("gathertime timestamp(6),");
                sb.append("recordtime timestamp(6),");
                sb.append("columnvalue1  varchar(128),");
                sb.append("columnvalue2  varchar(128),");
                sb.append("columnvalue3  varchar(128),");
                sb.append("columnvalue4  varchar(128),");
                sb.append("columnvalue5  varchar(128),");
                sb.append("columnvalue6  varchar(128),");
                sb.append("columnvalue7  varchar(128),");
                sb.append("columnvalue8  varchar(128),");
                sb.append("columnvalue9  varchar(128),");
                sb.append("columnvalue10 varchar(128),");
                // PostgreSQL uses varchar and text where Oracle uses varchar2 and clob.
                sb.append("extendvalue text");
                sb.append(")");
                sb1.append("alter table " + tableNames.get(i).toLowerCase() + " add constraint " + tableNames.get(i).toLowerCase() + "_pk primary key (id)");
                creatTableSqls.add(sb.toString());
                creatTableSqls.add(sb1.toString());
            }
        } else if (dbProductName.toUpperCase().equals("ASE")) {
            for (int i = 0; i < tableNames.size(); i++) {
                StringBuffer sb = new StringBuffer();
                StringBuffer sb1 = new StringBuffer();
                sb.append("create table " + tableNames.get(i).toLowerCase());
                sb.append("(");
                sb.append("id varchar(50) not null,");
                sb.append("schemaid varchar(50),");
                // ASE uses datetime for both time columns instead of timestamp(6).
                sb.append("gathertime datetime,");
                sb.append("recordtime datetime,");
                sb.append("columnvalue1  varchar(128),");
                sb.append("columnvalue2  varchar(128),");
                sb.append("columnvalue3  varchar(128),");
                sb.append("columnvalue4  varchar(128),");
                sb.append("columnvalue5  varchar(128),");
                sb.append("columnvalue6  varchar(128),");
                sb.append("columnvalue7  varchar(128),");
                sb.append("columnvalue8  varchar(128),");
                sb.append("columnvalue9  varchar(128),");
                sb.append("columnvalue10 varchar(128),");
                sb.append("extendvalue text");
                sb.append(")");
                sb1.append("alter table " + tableNames.get(i).toLowerCase() + " add constraint " + tableNames.get(i).toLowerCase() + "_pk primary key (id)");
                creatTableSqls.add(sb.toString());
                creatTableSqls.add(sb1.toString());
            }
        }
        return creatTableSqls;
    }

}
