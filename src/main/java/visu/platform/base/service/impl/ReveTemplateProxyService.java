/*
 * Forwards template queries made with an imported-picture proxy id to the remote system that owns
 * the template. templateProxy swaps the first argument for the real template id stored on the
 * ImportedPicture and chooses a route by the picture's remote address type. A VisuServiceAddress
 * is called over Hessian through remoteMethodCall. A SyWebServiceAddress is matched by reflection
 * against IReveTemplateQuery, where the declared return type picks one of the getSy methods.
 * Hessian results pass through remoteIdentyDeal, which walks collections and object fields and
 * prefixes template ids and child ids with "_".
 */
package visu.platform.base.service.impl;

import com.caucho.hessian.client.HessianProxyFactory;
import com.techstar.framework.components.interfacemgr.bean.Operation;
import com.techstar.framework.components.interfacemgr.bean.Parameter;
import com.techstar.framework.components.interfacemgr.bean.Parameters;
import com.techstar.framework.components.interfacemgr.bean.RequestMessage;
import com.techstar.framework.components.interfacemgr.bean.ReturnMessage;
import com.techstar.framework.components.interfacemgr.bean.ReturnOperation;
import com.techstar.framework.components.interfacemgr.bean.ReturnValue;
import com.techstar.framework.components.interfacemgr.hessian.client.InterfaceIntegerate;
import com.techstar.framework.core.common.InterfaceMgrContextUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import visu.platform.base.dao.ImportedPictureDao;
import visu.platform.base.entity.IRemoteAddress;
import visu.platform.base.entity.ImportedPicture;
import visu.platform.base.entity.RemoteAddress;
import visu.platform.base.entity.ReveTemplate;
import visu.platform.base.entity.ReveTemplateFile;
import visu.platform.base.entity.SyWebServiceAddress;
import visu.platform.base.entity.VisuServiceAddress;
import visu.platform.base.service.IReveTemplateQuery;
import visu.platform.base.support.StringUtil;

@Component("proxyService")
public class ReveTemplateProxyService {

	/**
	 * Sent as the operation namespace on every Hessian call made here.
	 */
	private static final String NAMESPACE = "http://com.techstar/ecs/iReveTemplateQuery";
	private ImportedPictureDao importedPictureDao;

	@Autowired
	public void setImportedPictureDao(ImportedPictureDao importedPictureDao) {
		this.importedPictureDao = importedPictureDao;
	}

	@SuppressWarnings("unchecked")
	public <T> T templateProxy(String methodName, MethodPara... methodParas) {
		Class<?>[] paraTypes = null;
		Object[] paraValues = null;

		if (methodParas != null) {
			paraTypes = new Class<?>[methodParas.length];
			paraValues = new Object[methodParas.length];
			for (int i = 0; i < paraTypes.length; i++) {
				paraTypes[i] = methodParas[i].getParaType();
				paraValues[i] = methodParas[i].getParaValue();
			}
		}
		Object porxyIdeny;
		String realTemplateId;
		// 第一个参数是代理id，替换为远程的真实模板id后再按远程地址类型调用
		if (paraValues != null) {
			porxyIdeny = paraValues[0];
			// The first value must be the proxy id as a String; the picture also supplies the
			// remote address.
			ImportedPicture importedPicture = importedPictureDao.getImportedPicture((String) porxyIdeny);
			realTemplateId = importedPicture.getTemplateId();
			paraValues[0] = realTemplateId;
			RemoteAddress remoteAddress = importedPicture.getRemoteInfo();
			IRemoteAddress desAddress = remoteAddress.getAddress();
			if (desAddress instanceof VisuServiceAddress) {
				VisuServiceAddress visuServiceAddress = (VisuServiceAddress) desAddress;
				return remoteMethodCall(visuServiceAddress, methodName, paraValues);
			} else if (desAddress instanceof SyWebServiceAddress) {
				SyWebServiceAddress syWebServiceAddress = (SyWebServiceAddress) desAddress;

				try {
					@SuppressWarnings("rawtypes")
					Class clazz = IReveTemplateQuery.class;
					// paraTypes must match the declared parameter types exactly; otherwise
					// NoSuchMethodException is printed and null is returned.
					Method method = clazz.getDeclaredMethod(methodName, paraTypes);
					Class<?> rType = method.getReturnType();
					// True for List and for any supertype of List. Example: a method declared to
					// return Collection or Object takes the list route.
					boolean isList = rType.isAssignableFrom(List.class);
					if (isList) {
						return (T) getSyTemplateFiles(syWebServiceAddress, realTemplateId);
					} else {
						// Same test for ReveTemplateFile or its supertypes; any other return type
						// is answered with a template.
						if (rType.isAssignableFrom(ReveTemplateFile.class)) {
							return (T) getSyTemplateFile(syWebServiceAddress, realTemplateId);
						} else {
							return (T) getSyTemplate(syWebServiceAddress, realTemplateId);
						}
					}
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	// 通过hessian调用访问远程方法
	@SuppressWarnings("unchecked")
	public static <T> T remoteMethodCall(VisuServiceAddress visuRemAddress, String methodName, Object... paraValues) {
		String url = visuRemAddress.getHessianAddress();
		String userName = visuRemAddress.getUserName();
		String pwd = visuRemAddress.getPwd();

		HessianProxyFactory factory = new HessianProxyFactory();
		InterfaceIntegerate service = null;
		try {
			service = (InterfaceIntegerate) factory.create(InterfaceIntegerate.class, url);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("Invalid hessian address: " + url, e);
		}
		RequestMessage requestMsg = new RequestMessage();
		Operation operation = new Operation();
		Parameters params = new Parameters();
		params.parameterList = new ArrayList<Parameter>();
		if (paraValues != null) {
			for (int i = 0; i < paraValues.length; i++) {
				Object paraValue = paraValues[i];
				Parameter para = new Parameter();
				para.setName("para" + i);
				para.setDataType(paraValue.getClass().getName());
				para.setParamValue(paraValue);
				params.getParameterList().add(para);
			}
		}
		operation.setMethodName(methodName);
		operation.setNamespace(NAMESPACE);
		operation.setName(methodName);
		operation.setParameters(params);
		requestMsg.setOperation(operation);
		requestMsg.setExtString(InterfaceMgrContextUtil.getExtString());
		String token = null;
		if (visuRemAddress.isValidateToken()) {
			token = service.getToken(userName, pwd);
		}
		ReturnMessage returnMessage = (ReturnMessage) service.operationData(token, requestMsg);
		ReturnOperation returnOperation = returnMessage.getOperation();
		ReturnValue returnValue = returnOperation.getReturnValue();
		Object objectValue = returnValue.getObjectValue();
		// Prefixing changes the returned object in place before the caller sees it.
		remoteIdentyDeal(objectValue);
		return (T) objectValue;

	}

	// 为远程模板的id及子模板id添加"_"前缀
	public static void remoteIdentyDeal(Object obj) {
		if (obj == null) {
			return;
		}
		if (obj instanceof Collection) {
			Collection colObj = (Collection) obj;
			for (Iterator it = colObj.iterator(); it.hasNext();) {
				Object collElemt = it.next();
				remoteIdentyDeal(collElemt);
			}
		} else if (obj instanceof ReveTemplate) {
			ReveTemplate reveTemplate = (ReveTemplate) obj;
			String id = reveTemplate.getId();
			String childrenIds = reveTemplate.getChildrenId();
			// Ids that already start with "_" are left alone, so applying this twice does not
			// double the prefix.
			if (!id.startsWith("_")) {
				reveTemplate.setId("_" + id);
			}
			if (StringUtil.isNotNullOrTrimEmpty(childrenIds)) {
				StringBuffer cidsStringBuffer = new StringBuffer();
				// Example: "a,_b,c" becomes "_a,_b,_c". split drops trailing empty pieces, so
				// "a,b," becomes "_a,_b".
				String[] cids = childrenIds.split(",");
				for (int i = 0; i < cids.length; i++) {
					String cid = cids[i];
					if (!cid.startsWith("_")) {
						cid = "_" + cid;
					}
					if (i < cids.length - 1) {
						cidsStringBuffer.append(cid + ",");
					} else
						cidsStringBuffer.append(cid);
				}
				reveTemplate.setChildrenId(cidsStringBuffer.toString());
			}
		} else if (obj instanceof Number || obj instanceof String || obj instanceof Boolean
				|| obj instanceof Character || obj instanceof Date || obj instanceof Enum) {
			return;
		} else {
			Field[] fields = obj.getClass().getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				// Needed to read private fields; a read error is printed and the walk moves on to
				// the next field.
				field.setAccessible(true);
				try {
					Object fieldObj = field.get(obj);
					remoteIdentyDeal(fieldObj);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public ReveTemplateFile getSyTemplateFile(SyWebServiceAddress syWebServiceAddress, String realTemplateId) {
		return null;
	}

	/**
	 * Lets list-returning queries get a one-element list holding the getSyTemplateFile result.
	 */
	public List<ReveTemplateFile> getSyTemplateFiles(SyWebServiceAddress syWebServiceAddress, String realTemplateId) {
		List<ReveTemplateFile> syTemplateFiles = new ArrayList<ReveTemplateFile>();
		ReveTemplateFile templateFile = getSyTemplateFile(syWebServiceAddress, realTemplateId);
		syTemplateFiles.add(templateFile);
		return syTemplateFiles;
	}

	public ReveTemplate getSyTemplate(SyWebServiceAddress syWebServiceAddress, String realTemplateId) {
		ReveTemplate reveTemplate = null;
		syWebServiceAddress.getWsUrl();
		syWebServiceAddress.getNamespace();

		return reveTemplate;
	}

}
