/*
 * Loads every ExportedPicture row with one HQL query through the inherited findByHql and returns
 * the list after passing it through BeanCopyUtils.copyBean.
 */
package visu.platform.base.dao.impl;

import com.techstar.framework.core.dao.impl.BaseGenericDaoImpl;

import java.util.List;

import org.springframework.stereotype.Component;

import visu.platform.base.dao.IExportedPictureDao;
import visu.platform.base.entity.ExportedPicture;
import visu.platform.support.BeanCopyUtils;

@Component("iExportedPictureDao")
public class ExportedPictureDaoImpl extends BaseGenericDaoImpl<ExportedPicture, String>
		implements IExportedPictureDao {

	@Override
	public List<ExportedPicture> getAllExportedPictures() {
		StringBuilder sb = new StringBuilder();
		// The bare alias x selects whole entities, so each raw element is an ExportedPicture
		// before copying.
		sb.append(" select x");
		sb.append(" from ExportedPicture x");
		
		List rec_list = findByHql(sb.toString());
		List<ExportedPicture> exportedPictures = (List) BeanCopyUtils.copyBean(rec_list);
		
		return exportedPictures;
	}

}
