/*
 * Tests one cell of one dataset row against a single operator and right-hand value. compare finds
 * the column named by left, reads the cell and the column's type code, gets the right value
 * through getValue and switches on operint; the oper and conn strings are not read here, so
 * parsers must set the matching int codes too. Ordered and equality tests go through
 * ComparatorUtils.compare, text tests convert both sides to strings, and null tests look only at
 * the raw cell. MemComplexCondition reads connint to combine this result with sibling conditions.
 */
package visu.platform.core.condition.java;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import visu.platform.core.ComparatorUtils;
import visu.platform.core.IVisuComparator;
import visu.platform.core.VSColumn;
import visu.platform.core.VSDataset;
import visu.platform.core.parameter.IParameter;
import visu.platform.expression.DefaultExpression;
import visu.platform.expression.Expression;
import visu.platform.support.DataTypeConvertUtils;

/**
 * 原子过滤比较器。
 * 
 *
 */

public class MemUnaryCondition implements IMemCondition
{
    /**
     * 字段名称
     */
    private String left;
    
    /**
     * 比较运算符
     */
    private String oper;
    
    /**
     * 原子条件的连接运算符，如果是第一个原子条件，该字段可以为空。
     */
    private String conn;
    
    /**
     * 比较对象
     */
    private Object right;
    
    /**
     * Connector code read by MemComplexCondition: 0 uses this result directly, 1 ANDs it and stops
     * on false, 2 takes it and stops on true.
     */
    private int connint;
    
    /**
     * Operator code that compare switches on; codes outside 0 to 15 make every row fail.
     */
    private int operint;
    
    /**
     * Resolved right-hand value, cached by getValue.
     */
    private Object rightValue;
    
    /**
     * After the first getValue call this is true and the cached value is returned, so a later
     * setRight does not change what compare tests against.
     */
    boolean isInstanceRight=false;
    
    private IVisuComparator comparator;
    
    /**
     * {@inheritDoc}
     */
    public boolean compare(VSDataset vs, int indexOfRow)
    {
        int columnindex = vs.getIndexofColumn(left);

        Object obj = vs.getValueAt(indexOfRow, columnindex);
        
        // Type code passed to the converters and comparators so both sides are read as the
        // column's type.
        int type = vs.getColumns().get(columnindex).getDataTypeInteger();
        
        // This local shadows the right field; only the list branch of code 12 reads the raw field.
        Object right = getValue();
        
        boolean ret = false;
        
        switch (operint)
        {
            case 0:
                // 等于
                ret = ComparatorUtils.compare(right, type, obj)==0;
                break;
            case 1:
                // 不等于
                ret = ComparatorUtils.compare(right, type, obj)!=0;
                break;
            case 2:
                // 大于
                ret = ComparatorUtils.compare(obj, type, right)>0;
                break;
            case 3:
                // 大于等于
                ret = ComparatorUtils.compare(obj, type, right)>=0;
                break;
            case 4:
                // 小于
                ret = ComparatorUtils.compare(obj, type, right)<0;
                break;
            case 5:
                // 小于等于
                ret = ComparatorUtils.compare(obj, type, right)<=0;
                break;
            case 6:
                // 以...开始
                int pre = ComparatorUtils.preCompare(right, type, obj);
                if (pre == 2)
                {
                    String source  = DataTypeConvertUtils.getString(obj, type);
                    // target is the same resolved value as right, read again from the cache.
                    String target = DataTypeConvertUtils.getString(getValue(), type);;
                    ret = source.startsWith(target);
                }
                else
                {
                    ret = false;
                }
                break;
            case 7:
                // 不以...开始
                if (ComparatorUtils.preCompare(right, type, obj) == 2)
                {
                    String source  = DataTypeConvertUtils.getString(obj, type);
                    String target = DataTypeConvertUtils.getString(getValue(), type);;
                    ret = !source.startsWith(target);
                }
                else
                {
                    ret = true;
                }
                break;
            case 8:
                // 以...结束
                if (ComparatorUtils.preCompare(right, type, obj) == 2)
                {
                    String source  = DataTypeConvertUtils.getString(obj, type);
                    String target = DataTypeConvertUtils.getString(getValue(), type);;
                    ret = source.endsWith(target);
                }
                else
                {
                    ret = false;
                }
                break;
            case 9:
                // 不以...结束
                if (ComparatorUtils.preCompare(right, type, obj) == 2)
                {
                    String source  = DataTypeConvertUtils.getString(obj, type);
                    String target = DataTypeConvertUtils.getString(getValue(), type);;
                    ret = !source.endsWith(target);
                }
                else
                {
                    ret = true;
                }
                break;
            case 10:
                // 包含
                if (ComparatorUtils.preCompare(right, type, obj) == 2)
                {
                    String source  = DataTypeConvertUtils.getString(obj, type);
                    String target = DataTypeConvertUtils.getString(getValue(), type);;
                    // StringUtils.indexOf returns -1 when target is absent; an empty target is
                    // found at index 0 and matches.
                    ret = StringUtils.indexOf(source, target)!=-1;
                }
                else
                {
                    ret = false;
                }
                break;
            case 11:
                // 不包含
                if (ComparatorUtils.preCompare(right, type, obj) == 2)
                {
                    String source  = DataTypeConvertUtils.getString(obj, type);
                    String target = DataTypeConvertUtils.getString(getValue(), type);;
                    ret = StringUtils.indexOf(source, target)==-1;
                }
                else
                {
                    ret = true;
                }
                break;
            case 12:
                // 属于集合
                if (ComparatorUtils.preCompare(right, type, obj) == 2)
                {
                    String source  = DataTypeConvertUtils.getString(obj, type);
                    // A List in the right field, as DemGroupParse sets, is matched element by
                    // element; it is copied to an array and sorted because binarySearch needs
                    // sorted input.
                    if(this.right != null&&this.right instanceof List){
                    	@SuppressWarnings("unchecked")
                        List<String> ls  = (List<String>)this.right;
                    	String s[] = new String[ls.size()];
                    	ls.toArray(s);
                    	Arrays.sort(s);
                    	// A non-negative index means the cell text equals one of the elements.
                    	ret = Arrays.binarySearch(s, source)>=0;
                    }else{
                    	String target = DataTypeConvertUtils.getString(getValue(), type);
                        // Otherwise the value is a comma-separated string; example: "b,a,c" sorts
                        // to [a,b,c] and a cell "b" is found at index 1. Pieces are not trimmed,
                        // so "a, b" holds " b" and a cell "b" does not match.
                        String[] targetArray = target.split(",");
                        Arrays.sort(targetArray);
                        ret = Arrays.binarySearch(targetArray, source)>=0;
                    }
                }
                else
                {
                    ret = false;
                }
                break;
            case 13:
                // 不属于集合
                if (ComparatorUtils.preCompare(right, type, obj) == 2)
                {
                    String source  = DataTypeConvertUtils.getString(obj, type);
                    String target = DataTypeConvertUtils.getString(getValue(), type);;
                    String[] targetArray = target.split(",");
                    Arrays.sort(targetArray);
                    // Same sorted comma split as code 12; a negative binarySearch result means the
                    // cell text is absent.
                    ret = Arrays.binarySearch(targetArray, source)<0;
                }
                else
                {
                    ret = true;
                }
                break;
            case 14:
                // 为空
                ret = obj==null;
                break;
            case 15:
                // 不为空
                ret = obj!=null;
                break;
            // Unknown codes leave ret false.
            default:
        }

        return ret;
    }

    public Object getValue()
    {
        // Once resolved, the cached value is returned without evaluating parameters or expressions
        // again.
        if(isInstanceRight)
        {
            return rightValue;
        }
        
        // Starts as the raw value, left untrimmed for plain strings and for non-string values.
        rightValue = right;
        
        if (right instanceof String)
        {
            String temp = (String)right;
            if (temp!=null)
            {
                temp = temp.trim();
            }

            // A string that begins with "=" after trimming is wrapped as an expression and
            // evaluated below with a null argument.
            if(temp.startsWith("="))
            {
                rightValue =  new DefaultExpression(temp);
            }
        }
        
        // A parameter object is replaced by its current value, which is read only on this first
        // call.
        if (right instanceof IParameter)
        {
            rightValue = ((IParameter)right).getParameterValue();
        }
        else if (rightValue instanceof Expression)
        {
            rightValue = ((Expression)rightValue).evalExpression(null);
        }
        
        isInstanceRight=true;
        
        return rightValue;
    }
    
    public String getLeft()
    {
        return left;
    }

    public void setLeft(String left)
    {
        this.left = left;
    }

    public String getOper()
    {
        return oper;
    }

    public void setOper(String oper)
    {
        this.oper = oper;
    }

    public String getConn()
    {
        return conn;
    }

    public void setConn(String conn)
    {
        this.conn = conn;
    }

    public Object getRight()
    {
        return right;
    }

    public void setRight(Object right)
    {
        this.right = right;
    }

    public IVisuComparator getComparator()
    {
        return comparator;
    }

    public void setComparator(IVisuComparator comparator)
    {
        this.comparator = comparator;
    }

    public int getConnint()
    {
        return connint;
    }

    /**
     * Must agree with conn, since MemComplexCondition combines results by this code and not by the
     * string.
     */
    public void setConnint(int connint)
    {
        this.connint = connint;
    }

    public int getOperint()
    {
        return operint;
    }

    /**
     * Must be set along with oper; compare ignores the oper string.
     */
    public void setOperint(int operint)
    {
        this.operint = operint;
    }

}
