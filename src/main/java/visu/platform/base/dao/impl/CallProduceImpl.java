/*
 * Runs a stored procedure through a native SQL call escape, built with the base DAO's
 * createSQLQuery and executed as an update.
 */
package visu.platform.base.dao.impl;

import com.techstar.framework.core.dao.impl.BaseGenericDaoImpl;

import org.hibernate.Query;

import visu.platform.base.dao.ICallProduce;

public class CallProduceImpl extends BaseGenericDaoImpl<Object, String> implements ICallProduce {

    public void call() {
        String procName = "";
        Query query = createSQLQuery("{Call " + procName + "}");
        query.executeUpdate();
    }

}
