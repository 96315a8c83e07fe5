package visu.platform.base.dao;

import java.util.List;

import visu.platform.base.entity.ControlCommand;
import visu.platform.base.entity.ControlNode;
import visu.platform.base.entity.ControlNodeRemplate;
import visu.platform.base.entity.ControlProcess;
import visu.platform.base.entity.ControlSubject;

/**
 * <POD流程数据接口>
 */
public interface IPodData {
	  /**
     * 查询流程类型数据
     *
     */
	List<ControlNodeRemplate> queryFlowType();

    /**
     * 通过流程类型查询流程
     */
    List<ControlSubject> queryFlow(String planId);

    /**
     * 通过流程查询流程节点
     */
    List<ControlProcess> queryFlowNode(String planId);
    /**
     * 通过流程节点查询子项流程
     */
    List<ControlNode> queryMacro(String planId);


    /**
     * 查询流程指令
     */
    List<ControlCommand> queryCommand();
}
