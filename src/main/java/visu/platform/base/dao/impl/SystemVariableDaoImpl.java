/*
 * Reads and writes system variables whose values are stored as Java-serialized byte blobs and
 * returned to callers as plain objects. Each read runs an HQL query and passes the entities
 * through getObjSystemVariable, which deserializes each blob. Each write goes the other way
 * through getBlobSystemVariable, which serializes each value into a new entity before the batch
 * save or delete. loadAllVSParameter and getVSParameterByName add one more step and reduce the
 * decoded variables to VSParameter objects holding only name, type and value.
 */
package visu.platform.base.dao.impl;

import com.techstar.framework.core.dao.impl.BaseGenericDaoImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.Query;
import org.springframework.stereotype.Component;

import visu.platform.base.dao.ISystemVariableDao;
import visu.platform.base.entity.SystemVariable;
import visu.platform.base.entity.SystemVariable2Front;
import visu.platform.base.provider.annotation.CachePoint;
import visu.platform.core.VSParameter;

@Component("iSystemVariableDao")
public class SystemVariableDaoImpl extends BaseGenericDaoImpl<SystemVariable, String> implements ISystemVariableDao {

	@Override
	public List<SystemVariable2Front> queryAllSystemVariable() {
		StringBuffer hql = new StringBuffer();
		hql.append("from SystemVariable t");
		List<SystemVariable> systemVariables = findByHql(hql.toString());
		List<SystemVariable2Front> systemVariable2Fronts = getObjSystemVariable(systemVariables);
		return systemVariable2Fronts;
	}
	
	@Override
	public List<SystemVariable2Front> querySystemVariable(List<String> ids) {
		StringBuffer hql = new StringBuffer();
		// The same list is matched against both id and name, so a caller may mix ids and names in
		// one list, and a row matches if either field is in it.
		hql.append("from SystemVariable t where t.id in (:ids) or t.name in (:ids)");
		Query query = createQuery(hql.toString());
	    query.setParameterList("ids", ids);
        List<SystemVariable> systemVariables=query.list();
		List<SystemVariable2Front> systemVariable2Fronts = getObjSystemVariable(systemVariables);
		return systemVariable2Fronts;
	}

	@Override
	public boolean saveOrUpdateSystemVariable(List<SystemVariable2Front> systemVariable2Fronts) {
		try{
			// A value that cannot be serialized surfaces here as the IllegalArgumentException from
			// getBlobSystemVariable and is reported to the caller as false.
			List<SystemVariable> systemVariables = getBlobSystemVariable(systemVariable2Fronts);
			batchSaveOrUpdate(systemVariables);
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public boolean deleteSystemVariable(List<SystemVariable2Front> systemVariable2Fronts) {
		try{
			// The entities are rebuilt from the front objects with freshly serialized values, so
			// the delete relies on their ids rather than on loaded instances.
			List<SystemVariable> systemVariables = getBlobSystemVariable(systemVariable2Fronts);
			batchDelete(systemVariables);
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Converts each front object into an entity whose value is the Java-serialized form of the
	 * object value, keeping id, name and type; returns null for a null or empty list.
	 */
	private List<SystemVariable> getBlobSystemVariable(List<SystemVariable2Front> list)
	{
		if(null != list && list.size()>0){
			List<SystemVariable> svList = new ArrayList<SystemVariable>();
			try {
			for(Iterator it = list.iterator();it.hasNext();)
			{
				// A new stream pair per element makes each blob a complete stream with its own
				// header, which getObjSystemVariable can read back on its own.
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				   
				ObjectOutputStream objectOutPutStream;
			
					objectOutPutStream = new ObjectOutputStream(byteArrayOutputStream);
					SystemVariable2Front obj = (SystemVariable2Front)it.next();
					// The value must be Serializable. Otherwise writeObject throws and the whole
					// conversion fails with an exception.
					objectOutPutStream.writeObject(obj.getValue());
					byte[] bytes = byteArrayOutputStream.toByteArray();
				    objectOutPutStream.close();
				    SystemVariable sv = new SystemVariable();
					sv.setId(obj.getId());
					sv.setName(obj.getName());
					sv.setType(obj.getType());
					sv.setValue(bytes);
					svList.add(sv);//set成bytes进去
				}
			} catch (IOException e) {
				// Any IOException aborts the whole conversion, so callers get either every element
				// converted or an exception and no list.
				throw new IllegalArgumentException(e);
			}
			return svList;
		}
		return null;
	}
	
	/**
	 * Inverse of getBlobSystemVariable: each blob is read back with ObjectInputStream; returns
	 * null for a null or empty list.
	 */
	private List<SystemVariable2Front> getObjSystemVariable(List<SystemVariable> list)
	{
		if(null != list && list.size()>0){
			List<SystemVariable2Front> sv2fList = new ArrayList<SystemVariable2Front>();
			for(Iterator it = list.iterator();it.hasNext();)
			{
				SystemVariable obj = (SystemVariable)it.next();
				byte[] bytes = obj.getValue();
				// If the blob cannot be read or its class is not on the classpath, the error is
				// only printed and the element is still returned, with a null value.
				Object value = null;
				try {
					ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
					value = in.readObject();
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				SystemVariable2Front sv = new SystemVariable2Front();
				sv.setId(obj.getId());
				sv.setName(obj.getName());
				sv.setType(obj.getType());
				sv.setValue(value);
				sv2fList.add(sv);
				}
			return sv2fList;
			}
     
		return null;

	}
	
	@CachePoint
	@Override
	public List<VSParameter> loadAllVSParameter(){
		List<SystemVariable2Front> sv2fList = queryAllSystemVariable();
		if(null != sv2fList && sv2fList.size()>0){
			List<VSParameter> vsParameters = new ArrayList<VSParameter>();
			VSParameter para ;
			for(Iterator it = sv2fList.iterator();it.hasNext();)
			{
				para = new VSParameter();
				SystemVariable2Front sv2f = (SystemVariable2Front)it.next();
				para = getVSParameter(sv2f);
				vsParameters.add(para);
			}
		 
			return vsParameters;
		}
		return null;
	}
	
	private VSParameter getVSParameter(SystemVariable2Front sv2f){
		VSParameter para = new VSParameter();
		para.setName(sv2f.getName());
		para.setType(sv2f.getType());
		para.setValue(sv2f.getValue());
		return para;
	}

	@Override
	public VSParameter getVSParameterByName(String name){
		StringBuffer hql = new StringBuffer();
		hql.append("from SystemVariable t where t.name = :name");
		
				Query query = createQuery(hql.toString());
				query.setParameter("name", name);
				List<SystemVariable> svList = query.list();
				if (CollectionUtils.isEmpty(svList)){
					return null;
				}
				List<SystemVariable2Front> sv2fList = getObjSystemVariable(svList);
				return getVSParameter(sv2fList.get(0));
		
	}
}
