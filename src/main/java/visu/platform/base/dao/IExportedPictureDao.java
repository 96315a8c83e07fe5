/*
 * Lists every ExportedPicture record through the generic DAO parameterized with that entity.
 */
package visu.platform.base.dao;

import com.techstar.framework.core.dao.IBaseGenericDao;

import java.util.List;

import visu.platform.base.entity.ExportedPicture;

/**
 * @description 导出的图形信息业务接口
 **/
public interface IExportedPictureDao extends IBaseGenericDao<ExportedPicture, String> {

    List<ExportedPicture> getAllExportedPictures();
}
