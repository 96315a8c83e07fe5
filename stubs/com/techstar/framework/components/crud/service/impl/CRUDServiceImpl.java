// Stand-in for the techstar framework (ICRUDService implementation, bean "iCRUDService").
package com.techstar.framework.components.crud.service.impl;

import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import com.techstar.framework.components.crud.bean.PageQuery;
import com.techstar.framework.components.crud.dao.ICRUDDao;
import com.techstar.framework.components.crud.dao.impl.CRUDDaoImpl;
import com.techstar.framework.components.crud.query.Expression;
import com.techstar.framework.components.crud.query.RootCondition;
import com.techstar.framework.components.crud.service.ICRUDService;
import com.techstar.framework.core.annotation.PublishService;
import com.techstar.framework.core.dao.support.Page;

@PublishService
@Component("iCRUDService")
@Transactional
public class CRUDServiceImpl implements ICRUDService {

	private ICRUDDao crudDao;

	@Autowired
	public void setCrudDao(ICRUDDao crudDao) {
		this.crudDao = crudDao;
	}

	public Page queryObject(PageQuery pageQuery) {
		return crudDao.query(conditionOf(pageQuery), pageQuery);
	}

	public Object queryObjectBackend(PageQuery pageQuery) {
		return crudDao.query(conditionOf(pageQuery), pageQuery);
	}

	public Object saveOrUpdateObject(Object entity) {
		return crudDao.saveOrUpdate(entity);
	}

	public boolean deleteObjectBackEnd(RootCondition condition) {
		return crudDao.delete(conditionText(condition), crudDao.getEntityInfo(condition.getEntityName()), condition) > 0;
	}

	public boolean deleteObject(String conditionXml) {
		return deleteObjectBackEnd(parse(conditionXml));
	}

	private static RootCondition conditionOf(PageQuery pageQuery) {
		if (pageQuery.getConditions() != null) {
			return pageQuery.getConditions();
		}
		return parse(pageQuery.getConditionXml());
	}

	/** &lt;rootCondition entityName="X"&gt;&lt;condition&gt;&lt;field value=".." operate="equal" type="string"/&gt;...&lt;/condition&gt;&lt;/rootCondition&gt; */
	private static RootCondition parse(String xml) {
		Document doc;
		try {
			doc = DocumentHelper.parseText(xml);
		} catch (DocumentException e) {
			throw new IllegalArgumentException("bad condition XML: " + xml, e);
		}
		Element root = doc.getRootElement();
		RootCondition condition = new RootCondition(root.attributeValue("entityName"));
		Element cond = root.element("condition");
		if (cond != null) {
			for (Iterator<?> it = cond.elementIterator(); it.hasNext();) {
				Element e = (Element) it.next();
				condition.addExpression(new Expression(e.getName(), e.attributeValue("value"), e.attributeValue("operate"),
						e.attributeValue("relation", ""), e.attributeValue("type")));
			}
		}
		return condition;
	}

	/** Readable form of the condition for delete listeners, e.g. "( id = 'A1' ) and ( name = 'b' )". */
	private static String conditionText(RootCondition condition) {
		StringBuilder sb = new StringBuilder();
		for (Expression e : condition.getExpressions()) {
			if (sb.length() > 0) {
				sb.append("or".equalsIgnoreCase(e.getRelation()) ? " or " : " and ");
			}
			sb.append("( ").append(e.getField()).append(' ').append(CRUDDaoImpl.sqlOperator(e.getOperator()))
					.append(" '").append(e.getValue()).append("' )");
		}
		return sb.toString();
	}
}
