package visu.platform.core.condition.java;

import visu.platform.core.VSDataset;

/**
 * 记忆内容过滤标准。
 * 
 *
 */

public interface IMemCondition
{
    /**
     * 内容比较器。
     * 
     * @param vs 数据集
     * @param indexOfRow 行索引
     * @return :true,是符合条件的。false,不是符合条件
     */
    public boolean compare(VSDataset vs,int indexOfRow);
}
