package visu.platform.base.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * A template this server offers to other visu servers. Another server lists these remotely
 * (getAllExportedPictures) and records the templateId in an ImportedPicture.
 */
@Entity
@Table(name = "VISU_EXPORTEDPICTURE")
public class ExportedPicture implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String templateId;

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
}
