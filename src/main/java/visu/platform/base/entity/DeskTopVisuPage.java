package visu.platform.base.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * A desktop page. visu_perm_roleprivilege.resourceid points at its pageid; the DAO reads the
 * rows by native SQL (select d.*), so the column names are ID, PAGEID, TYPEID, NAME, MD5 and
 * LAYOUTXML (a CLOB).
 */
@Entity
@Table(name = "visu_desktopvisupage")
public class DeskTopVisuPage implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String pageid;
	private Integer typeid;
	private String name;
	private String md5;
	private String layoutxml;

	@Id
	@GeneratedValue(generator = "system-uuid")
	@GenericGenerator(name = "system-uuid", strategy = "uuid")
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPageid() {
		return pageid;
	}

	public void setPageid(String pageid) {
		this.pageid = pageid;
	}

	public Integer getTypeid() {
		return typeid;
	}

	public void setTypeid(Integer typeid) {
		this.typeid = typeid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	@Lob
	public String getLayoutxml() {
		return layoutxml;
	}

	public void setLayoutxml(String layoutxml) {
		this.layoutxml = layoutxml;
	}
}
