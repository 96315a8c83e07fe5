/*
 * Reads push pipeline configuration through native SQL and returns most rows as maps keyed by the
 * lower-cased column label. Each query installs a ResultTransformer whose transformTuple builds
 * one HashMap per row, so callers read values by names such as handlerclass or code whatever case
 * the database reports. transformList hands the list back unchanged. getHandlersOfPipelineId joins
 * the pipeline, link, handler and handler object tables; getAttributesOfHandlers runs one
 * attribute query per handler id. The socket and websocket config readers also turn BigDecimal
 * cells into integer strings.
 */
package visu.platform.base.dao.impl;

import com.techstar.framework.core.dao.impl.BaseGenericDaoImpl;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SQLQuery;
import org.hibernate.transform.ResultTransformer;
import org.springframework.stereotype.Component;

import visu.platform.base.dao.ICommonPushDao;

@Component("iCommonPushDao")
public class CommonPushDaoImpl extends BaseGenericDaoImpl<Object, String> implements ICommonPushDao {
    public String getHandlerObjectClass(String handlerObjectInstanceId) {
        String sql = "select object_class from visu_push_handlerobject where id=?";
        SQLQuery query = (SQLQuery) createSQLQuery(sql, handlerObjectInstanceId);
        // Null comes back when no handler object has that id.
        Object result = query.uniqueResult();
        return (String) result;
    }

    public List<Map> getHandlersOfPipelineId(String pipelineid) {
        StringBuilder sb = new StringBuilder();
        // The aliases become the map keys handlerid, nr, handlerclass, type, code and name after
        // lower-casing.
        sb.append("select z.handlerid  handlerid,z.nr, y.object_class handlerclass, y.handler_type type, y.code code, y.name name");
        sb.append(" from visu_push_pipeline x,");
        sb.append(" visu_push_handlerobject y,");
        sb.append(" visu_push_pipelinehandler z,");
        sb.append(" visu_push_handler h");
        sb.append(" where z.handlerid = h.id");
        sb.append(" and z.pipelineid = x.id");
        sb.append(" and h.handler_object_id= y.id");
        sb.append(" and x.id=?");
        // Highest nr first, so the list order follows nr descending.
        sb.append(" order by z.nr desc");
        SQLQuery query = (SQLQuery) createSQLQuery(sb.toString(), pipelineid);
        query.setResultTransformer(new ResultTransformer() {
            public List transformList(List obj) {
                return obj;
            }

            public Object transformTuple(Object[] os, String[] ss) {
                Map map = new HashMap();
                for (int i = 0; i < ss.length; i++) {
                    // Lower-casing makes a label reported as HANDLERCLASS readable as
                    // handlerclass.
                    map.put(ss[i].toLowerCase(), os[i]);
                }
                return map;
            }
        });
        List<Map> maps = (List<Map>) query.list();
        return maps;
    }

    public List<Map<String, String>> getMQConfigs() {
        StringBuilder sb = new StringBuilder();
        sb.append("select * from VISU_MQ_CONFIG");
        SQLQuery query = (SQLQuery) createSQLQuery(sb.toString());
        query.setResultTransformer(new ResultTransformer() {
            public List transformList(List obj) {
                return obj;
            }

            public Object transformTuple(Object[] os, String[] ss) {
                Map map = new HashMap();
                for (int i = 0; i < ss.length; i++) {
                    map.put(ss[i].toLowerCase(), os[i]);
                }
                return map;
            }
        });
        List<Map<String, String>> maps = (List<Map<String, String>>) query.list();
        return maps;
    }

    public Map<String, List<Map>> getAttributesOfHandlers(List<String> handlerids) {
        StringBuilder sb = new StringBuilder();
        // Maps each handler id to its attribute rows; an empty id list gives an empty map, and a
        // repeated id re-runs the query and replaces the earlier entry.
        Map<String, List<Map>> map = new HashMap();
        SQLQuery query = null;
        // The transformer keeps no state between rows, so this one instance serves every query in
        // the loop.
        ResultTransformer trans = new ResultTransformer() {
            public List transformList(List obj) {
                return obj;
            }

            public Object transformTuple(Object[] os, String[] ss) {
                Map map = new HashMap();
                for (int i = 0; i < ss.length; i++) {
                    map.put(ss[i].toLowerCase(), os[i]);
                }
                return map;
            }
        };
        // One query per id, so n ids cost n round trips.
        for (String handlerid : handlerids) {
            sb = new StringBuilder();
            sb.append("select * from visu_push_handler_attr x");
            sb.append(" where x.handlerid=?");
            query = (SQLQuery) createSQLQuery(sb.toString(), handlerid);
            query.setResultTransformer(trans);
            map.put(handlerid, (List<Map>) query.list());
        }
        return map;
    }

    public List<Map<String, String>> getSocketConfigs(int socketType) {
        StringBuilder sb = new StringBuilder();
        // socketType is an int, so it is appended as a plain numeric literal.
        sb.append("select * from visu_push_socketconfig where sockettype = " + socketType);
        SQLQuery query = (SQLQuery) createSQLQuery(sb.toString());
        query.setResultTransformer(new ResultTransformer() {
            public List transformList(List obj) {
                return obj;
            }

            public Object transformTuple(Object[] os, String[] ss) {
                Map map = new HashMap();
                for (int i = 0; i < ss.length; i++) {
                    // The row array is changed in place: a BigDecimal of 8080 becomes "8080", and
                    // intValue drops any fraction, so 2.7 becomes "2"; other types pass through.
                    if (os[i] != null && os[i] instanceof BigDecimal) {
                        BigDecimal bg = (BigDecimal) os[i];
                        os[i] = bg.intValue() + "";
                    }
                    map.put(ss[i].toLowerCase(), os[i]);
                }
                return map;
            }
        });
        List<Map<String, String>> maps = (List<Map<String, String>>) query.list();
        return maps;
    }

    public List<Map<String, String>> getWSConfigs() {
        StringBuilder sb = new StringBuilder();
        sb.append("select * from visu_push_wsconfig ");
        SQLQuery query = (SQLQuery) createSQLQuery(sb.toString());
        query.setResultTransformer(new ResultTransformer() {
            public List transformList(List obj) {
                return obj;
            }

            public Object transformTuple(Object[] os, String[] ss) {
                Map map = new HashMap();
                for (int i = 0; i < ss.length; i++) {
                    // Same BigDecimal-to-integer-string conversion as in getSocketConfigs.
                    if (os[i] != null && os[i] instanceof BigDecimal) {
                        BigDecimal bg = (BigDecimal) os[i];
                        os[i] = bg.intValue() + "";
                    }
                    map.put(ss[i].toLowerCase(), os[i]);
                }
                return map;
            }
        });
        List<Map<String, String>> maps = (List<Map<String, String>>) query.list();
        return maps;
    }
}
