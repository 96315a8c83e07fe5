/*
 * Turns a demGroup condition string into one leaf condition. The column name and group id are the
 * second and fourth quote-delimited tokens, the group id is expanded through the cache into a list
 * of dimension ids, and the leaf's int codes are derived from its conn and oper strings.
 */
package visu.platform.core.condition.java.parse;

import java.util.List;

import org.apache.commons.lang.StringUtils;

import visu.platform.base.support.CacheOperUtils;
import visu.platform.core.condition.ConditionOperation;
import visu.platform.core.condition.java.IMemCondition;
import visu.platform.core.condition.java.MemUnaryCondition;

public class DemGroupParse implements IParseCondition
{
    public IMemCondition parse(String condition)
    {
        // StringUtils.split drops empty tokens; example: demGroup('col','g1') gives [demGroup(,
        // col, ",", g1, )], so s[1] is col and s[3] is g1.
        String[] s = StringUtils.split(condition,"'");
        String column = s[1];
        String formal = s[3];
        List<String> demensionIds = CacheOperUtils.getDemIdsByDemGroupId(formal);
        MemUnaryCondition unary = new MemUnaryCondition();
        unary.setConn("and");
        unary.setLeft(column);
        unary.setOper("包含于");
        unary.setRight(demensionIds);
        unary.setConnint(ConditionOperation.getConnInt(unary.getConn()));
        unary.setOperint(ConditionOperation.getOperInteger(unary.getOper()));
        return unary;

    }
    
    public boolean check(String condition)
    {
        if(condition.startsWith("demGroup"))
        {
            return true;
        }
        return false;
    }

}
