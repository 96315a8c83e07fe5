/*
 * Reads the desktop pages visible to a role or a user with native SQL, and rewrites a role's page
 * privileges. Both read queries map rows to DeskTopVisuPage through identical ResultTransformers
 * that match upper-case column names and read the LAYOUTXML CLOB through getClob.
 * savePageAndResouce deletes the role's existing privilege rows with native SQL and then saves one
 * RolePrivilege entity per resource id, so the new list replaces the old one rather than adding to
 * it.
 */
package visu.platform.base.dao.impl;

import com.techstar.framework.components.crud.bean.PageQuery;
import com.techstar.framework.components.crud.service.ICRUDService;
import com.techstar.framework.core.dao.impl.BaseGenericDaoImpl;
import com.techstar.framework.core.dao.support.Page;

import java.io.BufferedReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.lob.SerializableClob;
import org.hibernate.transform.ResultTransformer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import visu.platform.base.dao.IDeskResouceDao;
import visu.platform.base.entity.DeskTopVisuPage;
import visu.platform.base.entity.Role;
import visu.platform.base.entity.RolePrivilege;

@Component("iDeskResouceDao")
public class DeskResouceDaoImpl extends BaseGenericDaoImpl<DeskTopVisuPage, String> implements IDeskResouceDao 
{

	/**
	 * Assigned only through setiCRUDService.
	 */
	ICRUDService iCRUDService;

	
	@Override
	public List<DeskTopVisuPage> queryDeskTopPage(int typeid,String roleid) 
	{
		StringBuffer sql=new StringBuffer();
		sql.append("select d.* ");
		sql.append("from visu_perm_role r,visu_perm_roleprivilege p ,visu_desktopvisupage d ");
		// A page belongs to a role when a privilege row's resourceid equals the page's pageid, so
		// d.id plays no part in the match.
		sql.append(" where  r.id = p.roleid and p.resourceid = d.pageid ");
		sql.append(" and r.id = :roleid ");
		sql.append(" and d.typeid = :typeid");
		Query query=createSQLQuery(sql.toString());
		query.setString("roleid",roleid);
		// The parameters are named and bound by name, so their order in the SQL text does not
		// matter.
		query.setInteger("typeid", typeid);	
		query.setResultTransformer(new ResultTransformer(){
			private static final long serialVersionUID = 1L;
			
			public Object transformTuple(Object[] values, String[] columns) { 
				DeskTopVisuPage dtvp=new DeskTopVisuPage();
				int i=0;
				// values and columns are parallel arrays; i advances once per column, so each
				// value is read with its own label.
				for (String column : columns) 
				{
									
					Object vlaue = values[i++];
					// Null columns are skipped, which leaves that field at its DeskTopVisuPage
					// default.
					if(vlaue!=null)
					{
						// Labels are compared exactly in upper case, so a field is filled only
						// when the driver reports its label that way.
						if ("ID".equals(column)) 
						{
							dtvp.setId(vlaue.toString());
						}
						if ("PAGEID".equals(column)) 
						{
							dtvp.setPageid(vlaue.toString());
						}
						if ("TYPEID".equals(column)) 
						{
							// The type is parsed from the value's text, which must be a plain
							// integer such as "3".
							dtvp.setTypeid(Integer.valueOf(vlaue.toString()));
						}
						if ("NAME".equals(column)) 
						{
							dtvp.setName(vlaue.toString());
						}
						if ("MD5".equals(column)) 
						{
							dtvp.setMd5(vlaue.toString());
						}
						// The layout is read only when the value's runtime class name, compared as
						// text, is SerializableClob.
						if(vlaue.getClass().getName().trim().equals("org.hibernate.lob.SerializableClob"))
						{
							if ("LAYOUTXML".equals(column)) 
							{
								dtvp.setLayoutxml(getClob((SerializableClob)vlaue));
							}
						}					
					}
				}
				return dtvp;				
			}

			public List transformList(List list) {
				return list;
			}
		});
		// Each element is a DeskTopVisuPage built by the transformer above, filtered by exact role
		// id and type id.
		List<DeskTopVisuPage> list = query.list();		
		return list;
	}

	@Override
	public List<DeskTopVisuPage> ReadDeskPage(String userid) 
	{
		StringBuffer sql=new StringBuffer();
		sql.append("select d.* ");
		sql.append("from visu_desktopvisupage d");
		// A page granted through several of the user's roles appears only once.
		sql.append(" where d.pageid in (select p.resourceid from visu_perm_user u, visu_perm_userrole ur, visu_perm_role r,visu_perm_roleprivilege p ");
		// The subquery follows user to user-role to role to privilege and yields every resourceid
		// granted to the user.
		sql.append(" where u.id = ur.userid and r.id = ur.roleid and r.id = p.roleid and u.id = :userid)");
		Query query=createSQLQuery(sql.toString());
		query.setString("userid", userid);
		
		query.setResultTransformer(new ResultTransformer(){
			private static final long serialVersionUID = 1L;
			
			// Same mapping as in queryDeskTopPage; a change to one transformer needs the same
			// change in the other.
			public Object transformTuple(Object[] values, String[] columns) { 
				DeskTopVisuPage dtvp=new DeskTopVisuPage();
				int i=0;
				for (String column : columns) 
				{
									
					Object vlaue = values[i++];
					if(vlaue!=null)
					{
						if ("ID".equals(column)) 
						{
							dtvp.setId(vlaue.toString());
						}
						if ("PAGEID".equals(column)) 
						{
							dtvp.setPageid(vlaue.toString());
						}
						if ("TYPEID".equals(column)) 
						{
							dtvp.setTypeid(Integer.valueOf(vlaue.toString()));
						}
						if ("NAME".equals(column)) 
						{
							dtvp.setName(vlaue.toString());
						}
						if ("MD5".equals(column)) 
						{
							dtvp.setMd5(vlaue.toString());
						}
						if(vlaue.getClass().getName().trim().equals("org.hibernate.lob.SerializableClob"))
						{
							if ("LAYOUTXML".equals(column)) 
							{
								dtvp.setLayoutxml(getClob((SerializableClob)vlaue));
							}
						}	
							
					}
				}
				return dtvp;				
			}

			public List transformList(List list) {
				return list;
			}
		});
		List<DeskTopVisuPage> list = query.list();		
		return list;
	}

	@Override
	public void savePageAndResouce(String roleid,List<String> rolepageids,int type) 
	{
		StringBuilder sb = new StringBuilder();
		sb.append("delete from  visu_perm_roleprivilege ");
		sb.append("where roleid=?");
		String sql = sb.toString();
		// Every privilege row of the role is deleted first, before the new list is checked.
		this.getSession().createSQLQuery(sql).setString(0, roleid).executeUpdate();
		// A null list returns here after the delete, leaving the role with no privileges.
		if("".equals(rolepageids)||rolepageids==null){
			return;
		}
		// Each id becomes a separate RolePrivilege saved through the generic DAO; an empty list
		// saves nothing.
		for(String resouceid : rolepageids){//遍历所有资源ID逐条添加
			RolePrivilege rp = new RolePrivilege();
			rp.setRoleid(roleid);
			rp.setResource(resouceid);
			this.save(rp);
		}
	}
	
	private Role getRoleById(String roleid) {
		String conditionXml = new StringBuilder().append("<rootCondition entityName=\"Role\">")
		.append("<condition><id value=\"").append(roleid).append("\" operate=\"equal\" type=\"string\"/>")
		.append("</condition>").append("</rootCondition>")
		.toString();
		PageQuery pq = new PageQuery();
		pq.setConditionXml(conditionXml);
		Page page = iCRUDService.queryObject(pq);
		ArrayList<Role> list = (ArrayList<Role>) page.getResult();
		Role role = new Role();
		if (list != null && list.size() > 0)
			role = list.get(0);
		return role;
	}

	private boolean removeRoleById(String roleid) {
		String conditionXml = new StringBuilder().append("<rootCondition entityName=\"Role\">")
		.append("<condition><id value=\"").append(roleid).append("\" operate=\"equal\" type=\"string\"/>")
		.append("</condition>").append("</rootCondition>")
		.toString();
		return iCRUDService.deleteObject(conditionXml);
		
	}
	
	/**
	 * 将org.hibernate.lob.SerializableClob 类型转换成String 类型
	 * @param c
	 * @return
	 */
	public String getClob(SerializableClob c)
	{
		StringBuffer sb = new StringBuffer();   
		BufferedReader br = null;
		try    
		{     
			// readLine drops line terminators, so CLOB text "a\nb" comes back as "ab".
			Reader reader = c.getCharacterStream();      
			br = new BufferedReader(reader);     
			String temp = null;        
			while((temp = br.readLine())!=null)     
			{         
				sb.append(temp);        
			}     
		}   
		catch (Exception e)      
		{       
			// Any read failure prints its trace, and the text gathered so far, possibly empty, is
			// returned.
			e.printStackTrace();   
		}     
		finally
		{
			if (br != null)
			{
				try
				{
					// Closing the BufferedReader also closes the CLOB's character stream.
					br.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return sb.toString();  
	}

	/**
	 * @param iCRUDService the iCRUDService to set
	 */
	@Autowired
	public void setiCRUDService(ICRUDService iCRUDService) {
		this.iCRUDService = iCRUDService;
	}

}
