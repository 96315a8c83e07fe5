/*
 * Passes registration and validation requests to the bean registered as "iRegistryProxy", which is
 * fetched from ServiceLocator on every call rather than kept in a field. Each method returns the
 * proxy's string result unchanged. Any Throwable from the lookup, the cast or the proxy call is
 * replaced by a RuntimeException with one fixed message, and the original cause is not attached.
 */
package visu.platform.base.registry.impl;

import com.techstar.framework.core.annotation.MethodProtoType;
import com.techstar.framework.core.annotation.PublishService;
import com.techstar.framework.core.service.ServiceLocator;

import org.springframework.stereotype.Component;

import visu.platform.base.interaction.IRegistryProxy;
import visu.platform.base.registry.IRegistryService;

@PublishService
@Component("iRegistryService")
public class RegistryServiceImpl implements IRegistryService{

	@Override
	@MethodProtoType
	public String sendRegistryStr(String clientId) {
		try{
			// A missing bean, or one that is not an IRegistryProxy, ends up in the catch below,
			// just like a failure inside sendStr.
			IRegistryProxy proxy = (IRegistryProxy)ServiceLocator.getInstance().getService("iRegistryProxy");
			String ret = proxy.sendStr(clientId);
			return ret;
		}catch(Throwable e){
			throw new RuntimeException("当前服务端版本不支持身份验证....");
		}
	}
	
	@Override
	@MethodProtoType
	public String registry(String grantFileContent,String controlInfo){
		try{
			IRegistryProxy proxy = (IRegistryProxy)ServiceLocator.getInstance().getService("iRegistryProxy");
			return proxy.doValidate(grantFileContent, controlInfo);
		}catch(Throwable e){
			throw new RuntimeException("当前服务端版本不支持身份验证....");
		}
	}
	@Override
	@MethodProtoType
	public String registry(String grantFileContent){
		try{
			IRegistryProxy proxy = (IRegistryProxy)ServiceLocator.getInstance().getService("iRegistryProxy");
			return proxy.doValidate(grantFileContent);
		}catch(Throwable e){
			throw new RuntimeException("当前服务端版本不支持身份验证....");
		}
	}

	@Override
	public String registryDirect(String grantFileContent,String clientId){
		try{
			IRegistryProxy proxy = (IRegistryProxy)ServiceLocator.getInstance().getService("iRegistryProxy");
			return proxy.doValidateDirect(grantFileContent, clientId);
		}catch(Throwable e){
			throw new RuntimeException("当前服务端版本不支持身份验证....");
		}
	}

	
}
