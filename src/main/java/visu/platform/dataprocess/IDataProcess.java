/*
 * Contract for one processing step: it transforms a dataset, carries the meta it was built from,
 * exposes its shared context and reports its output columns for given input columns.
 */
package visu.platform.dataprocess;

import java.io.Serializable;
import java.util.List;

import visu.platform.core.VSColumn;
import visu.platform.core.VSDataset;

public interface IDataProcess extends Serializable {
    VSDataset processDataset(VSDataset ds);
    IDataProcessMeta getMeta();

    void setMeta(IDataProcessMeta meta);
    DataProcessContext getDataProcessContext();
    /**
     * 描述：获取java返回的字段列表
     *
     * @param columns
     * @return
     */
    List<VSColumn> getOutputVSColumnMetas(List<VSColumn> columns);
}
