/*
 * Data access for ImportedPicture entities keyed by String ids, with a lookup by uuid.
 */
package visu.platform.base.dao;

import com.techstar.framework.core.dao.IBaseGenericDao;

import visu.platform.base.entity.ImportedPicture;

public interface ImportedPictureDao extends IBaseGenericDao<ImportedPicture, String> {

    public ImportedPicture getImportedPicture(String uuid);

}
