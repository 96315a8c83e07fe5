/*
 * Builds and caches connection descriptions for named JDBC data sources, then uses them to inspect
 * database catalogs. The lookup methods fetch a DBCP BasicDataSource by name from ServiceLocator,
 * guess the database type from substrings of its URL, and split host, port and database name out
 * of that URL. They then store the resulting DatabaseMeta in a shared concurrent map keyed by the
 * data source name. Two lazily filled static Database fields hold the default service database and
 * the "visuds" material database. The table methods open a connection from a Database, read JDBC
 * DatabaseMetaData, and always disconnect in finally blocks.
 */
package visu.platform.support;

import com.techstar.framework.components.cdmp.resource.database.Database;
import com.techstar.framework.components.cdmp.resource.database.DatabaseException;
import com.techstar.framework.components.cdmp.resource.database.DatabaseMeta;
import com.techstar.framework.core.dao.helper.ChangeDataBaseHolder;
import com.techstar.framework.core.service.ServiceLocator;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.lang.StringUtils;

public class DataBaseUtils {
    /**
     * Shared Database for the "datasource" service, built on the first getCurrDatabase call and
     * reused afterwards, unlike getDatabaseByName which returns a new Database each time.
     */
    private static Database database;
    private static final String oracleProductName = "ORACLE";
    /**
     * Keyed by data source name and written by both createDatabase and getDatabaseMeta, so a meta
     * built for getCurrDatabase is reused by a later getDatabaseByName("datasource").
     */
    private static Map<String,DatabaseMeta> databaseMetaMap = new ConcurrentHashMap<String,DatabaseMeta>();
    /**
     * Sentinel stored for names whose service lookup returned null, so repeat lookups skip
     * ServiceLocator; it is matched by identity (==), not by content.
     */
    private static DatabaseMeta nullMeta = new DatabaseMeta();
    /**
     * Stays null while "visuds" is not registered, so each getDbdataDatabase call checks the
     * holder again until it is.
     */
    private static Database dbtableDs;

    /**
     * Each row becomes a new HashMap from getColumnName to getObject. Two columns with the same
     * name keep only the later value. The cursor is read to the end but not closed, and an
     * SQLException yields null rather than a partial list.
     */
    public static List ResultSetToList(ResultSet rs) {
        try {
            ResultSetMetaData md = rs.getMetaData();
            int columnCount = md.getColumnCount();
            List list = new ArrayList();
            Map rowData = null;
            while (rs.next()) {
                rowData = new HashMap();
                for (int i = 1; i <= columnCount; i++) {
                    String columnName = md.getColumnName(i);
                    rowData.put(columnName, rs.getObject(i));
                }
                list.add(rowData);
            }
            return list;
        }catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
        
    }
    /**
     * 根据dataSource 获取不同数据源
     * @param dataSource
     * @return
     */
    public static Database getAvailableDatabase(String dataSource){
        Database database = null;
        try {
            // Any exception here, such as a ClassCastException when the named service is not a
            // BasicDataSource, is dropped, and the null falls through to the default database
            // below.
            database = getDatabaseByName(dataSource);
        }catch (Exception e){ }

        // getDatabaseByName also returns null for names cached with the sentinel, so unknown names
        // end up here too.
        if (null  == database){
            return getCurrDatabase();
        }else {
            return database;
        }
    }

    /**
     * 获取当前服务数据库
     *
     * @return
     */
    public static Database getCurrDatabase() {
        if (database == null) {
            database = createDatabase("datasource");
        }
        return database;
    }

    /**
     * 获取visu素材数据库
     *
     * @return
     */
    public static Database getDbdataDatabase() {
        if (dbtableDs == null) {
            // Only builds the material database when the holder reports "visuds"; otherwise null
            // is returned and isDBExist(String) falls back to the default database.
            if(ChangeDataBaseHolder.isExist("visuds")){
                dbtableDs = createDatabase("visuds");
            }
        }
        return dbtableDs;
    }

    /**
     * Same URL parsing as getDatabaseMeta, minus the sentinel and the biDataSource pool handling;
     * the service must exist and be a BasicDataSource, or the cast or getUrl fails.
     */
    private static Database createDatabase(String dsName){
        BasicDataSource basicDataSource = (BasicDataSource) ServiceLocator.getInstance().getService(dsName);
        String url = basicDataSource.getUrl();
        String userName = basicDataSource.getUsername();
        String password = basicDataSource.getPassword();

        String dbType = "";
        // The first match wins and the match is case-sensitive. A URL matching none of the
        // substrings leaves dbType as the empty string.
        if (url.indexOf("oracle") != -1) {
            dbType = "ORACLE";
        } else if (url.indexOf("sybase") != -1) {
            dbType = "SYBASE";
        } else if (url.indexOf("sqlserver") != -1) {
            dbType = "MSSQL";
        } else if (url.indexOf("mysql") != -1) {
            dbType = "MYSQL";
        } else if (url.indexOf("postgresql") != -1) {
            dbType = "POSTGRESQL";
        } else if (url.indexOf("h2") != -1) {
            dbType = "H2";
        }
        String dbConType = "Native";

        //因为文件加载使用的是本地传入的H2数据库 会多一个参数
        if (url.indexOf("jdbc:h2:file") != -1){
            // For "jdbc:h2:file:/data/db/visu;MODE=X", dbName runs from after the last "/" to the
            // first ";", giving "visu". The URL must contain a ";" after the path, or substring
            // throws.
            String dbName = url.substring(url.lastIndexOf("/") + 1, url.indexOf(";"));
            // Continuing the example, the text starts after "file:" and ends 5 characters (the
            // length of "visu" plus one) before ";", giving "/data/db".
            String hostName = url.substring(url.lastIndexOf("file:") + 5, url.indexOf(";")-(dbName.length()+1));
            DatabaseMeta databaseMeta = new DatabaseMeta(dbName, dbType, dbConType, hostName, dbName, null, userName, password);
            databaseMetaMap.put(dsName, databaseMeta);
            return new Database(databaseMeta);
        }else {
            String[] conDest = getDbConDest(url);
            // Empty parts become null so DatabaseMeta gets null instead of ""; parts getDbConDest
            // never set are already null.
            String hostName = StringUtils.isNotEmpty(conDest[0])?conDest[0]:null;
            String port = StringUtils.isNotEmpty(conDest[1])?conDest[1]:null;
            String dbName = StringUtils.isNotEmpty(conDest[2])?conDest[2]:null;
            DatabaseMeta databaseMeta = new DatabaseMeta(dbName, dbType, dbConType, hostName, dbName, port, userName, password);
            databaseMetaMap.put(dsName, databaseMeta);
            return new Database(databaseMeta);
        }

    }

    /**
     * Returns {host, port, database} and leaves slots null when the URL form has no such part.
     * Oracle is tested before MySQL, and every other URL goes to the generic "//host:port/db"
     * branch.
     */
    public static String[] getDbConDest(String url){
        String[] conDest = new String[3];
        if(url.indexOf("oracle") != -1){
            // For "jdbc:oracle:thin:@dbhost:1521:ORCL" the text after "@" is "dbhost:1521:ORCL",
            // which gives "dbhost", "1521" and "ORCL".
            String[] urlSpt = url.split("@");
            String conAdr = urlSpt[1];
            if(conAdr.indexOf(":") != -1){
                String[] conAdrSpt = conAdr.split(":");
                conDest[0] = conAdrSpt[0];
                conDest[1] = conAdrSpt[1];
                conDest[2] = conAdrSpt[2];
            }
            else{
                // With no colon after "@", the whole remainder is kept as the database name, and
                // host and port stay null.
                conDest[2] = conAdr;
            }
        }
        else if (url.indexOf("mysql") != -1) {
            String[] urlSpt = url.split("//");
            String dbUrlstr = urlSpt[1];
            String[] urltemp = dbUrlstr.split("/");
            String hostport = urltemp[0];
            String otherUrl = urltemp[1];
            String[] hostportArray=hostport.split(":");
            if(otherUrl.indexOf("?")!=-1){
                // Drops the query string so the database slot holds only "visu".
                otherUrl=otherUrl.substring(0,otherUrl.indexOf("?"));
            }
            conDest[0] = hostportArray[0];
            conDest[1] = hostportArray[1];
            conDest[2] = otherUrl;
        }
        else{
            String[] urlSpt = url.split("//");
            String conAdr = urlSpt[1];
            String[] conAdrSpt = conAdr.split(":");
            conDest[0] = conAdrSpt[0];
            String[] dSpt = conAdrSpt[1].split("/");
            conDest[1] = dSpt[0];
            conDest[2] = dSpt[1];
        }
        return conDest;
    }

    public static boolean isDBExist(String tableName){
        // Both branches below run the same check; only the choice of database differs.
        Database database = getDbdataDatabase();//优先判断初始数据库
        if(database == null){//没有初始数据库 就判断默认服务数据库
            database = getCurrDatabase();
            if (isDBExist(tableName,database)) {
                return true;
            }
        }else{
            if (isDBExist(tableName,database)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false on any exception, because errors are printed and dbExist is still false.
     */
    public static boolean isDBExist(String tableName,Database database){
        DatabaseMetaData dbMetaData = null;
        Connection connection = null;
        boolean dbExist = false;

        try {
            database.connect();
            connection = database.getConnection();
            dbMetaData = connection.getMetaData();

            String[] types = { "TABLE" };

            ResultSet rs = null;
            ResultSet rs1 = null;
            try {
                // The name is tried in lower case and then in upper case, since catalogs store
                // unquoted identifiers in different case (PostgreSQL lower, Oracle upper).
                // getTables treats it as a pattern, so "_" and "%" in the name act as wildcards.
                rs = dbMetaData.getTables(null, getDatabaseUserName(dbMetaData), tableName.toLowerCase(), types);
                if (rs != null && rs.next()) {
                    // Returning here still runs both finally blocks, so the result sets, the
                    // connection and the Database are released before the caller sees true.
                    return true;
                } else {
                    rs1 = dbMetaData.getTables(null, getDatabaseUserName(dbMetaData),tableName.toUpperCase(), types);
                    if (rs1 != null && rs1.next()) {
                        return true;
                    } else {
                        dbExist = false;
                    }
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
                if (null != rs1) {
                    try {
                        rs1.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (database != null) {
                try {
                    database.disconnect();
                } catch (DatabaseException e) {
                    e.printStackTrace();
                }
            }
        }
        return dbExist;
    }

    /**
     * Unlike isDBExist, the pattern is passed as given with no case folding. Errors are printed,
     * and the caller gets whatever names were read before the failure.
     */
    public static List<String> getAllTable(Database database,String tableNamePattern){
        List<String> tables = new ArrayList<String>();
        DatabaseMetaData dbMetaData = null;
        Connection connection = null;

        try {
            database.connect();
            connection = database.getConnection();
            dbMetaData = connection.getMetaData();

            String[] types = { "TABLE" };

            ResultSet rs = null;
            try {
                rs = dbMetaData.getTables(null, getDatabaseUserName(dbMetaData), tableNamePattern, types);
                while (rs != null && rs.next()) {
                    // Column 3 of getTables is TABLE_NAME in JDBC.
                    tables.add(rs.getString(3));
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
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (database != null) {
                try {
                    database.disconnect();
                } catch (DatabaseException e) {
                    e.printStackTrace();
                }
            }
        }

        return tables;
    }


    /**
     * Lists tables, views and synonyms. Unlike the other catalog methods, it connects with the
     * meta's driver class.
     */
    public static List<String> getAllTablesName(Database database) {
        ArrayList<String> names = new ArrayList<String>();
        String[] types = {"TABLE", "VIEW", "SYNONYM"};


        DatabaseMeta dbmeta = database.getMeta();
        ResultSet rs = null;
        try {
            database.connectWithClass(dbmeta.getDriverClass());
            Connection conn = database.getConnection();
            // This RuntimeException is not caught below, since only DatabaseException and
            // SQLException are, so it reaches the caller after the finally block disconnects.
            if (conn == null) {
                throw new RuntimeException("没有数据库连接！");
            }
            DatabaseMetaData meta = conn.getMetaData();
            String user = null;

            // Exact, case-sensitive product-name match, unlike the upper-cased compare in
            // getDatabaseUserName. Only for Oracle is the listing limited to the login user's
            // schema.
            if (meta.getDatabaseProductName().equals("Oracle")) {
                user = meta.getUserName();
            }

            rs = meta.getTables(null, user, "%", types);

            while (rs.next()) {
                String tableName = rs.getString(3);
                // Names containing "$" are left out of the result.
                if(tableName.contains("$")) {
                    continue;
                }
                names.add(tableName);
            }
        } catch (DatabaseException e) {
            e.printStackTrace();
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
            if (database != null) {
                try {
                    database.disconnect();
                } catch (DatabaseException e) {
                    e.printStackTrace();
                }
            }
        }
        return names;
    }

    /**
     * Oracle schemas are named after users, so the login name becomes the schema filter. Any other
     * product gets null, which means no schema filter in getTables.
     */
    private static String getDatabaseUserName(DatabaseMetaData meta) {
        String user = null;
        try {
            if (meta.getDatabaseProductName().toUpperCase().equals(oracleProductName)) {
                user = meta.getUserName();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return user;
    }
    /**
     * Each call wraps the cached meta in a new Database, so callers do not share connection state.
     */
    public static Database getDatabaseByName(String dataSource) {
        DatabaseMeta databaseMeta = getDatabaseMeta(dataSource);
        if (databaseMeta==nullMeta){
            return null;
        }
        Database database = new Database( databaseMeta);
        return database;
    }

    private static DatabaseMeta getDatabaseMeta(String dataSource) {
        // The map is checked and filled without locking, so two first callers may both build a
        // meta; the later put wins.
        if (databaseMetaMap.get(dataSource)!=null){
            return  databaseMetaMap.get(dataSource);
        }
        BasicDataSource basicDataSource = (BasicDataSource) ServiceLocator.getInstance().getService(dataSource);
        if(basicDataSource==null){
            databaseMetaMap.put(dataSource, nullMeta);
            return nullMeta;
        }
        String url = basicDataSource.getUrl();
        String userName = basicDataSource.getUsername();
        String password = basicDataSource.getPassword();

        String dbType = "";
        if (url.indexOf("oracle") != -1) {
            dbType = "ORACLE";
        } else if (url.indexOf("sybase") != -1) {
            dbType = "SYBASE";
        } else if (url.indexOf("sqlserver") != -1) {
            dbType = "MSSQL";
        } else if (url.indexOf("mysql") != -1) {
            dbType = "MYSQL";
        } else if (url.indexOf("postgresql") != -1) {
            dbType = "POSTGRESQL";
        } else if (url.indexOf("h2") != -1) {
            dbType = "H2";
        }
        String dbConType = "Native";

        //因为文件加载使用的是本地传入的H2数据库 会多一个参数
        if (url.indexOf("jdbc:h2:file") != -1){
            String dbName = url.substring(url.lastIndexOf("/") + 1, url.indexOf(";"));
            String hostName = url.substring(url.lastIndexOf("file:") + 5, url.indexOf(";")-(dbName.length()+1));
            DatabaseMeta databaseMeta = new DatabaseMeta(dbName, dbType, dbConType, hostName, dbName, null, userName, password);
            databaseMetaMap.put(dataSource, databaseMeta);
            return databaseMeta;
        }else {
            String[] conDest = getDbConDest(url);
            String hostName = StringUtils.isNotEmpty(conDest[0])?conDest[0]:null;
            String port = StringUtils.isNotEmpty(conDest[1])?conDest[1]:null;
            String dbName = StringUtils.isNotEmpty(conDest[2])?conDest[2]:null;
            DatabaseMeta databaseMeta = new DatabaseMeta(dbName, dbType, dbConType, hostName, dbName, port, userName, password);
            // Only the "biDataSource" name on MySQL is probed for its storage engine; the probe
            // opens a real connection with the meta built just above.
            if("MYSQL".equalsIgnoreCase(dbType) && "biDataSource".equalsIgnoreCase(dataSource)){
                 databaseMeta = changeMysqlType(databaseMeta, dbName, dbType, dbConType, hostName, dbName, port, userName, password);
            }
            // Pool settings go onto the meta after the possible swap, so they land on whichever
            // meta changeMysqlType returned.
            if("biDataSource".equalsIgnoreCase(dataSource)){
                Properties pool = createPool(basicDataSource);
                databaseMeta.setConnectionProperties(pool);
                // The strings come from createPool, so they are decimal forms of the pool's int
                // settings and parse back to the same values.
                databaseMeta.setInitialPoolSize(Integer.valueOf(pool.getProperty("initialSize"),10));
                databaseMeta.setMaximumPoolSize(Integer.valueOf(pool.getProperty("maxActive"),10));
                databaseMeta.setUsingConnectionPool(true);
            }
            databaseMetaMap.put(dataSource, databaseMeta);
            return databaseMeta;
        }

    }

    /**
     * Copies five DBCP pool settings into Properties as strings. getDatabaseMeta reads
     * "initialSize" and "maxActive" back under these exact keys.
     */
    public static Properties createPool(BasicDataSource dataSource){
        int initialSize = dataSource.getInitialSize();
        int maxActive = dataSource.getMaxActive();
        int maxIdle =  dataSource.getMaxIdle();
        long maxWait = dataSource.getMaxWait();
        int minIdle = dataSource.getMinIdle();
        Properties properties = new Properties();
        properties.setProperty("initialSize", String.valueOf(initialSize));
        properties.setProperty("maxActive", String.valueOf(maxActive));
        properties.setProperty("maxIdle", String.valueOf(maxIdle));
        properties.setProperty("maxWait", String.valueOf(maxWait));
        properties.setProperty("minIdle", String.valueOf(minIdle));
        return properties;
    }

    /**
     * The replacement meta is rebuilt from the given parts with its type set to "infobright". A
     * failed connection or query leaves meta null, so the original meta is returned.
     */
    private static DatabaseMeta changeMysqlType(DatabaseMeta databaseMeta,String name, String type, String access,
                                              String host, String db, String port, String user, String pass){
        Database database = new Database(databaseMeta);
        DatabaseMeta meta = null;
        try {
            database.connect();
            List<Map> mapList = database.queryForList("SHOW  ENGINES");
            for(Map mapdata : mapList){
                String mysqlType =  (String)mapdata.get("Engine");
                // Stops at the first SHOW ENGINES row whose Engine column equals BRIGHTHOUSE,
                // ignoring case; any later rows are not read.
                if(mysqlType.equalsIgnoreCase("BRIGHTHOUSE")){
                    type = "infobright";
                    DatabaseMeta dbMeta = new DatabaseMeta(name, type, access, host, db, port, user, pass);
                    meta = dbMeta;
                    break;
                }
            }
        }catch (DatabaseException e){
            e.printStackTrace();
        }
        finally {
            try {
                database.disconnect();
            }catch (DatabaseException e){
                e.printStackTrace();
            }
        }
        return (meta == null) ? databaseMeta : meta;
    }


    /**
     * Runs the MySQL branch of getDbConDest by hand on a sample URL and prints the host, port and
     * database name it extracts.
     */
    public static void main(String[] args){
        String dbUrl="jdbc:mysql://172.16.101.134:5029/visu_dwh?useUnicode=true&characterEncoding=UTF-8";
        String[] urlSpt = dbUrl.split("//");
        String dbUrlstr = urlSpt[1];
        String[] urltemp = dbUrlstr.split("/");
        String hostport = urltemp[0];
        String otherUrl = urltemp[1];
        String[] hostportArray=hostport.split(":");
        otherUrl=otherUrl.substring(0,otherUrl.indexOf("?"));

        System.out.println("host::"+hostportArray[0]);
        System.out.println("port::"+hostportArray[1]);
        System.out.println("otherUrl::"+otherUrl);
    }



}
