/*
 * A plain serializable holder that pairs one schema with a list of VSDataset objects; it has no
 * mapping annotations and no logic beyond its accessors.
 */
package visu.platform.base.entity;

import com.techstar.framework.core.annotation.SerializableClass;

import java.io.Serializable;
import java.util.List;

import visu.platform.core.VSDataset;

@SerializableClass
public class SchemaVSDataset implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private SchemaBaseInfo schema;
	
	private List<VSDataset> vsDatasets;

	public SchemaBaseInfo getSchema() {
		return schema;
	}

	public void setSchema(SchemaBaseInfo schema) {
		this.schema = schema;
	}

	public List<VSDataset> getVsDatasets() {
		return vsDatasets;
	}

	public void setVsDatasets(List<VSDataset> vsDatasets) {
		this.vsDatasets = vsDatasets;
	}

	
}
