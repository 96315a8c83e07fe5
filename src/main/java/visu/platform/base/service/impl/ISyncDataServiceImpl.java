/*
 * Copies index templates, template attributes, dimension types and dimensions from source rows
 * read by the DAO into schema, column, store-mapping and dimension records. It inserts the records
 * that are missing and updates the rest. syncData runs its passes in order. First, for each table
 * name it ensures a jhop row, a schema-table row and a user table exist. Then it builds schemas
 * from templates, column definitions from attributes, and finally dimension types and dimensions.
 * New ids come from getRandom, with fixed fallback strings if generation throws, and the DAO is
 * looked up through the service locator when none was injected.
 */
package visu.platform.base.service.impl;

import com.techstar.framework.core.annotation.PublishService;
import com.techstar.framework.core.service.ServiceLocator;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

import visu.platform.base.dao.ISyncDataDao;
import visu.platform.base.service.ISyncDataService;

@Component("iSyncDataService")
@PublishService
public class ISyncDataServiceImpl implements  ISyncDataService{
	/** 随机 数 生成 起始 值*/
	public static final String genMinValue = "1000000";
	/** 随机 数 生成 最大 值*/
	public static final String genMaxValue = "99999999";
    private ISyncDataDao dao;

	public ISyncDataDao getDao() {
		return dao;
	}

	public void setDao(ISyncDataDao dao) {
		this.dao = dao;
	}
    

	@Override
	public void syncData() {
		if(dao==null){
			this.dao=(ISyncDataDao) ServiceLocator.getInstance().getService("iSyncDataDao");
		}
		// A zero schema count adds a default schema before any table is handled.
		Integer result= dao.getCountOfschema();
		if(result.equals(0)){
			dao.addDefaultSchema();
		}
		
		List list =dao.getTablename();
		for(int i=0;i<list.size();i++){
			String tablename=list.get(i).toString();
			// The three checks are independent, so a table that lacks only its user table gets
			// just creatTable.
			Integer countJohp=dao.getCountByname(tablename);
			String  tempvalue=null;
			if(countJohp.equals(0)){
				try {
					// Ids are random integers from 1000000 to 99999999; the fallbacks differ per
					// check, 10000001 for jhop and 10000002 for the schema table.
					tempvalue=getRandom(genMaxValue, genMinValue, 0);
				} catch (Exception e) {
					tempvalue="10000001";
					e.printStackTrace();
				}
				dao.addJhop(tempvalue, tablename);
			}
			Integer countSchematable=dao.countSchematable(tablename);
			if(countSchematable.equals(0)){
				try {
					tempvalue=getRandom(genMaxValue, genMinValue, 0);
				} catch (Exception e) {
					tempvalue="10000002";
					e.printStackTrace();
				}
				dao.addSchematable(tempvalue, tablename);
			}
			Integer countUsertable=dao.countUsertable(tablename);
			if(countUsertable.equals(0)){
				 dao.creatTable(tablename);
			}
		}
		List listIndextemplate=dao.getIndextemplate();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		String schemaname=null;
		for(Object obj:listIndextemplate){
			Map map=(Map)obj;
			Object objId=map.get("INDEXID");
			Object objName=map.get("INDEXNAME");
			// Keeps the last template's name after the loop.
			schemaname=objName+"";
			Object objStoreName=map.get("STORETABLENAME");
			// tempvalue keeps 10000001 when no jhop id is found; Storedefinitionid stays null when
			// the row has no STORETABLENAME.
			String Storetablename=null,tempvalue="10000001",Storedefinitionid=null;
			int resultIndextemplate=0;
			if(objId!=null){
				resultIndextemplate = dao.countVisuSchema(objId.toString());
			}
			if(objStoreName!=null){
			// The store table name is lowercased before the jhop lookup, and the first id returned
			// is used.
			Storetablename=objStoreName.toString().toLowerCase();
			List listId=dao.getJhopId(Storetablename);
			if(listId.size()>0){
				tempvalue=listId.get(0).toString();
			}
			try {
				// The bounds come in the other order here, which gives the same range because
				// getRandom scales their difference either way.
				Storedefinitionid=getRandom(genMinValue, genMaxValue, 0);
			} catch (Exception e) {
				Storedefinitionid="10000001";
				e.printStackTrace();
			}
			}
			if(resultIndextemplate==0){
				// A template with no schema yet is inserted with the current time; otherwise the
				// schema is updated with the countNum result.
				dao.toAddSchema(objId.toString(), objName.toString(), sdf.format(new Date()), Storedefinitionid, tempvalue);
			}else{
				int resultNum=dao.countNum(objId.toString());
				if(resultNum>0){
					dao.toUpdateSchema(resultNum, objName.toString(), Storedefinitionid, objId.toString());
				}else{
					dao.toUpdateSchema(resultNum, objName.toString(), Storedefinitionid, objId.toString());
				}
				
			}
			// Every template gets its update time stamped, whether it was inserted or updated.
			dao.toUpdateTime(objId.toString(), sdf.format(new Date()));
			
		}
		List listAttr=dao.getListtemplateattr();
	
		
		for(Object obj:listAttr){
			Map map=(Map)obj;
			Object id=map.get("ID");
			int resulttemplateattr = dao.countTemplateAttr(id.toString());
			Object schemaid=map.get("INDEXID");
			Object data=map.get("DATATYPE");
			String datatype = null, tempvalue=null;
			// Missing type becomes String, date becomes datetime, and any other type is kept as
			// is.
			if(data==null){
				 datatype = "String";
			}else if (data.toString().equals("date")) {
				
				datatype = "datetime";
			}else {
				datatype = data.toString();
			}
			 // Missing code, name, store column name and dictionary id stay null.
			 String code = map.get("ENNAME")==null ? null : map.get("ENNAME").toString() ;  
			 String name = map.get("CNNAME")==null ? null : map.get("CNNAME").toString() ; 
			 String columntype = null;
			 String dictid = null;
			 String	storecolumnname = map.get("STORECOLUMNNAME")==null ? null : map.get("STORECOLUMNNAME").toString() ; 
			 // The flag is joined with "", so a missing ISDEMTYPE gives "null" and is treated as
			 // Dict; only "0" means Normal.
			 if("0".equals(map.get("ISDEMTYPE")+"" )){
				 columntype="Normal";
			 }else{
				 columntype="Dict";
				 dictid=map.get("DEMTYPEID")==null ? null : map.get("DEMTYPEID").toString();
			 }
			 if(resulttemplateattr==0){
				 dao.addColumndefine(id.toString(), schemaid.toString(), datatype, code, name, columntype, dictid);
				 
				 // The store mapping points to the first value listed for the schema, or to null
				 // when the list is empty.
				 List temps = dao.getListSchema(schemaid.toString());
				 if(temps.size()>0){
					 tempvalue=temps.get(0).toString();
				 }
				 /** 添加存储属性映射表*/
				 dao.addStoremapping(id.toString(), code, storecolumnname, tempvalue);
			 }else{
				 // Updates the attribute with its own name.
				 dao.toUpdateColumn(name, datatype, code, columntype, dictid,id.toString() );
			 }
			 dao.toupdatSysdate(id.toString(), sdf.format(new Date()));
			
		}
		
		/** 维度类别 */
		List listDemensionType=dao.getDemensionType();
		for(Object obj:listDemensionType){
			Map map = (Map)obj ;
			// Joining with "" turns a missing id into the string "null", which is then counted and
			// inserted like any other id.
			String id = map.get("DIMENSIONTYPEID")+"";
			String name = map.get("DIMENSIONTYPENAME")==null ? null : map.get("DIMENSIONTYPENAME").toString() ;
			int resultDemensionType=dao.countDemensionType(id);
			if(resultDemensionType==0)
			{
				dao.addDemensionType(id,name);
			}else{
				dao.upDemensionType(id,name);
			}
		}
		
		/** 维度*/
		List listDemension=dao.getDemension();
		for(Object obj:listDemension){
			Map map = (Map)obj ;
			// Type id and type name also become "null" when absent, while name and short names
			// keep a real null; an update leaves the type unchanged.
			String typeId = map.get("DIMENSIONTYPEID")+"";
			String typeName = map.get("DIMENSIONTYPENAME")+"";
			String id = map.get("DIMENSIONID")+"";
			String name = map.get("DIMENSIONNAME")==null ? null : map.get("DIMENSIONNAME").toString();
			String snone = map.get("SHORTNAME1")==null ? null : map.get("SHORTNAME1").toString();
			String sntwo = map.get("SHORTNAME2")==null ? null : map.get("SHORTNAME2").toString();
			String snthree = map.get("SHORTNAME3")==null ? null : map.get("SHORTNAME3").toString();
			int resultDemension=dao.countDemension(id);
			if(resultDemension==0){
				dao.addDemension(id,name,snone,sntwo,snthree,typeId);
			}else{
				dao.upDemension(id,name,snone,sntwo,snthree);
			}
			dao.upDemensionTime(id,sdf.format(new Date()));
			
		}
		
	}
	
	  /**
	   * Draws a double between the bounds and formats it with pattern ###, plus a fraction of
	   * point digits (point 2 gives ###.00). With point 0 it rounds half-even: 1000000 + 0.5 ×
	   * 98999999 = 50499999.5, which formats as 50500000. Bounds that cannot be parsed throw
	   * NumberFormatException, which the callers replace with fixed ids.
	   */
	  public static String getRandom(String maxvalue,String minvalue,int point)throws Exception{
	        Double max = Double.parseDouble(maxvalue);
	        Double min = Double.parseDouble(minvalue);
	    //求给定范围的随机数 
	    Double randoms =  Double.parseDouble((min+Math.random()*(max-min))+""); 
	    StringBuilder files=new StringBuilder();
	    files.append("###");
	     if(point!=0&&!"0".equals(point)){
	    	 for(int i=0;i<point;i++){
	    		 if(i==0){
	    			 files.append(".0");
	    		 }else{
	    			 files.append("0");
	    		 }
	    	 }
	     }
	    DecimalFormat df2 =new DecimalFormat(files.toString()); 
	    
	    String random = df2.format(randoms);
	    //调用 format() 方法 ; 
		return random;
	        
	    }

}
