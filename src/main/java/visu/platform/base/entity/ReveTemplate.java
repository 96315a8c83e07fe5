/*
 * Maps a template record with a name, category, type and version numbers, plus its files and the
 * data-source instances used to compute it. Both lists are inverse sides owned by the child rows'
 * reveTemplate property, and saves reach both of them. Only the files are deleted along with the
 * template. The callback methods required by the framework interfaces have empty bodies, so
 * nothing is derived after instancing or querying.
 */
package visu.platform.base.entity;

import com.techstar.framework.components.crud.IAfterQuery;
import com.techstar.framework.core.instance.IAfterInstanced;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Cascade;

@Entity
@Table(name = "VISU_REVE_TEMPLATE")
public class ReveTemplate implements Serializable ,IAfterInstanced ,IAfterQuery {
	private static final long serialVersionUID = 1L;

	// Fields

	private String id;
	private String name;
	private String categoryId;
	private String typeId;
	private String childrenId;
	/**
	 * Primitive, so a null column value cannot be held and the field defaults to false.
	 */
	private boolean deleteFlag;
	/**
	 * lastVersion and releaseVersion are independent plain ints; nothing in this class keeps one
	 * above the other.
	 */
	private int lastVersion;
	private int releaseVersion;
	/**
	 * Wrapper type, so null is a third state beside true and false.
	 */
	private Boolean preCompute;
	private String extendField;

	private List<ReveTemplateFile> files = new ArrayList<ReveTemplateFile>();
	private List<VSDataSourceInstance> computeDataSources = new ArrayList<VSDataSourceInstance>();
	private byte[] params;
	// Constructors

	/** default constructor */
	public ReveTemplate() {
	}

	/**
	 * Assigned key of at most 50 characters with no generator, so it must be set before the
	 * template is saved.
	 */
	@Id
	@Column(name = "ID", unique = true, nullable = false, length = 50)
	public String getId() {
		return this.id;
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

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getChildrenId() {
		return childrenId;
	}

	public void setChildrenId(String childrenId) {
		this.childrenId = childrenId;
	}

	public String getExtendField() {
		return extendField;
	}

	public void setExtendField(String extendField) {
		this.extendField = extendField;
	}

	public boolean isDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(boolean deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public int getLastVersion() {
		return lastVersion;
	}

	public void setLastVersion(int lastVersion) {
		this.lastVersion = lastVersion;
	}

	public int getReleaseVersion() {
		return releaseVersion;
	}

	public void setReleaseVersion(int releaseVersion) {
		this.releaseVersion = releaseVersion;
	}

	public Boolean getPreCompute() {
		return preCompute;
	}

	public void setPreCompute(Boolean preCompute) {
		this.preCompute = preCompute;
	}





	/**
	 * Inverse side: each ReveTemplateFile's reveTemplate property holds the key, so adding a file
	 * to this list alone does not link it. Saves, updates and deletes cascade (the files go first).
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "reveTemplate")
	@Cascade({ org.hibernate.annotations.CascadeType.SAVE_UPDATE, org.hibernate.annotations.CascadeType.DELETE })
	public List<ReveTemplateFile> getFiles() {
		return files;
	}
	public void setFiles(List<ReveTemplateFile> files) {
		this.files = files;
	}


	/**
	 * Inverse side keyed by VSDataSourceInstance.reveTemplate, which uses the TEMPLATEID column.
	 * Only saves and updates cascade, so deleting a template leaves these instance rows in place.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "reveTemplate")
	@Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
	public List<VSDataSourceInstance> getComputeDataSources() {
		return computeDataSources;
	}

	public void setComputeDataSources(
			List<VSDataSourceInstance> computeDataSources) {
		this.computeDataSources = computeDataSources;
	}

	public byte[] getParams() {
		return params;
	}

	public void setParams(byte[] params) {
		this.params = params;
	}

	@Override
	public void doAfter() {

	}

	@Override
	public void doAfterQuery() {

	}

	@Override
	public void setFilterFields(List<String> filterFields) {

	}
}
