package visu.platform.base.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * A template imported from another visu server: proxyTemplateId is the local id ("_" ids),
 * templateId the id on the remote server, remoteInfo the server to call.
 */
@Entity
@Table(name = "VISU_IMPORTEDPICTURE")
public class ImportedPicture implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String templateId;
	private String proxyTemplateId;
	private RemoteAddress remoteInfo;

	@Id
	@GeneratedValue(generator = "system-uuid")
	@GenericGenerator(name = "system-uuid", strategy = "uuid")
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getProxyTemplateId() {
		return proxyTemplateId;
	}

	public void setProxyTemplateId(String proxyTemplateId) {
		this.proxyTemplateId = proxyTemplateId;
	}

	/**
	 * Owning side of RemoteAddress.importedPictures.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "REMOTEID")
	public RemoteAddress getRemoteInfo() {
		return remoteInfo;
	}

	public void setRemoteInfo(RemoteAddress remoteInfo) {
		this.remoteInfo = remoteInfo;
	}
}
