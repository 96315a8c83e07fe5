/*
 * Serializable bundle that tells MemcachedImpl which prefix to add to a key, which named bean and
 * method load a missing value, and which time to pass when storing it locally.
 */
package visu.platform.resource.cache;

import java.io.Serializable;

public class KeyContext implements Serializable{
	
	private static final long serialVersionUID = 1L;

	private String keyPre;
	
	private String loadServiceName;
	
	private String loadServiceMethod;
	
	private long expiredtime;
	
	public KeyContext() {
	}
	
	public KeyContext(String keyPre , String loadServiceName, String loadServiceMethod, long expiredtime){
		this.keyPre = keyPre;
		this.loadServiceName = loadServiceName;
		this.loadServiceMethod = loadServiceMethod;
		this.expiredtime = expiredtime;
	}

	public long getExpiredtime() {
		return expiredtime;
	}

	public void setExpiredtime(long expiredtime) {
		this.expiredtime = expiredtime;
	}

	public String getKeyPre() {
		return keyPre;
	}

	public void setKeyPre(String keyPre) {
		this.keyPre = keyPre;
	}

	public String getLoadServiceName() {
		return loadServiceName;
	}

	public void setLoadServiceName(String loadServiceName) {
		this.loadServiceName = loadServiceName;
	}

	public String getLoadServiceMethod() {
		return loadServiceMethod;
	}

	public void setLoadServiceMethod(String loadServiceMethod) {
		this.loadServiceMethod = loadServiceMethod;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.keyPre);
		sb.append(this.loadServiceName);
		sb.append(this.loadServiceMethod);
		// Fields are joined with no separator, so "A_", "dao", "get" and 100 give "A_daoget100";
		// unset strings print as "null".
		sb.append(this.expiredtime);
		return sb.toString();
	}
	
}
