package visu.platform.base.registry;

/**
 * Registration checks. Every method here is forwarded to the "iRegistryProxy" service, and its
 * String result is returned unchanged.
 */
public interface IRegistryService{
	
	/**
	 * 发送机器码到服务器认证
	 * @param clientId  finger print string.
	 * @return
	 */
	public String sendRegistryStr(String clientId);
	
	/**
	 * To validate register code is validate or not
	 * @param grantContent Register code file content.
	 * @param controlInfo control infomation
	 * @return
	 */
	public String registry(String grantContent,String controlInfo);
	/**
	 * 
	 * @param keyStr
	 * @return
	 */
	public String registry(String keyStr);
	
	/**
	 * 直连验证  第一个参数为注册文件 ， 第二个参数控制信息
	 * @param grantContent
	 * @param controlInfo
	 * @return
	 */
	public String registryDirect(String grantContent,String controlInfo);
	
}
