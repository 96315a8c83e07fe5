/*
 * Loads the imported picture for a proxy template id, fetching its remote info in the same HQL
 * query, and returns a copy made by BeanCopyUtils rather than the loaded entity.
 */
package visu.platform.base.dao.impl;

import com.techstar.framework.core.dao.impl.BaseGenericDaoImpl;

import org.springframework.stereotype.Component;

import visu.platform.base.dao.ImportedPictureDao;
import visu.platform.base.entity.ImportedPicture;
import visu.platform.support.BeanCopyUtils;

@Component("importedPictureDao")
public class ImportedPictureDaoImpl extends BaseGenericDaoImpl<ImportedPicture, String> implements ImportedPictureDao {

    @Override
    public ImportedPicture getImportedPicture(String proxyTemplateId) {
        StringBuilder sb = new StringBuilder();
        sb.append(" select x");
        sb.append(" from ImportedPicture x");
        sb.append(" inner join fetch x.remoteInfo y");
        sb.append(" where x.proxyTemplateId = ?");
        // The positional ? is bound from the array.
        ImportedPicture importedPicture = (ImportedPicture) this.findUniqueByHql(sb.toString(),new Object[]{proxyTemplateId});
        return (ImportedPicture) BeanCopyUtils.copyBean(importedPicture);
    }
}
