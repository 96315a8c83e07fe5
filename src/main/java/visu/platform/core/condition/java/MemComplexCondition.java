/*
 * Evaluates a tree of row filters: each node walks its children in order, combining leaf results
 * by each leaf's connint code and nested-node results by the conn string of the nearest earlier
 * leaf, and returns early on a decisive false or true. A node with no children accepts every row.
 * Before evaluating a nested node, the parent copies its own conn into it, and that conn sets the
 * child's starting result.
 */
package visu.platform.core.condition.java;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import visu.platform.core.VSDataset;

/**
 * 作为过滤判断的树节点。
 * 
 *
 */

public class MemComplexCondition implements IMemCondition
{
    /**
     * 原子条件间的连接关系
     */
    private String conn;
    
    /**
     * 原子条件集合，本类原子条件可以是树节点。
     */    
    private List<IMemCondition> conditions = new ArrayList<IMemCondition>(0) ;

    /**
     * 根据组合条件集合，以及关系判断，判断指定数据集行内容是否为目标数据。
     * 
     * @param vs
     * @param indexOfRow
     * @see IMemCondition#compare(VSDataset, int)
     * @return true,是。false,否。
     */
    public boolean compare(VSDataset vs,int indexOfRow)
    {
        if (CollectionUtils.isEmpty(conditions))
        {
            return true;
        }
        
        // Stays null when conn is neither null nor "and"; the first leaf's result then seeds it
        // before that leaf is combined.
        Boolean retval = null;
        
        // Connector string of the most recent leaf seen; a nested node that comes before any leaf
        // finds it null, so that node's result is ignored.
        String temConnect = null;
        
        // Example: conn "or" leaves retval null, so a first leaf with connint 1 and result false
        // seeds false, and false AND false returns false at once.
        if ((conn == null)|| (conn != null && "and".equals(conn)))
        {
            retval = true;
        }
        
        for (IMemCondition condition : conditions)
        {
            if (condition instanceof MemUnaryCondition)
            {
                MemUnaryCondition memUnaryCondition = (MemUnaryCondition)condition;  
                temConnect = memUnaryCondition.getConn();
                boolean tmp = condition.compare(vs, indexOfRow);
                
                if (retval==null)
                {
                    retval = tmp;
                }
                
                switch (memUnaryCondition.getConnint())
                {
                    case 0:
                        // 直接取当前结果
                        retval = tmp;
                        break;
                    case 1:
                        // 与
                        retval = retval&&tmp;
                        // AND short-circuits: the first false result ends the walk for this row.
                        if (!retval)
                        {
                            return false;
                        }
                        break;
                    case 2:
                        // 或
                        retval = tmp;
                        if (retval)
                        {
                            return true;
                        }
                        break;
                    default:
                        break;
                }
            }
            else if (condition instanceof MemComplexCondition)
            {
                MemComplexCondition complexCondition = (MemComplexCondition)condition;
                // Overwrites the child's conn with this node's, so the child starts from true when
                // this node's conn is null or "and".
                complexCondition.setConn(conn);
                boolean tmp = condition.compare(vs, indexOfRow);
                if ("and".equals(temConnect))
                {
                    retval = retval&&tmp;
                    if (!retval)
                    {
                        return false;
                    }
                }
                else if ("or".equals(temConnect))
                {
                    retval = tmp;
                    if (retval)
                    {
                        return true;
                    }
                }
                else if ("".equals(temConnect))
                {
                    // "" replaces the result without short-circuit; any other connector leaves the
                    // nested result unused.
                    retval = tmp;
                }
            }
        }
        
        // Result of the last combining step when no leaf or nested node ended the walk early.
        return retval;
    }
    
    public String getConn()
    {
        return conn;
    }

    public void setConn(String conn)
    {
        this.conn = conn;
    }

    @SuppressWarnings("unchecked")
    public List getConditions()
    {
        return conditions;
    }

    /**
     * Raw List so callers can pass lists of a concrete condition type, as ToH2TimeRangeParse does
     * with its two leaves.
     */
    @SuppressWarnings("unchecked")
    public void setConditions(List conditions)
    {
        this.conditions = conditions;
    }

    
}
