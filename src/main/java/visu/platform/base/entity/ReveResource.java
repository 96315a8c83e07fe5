package visu.platform.base.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A resource (image or other file) used by screens, addressed by its url. The id has no
 * generator: ReveResourceManagerImpl assigns one before saving. Content and thumbnail are kept in
 * the resource manager; the row normally holds metadata only.
 */
@Entity
@Table(name = "VISU_REVE_RESOURCE")
public class ReveResource implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String url;
	private String resourceType;
	private Date lastModifyTime;
	private String md5;
	private byte[] content;
	private byte[] thumbnail;

	public ReveResource() {
	}

	/**
	 * Used by the HQL "select new ReveResource(id,name,url,resourceType,lastModifyTime,md5)",
	 * which leaves out content and thumbnail.
	 */
	public ReveResource(String id, String name, String url, String resourceType, Date lastModifyTime, String md5) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.resourceType = resourceType;
		this.lastModifyTime = lastModifyTime;
		this.md5 = md5;
	}

	@Id
	@Column(name = "ID", unique = true, nullable = false, length = 50)
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "URL", length = 1000)
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	@Temporal(TemporalType.TIMESTAMP)
	public Date getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(Date lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	@Lob
	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	@Lob
	public byte[] getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(byte[] thumbnail) {
		this.thumbnail = thumbnail;
	}
}
