/*
 * Turns a toH2TimeRange condition string into a range filter on one column. The column and date
 * expression are the second and fourth quote-delimited tokens, ParseDateExpression turns the
 * expression into a date array, and the first two dates become a ">=" leaf and a "<" leaf. Both
 * leaves use the "and" connector and are grouped under one composite node.
 */
package visu.platform.core.condition.java.parse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import visu.platform.core.condition.ConditionOperation;
import visu.platform.core.condition.java.IMemCondition;
import visu.platform.core.condition.java.MemComplexCondition;
import visu.platform.core.condition.java.MemUnaryCondition;
import visu.platform.support.ParseDateExpression;

public class ToH2TimeRangeParse implements IParseCondition
{
    public IMemCondition parse(String condition)
    {
        String[] s = StringUtils.split(condition,"'");
        String column = s[1];
        String formal = s[3];
        Date[] dates = ParseDateExpression.parseExpression(formal);
        MemUnaryCondition unary = new MemUnaryCondition();
        unary.setConn("and");
        unary.setLeft(column);
        unary.setOper(">=");
        // The start bound uses ">=" and the end bound, dates[1], uses "<"; the array needs at
        // least two elements.
        unary.setRight(dates[0]);
        unary.setConnint(ConditionOperation.getConnInt(unary.getConn()));
        unary.setOperint(ConditionOperation.getOperInteger(unary.getOper()));
        MemUnaryCondition unaryend = new MemUnaryCondition();
        unaryend.setConn("and");
        unaryend.setLeft(column);
        unaryend.setOper("<");
        unaryend.setRight(dates[1]);
        unaryend.setConnint(ConditionOperation.getConnInt(unaryend.getConn()));
        unaryend.setOperint(ConditionOperation.getOperInteger(unaryend.getOper()));
        List<MemUnaryCondition> mems = new ArrayList<MemUnaryCondition>();
        mems.add(unary);
        mems.add(unaryend);
        // The composite's conn stays null, so its evaluation starts from true and the two leaves
        // are combined by their connint codes.
        MemComplexCondition complex = new MemComplexCondition();
        complex.setConditions(mems);
        return complex;
    }

    public boolean check(String condition)
    {
        if(condition.startsWith("toH2TimeRange"))
        {
            return true;
        }
        return false;
    }

}
