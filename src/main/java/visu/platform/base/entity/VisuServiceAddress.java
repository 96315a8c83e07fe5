package visu.platform.base.entity;

import com.techstar.framework.core.annotation.SerializableClass;

/**
 * Address of another visu server, called over Hessian. Kept in RemoteAddress as XStream XML, so
 * renaming a field breaks reading rows saved earlier. With validateToken set, a token is fetched
 * with userName and pwd before each call.
 */
@SerializableClass
public class VisuServiceAddress implements IRemoteAddress {

	private static final long serialVersionUID = 1L;
	private String hessianAddress;
	private String userName;
	private String pwd;
	private boolean validateToken;

	public String getHessianAddress() {
		return hessianAddress;
	}

	public void setHessianAddress(String hessianAddress) {
		this.hessianAddress = hessianAddress;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public boolean isValidateToken() {
		return validateToken;
	}

	public void setValidateToken(boolean validateToken) {
		this.validateToken = validateToken;
	}
}
