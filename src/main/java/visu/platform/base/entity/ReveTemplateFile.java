package visu.platform.base.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * One version of a template's file. The id has no generator: it is set before saving, because
 * the file is also stored under that id on disk and in the resource manager. Native SQL reads the
 * columns id, version, thumbnail, modifier, modifiedtime, message, md5 and templateid.
 */
@Entity
@Table(name = "visu_reve_template_file")
public class ReveTemplateFile implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private int version;
	private String modifier;
	private Timestamp modifiedTime;
	private String message;
	private String md5;
	private byte[] fileContent;
	private byte[] thumbnail;
	private ReveTemplate reveTemplate;

	@Id
	@Column(name = "ID", unique = true, nullable = false, length = 50)
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getModifier() {
		return modifier;
	}

	public void setModifier(String modifier) {
		this.modifier = modifier;
	}

	public Timestamp getModifiedTime() {
		return modifiedTime;
	}

	public void setModifiedTime(Timestamp modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	@Column(name = "MESSAGE", length = 1000)
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	@Lob
	public byte[] getFileContent() {
		return fileContent;
	}

	public void setFileContent(byte[] fileContent) {
		this.fileContent = fileContent;
	}

	@Lob
	public byte[] getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(byte[] thumbnail) {
		this.thumbnail = thumbnail;
	}

	/**
	 * Owning side of ReveTemplate.files; the key is the templateId column.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "templateId")
	public ReveTemplate getReveTemplate() {
		return reveTemplate;
	}

	public void setReveTemplate(ReveTemplate reveTemplate) {
		this.reveTemplate = reveTemplate;
	}
}
