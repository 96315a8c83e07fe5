/*
 * Exports the flow configuration as one XML string and as its UTF-8 bytes. pushXmlData reads the
 * flow types from the IPodData DAO and writes five sibling table elements under an ArrayOfTable
 * root, in the fixed order VisualFlowType, VisualFlow, VisualFlowNode, VisualMacro, VisualCommand.
 * Each table after the first walks the same hierarchy again from the flow types downward, querying
 * flows per type and macros per process, so rows in later tables reference IDs written in earlier
 * ones. A type with an empty name is skipped in every table, and so are its flows and their
 * descendants. pushContent is the published entry point and only encodes the XML.
 */
package visu.platform.base.service.impl;

import com.techstar.framework.core.annotation.MethodProtoType;
import com.techstar.framework.core.annotation.PublishService;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import visu.platform.base.dao.IPodData;
import visu.platform.base.entity.ControlCommand;
import visu.platform.base.entity.ControlNode;
import visu.platform.base.entity.ControlNodeRemplate;
import visu.platform.base.entity.ControlProcess;
import visu.platform.base.entity.ControlSubject;
import visu.platform.base.service.IPodDataService;

@Component("iPodDataService")
@PublishService
public class PodDataServiceImplemet implements IPodDataService {

	/**
	 * DAO that supplies the flow types, the flows of each type and the node lists of each process;
	 * every query in pushXmlData goes through it.
	 */
	@Autowired
	private IPodData ipodData;

	public String pushXmlData() {
		// Read once and reused by all five table loops below.
		List<ControlNodeRemplate> flowType = ipodData.queryFlowType();
		Document document = DocumentHelper.createDocument();
		Element frist = document.addElement("ArrayOfTable");
		// Declares the XML Schema instance and schema namespace prefixes on the root; no child
		// element written here uses them.
		frist.addAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		frist.addAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
		Element root = frist.addElement("table");
		root.addAttribute("name", "VisualFlowType");

		for (int i = 0; i < flowType.size(); i++) {
			// A type whose name is null or empty gets no row here, and the same test in the later
			// loops also keeps its flows, nodes, macros and commands out of the output.
			if (!StringUtils.isEmpty(flowType.get(i).getName())) {
				Element typeElement = root.addElement("VisualFlowType");
				Element idElement = typeElement.addElement("ID");
				idElement.addText(returnValue(flowType.get(i).getId()));
				Element nameElement = typeElement.addElement("Name");
				nameElement.addText(returnValue(flowType.get(i).getName()));
				Element orderElement = typeElement.addElement("OrderNo");
				// Every type row gets order number 1, whatever the entity holds.
				orderElement.addText(returnValue("1"));
			}

		}

		Element flowRoot = frist.addElement("table");
		flowRoot.addAttribute("name", "VisualFlow");

		for (int i = 0; i < flowType.size(); i++) {
			if (!StringUtils.isEmpty(flowType.get(i).getName())) {
				String parentId = flowType.get(i).getId();
				// Flows are fetched per type ID, while the TypeID column below is written from the
				// flow's own parent ID.
				List<ControlSubject> subject = ipodData.queryFlow(parentId);
				for (int j = 0; j < subject.size(); j++) {
					Element flowElemet = flowRoot.addElement("VisualFlow");
					Element idElement = flowElemet.addElement("ID");
					idElement.addText(returnValue(subject.get(j).getId()));
					Element nameElement = flowElemet.addElement("Name");
					nameElement.addText(returnValue(subject.get(j).getName()));
					Element desElement = flowElemet.addElement("Des");
					desElement.addText(returnValue(subject.get(j).getDescInfo()));
					Element typeIdElement = flowElemet.addElement("TypeID");
					typeIdElement.addText(returnValue(subject.get(j).getParentId()));
					Element orderElement = flowElemet.addElement("OrderNo");
					orderElement.addText(returnValue(String.valueOf(subject.get(j).getNr())));
				}
			}
		}

		Element flowNodeRoot = frist.addElement("table");
		flowNodeRoot.addAttribute("name", "VisualFlowNode");

		for (int i = 0; i < flowType.size(); i++) {
			if (!StringUtils.isEmpty(flowType.get(i).getName())) {
				String parentId = flowType.get(i).getId();
				// queryFlow is called again here and in the macro and command sections, so each
				// type's flows are fetched once per table.
				List<ControlSubject> subject = ipodData.queryFlow(parentId);
				for (int j = 0; j < subject.size(); j++) {
					// Processes come from the flow entity itself rather than from a separate
					// query; FlowID is written from the process's own subject ID.
					List<ControlProcess> process = subject.get(j).getControlProcesss();
					for (int k = 0; k < process.size(); k++) {
						Element flowNodeElemet = flowNodeRoot.addElement("VisualFlowNode");
						Element idElement = flowNodeElemet.addElement("ID");
						idElement.addText(returnValue(process.get(k).getId()));
						Element nameElement = flowNodeElemet.addElement("Name");
						nameElement.addText(returnValue(process.get(k).getName()));
						Element desElement = flowNodeElemet.addElement("Des");
						desElement.addText(returnValue(process.get(k).getDescInfo()));
						Element typeIdElement = flowNodeElemet.addElement("FlowID");
						typeIdElement.addText(returnValue(process.get(k).getControlSubjectID()));
						Element orderElement = flowNodeElemet.addElement("OrderNo");
						orderElement.addText(returnValue(String.valueOf(process.get(k).getNr())));
					}
				}
			}
		}

		Element macRoot = frist.addElement("table");
		macRoot.addAttribute("name", "VisualMacro");
		for (int i = 0; i < flowType.size(); i++) {
			if (!StringUtils.isEmpty(flowType.get(i).getName())) {
				String parentId = flowType.get(i).getId();
				List<ControlSubject> subject = ipodData.queryFlow(parentId);
				for (int j = 0; j < subject.size(); j++) {
					List<ControlProcess> process = subject.get(j).getControlProcesss();
					for (int k = 0; k < process.size(); k++) {
						String id = process.get(k).getId();
						// Macros are the ControlNode rows queried per process ID, and their
						// FlowNodeID column links them back to VisualFlowNode rows.
						List<ControlNode> nodelist = ipodData.queryMacro(id);
						for (int l = 0; l < nodelist.size(); l++) {
							Element macroElemet = macRoot.addElement("VisualMacro");
							Element idElement = macroElemet.addElement("ID");
							idElement.addText(returnValue(nodelist.get(l).getId()));
							Element nameElement = macroElemet.addElement("Name");
							nameElement.addText(returnValue(nodelist.get(l).getName()));
							Element desElement = macroElemet.addElement("Tooltip");
							desElement.addText(returnValue(nodelist.get(l).getNodeDesc()));
							Element typeIdElement = macroElemet.addElement("FlowNodeID");
							typeIdElement.addText(returnValue(nodelist.get(l).getControlProcessID()));
							Element orderElement = macroElemet.addElement("OrderNo");
							orderElement.addText(returnValue(String.valueOf(nodelist.get(l).getNr())));
						}
					}
				}
			}
		}

		Element commandRoot = frist.addElement("table");
		commandRoot.addAttribute("name", "VisualCommand");
		for (int i = 0; i < flowType.size(); i++) {
			if (!StringUtils.isEmpty(flowType.get(i).getName())) {
				String parentId = flowType.get(i).getId();
				List<ControlSubject> subject = ipodData.queryFlow(parentId);
				for (int j = 0; j < subject.size(); j++) {
					List<ControlProcess> process = subject.get(j).getControlProcesss();
					for (int k = 0; k < process.size(); k++) {
						String id = process.get(k).getId();
						List<ControlNode> nodelist = ipodData.queryMacro(id);
						for (int l = 0; l < nodelist.size(); l++) {
							// Commands come from each node's command set, reached by repeating the
							// full type, flow, process and node walk, so each node list is queried
							// a second time here.
							List<ControlCommand> commandList = nodelist.get(l).getNodeCmdSet();
							for (int m = 0; m < commandList.size(); m++) {
								Element commandElemet = commandRoot.addElement("VisualCommand");
								Element idElement = commandElemet.addElement("ID");
								idElement.addText(returnValue(commandList.get(m).getId()));
								Element nameElement = commandElemet.addElement("CmdName");
								nameElement.addText(returnValue(commandList.get(m).getCmdName()));
								Element desElement = commandElemet.addElement("Des");
								desElement.addText(returnValue(commandList.get(m).getDescInfo()));
								Element typeIdElement = commandElemet.addElement("SystemID");
								typeIdElement.addText(returnValue(commandList.get(m).getApplicationId()));
								Element macElement = commandElemet.addElement("VisualMacroID");
								// VisualMacroID is taken from the enclosing node, not from the
								// command, so each command row points at the macro it was reached
								// through.
								macElement.addText(returnValue(nodelist.get(l).getId()));
								Element nrElement = commandElemet.addElement("OrderNo");
								nrElement.addText(returnValue(String.valueOf(commandList.get(m).getNr())));
							}

						}
					}
				}
			}
		}
		// Prints the whole document to standard output; asXML then serialises it a second time for
		// the return value.
		System.out.println("------data----" + document.asXML());
		return document.asXML();
	}

	@Override
	@MethodProtoType
	public byte[] pushContent() {
		// The document is rebuilt from the DAO on each call; nothing is kept between calls.
		String xml = pushXmlData();
		try {
			// If the encoding throws, the method returns the bytes of "fail" in the platform
			// default charset instead of throwing, so callers then get a payload that is not XML.
			byte[] bytes = xml.getBytes("UTF-8");
			System.out.println("----------------" + new String(bytes, "UTF-8"));
			return bytes;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "fail".getBytes();
		}
	}

	/**
	 * Maps null or empty to empty text, so a missing value still yields its column element; for
	 * example, a flow with no description still gets a Des element with empty text.
	 */
	private String returnValue(String value) {
		if (StringUtils.isEmpty(value)) {
			return "";
		} else {
			return value;
		}
	}

}
