/*
 * Handler contract: check decides whether a condition string belongs to the handler, and parse
 * builds its filter.
 */
package visu.platform.core.condition.java.parse;

import visu.platform.core.condition.java.IMemCondition;

public interface IParseCondition
{
    public IMemCondition parse(String condition);
    
    public boolean check(String condition);
}
