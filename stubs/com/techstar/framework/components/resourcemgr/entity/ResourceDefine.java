// Stand-in for the framework's resource manager entity
// (com.techstar.framework.components.resourcemgr.entity.ResourceDefine):
// one binary resource (content, thumbnail and metadata) in table jhop_di_resource.
package com.techstar.framework.components.resourcemgr.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

@Entity
@Table(name = "jhop_di_resource")
public class ResourceDefine {
	@Id
	@Column(name = "resourceid", length = 64)
	private String resourceId;
	@Column(name = "name", length = 255)
	private String name;
	@Column(name = "shortlink", length = 1000)
	private String shortLink;
	@Column(name = "lastmodify")
	private Date lastModify;
	@Lob
	@Column(name = "resource")
	private byte[] resource;
	@Lob
	@Column(name = "thumbnail")
	private byte[] thumbnail;
	@Column(name = "rdesc", length = 255)
	private String rdesc;
	@Column(name = "appdicid", length = 64)
	private String appDicId;
	@Column(name = "appname", length = 255)
	private String appName;

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortLink() {
		return shortLink;
	}

	public void setShortLink(String shortLink) {
		this.shortLink = shortLink;
	}

	public Date getLastModify() {
		return lastModify;
	}

	public void setLastModify(Date lastModify) {
		this.lastModify = lastModify;
	}

	public byte[] getResource() {
		return resource;
	}

	public void setResource(byte[] resource) {
		this.resource = resource;
	}

	public byte[] getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(byte[] thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getRdesc() {
		return rdesc;
	}

	public void setRdesc(String rdesc) {
		this.rdesc = rdesc;
	}

	public String getAppDicId() {
		return appDicId;
	}

	public void setAppDicId(String appDicId) {
		this.appDicId = appDicId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
}
