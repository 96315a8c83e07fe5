/*
 * Lists top-level schema categories and renames a category from a SchemaCategory object.
 */
package visu.platform.base.service;

import java.util.List;

import visu.platform.base.entity.SchemaCategory;

public interface ISchemaCategoryService {
	
	public List<SchemaCategory> getTopLevelSchemaCategorys();
	
	public void modifySchemaCategoryName(SchemaCategory schemaCategory);
}
