package visu.platform.gather;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import visu.platform.core.VSParameter;
import visu.platform.dataprocess.IDataProcessMeta;

/** A service definition (stored as XML) that names the test gather by class. */
public class TwoRowGatherDefinition implements IDataProcessMeta {
	private static final long serialVersionUID = 1L;
	/** Stored with the definition's XML only, to make that XML long. */
	String note;

	public String providerDataServiceBeanName() {
		return null;
	}

	public String providerDataServiceClassName() {
		return TwoRowGather.class.getName();
	}

	public List<VSParameter> getParamtersOfInstanceDef() {
		return new ArrayList<VSParameter>();
	}

	public void instanceParameterValues(Map<String, VSParameter> parameters) {
	}

	public int getProcessType() {
		return PROCESS_GATHER_TYPE;
	}

	public String getProcessName() {
		return "twoRows";
	}
}
