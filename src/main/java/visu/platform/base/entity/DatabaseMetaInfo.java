/*
 * The DSProperties list is not a column. doAfter turns it into XML in the propertiesXml CLOB, and
 * initDictionary parses it back, so doAfter must run before a save for list changes to be stored.
 * getProperties builds the list on first read.
 */
package visu.platform.base.entity;

import com.techstar.framework.core.instance.IAfterInstanced;
import com.techstar.framework.core.instance.IDictionaryManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;
import org.hibernate.annotations.GenericGenerator;

import visu.platform.support.XStreamUtils;

/**
 * A registered database connection (数据源). The pool properties are stored as XStream XML in
 * propertiesXml and rebuilt by initDictionary. localtion marks the server's own database.
 */
@Entity
@Table(name = "VISU_DATABASEMETAINFO")
public class DatabaseMetaInfo implements Serializable, IDictionaryManager, IAfterInstanced {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String dbName;
	private String dbType;
	private String connectType;
	private String hostName;
	private String port;
	private String userName;
	private String password;
	private boolean usingPool;
	private boolean localtion;
	/**
	 * Null means the list has not yet been built from propertiesXml. getProperties treats null as
	 * the signal to build it.
	 */
	private List<DSProperties> properties;
	/**
	 * Not transient: copies made with BeanCopyUtils keep it, so initDictionary can still rebuild
	 * the properties on the copy.
	 */
	private String propertiesXml;

	@Id
	@GeneratedValue(generator = "system-uuid")
	@GenericGenerator(name = "system-uuid", strategy = "uuid")
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getDbType() {
		return dbType;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	public String getConnectType() {
		return connectType;
	}

	public void setConnectType(String connectType) {
		this.connectType = connectType;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean getUsingPool() {
		return usingPool;
	}

	public void setUsingPool(boolean usingPool) {
		this.usingPool = usingPool;
	}

	public boolean getLocaltion() {
		return localtion;
	}

	public void setLocaltion(boolean localtion) {
		this.localtion = localtion;
	}

	/**
	 * Rebuilt from propertiesXml on first use when initDictionary has not run yet.
	 */
	@Transient
	public List<DSProperties> getProperties() {
		// Once initDictionary has set a list, later calls return that same list without parsing
		// again.
		if (properties == null) {
			initDictionary();
		}
		return properties;
	}

	public void setProperties(List<DSProperties> properties) {
		this.properties = properties;
	}

	/**
	 * Large object, so the XML of many properties is not bound by an ordinary column length.
	 */
	@Lob
	public String getPropertiesXml() {
		return propertiesXml;
	}

	public void setPropertiesXml(String propertiesXml) {
		this.propertiesXml = propertiesXml;
	}

	@Override
	public void initDictionary() {
		// The XML wins. If setProperties(list A) ran while propertiesXml still holds list B, then
		// initDictionary leaves B, and A is lost unless doAfter wrote it first.
		if (StringUtils.isNotEmpty(propertiesXml)) {
			// This is an unchecked cast. If the XML holds anything other than DSProperties, the
			// error shows up only later, when an element is read.
			properties = (List<DSProperties>) XStreamUtils.fromXML(propertiesXml);
		} else if (properties == null) {
			// With no XML, an existing list is kept and a null one becomes empty, so in this case
			// getProperties never returns null.
			properties = new ArrayList<DSProperties>();
		}
	}

	@Override
	public void doAfter() {
		// A null list leaves the stored XML as it is, so a row whose properties were never read
		// keeps them. An empty list writes the XML of an empty list and so clears them.
		if (null != properties) {
			setPropertiesXml(XStreamUtils.toXML(properties));
		}
	}
}
