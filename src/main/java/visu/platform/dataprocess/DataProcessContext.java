/*
 * Holds the state shared along a chain of processing steps: the current dataset result, which each
 * step replaces, and the parameters keyed by name.
 */
package visu.platform.dataprocess;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import visu.platform.core.VSDataset;
import visu.platform.core.VSParameter;

public class DataProcessContext {
    public VSDataset result;

    private Map<String, VSParameter> parameters = new HashMap<String, VSParameter>();

    public List<String> getProcessNames() {
        return null;
    }

    public VSDataset getResult() {
        return result;
    }

    public void setResult(VSDataset result) {
        this.result = result;
    }

    public Map<String, VSParameter> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, VSParameter> parameters) {
        this.parameters = parameters;
    }

    public Object getParameterValue(String key) {
        // Gives null both for a missing key and for a parameter whose actual value is null. The
        // value comes from getActualValue.
        return parameters.containsKey(key) ? parameters.get(key).getActualValue() : null;
    }

}
