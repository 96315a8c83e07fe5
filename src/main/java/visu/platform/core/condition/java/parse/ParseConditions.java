/*
 * Lazily creates one shared dispatcher that tries each condition-string handler in registration
 * order. It returns the parsed condition of the first handler that claims the string, or null when
 * none does or no handlers are set.
 */
package visu.platform.core.condition.java.parse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import visu.platform.core.condition.java.IMemCondition;

public class ParseConditions
{
    private static ParseConditions conditions;
    
    private List<IParseCondition> handlers;
    
    private ParseConditions(){}
    
    /**
     * Synchronized so concurrent first calls create and initialize the instance only once.
     */
    public static synchronized ParseConditions getInstance()
    {
        if(null==conditions)
        {
            conditions = new ParseConditions();
            conditions.init();
        }
        return conditions;
    }
    
    public void init()
    {
        handlers = getHandlers();
    }
    
    public List<IParseCondition> getHandlers()
    {
        List<IParseCondition> handlers = new ArrayList<IParseCondition>();
        // Registration order decides which handler wins when more than one check would match.
        handlers.add(new DemGroupParse());
        handlers.add(new ToH2TimeRangeParse());
        return handlers;
    }
    
    public IMemCondition doPasre(String condition)
    {
        if(CollectionUtils.isNotEmpty(handlers))
        {
            for(IParseCondition handler : handlers)
            {
                if(handler.check(condition))
                {
                    return handler.parse(condition);
                }
            }
        }
        return null;
    }
}
