/*
 * Reads workflow configuration entities (node templates, subjects with their processes, process
 * nodes and commands) through HQL run by the inherited findByHql, passing each query's single id
 * as a positional parameter. The subject query fetch-joins each subject's process collection,
 * which repeats a subject once per child, so its result goes through
 * removeDuplicateProcessElement. The node query's result likewise goes through
 * removeDuplicateNodeElement. Both helpers filter by id in place and hand back the same list they
 * were given.
 */
package visu.platform.base.dao.impl;

import com.techstar.framework.core.dao.IBaseJdbcDao;
import com.techstar.framework.core.dao.impl.BaseGenericDaoImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import visu.platform.base.dao.IPodData;
import visu.platform.base.entity.ControlCommand;
import visu.platform.base.entity.ControlNode;
import visu.platform.base.entity.ControlNodeRemplate;
import visu.platform.base.entity.ControlProcess;
import visu.platform.base.entity.ControlSubject;

@Component("iPodData")
public class PodDataImpl extends BaseGenericDaoImpl<Object, String> implements IPodData {

	private IBaseJdbcDao iBaseJdbcDao;

	@Autowired
	public void setiBaseJdbcDao(IBaseJdbcDao iBaseJdbcDao) {
		this.iBaseJdbcDao = iBaseJdbcDao;
	}

	@Override
	public List<ControlNodeRemplate> queryFlowType() {
		StringBuffer hql = new StringBuffer();
		hql.append("from ControlNodeRemplate");
		List<ControlNodeRemplate> flowType = findByHql(hql.toString());
		return flowType;
	}

	@Override
	public List<ControlSubject> queryFlow(String id) {
		StringBuffer sb = new StringBuffer();
		// The left join fetch returns one row per child process, so a subject with three processes
		// appears three times in the raw list; subjects without processes still appear once
		// because the join is a left join.
		sb.append("from ControlSubject subject left join fetch subject.controlProcesss child " + "where "
				+ "subject.parentId = ? order by subject.nr");
		// Collapses the repeated subjects produced by the fetch join, keeping the nr ordering of
		// the first occurrences.
		List<ControlSubject> flow = this.removeDuplicateProcessElement(findByHql(sb.toString(), new Object[]{id}));
		return flow;
	}

	@Override
	public List<ControlNode> queryMacro(String id) {
		StringBuffer sb = new StringBuffer();
		sb.append("from ControlNode node where node.controlProcessID= ?"
				+ " order by node.nr");
		// Node rows are filtered by id the same way before being returned, keeping the first row
		// seen for each id in nr order.
		List<ControlNode> flow = this.removeDuplicateNodeElement(findByHql(sb.toString(), new Object[]{id}));
		return flow;
	}

	@Override
	public List<ControlProcess> queryFlowNode(String id) {
		StringBuffer sb = new StringBuffer();
		sb.append("from ControlProcess process where process.controlSubjectID = ? order by process.nr");
		List<ControlProcess> flow = findByHql(sb.toString(), new Object[]{id});
		return flow;
	}

	@Override
	public List<ControlCommand> queryCommand() {
		StringBuffer sb = new StringBuffer();
		sb.append("from ControlCommand command order by command.nr");
		List<ControlCommand> flow = findByHql(sb.toString());
		return flow;
	}


	/**
	 * Keeps only the first subject for each id, preserving order: ids A, A, B, A become A, B. A
	 * null or empty list is returned untouched; any other list must be modifiable because it is
	 * rewritten in place.
	 */
	public List<ControlSubject> removeDuplicateProcessElement(List<ControlSubject> targets) {
		if(CollectionUtils.isEmpty(targets)) {
			return targets;
		}
		
		Set<String> set = new HashSet<>();
		List<ControlSubject> newList = new ArrayList<>();
		for (Iterator<ControlSubject> iter = targets.iterator(); iter.hasNext();) {
			ControlSubject element = iter.next();
			// HashSet.add returns false for an id already seen, so later copies are skipped; a
			// null id is kept once like any other value.
			if (set.add(element.getId()))
				newList.add(element);
		}
		// Clearing and refilling the caller's list, instead of returning newList, means the
		// returned reference is the same list object that was passed in.
		targets.clear();
		targets.addAll(newList);
		
		return targets;
	}
	
	/**
	 * Same first-occurrence-by-id filtering as removeDuplicateProcessElement, applied to nodes,
	 * with the same in-place rewrite and pass-through of null or empty lists.
	 */
	public List<ControlNode> removeDuplicateNodeElement(List<ControlNode> targets) {
		if(CollectionUtils.isEmpty(targets)) {
			return targets;
		}
		
		Set<String> set = new HashSet<>();
		List<ControlNode> newList = new ArrayList<>();
		for (Iterator<ControlNode> iter = targets.iterator(); iter.hasNext();) {
			ControlNode element = iter.next();
			if (set.add(element.getId()))
				newList.add(element);
		}
		targets.clear();
		targets.addAll(newList);
		
		return targets;
	}
}
